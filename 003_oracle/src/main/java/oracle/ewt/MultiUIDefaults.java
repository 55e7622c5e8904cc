package oracle.ewt;

/**
 * Layered UIDefaults: a key is looked up in each of the given defaults in order and then in the
 * base defaults; the first that has an entry for it answers. Values put here go into the base
 * defaults, which are shared by every layering built on them.
 */
public class MultiUIDefaults extends UIDefaults
{
  public MultiUIDefaults(UIDefaults[] defaults, UIDefaults base)
  {
    _defaults = defaults;
    _base = base;
  }

  public void put(Object key, Object value)
  {
    // Puts go only to the base, so every layering on it sees them, and an entry in an earlier
    // layer still hides them.
    _base.put(key, value);
  }

  protected Object getStored(Object key, UIDefaults lookup)
  {
    for (int i = 0; i < _defaults.length; i++)
    {
      // Null layers are skipped.
      if (_defaults[i] != null)
      {
        Object value = _defaults[i].getStored(key, lookup);
        // NOT_FOUND, not null, means no entry, so a stored null answers and ends the search.
        if (value != NOT_FOUND)
          return value;
      }
    }
    return _base.getStored(key, lookup);
  }

  private final UIDefaults[] _defaults;
  private final UIDefaults _base;
}
