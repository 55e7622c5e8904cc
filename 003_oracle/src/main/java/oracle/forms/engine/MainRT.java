package oracle.forms.engine;

/**
 * The client applet as Main, for runs in which the status bar's busy indicator must stay still:
 * FormStatusBar never starts or stops it for a MainRT.
 */
public class MainRT extends Main
{
}
