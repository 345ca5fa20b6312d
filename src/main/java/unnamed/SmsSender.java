package unnamed;

import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender extends NetworkWorker
{
   private MessageConnection connection;
   private SelectableList numbers;
   private String text;

   public SmsSender(final Message2 message)
   {
      connection = null;
      final SelectableList phoneNumbers = new SelectableList();
      for (int i = 0; i < message.recipients.size(); ++i)
      {
         final KeyValue recipient = (KeyValue)message.recipients.getItem(i);
         // Recipients with any other key hash are skipped.
         if (recipient.getKeyHash() == 2)
         {
            phoneNumbers.addItem(recipient.getValue());
         }
      }
      numbers = phoneNumbers;
      String body;
      if (message.typeId == 2)
      {
         final Venue venue = DataManager.getInstance().getVenue(message.assocId);
         if (venue != null)
         {
            body = message.body + venue.getDisplayName();
         }
         else
         {
            Log.warn("No venue found to send sms with id " + message.assocId);
            body = message.body;
         }
      }
      else
      {
         body = message.body;
      }
      text = body;
   }

   public SmsSender(final String number, final String text)
   {
      connection = null;
      numbers = new SelectableList(1);
      numbers.addItem(number);
      this.text = text;
   }

   public final Connection getConnection()
   {
      return connection;
   }

   public final void prepare() throws IOException
   {
      // An empty list shows a message and returns before any progress is reported.
      if (numbers.size() == 0)
      {
         ScreenNavigator.getInstance().showMessage("No phone numbers found");
         return;
      }
      for (int i = 0; i < numbers.size(); ++i)
      {
         final String number = (String)numbers.getItem(i);
         if (i != 0)
         {
            // The previous connection is closed before the next one opens, so at most one is open
            // at a time.
            connection.close();
         }
         final String address = "sms://" + number;
         Log.info("Sending sms: " + number);
         String status = Language.translate("conn.sms");
         // With several numbers the status gets a counter, for example "(2/3)" for the second of
         // three.
         if (numbers.size() > 1)
         {
            status = status + " (" + (i + 1) + "/" + numbers.size() + ")";
         }
         Progress.setProgress(10, status);
         connection = (MessageConnection)Connector.open(address);
         final TextMessage message = (TextMessage)connection.newMessage("text");
         message.setAddress(address);
         message.setPayloadText(text);
         connection.numberOfSegments(message);
         Progress.setProgress(25, status);
         connection.send(message);
      }
      // Progress is set to 100 and then reset to 0 once every number has been sent.
      Progress.setProgress(100);
      Progress.setProgress(0);
   }
}
