package oracle.ewt;

import java.util.Hashtable;

/**
 * UIDefaults held in one hash table.
 */
public class HashTableDefaults extends UIDefaults
{
  public HashTableDefaults(int initialCapacity)
  {
    _table = new Hashtable(initialCapacity);
  }

  public void put(Object key, Object value)
  {
    // Hashtable rejects null values; a null key still throws NullPointerException.
    _table.put(key, (value == null) ? _NULL : value);
  }

  protected Object getStored(Object key, UIDefaults lookup)
  {
    Object value = _table.get(key);
    // Hashtable gives null for a missing key; a stored null comes back as _NULL, so the two stay
    // apart.
    if (value == null)
      return NOT_FOUND;
    if (value == _NULL)
      return null;
    // Only stored values pass through resolve; a stored null does not.
    return resolve(value, key, lookup);
  }

  // Stands for a key stored with a null value, which Hashtable cannot hold.
  private static final Object _NULL = new Object();

  private final Hashtable _table;
}
