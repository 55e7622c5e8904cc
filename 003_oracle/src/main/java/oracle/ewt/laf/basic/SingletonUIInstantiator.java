package oracle.ewt.laf.basic;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;

import oracle.ewt.LookAndFeel;
import oracle.ewt.UIDefaults;
import oracle.ewt.UIManager;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.plaf.ComponentUI;

/**
 * Makes the UI stored under a UI class id key, such as "ButtonUI", once and
 * shares it between all the components that look it up. The UI is of the
 * class named after the current look and feel and the key (for the Oracle
 * look and feel, oracle.ewt.laf.oracle.OracleButtonUI), else of the basic
 * one (oracle.ewt.laf.basic.BasicButtonUI), abstract classes left out, else a
 * BasicComponentUI. A few
 * keys share the class of another (the text fields and areas that of
 * "TextUI").
 */
public class SingletonUIInstantiator implements UIDefaults.Instantiator
{
  /**
   * The lock makes sure that lookups racing the first one share a single UI. Only the key of the
   * first call decides the class; later keys get the same object.
   */
  public synchronized Object instantiate(UIDefaults defaults, Object key)
  {
    if (_ui == null)
      _ui = createUI(key);
    return _ui;
  }

  /**
   * Makes a UI for the key, as described above.
   */
  static ComponentUI createUI(Object key)
  {
    String id = String.valueOf(key);
    // These keys share the class of "TextUI", but each key still gets its own instantiator and UI.
    if (id.equals("TextFieldUI") || id.equals("TextAreaUI") ||
        id.equals("PasswordFieldUI"))
      id = "TextUI";

    LookAndFeel laf = UIManager.getLookAndFeel();
    String lafClass = laf.getClass().getName();
    // This keeps the trailing dot, or gives "" in the default package. For example,
    // oracle.ewt.laf.generic.GenericLookAndFeel named "Generic", with "ButtonUI", tries
    // oracle.ewt.laf.generic.GenericButtonUI.
    String lafPackage = lafClass.substring(0, lafClass.lastIndexOf('.') + 1);

    ComponentUI ui = _create(lafPackage + laf.getName() + id);
    if (ui == null)
      ui = _create(_BASIC_PREFIX + id);
    if (ui == null)
      ui = new BasicComponentUI(null);
    return ui;
  }

  private static ComponentUI _create(String className)
  {
    Class uiClass;
    try
    {
      uiClass = Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      return null;
    }

    // An abstract base, such as OracleComponentUI for "ComponentUI", is no UI of its own.
    if (Modifier.isAbstract(uiClass.getModifiers()))
      return null;

    try
    {
      // The class needs a constructor that takes an LWComponent; it need not be public. A class
      // that is found but cannot be built throws, whereas a class that is not found falls back.
      Constructor ctor = uiClass.getDeclaredConstructor(LWComponent.class);
      ctor.setAccessible(true);
      // This passes one null argument, not a null argument array.
      return (ComponentUI)ctor.newInstance(new Object[]{null});
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalStateException("Cannot make the UI " + className, e);
    }
  }

  private static final String _BASIC_PREFIX = "oracle.ewt.laf.basic.Basic";

  private ComponentUI _ui;
}
