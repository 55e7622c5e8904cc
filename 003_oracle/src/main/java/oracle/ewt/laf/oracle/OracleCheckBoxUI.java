package oracle.ewt.laf.oracle;

import oracle.ewt.UIDefaults;
import oracle.ewt.graphics.ImageStrip;
import oracle.ewt.laf.basic.BasicCheckBoxPainter;
import oracle.ewt.lwAWT.LWComponent;

/**
 * The delegate of check boxes in the Oracle look and feel, and the maker of
 * the defaults it names: the box painters ("CheckBoxPainter",
 * "CheckBoxComponentPainter") and the image set cut from the five frames
 * of the "checkboxStrip" image ("checkboxSet").
 */
public class OracleCheckBoxUI extends OracleComponentUI
  implements UIDefaults.Instantiator
{
  /**
   * Makes the instantiator of the defaults.
   */
  public OracleCheckBoxUI()
  {
    // With no component, the instance serves only as the instantiator of the defaults.
    this(null);
  }

  public OracleCheckBoxUI(LWComponent c)
  {
    super(c);
  }

  public Object instantiate(UIDefaults defaults, Object key)
  {
    // Any key ending in "Set" gets the five-frame strip. Every other key gets a box painter, so
    // "CheckBoxPainter" and "CheckBoxComponentPainter" get the same kind.
    if (String.valueOf(key).endsWith("Set"))
      return new ImageStrip(defaults.getImage(getStripKey()), 5);
    return new BasicCheckBoxPainter(isRadio());
  }

  /**
   * Returns whether the boxes are those of radio buttons.
   */
  boolean isRadio()
  {
    return false;
  }

  /**
   * OracleRadioButtonUI overrides this and isRadio, so that instantiate makes its radio defaults.
   */
  String getStripKey()
  {
    return "checkboxStrip";
  }
}
