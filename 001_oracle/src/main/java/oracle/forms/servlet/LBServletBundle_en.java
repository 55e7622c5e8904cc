package oracle.forms.servlet;

/**
 * This class is the English resource bundle for the
 * load balancing servlet
 */
public class LBServletBundle_en
	extends LBServletBundle
{
}
