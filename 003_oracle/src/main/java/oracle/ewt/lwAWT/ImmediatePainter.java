package oracle.ewt.lwAWT;

/**
 * A component that can hold back its repaints while a change in several steps is made, and that
 * knows which of its children are partly covered by siblings, so that the children can be painted
 * at once (rather than through a later repaint) without painting over what covers them.
 */
public interface ImmediatePainter
{
  /**
   * Holds back repaints until the matching unfreezeRepaints(); calls nest.
   */
  public void freezeRepaints();

  /**
   * Ends one freezeRepaints(); the last one repaints what was asked for meanwhile.
   */
  public void unfreezeRepaints();

  /**
   * Returns whether a visible sibling in front of the child overlaps it.
   */
  public boolean isChildClipped(LWComponent child);
}
