package oracle.forms.servlet;

import java.util.ListResourceBundle;

/**
 * This class is the German resource bundle for the
 * load balancing servlet
 */
public class LBServletBundle_de
	extends ListResourceBundle
{
	/**
	 * This method returns the table of messages and their identifiers.
	 */
	public Object[][] getContents()
	{
		// Keys missing here fall back to the parent bundle, LBServletBundle.
		return sMessageStrings;
	}

	//
	// Add only the messages whose text has been translated.
	//
	private static final Object[][] sMessageStrings =
	{
    	{"BADCFG", "Forms Servlet-Fehler.\n"+
                  "Fehlender oder ungültiger Wert für configFileName-Parameter.\n"+
                  "Stellen Sie in der Servlet-Konfiguration sicher, dass dieser Wert eine gültige Datei angibt."},
    	{"BADHTMLJ", "Forms Servlet-Fehler.\n"+
                  "Fehlender oder ungültiger Wert für baseHTMLJinitiator-Parameter.\n"+
                  "Stellen Sie in der Servlet-Konfiguration sicher, dass dieser Wert eine gültige Datei angibt."},
    	{"BADHTML", "Forms Servlet-Fehler.\n"+
                  "Fehlender oder ungültiger Wert für baseHTML-Parameter.\n"+
                  "Stellen Sie in der Servlet-Konfiguration sicher, dass dieser Wert eine gültige Datei angibt."},
		{"NOLB", "Forms Servlet-Fehler.\n"+
                  "Der Forms Load Balancing-Server kann bei {0}:{1,number,#######} nicht kontaktiert werden."},
    	{"BADPRS", "Forms Servlet-Error.\n"+
                  "Fehler beim Analysieren der Konfigurationsdatei in Zeile {0}."},
		{"FATAL", "Forms Servlet-Fehler.\n"+
				  "Schwerwiegender Fehler.\n"+
				  "Die Anforderung kann nicht verarbeitet werden.\n"+
				  "Details: {0}"}
	};
}
