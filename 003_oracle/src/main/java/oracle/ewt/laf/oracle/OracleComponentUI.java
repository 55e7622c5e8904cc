package oracle.ewt.laf.oracle;

import oracle.ewt.laf.basic.BasicComponentUI;
import oracle.ewt.lwAWT.LWComponent;

/**
 * Base of the delegates of the Oracle look and feel.
 */
public abstract class OracleComponentUI extends BasicComponentUI
{
  /**
   * The component may be null when a subclass instance serves only as an instantiator of defaults.
   */
  protected OracleComponentUI(LWComponent c)
  {
    super(c);
  }
}
