package oracle.forms.engine;

import java.awt.Color;

/**
 * A colour table that replaces colours of the client's: the class named by the applet parameter
 * colorTable is made with its no-argument constructor, and Runform.getColorEntry asks it first.
 */
public interface ColorTable
{
  /**
   * The colour of the index, or null to keep the client's own.
   */
  public Color getColorEntry(int index);
}
