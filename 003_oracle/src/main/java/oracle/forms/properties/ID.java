package oracle.forms.properties;

import java.util.Hashtable;

/**
 * The id of a property: its number, the property id the runtime's messages carry, which the
 * views switch on (toID()), and its name, under which views publish it in their PropertyInfo
 * tables and the runtime names custom properties (402/403). A name registered at run time (a java
 * bean's property) gets a number past every property id of the wire.
 */
public class ID extends Property
{
  /**
   * The maps and sNextID must stay above the constants. Static fields initialise in text order, so
   * otherwise add() would put into null maps.
   */
  private static final Hashtable sByName = new Hashtable();
  private static final Hashtable sByID = new Hashtable();
  /**
   * Numbers for names registered at run time start at 1000, above the highest wire id listed here,
   * 528.
   */
  private static int sNextID = 1000;

  public static final ID ALIGNMENT = add("ALIGNMENT", 115);
  public static final ID LABEL = add("LABEL", 116);
  public static final ID MAX_LENGTH = add("MAX_LENGTH", 117);
  public static final ID SIZE = add("SIZE", 126);
  public static final ID VALUE = add("VALUE", 131);
  public static final ID UI_PARENT = add("UI_PARENT", 134);
  public static final ID LOCATION = add("LOCATION", 135);
  public static final ID CANVASORIGIN = add("CANVAS_ORIGIN", 139);
  public static final ID MNEMONIC = add("MNEMONIC", 140);
  public static final ID ENABLED = add("ENABLED", 144);
  public static final ID FOREGROUND = add("FOREGROUND", 146);
  public static final ID BACKGROUND = add("BACKGROUND", 147);
  public static final ID BGPATTERN = add("BGPATTERN", 148);
  public static final ID FONT = add("FONT", 149);
  public static final ID BORDER_BEVEL = add("BORDER_BEVEL", 152);
  public static final ID BOUNDS = add("BOUNDS", 153);
  public static final ID LANGUAGE_DIRECTION = add("LANGUAGE_DIRECTION", 165);
  public static final ID VISIBLE = add("VISIBLE", 173);
  public static final ID FOCUS = add("FOCUS", 174);
  public static final ID CURSOR_POSITION = add("CURSOR_POSITION", 193);
  public static final ID EDITABLE = add("EDITABLE", 194);
  public static final ID SELECTION = add("SELECTION", 195);
  public static final ID SECURE = add("SECURE", 197);
  public static final ID CASE_FOLD = add("CASE_FOLD", 199);
  public static final ID CAN_TAKE_FOCUS = add("CAN_TAKE_FOCUS", 202);
  public static final ID WRAP_STYLE = add("WRAP_STYLE", 208);
  public static final ID VSBARPOLICY = add("VSBARPOLICY", 209);
  public static final ID IS_DEFAULT = add("IS_DEFAULT", 324);
  public static final ID IMAGE = add("IMAGE", 326);
  public static final ID COUNT = add("COUNT", 333);
  public static final ID SELECTEDINDEX = add("SELECTEDINDEX", 334);
  public static final ID SELECT = add("SELECT", 335);
  public static final ID DESELECT = add("DESELECT", 336);
  public static final ID MAKEVISIBLE = add("MAKEVISIBLE", 337);
  public static final ID USERTEXT = add("USERTEXT", 339);
  public static final ID RADIOGROUP = add("RADIOGROUP", 344);
  public static final ID LOCALSTATE = add("LOCALSTATE", 345);
  public static final ID GROUPLEADER = add("GROUPLEADER", 346);
  public static final ID SCALE = add("SCALE", 386);
  public static final ID SCROLL_STYLE = add("SCROLL_STYLE", 387);
  public static final ID SCROLL_POSITION = add("SCROLL_POSITION", 395);
  public static final ID VIEWPORT_SIZE = add("VIEWPORT_SIZE", 396);
  public static final ID ALL_PROPERTIES = add("ALL_PROPERTIES", 511);
  public static final ID ALL_LISTENERS = add("ALL_LISTENERS", 512);
  // the client's time for a round trip, sent to the root window once the runtime turned client
  // timing on with 524
  public static final ID CTIME_MESSAGE = add("CTIME_MESSAGE", 524);
  public static final ID OK_TO_PASTE = add("OK_TO_PASTE", 528);

  private String mName;

  private ID(String name, int id)
  {
    super(id);
    mName = name;
  }

  /**
   * Every access to the maps is static synchronized, so a lookup followed by add() cannot
   * interleave with another thread's add().
   */
  private static synchronized ID add(String name, int id)
  {
    ID result = new ID(name, id);
    // An unnamed id stays out of sByName, since a Hashtable takes no null key. It can be found by
    // number only.
    if (name != null)
      sByName.put(name, result);
    sByID.put(Integer.valueOf(id), result);
    return result;
  }

  /**
   * The id with the number, a new one without a name when no id has it yet.
   */
  public static synchronized ID getInstance(int id)
  {
    ID result = (ID) sByID.get(Integer.valueOf(id));
    // The new unnamed id is kept, so the next call with this number returns the same instance.
    return (result != null) ? result : add(null, id);
  }

  public static synchronized boolean isRegistered(String name)
  {
    return sByName.containsKey(name);
  }

  /**
   * The id registered under the name; a name not registered yet gets the next free number.
   */
  public static synchronized ID registerProperty(String name)
  {
    ID result = (ID) sByName.get(name);
    // The first new name gets 1000 and the next gets 1001. Registering a name again returns its
    // existing id.
    return (result != null) ? result : add(name, sNextID++);
  }

  public String toString()
  {
    // An unnamed id prints its number, so getInstance(600) shows as 600.
    return (mName != null) ? mName : String.valueOf(toID());
  }
}
