package oracle.ewt;

import oracle.ewt.painter.Painter;

/**
 * Holds the current look and feel. A look and feel is chosen by name: "Oracle" is
 * oracle.ewt.laf.oracle.OracleLookAndFeel, and in general the class NameLookAndFeel in the
 * package oracle.ewt.laf.name. Until one is set, the generic look and feel is used.
 */
public class UIManager
{
  private UIManager()
  {
  }

  public static LookAndFeel getLookAndFeel()
  {
    // The volatile field is read once into a local. Once a look and feel is set, no call takes the
    // lock.
    LookAndFeel laf = _sLookAndFeel;
    if (laf == null)
    {
      synchronized (UIManager.class)
      {
        if (_sLookAndFeel == null)
        {
          try
          {
            // This is created under the lock, so two first callers cannot each make a default.
            _sLookAndFeel = _createLookAndFeel(_DEFAULT_LOOK_AND_FEEL);
          }
          catch (ReflectiveOperationException e)
          {
            // Failing to make the default is turned into an unchecked exception, since callers of
            // this getter declare none.
            throw new IllegalStateException("No look and feel " + _DEFAULT_LOOK_AND_FEEL, e);
          }
        }
        laf = _sLookAndFeel;
      }
    }
    return laf;
  }

  /**
   * Makes the look and feel of the given name current.
   */
  public static void setLookAndFeelByName(String name)
    throws ReflectiveOperationException
  {
    // If creation throws, the current look and feel stays. Otherwise this replaces whatever is
    // current without the lock.
    _sLookAndFeel = _createLookAndFeel(name);
  }

  /**
   * Returns the defaults of the current look and feel's default color scheme.
   */
  public static UIDefaults getDefaults()
  {
    return getLookAndFeel().getDefaults();
  }

  public static Object get(Object key)
  {
    return getDefaults().get(key);
  }

  public static Painter getPainter(Object key)
  {
    return (Painter)get(key);
  }

  private static LookAndFeel _createLookAndFeel(String name)
    throws ReflectiveOperationException
  {
    // The package part is lower-cased and the class part kept as given: "Oracle" gives
    // oracle.ewt.laf.oracle.OracleLookAndFeel. The class needs a no-argument constructor.
    String className = "oracle.ewt.laf." + name.toLowerCase() + "." + name + "LookAndFeel";
    return (LookAndFeel)Class.forName(className).getDeclaredConstructor().newInstance();
  }

  private static final String _DEFAULT_LOOK_AND_FEEL = "Generic";

  private static volatile LookAndFeel _sLookAndFeel;
}
