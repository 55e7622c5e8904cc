package oracle.ewt.dTree;

import java.awt.AWTEvent;

/**
 * A change of the selection of a DTree, with the selected ranges before and
 * after it.
 */
public class DTreeSelectionEvent extends AWTEvent
{
  /**
   * Both range sets are kept as given, not copied.
   */
  public DTreeSelectionEvent(DTree source, int id,
                             DTreeRangeSet oldRanges, DTreeRangeSet newRanges)
  {
    super(source, id);
    _oldRanges = oldRanges;
    _newRanges = newRanges;
  }

  public DTreeRangeSet getOldSelectionRanges()
  {
    return _oldRanges;
  }

  public DTreeRangeSet getNewSelectionRanges()
  {
    return _newRanges;
  }

  /**
   * Ids of the selection events; the item events of the tree use 2000 to 2004.
   */
  static final int SELECTION_CHANGING = 2010;
  static final int SELECTION_CHANGED = 2011;

  private final DTreeRangeSet _oldRanges;
  private final DTreeRangeSet _newRanges;
}
