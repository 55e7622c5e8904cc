/*
 * Adds no messages; every lookup uses what LBServletBundle provides through inheritance.
 */
package oracle.forms.servlet;

public class LBServletBundle_en_US extends LBServletBundle
{
}
