package oracle.bali.share.sort;

import java.text.Collator;

// Orders strings alphabetically by the rules of the default locale.
public class StringComparator implements Comparator
{
  public StringComparator()
  {
    // Takes the collator of the default locale at construction.
    this._collator = Collator.getInstance();
  }

  public int compare(Object first, Object second)
  {
    // Arguments that are not Strings throw ClassCastException.
    return this._collator.compare((String)first, (String)second);
  }

  private final Collator _collator;
}
