package oracle.forms.servlet;

import java.util.ListResourceBundle;

/**
 * This class is the Danish resource bundle for the
 * load balancing servlet
 */
public class LBServletBundle_da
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
    	{"BADCFG", "Forms Servlet-fejl.\n"+
                  "Manglende eller ugyldig værdi for parameteren configFileName.\n"+
                  "Kontrollér servlet-konfigurationen for at sikre, at denne værdi angiver en gyldig fil."},
    	{"BADHTMLJ", "Forms Servlet-fejl.\n"+
                  "Manglende eller ugyldig værdi for parameteren baseHTMLJinitiator.\n"+
                  "Kontrollér servlet-konfigurationen for at sikre, at denne værdi angiver en gyldig fil."},
    	{"BADHTML", "Forms Servlet-fejl.\n"+
                  "Manglende eller ugyldig værdi for parameteren baseHTML.\n"+
                  "Kontrollér servlet-konfigurationen for at sikre, at denne værdi angiver en gyldig fil."},
		{"NOLB", "Forms Servlet-fejl.\n"+
                  "Kan ikke få kontakt med Forms load balancing server på {0}:{1,number,#######}."},
    	{"BADPRS", "Forms Servlet-fejl.\n"+
                  "Fejl ved analyse af config-fil på linje {0}."},
		{"FATAL", "Forms Servlet-fejl.\n"+
				  "Fatal fejl.\n"+
				  "Kan ikke behandle anmodning.\n"+
                  "Detaljer: {0}"}
	};
}
