/*
 * Provides Dutch text for the six servlet error keys, each a short header line followed by details
 * after \n.
 */
package oracle.forms.servlet;

import java.util.ListResourceBundle;

public class LBServletBundle_nl extends ListResourceBundle {
	/**
	 * Returns the static array that ListResourceBundle reads into its lookup on first use.
	 */
	public Object[][] getContents() {
		return sMessageStrings;
	}

	/**
	 * Rows pair a key with its text. The keys must stay spelled as in the other bundles, because
	 * lookup falls back through parent bundles only by exact key. NOLB's number pattern gives 9001
	 * rather than 9.001.
	 */
	private static final Object[][] sMessageStrings = {
		{ "BADCFG",    "Forms Servlet-fout.\nWaarde voor parameter configFileName ongeldig of " +
	                   "ontbreekt.\nControleer de servlet-configuratie om te zien of voor deze " +
					   "waarde een geldig bestand wordt gebruikt." },
		{ "BADHTMLJ",  "Forms Servlet-fout.\nWaarde voor parameter baseHTMLJinitiator ongeldig of " +
						"ontbreekt.\nControleer de servlet-configuratie om te zien of voor deze " +
					    "waarde een geldig bestand wordt gebruikt." },
		{ "BADHTML",   "Forms Servlet-fout.\nWaarde voor parameter baseHTML ongeldig of ontbreekt." +
					    "\nControleer de servlet-configuratie om te zien of voor deze waarde een " +
					    "geldig bestand wordt gebruikt." },
		{ "NOLB",      "Forms Servlet-fout.\nKan geen contact maken met de Forms Load Balancing " +
					   "Server op {0}:{1,number,#######}." },
		{ "BADPRS",    "Forms Servlet-fout.\nFout opgetreden tijdens het ontleden van " +
		               "configuratiebestand bij regel {0}." },
		{ "FATAL",     "Forms Servlet-fout.\nFatale fout.\nKan verzoek niet verwerken.\n" +
					   "Details: {0}" }
	};
}
