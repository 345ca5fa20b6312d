/*
 * Defines a log record stored under class id "log" whose level, date and message are written and
 * read in that order through Codec helpers. logMessage stamps a new entry with the current date,
 * gathers the current log text and screen messages as details and hands the entry to a LogTask on
 * a new thread, so the caller never waits on storage.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class LogEntry extends Codec {
   private int level;
   private CalendarDate date;
   String message;
   /**
    * Details are not part of the stored fields; LogTask folds them into message before a first
    * save.
    */
   String details;
   /**
    * Filled lazily by LogTask through classForName and reused for later database loads.
    */
   static Class cachedClass;

   public final String getClassId() {
      return "log";
   }

   public final int getId() {
      return 0;
   }

   protected final void setRecordId(int id) {
   }

   protected final void writeFields(DataOutputStream stream) throws IOException {
      writeInt(this.level, stream);
      writeDate(this.date, stream);
      writeString(this.message, stream);
   }

   protected final void readFields(DataInputStream stream) {
      this.level = readInt(stream);
      this.date = readDate(stream);
      this.message = readString(stream);
   }

   public static void logThrowable(Throwable error) {
      // The text is the message followed by the class in brackets, e.g. "timeout [class
      // java.io.IOException]".
      logMessage((new StringBuffer()).append(error.getMessage()).append(" [").append(error.getClass()).append("]").toString());
   }

   public static void logMessage(String message) {
      LogEntry entry;
      (entry = new LogEntry()).date = new CalendarDate();
      entry.message = message;
      entry.details = (new StringBuffer()).append("\nLog:\n").append(Log.getText()).append("\nScreens:\n").append(Log.getMessages()).toString();
      (new Thread(new LogTask(entry))).start();
   }

   static Class classForName(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException e) {
         // A missing class is rethrown as an error rather than a checked exception, so callers
         // need no handler.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
