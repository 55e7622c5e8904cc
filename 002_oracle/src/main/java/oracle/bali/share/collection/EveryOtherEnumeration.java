package oracle.bali.share.collection;

import java.util.Enumeration;
import java.util.NoSuchElementException;

// Enumerates every other slot of an array, from the slot of the same parity as lastIndex up to
// lastIndex: the keys (even slots) or the values (odd slots) of an ArrayMap's array.
class EveryOtherEnumeration implements Enumeration
{
  public EveryOtherEnumeration(Object[] array, int lastIndex)
  {
    this._array = array;
    // Starts at the slot whose parity matches lastIndex: 5 gives 1, 3, 5; 4 gives 0, 2, 4.
    this._index = lastIndex & 1;
    this._lastIndex = lastIndex;
  }

  public boolean hasMoreElements()
  {
    // lastIndex is included; a lastIndex of -1 starts at 1 and yields nothing.
    return this._index <= this._lastIndex;
  }

  public Object nextElement()
  {
    if (!hasMoreElements()) {
      throw new NoSuchElementException();
    }
    Object element = this._array[this._index];
    this._index += 2;
    return element;
  }

  private Object[] _array;
  private int _index;
  private int _lastIndex;
}
