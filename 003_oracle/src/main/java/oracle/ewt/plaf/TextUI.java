package oracle.ewt.plaf;

import java.awt.Cursor;

import oracle.ewt.lwAWT.LWComponent;

/**
 * Look-and-feel delegate of the text components.
 */
public interface TextUI extends ComponentUI
{
  /** Paint data key: Boolean, whether the text component is editable. */
  public static final String TEXT_IS_EDITABLE_KEY = "textIsEditable";

  /** UIDefaults keys of the text field and text area borders by bevel. */
  public static final String TEXT_FIELD_LOWERED_BORDER = "TextField.loweredBorder";
  /**
   * The same three bevels, lowered, plain and raised, exist for the field and the area.
   */
  public static final String TEXT_FIELD_PLAIN_BORDER = "TextField.plainBorder";
  public static final String TEXT_FIELD_RAISED_BORDER = "TextField.raisedBorder";
  public static final String TEXT_AREA_LOWERED_BORDER = "TextArea.loweredBorder";
  public static final String TEXT_AREA_PLAIN_BORDER = "TextArea.plainBorder";
  public static final String TEXT_AREA_RAISED_BORDER = "TextArea.raisedBorder";

  /**
   * The mouse cursor shown over the given text component.
   */
  public Cursor getCursor(LWComponent c);
}
