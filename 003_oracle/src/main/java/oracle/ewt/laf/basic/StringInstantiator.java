package oracle.ewt.laf.basic;

import java.lang.reflect.Method;

import oracle.ewt.UIDefaults;

/**
 * A defaults value named by a string and made when it is first looked up.
 * The string is either <code>class#method|argument</code>, naming a static
 * method <code>method(UIDefaults, Object key, String argument)</code> that
 * makes the value, or a class name alone, naming a class with a public no
 * argument constructor that is itself a <code>UIDefaults.Instantiator</code>
 * and makes the value for the key.
 */
public class StringInstantiator implements UIDefaults.Instantiator
{
  /**
   * @param spec what makes the value, as described above
   * @param perLookup true if the value is made anew at each lookup rather
   *  than made once and kept
   */
  public StringInstantiator(String spec, boolean perLookup)
  {
    _spec = spec;
    _perLookup = perLookup;
  }

  public Object instantiate(UIDefaults defaults, Object key)
  {
    // A value made per lookup is neither kept nor locked.
    if (_perLookup)
      return _create(defaults, key);

    synchronized (this)
    {
      // The flag, rather than a null check, keeps a null value too, so it is not made again.
      if (!_made)
      {
        _value = _create(defaults, key);
        // If _create throws, the flag stays false and the next lookup tries again.
        _made = true;
      }
      return _value;
    }
  }

  private Object _create(UIDefaults defaults, Object key)
  {
    String spec = _spec;
    int hash = spec.indexOf('#');
    try
    {
      if (hash < 0)
      {
        // A class that is not a UIDefaults.Instantiator throws ClassCastException here; that is
        // not caught below.
        UIDefaults.Instantiator inst = (UIDefaults.Instantiator)
          Class.forName(spec).getDeclaredConstructor().newInstance();
        return inst.instantiate(defaults, key);
      }

      // The bar is looked for after '#'. For example, "a.B#make|x" calls a.B.make(defaults, key,
      // "x"). With no bar the argument is null.
      int bar = spec.indexOf('|', hash);
      String method = (bar < 0) ? spec.substring(hash + 1) :
                                  spec.substring(hash + 1, bar);
      String argument = (bar < 0) ? null : spec.substring(bar + 1);
      Method m = Class.forName(spec.substring(0, hash)).getMethod(
                   method, UIDefaults.class, Object.class, String.class);
      // The method must be public and static, since it is invoked with no target.
      return m.invoke(null, defaults, key, argument);
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalStateException("Cannot make the value of " + key +
                                      " from " + spec, e);
    }
  }

  private final String _spec;
  private final boolean _perLookup;
  private boolean _made;
  private Object _value;
}
