package oracle.ewt.lwAWT;

/**
 * Marks a component (such as a lightweight window) that bounds the keyboard handling of the
 * components inside it: keys they leave unconsumed are offered to the components of this root
 * (for mnemonics and accelerators) before those around it, and never to other roots inside it.
 */
public interface FocusRoot
{
}
