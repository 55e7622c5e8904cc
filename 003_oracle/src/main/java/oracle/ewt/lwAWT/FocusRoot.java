package oracle.ewt.lwAWT;

/**
 * Marks a component (such as a lightweight window) that bounds the keyboard handling of the
 * components inside it: keys they leave unconsumed are offered to the components of this root
 * only (for mnemonics and accelerators), not to those around it.
 */
public interface FocusRoot
{
}
