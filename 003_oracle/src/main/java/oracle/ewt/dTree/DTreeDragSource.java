package oracle.ewt.dTree;

/**
 * Implemented by the items that can be dragged out of a DTree.
 */
public interface DTreeDragSource
{
}
