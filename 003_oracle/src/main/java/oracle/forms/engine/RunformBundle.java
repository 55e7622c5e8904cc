/*
 * Supplies the client's user-visible texts through the standard ResourceBundle lookup: a caller
 * asks for a key such as NETERR and gets back its text. All the texts live in one static table,
 * which getContents hands to ListResourceBundle. getString throws MissingResourceException for a
 * key that no bundle in its chain has.
 */
package oracle.forms.engine;

import java.util.ListResourceBundle;

/**
 * The messages of the client (Main, Runform, the connections and the handlers). Texts with
 * arguments are MessageFormat patterns: {1,number,#} prints a number with no grouping separators,
 * and a quote is written twice. The *KEY entries are the mnemonic letters of the menu items of the
 * same name.
 */
public class RunformBundle
  extends ListResourceBundle
{
  /**
   * Each row pairs a key with its text. Row order does not matter to lookup, which goes through a
   * map, but each key must appear only once because ListResourceBundle keeps one text per key. For
   * example, RECONN with the arguments 2 and 5 formats to "Network error: trying again (2 of 5).",
   * and a CONFAIL port of 8080 prints as 8080, not 8,080.
   */
  private static final Object[][] sMessageStrings =
  {
    {"ACCCLS", "Cannot access the class {0}."},
    {"ALT", " Alt+"},
    {"BADARGS", "No serverArgs applet parameter: the runtime needs the form to run."},
    {"BADURL", "Cannot show {0} in {1}: {2}"},
    {"CLSMIS", "No class is registered for the handler class id {0}."},
    {"CLSMIS2", "Cannot load a handler class: {0}"},
    {"CONFAIL", "Cannot connect to the runtime at {0}, port {1,number,#}."},
    {"CONMACH", "Cannot find the machine {0} (port {1,number,#}) of the runtime."},
    {"CREOBJ", "Cannot create a handler: {0}"},
    {"DETAILS", "Details..."},
    {"EXECFAIL", "Cannot start the browser {0} for {1}: {2}"},
    {"FIND", " Type the start of a value in Find to narrow the list."},
    {"GENERIC", "The client failed to start."},
    {"INTEGER", "Integer"},
    {"JINITVER", "Cannot use this connection: it needs Java plug-in version {0} or later."},
    {"LOV", " A list of values is available."},
    {"LOVWARN", "The list is long. Enter a search value to narrow it before it is shown."},
    {"MENUCASCADE", "Cascade"},
    {"MENUCASCADEKEY", "C"},
    {"MENUTILEH", "Tile Horizontally"},
    {"MENUTILEHKEY", "H"},
    {"MENUTILEV", "Tile Vertically"},
    {"MENUTILEVKEY", "V"},
    {"MENUWINDOW", "Window"},
    {"MENUWINDOWKEY", "W"},
    {"MULTILINE", " Multi-line text."},
    {"NEGRESP", "No content length in the answer of {0}."},
    {"NETERR", "The connection to the runtime failed. The session has ended."},
    {"NETERR2", "The server refused the request. The session has ended."},
    {"NETERR3", "The network failed after {0,number,#} retries. The session has ended."},
    {"NORESP", "The server sent no response."},
    {"OK", "OK"},
    {"PWDMISMATCH", "The passwords do not match. Enter the new password twice."},
    {"RBACCTXT", "Radio button {0,number,#} of {1,number,#}"},
    {"RECONN", "Network error: trying again ({0,number,#} of {1,number,#})."},
    {"REGMIS", "Cannot read the registry file {0}."},
    {"REGMIS2", "Cannot register the dispatcher: {0}"},
    {"REQD", " Required."},
    {"SRVAPP", "The application, whose registry file <serverApp>.dat is also read"},
    {"SRVARGS", "The arguments for the runtime, such as the form to run"},
    {"SRVHOST", "The host of the runtime"},
    {"SRVPORT", "The port of the runtime"},
    {"STRING", "String"},
    {"TOONEW", "This client is newer than the runtime."},
    {"TOOOLD", "This client is older than the runtime."},
    {"VERSION", "Forms client version {0,number,#}"},
  };

  /**
   * ListResourceBundle calls this the first time a key is looked up and caches its own map of the
   * rows, so later lookups do not read the array again.
   */
  public Object[][] getContents()
  {
    return sMessageStrings;
  }
}
