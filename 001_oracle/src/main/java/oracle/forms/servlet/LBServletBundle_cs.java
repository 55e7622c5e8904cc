package oracle.forms.servlet;

import java.util.ListResourceBundle;

/**
 * This class is the Czech resource bundle for the
 * load balancing servlet
 */
public class LBServletBundle_cs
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
    	{"BADCFG", "Chyba Servletu systému Forms.\n"+
                  "Hodnota parametru configFileName chybí nebo je neplatná.\n"+
                  "Zkontrolujte v konfiguraci servletu, zda tato hodnota určuje platný soubor."},
    	{"BADHTMLJ", "Chyba Servletu systému Forms.\n"+
                  "Hodnota parametru baseHTMLJinitiator chybí nebo je neplatná.\n"+
                  "Zkontrolujte v konfiguraci servletu, zda tato hodnota určuje platný soubor."},
    	{"BADHTML", "Chyba Servletu systému Forms.\n"+
                  "Hodnota parametru baseHTML chybí nebo je neplatná.\n"+
                  "Zkontrolujte v konfiguraci servletu, zda tato hodnota určuje platný soubor."},
		{"NOLB", "Chyba Servletu systému Forms.\n"+
                  "Nelze kontaktovat server Forms Load Balancing Server na {0}:{1,number,#######}."},
    	{"BADPRS", "Chyba Servletu systému Forms.\n"+
                  "Chyba při analýze souboru konfigurace na řádku {0}."},
		{"FATAL", "Chyba Servletu systému Forms.\n"+
				  "Závažná chyba.\n"+
				  "Požadavek nelze zpracovat.\n"+
				  "Podrobnosti: {0}"}
	};
}
