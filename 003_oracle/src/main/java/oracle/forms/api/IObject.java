package oracle.forms.api;

/**
 * An object of a form that a handler's findObject can give to a java bean.
 */
public interface IObject
{
}
