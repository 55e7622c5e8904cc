package oracle.ewt;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;

import oracle.ewt.graphics.ImageSet;

/**
 * A table of look-and-feel values (colors, fonts, images, painters, UI instantiators) by key.
 * A value that is an Instantiator is made only when it is looked up: get returns what the
 * instantiator makes from these defaults.
 */
public abstract class UIDefaults
{
  /**
   * A value made on lookup, from the defaults it is looked up in.
   */
  public interface Instantiator
  {
    /**
     * The defaults passed in are those the lookup started from, which need not be the table that
     * holds the entry, so the value it makes follows that table's other entries.
     */
    public Object instantiate(UIDefaults defaults, Object key);
  }

  /**
   * Stores a value; a null value is stored as an entry of its own, which hides any value the
   * key has in defaults looked up after this one.
   */
  public abstract void put(Object key, Object value);

  /**
   * Stores the pairs key, value, key, value, ... of the array.
   */
  public void putDefaults(Object[] keyValueList)
  {
    // A trailing key with no value is ignored: an array of length 5 stores the pairs at 0-1 and
    // 2-3 and drops index 4.
    for (int i = 0; i + 1 < keyValueList.length; i += 2)
      put(keyValueList[i], keyValueList[i + 1]);
  }

  /**
   * Returns the value of the key, instantiated if it is an Instantiator; null if there is none.
   */
  public Object get(Object key)
  {
    // Passing this makes any Instantiator work from this table even when the entry is found in
    // another one.
    Object value = getStored(key, this);
    // A missing key and a key stored with null both come back as null.
    if (value == NOT_FOUND)
      return null;
    return value;
  }

  public Color getColor(Object key)
  {
    return (Color)get(key);
  }

  public Font getFont(Object key)
  {
    return (Font)get(key);
  }

  public Image getImage(Object key)
  {
    return (Image)get(key);
  }

  public ImageSet getImageSet(Object key)
  {
    return (ImageSet)get(key);
  }

  /**
   * Returns the value stored for the key, instantiated with the given defaults (the table the
   * lookup started from), or NOT_FOUND if this table has no entry for the key.
   */
  protected abstract Object getStored(Object key, UIDefaults lookup);

  /**
   * Instantiates a stored value for a lookup that started from the given defaults.
   */
  protected static Object resolve(Object stored, Object key, UIDefaults lookup)
  {
    // Each call instantiates again; nothing here keeps what was made.
    if (stored instanceof Instantiator)
      return ((Instantiator)stored).instantiate(lookup, key);
    return stored;
  }

  /**
   * Returned by getStored when a table has no entry for a key.
   */
  protected static final Object NOT_FOUND = new Object();
}
