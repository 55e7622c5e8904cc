package oracle.ewt.laf.oracle;

import oracle.ewt.lwAWT.LWComponent;

/**
 * The delegate of radio buttons in the Oracle look and feel, and the maker
 * of the defaults it names: the round box painters ("RadioButtonPainter",
 * "RadioButtonComponentPainter") and the image set of the
 * "radioButtonStrip" image ("radioButtonSet").
 */
public class OracleRadioButtonUI extends OracleCheckBoxUI
{
  public OracleRadioButtonUI()
  {
    this(null);
  }

  public OracleRadioButtonUI(LWComponent c)
  {
    super(c);
  }

  /**
   * These overrides make the inherited instantiate build radio painters and cut
   * "radioButtonStrip".
   */
  boolean isRadio()
  {
    return true;
  }

  String getStripKey()
  {
    return "radioButtonStrip";
  }
}
