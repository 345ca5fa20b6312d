/*
 * Text field that shows its name as initial text and treats it as a hint to clear before real
 * input.
 */
package unnamed;

public final class NamedTextField extends TextField {
   private String name;

   public NamedTextField(String name, int mode) {
      this(name, (String)null, mode);
   }

   private NamedTextField(String name, String text, int mode) {
      super(name);
      this.name = name;
      this.setMode(mode);
   }

   // The initial text doubles as a hint and is cleared before editing
   protected final void clearIfDefault() {
      if (this.getText().equals(this.name)) {
         this.setText("");
      }

      super.clearIfDefault();
   }

   /**
    * While editing, the hint is cleared before the superclass handles input when the game action
    * is 8 or the field accepts the input type, so input does not mix with the hint.
    */
   public final void setInputType(int inputType) {
      int kind = Platform.getInstance().getGameAction(inputType);
      if (this.isEditing() && this.getText().equals(this.name) && (kind == 8 || this.accepts(inputType))) {
         this.setText("");
      }

      super.setInputType(inputType);
   }
}
