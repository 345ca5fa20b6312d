/*
 * Stores one log entry while folding repeats. It looks up a stored "log" record whose message
 * matches the new one; when found, the current time is appended to that record's repeat list and
 * only that record is saved. Otherwise the entry's details are appended to its message and the
 * entry is saved as a new record.
 */
package unnamed;

final class LogTask implements Runnable {
   private LogEntry entry;

   LogTask(LogEntry entry) {
      this.entry = entry;
   }

   public final void run() {
      Database database = Database.getInstance();
      Class entryClass = LogEntry.cachedClass == null ? (LogEntry.cachedClass = LogEntry.classForName("unnamed.LogEntry")) : LogEntry.cachedClass;
      String message = this.entry.message;
      LogEntry existing;
      if ((existing = (LogEntry)database.load("log", entryClass, new MessageQuery(message))) != null) {
         // The first repeat opens the list with a "Repeats:" header line; later ones add ", " and
         // another ISO timestamp to the same line.
         if (existing.message.indexOf("Repeats:") == -1) {
            existing.message = (new StringBuffer()).append(existing.message).append("\nRepeats:\n").append(new CalendarDate().toIsoString()).toString();
         } else {
            existing.message = (new StringBuffer()).append(existing.message).append(", ").append(new CalendarDate().toIsoString()).toString();
         }

         existing.save();
         return;
      }

      StringBuffer buffer = new StringBuffer();
      LogEntry current = this.entry;
      current.message = buffer.append(current.message).append(this.entry.details).toString();
      this.entry.save();
   }
}
