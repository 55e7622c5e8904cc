package oracle.forms.ui;

import java.util.EventObject;

import oracle.forms.properties.ID;

/**
 * A custom event of a java bean view: its name is the property id the runtime knows the event by.
 */
public class CustomEvent extends EventObject
{
  private ID mName;

  public CustomEvent(Object source, ID name)
  {
    super(source);
    // This is the ID, not a string; its toString gives the registered name.
    mName = name;
  }

  public ID getName()
  {
    return mName;
  }
}
