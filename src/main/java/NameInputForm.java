import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Name entry for the score upload: one text field, prefilled with the saved name, and OK.
 */
public final class NameInputForm extends Form
{
  /**
   * These are static so callers reach the last form built. Each new form replaces them.
   */
  static Command okCommand;
  static TextField nameField;

  public NameInputForm(String name)
  {
    super("Name");
    // Names are capped at 16 characters. A longer prefilled name makes TextField throw
    // IllegalArgumentException.
    nameField = new TextField(null, name, 16, TextField.ANY);
    append(nameField);
    okCommand = new Command("OK", Command.OK, 1);
    addCommand(okCommand);
  }
}
