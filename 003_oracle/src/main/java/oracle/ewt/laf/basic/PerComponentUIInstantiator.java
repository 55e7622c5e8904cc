package oracle.ewt.laf.basic;

import oracle.ewt.UIDefaults;

/**
 * Makes a new UI each time the UI class id key is looked up, that is one for
 * each component, of the class SingletonUIInstantiator names for the key.
 */
public class PerComponentUIInstantiator implements UIDefaults.Instantiator
{
  public Object instantiate(UIDefaults defaults, Object key)
  {
    // Nothing is kept between calls, so each lookup gets its own new UI.
    return SingletonUIInstantiator.createUI(key);
  }
}
