package oracle.ewt.border;

/**
 * A border drawn around a component. Text components offer no default border
 * (LWTextComponent.getDefaultBorder gives null); they use border painters instead.
 */
public class Border
{
}
