/*
 * Maps keys to values in one flat array of alternating key and value slots, searched linearly, and
 * exposes it as a Dictionary. Instances keep their used pairs packed at the front, counted by
 * _size, with null slots after them; getByEquality depends on this because it stops at the first
 * null key. The static helpers work on any such bare array, so callers can keep a map as a plain
 * Object[], and the instance put and remove hand their work to them. put and remove are
 * synchronized while the read methods are not. A null value is never stored, because putting one
 * removes the key instead.
 */
package oracle.bali.share.collection;

import java.util.Dictionary;
import java.util.Enumeration;

// Keys and values are stored alternately in a single array: key, value, key, value, ...
public class ArrayMap extends Dictionary
  implements Cloneable
{
  public ArrayMap()
  {
    this(0, 1);
  }

  public ArrayMap(int initialCapacity)
  {
    this(initialCapacity, 1);
  }

  /**
   * Capacity counts pairs, so the array gets twice as many slots; with capacity 0 no array exists
   * until the first put. increment is the number of pairs added each time a full array has to
   * grow.
   */
  public ArrayMap(int initialCapacity, int increment)
  {
    if ((increment < 1) || (initialCapacity < 0)) {
      throw new IllegalArgumentException();
    }
    if (initialCapacity > 0) {
      this._array = new Object[2 * initialCapacity];
    }
    this._increment = increment;
  }

  /**
   * Copies the dictionary's pairs in its key enumeration order into an array sized exactly to fit,
   * so the first new key afterwards forces growth; a null or empty dictionary gives an empty map.
   */
  public ArrayMap(Dictionary dictionary)
  {
    if (dictionary != null)
    {
      int count = dictionary.size();
      if (count > 0)
      {
        this._array = new Object[count * 2];
        this._size = count;
        Enumeration keys = dictionary.keys();
        int index = 0;
        while (keys.hasMoreElements())
        {
          Object key = keys.nextElement();
          this._array[(index++)] = key;
          this._array[(index++)] = dictionary.get(key);
        }
      }
    }
    this._increment = 1;
  }

  /**
   * The copy gets its own array, so later puts and removes on one map leave the other alone, but
   * both maps share the key and value objects. CloneNotSupportedException cannot arise because the
   * class implements Cloneable.
   */
  public Object clone()
  {
    try
    {
      ArrayMap copy = (ArrayMap)super.clone();
      copy._array = (this._array == null) ? null : ((Object[])this._array.clone());
      copy._size = this._size;
      copy._increment = this._increment;
      return copy;
    }
    catch (CloneNotSupportedException e)
    {
    }
    return null;
  }

  /**
   * Equal to any Dictionary of the same size that maps each of this map's keys to the same
   * reference or an equal value; since stored values are never null, a key missing from the other
   * dictionary counts as a mismatch.
   */
  public boolean equals(Object other)
  {
    if (other == this) {
      return true;
    }
    if (!(other instanceof Dictionary)) {
      return false;
    }
    Dictionary dictionary = (Dictionary)other;
    int count = size();
    if (dictionary.size() != count) {
      return false;
    }
    Object[] array = this._array;
    for (int index = 0; index < count; index++)
    {
      Object key = this._array[(index * 2)];
      Object value = this._array[(index * 2 + 1)];
      Object otherValue = dictionary.get(key);
      if ((value != otherValue) && ((value == null) || (!value.equals(otherValue)))) {
        return false;
      }
    }
    return true;
  }

  /**
   * Sums key hash XOR value hash over the used pairs only, so the result does not depend on pair
   * order.
   */
  public int hashCode()
  {
    Object[] array = this._array;
    if (array == null) {
      return 0;
    }
    int hash = 0;
    for (int index = 0; index < size() * 2; index += 2)
    {
      Object key = array[index];
      Object value = array[(index + 1)];
      hash += ((key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode()));
    }
    return hash;
  }

  public boolean isEmpty()
  {
    return this._size == 0;
  }

  public int size()
  {
    return this._size;
  }

  public Object get(Object key)
  {
    return getByEquality(this._array, key);
  }

  /**
   * Returns the previous value, or null if the key was absent.
   */
  public synchronized Object put(Object key, Object value)
  {
    if (value == null) {
      return remove(key);
    }
    Object[] array = this._array;
    Object oldValue = getByEquality(array, key);
    // A new key goes into the slot after the last pair when there is room; when the array is full,
    // _addToArray grows it by _increment pairs and puts the new pair first. Example: capacity 2
    // and increment 1, keys a and b fill four slots, and putting c builds six slots ordered c, a,
    // b.
    if (oldValue == null)
    {
      int index = this._size * 2;
      if ((array == null) || (index >= array.length)) {
        this._array = _addToArray(array, key, value, this._increment);
      } else {
        array[(index++)] = key;
        array[index] = value;
      }
      this._size += 1;
    }
    else
    {
      // For an existing key, the static put finds it by equality and overwrites the value in
      // place, returning the same array.
      this._array = put(array, key, value);
    }
    return oldValue;
  }

  public synchronized Object remove(Object key)
  {
    Object[] array = this._array;
    // Looks up by reference first, then by equality. The removal shifts later pairs down in place
    // and clears the last pair, which keeps the used pairs packed.
    Object oldValue = get(array, key);
    if (oldValue != null)
    {
      remove(array, key, false);
      this._size -= 1;
    }
    return oldValue;
  }

  public Enumeration elements()
  {
    // Returns null, not an empty enumeration, when the map is empty; size * 2 - 1 is the index of
    // the last stored value.
    return this._size == 0 ? null : new EveryOtherEnumeration(this._array, this._size * 2 - 1);
  }

  public Enumeration keys()
  {
    // (size - 1) * 2 is the index of the last stored key.
    return this._size == 0 ? null : new EveryOtherEnumeration(this._array, (this._size - 1) * 2);
  }

  /**
   * A reference match is taken first; the equality scan runs only when that finds nothing, which
   * also happens when the matched key's value is null.
   */
  public static Object get(Object[] array, Object key)
  {
    Object value = getByIdentity(array, key);
    return value != null ? value : getByEquality(array, key);
  }

  /**
   * Stops at the first null key slot and treats it as the end of the used pairs, so a null key
   * never matches here; equals is called on the stored key, not on the argument.
   */
  public static Object getByEquality(Object[] array, Object key)
  {
    if (array != null)
    {
      int length = array.length;
      for (int index = 0; index < length; index += 2)
      {
        Object currentKey = array[index];
        if (currentKey == null) {
          return null;
        }
        if (currentKey.equals(key)) {
          return array[(index + 1)];
        }
      }
    }
    return null;
  }

  /**
   * Compares references across the whole array, including unused null slots, so a null key returns
   * the slot after the first null key, which is null.
   */
  public static Object getByIdentity(Object[] array, Object key)
  {
    if (array != null)
    {
      int length = array.length;
      for (int index = 0; index < length; index += 2) {
        if (array[index] == key) {
          return array[(index + 1)];
        }
      }
    }
    return null;
  }

  /**
   * The new pair always lands in slots 0 and 1, with the old contents shifted up by two; the other
   * increment - 1 new pairs stay null at the end.
   */
  private static Object[] _addToArray(Object[] array, Object key, Object value, int increment)
  {
    Object[] newArray = null;
    if (array != null)
    {
      int length = array.length;
      newArray = new Object[length + 2 * increment];
      System.arraycopy(array, 0, newArray, 2, length);
    }
    else
    {
      newArray = new Object[2 * increment];
    }
    newArray[0] = key;
    newArray[1] = value;
    return newArray;
  }

  /**
   * Matches by equality or by reference and overwrites in place; otherwise returns a new array one
   * pair longer with the new pair first, so callers must keep the returned array.
   */
  public static Object[] put(Object[] array, Object key, Object value)
  {
    if (array != null)
    {
      int length = array.length;
      for (int index = 0; index < length; index += 2)
      {
        Object currentKey = array[index];
        if (((currentKey != null) && (currentKey.equals(key))) || (currentKey == key))
        {
          array[(index + 1)] = value;
          return array;
        }
      }
    }
    return _addToArray(array, key, value, 1);
  }

  public static Object[] remove(Object[] array, Object key)
  {
    return remove(array, key, true);
  }

  /**
   * With reallocate, returns a new array two slots shorter without the pair; without it, shifts
   * the later slots down in the same array and nulls its final pair. An absent key returns the
   * array unchanged.
   */
  public static Object[] remove(Object[] array, Object key, boolean reallocate)
  {
    if (array != null)
    {
      int length = array.length;
      for (int index = 0; index < length; index += 2)
      {
        Object currentKey = array[index];
        if (((currentKey != null) && (currentKey.equals(key))) || (currentKey == key))
        {
          Object[] result = array;
          if (reallocate)
          {
            result = new Object[length - 2];
            System.arraycopy(array, 0, result, 0, index);
          }
          System.arraycopy(array, index + 2, result, index, length - index - 2);
          if (!reallocate)
          {
            array[(length - 1)] = null;
            array[(length - 2)] = null;
          }
          return result;
        }
      }
    }
    return array;
  }

  /**
   * Bounds come from the full array length, not from a count of used pairs.
   */
  public static Enumeration getKeys(Object[] array)
  {
    return array == null ? null : new EveryOtherEnumeration(array, array.length - 2);
  }

  public static Enumeration getValues(Object[] array)
  {
    return array == null ? null : new EveryOtherEnumeration(array, array.length - 1);
  }

  private int _increment = 0;
  private Object[] _array = null;
  private int _size = 0;
}
