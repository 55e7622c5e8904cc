package oracle.forms.handler;

/**
 * The mark in a MenuInfo's item list (property 366) that closes the submenu opened by the last
 * item with a submenu (property 364) not yet closed.
 */
public class EndSubmenu
{
}
