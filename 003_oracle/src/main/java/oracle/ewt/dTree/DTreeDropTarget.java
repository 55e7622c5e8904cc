package oracle.ewt.dTree;

/**
 * Implemented by the items of a DTree that accept drops.
 */
public interface DTreeDropTarget
{
}
