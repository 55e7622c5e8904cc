/*
 * Supplies Croatian text for the servlet's six error keys, looked up by key through ResourceBundle
 * for Croatian locales.
 */
package oracle.forms.servlet;

import java.util.ListResourceBundle;

public class LBServletBundle_hr extends ListResourceBundle {
	/**
	 * Returns the one class-wide table; ListResourceBundle, not this method, does the key search.
	 */
	public Object[][] getContents() {
		return sMessageStrings;
	}

	/**
	 * Key spelling must stay identical to the other bundles, because a lookup by a key missing
	 * from every bundle in the chain throws MissingResourceException. The {1,number,#######}
	 * pattern formats the number after the colon without separators.
	 */
	private static final Object[][] sMessageStrings = {
		{ "BADCFG",    "Greška Forms Servlet-a.\nNedostajuća ili nispravna vrijednost " +
				       "parametra configFileName.\nProvjerite u konfiguraciji servlet-a " +
				       "da li ova vrijednost ukazuje na ispravnu datoteku." },
		{ "BADHTMLJ",  "Greška Forms Servlet-a.\nNedostajuća ili neispravna vrijednost " +
				       "za parameta baseHTMLJinitiator.\nProvjerite u konfiguraciji " +
			           "servlet-a da li ova vrijednost ukazuje na ispravnu datoteku." },
		{ "BADHTML",   "Greška Forms Servlet-a.\nNedostajuća ili neispravna vrijednost " +
					   "za parametar baseHTML.\nProvjerite u konfiguraciji servlet-a " +
		               "da li ova vrijednost ukazuje na ispravnu datoteku." },
		{ "NOLB",      "Greška Forms Servlet-a.\nNije moguće uspostaviti vezu s " +
		               "Forms Load Balancing Serverom na " +
		               "{0}:{1,number,#######}." },
		{ "BADPRS",    "Greška Forms Servlet-a.\nGreška pri raščlambi datoteke " +
		               "konfiguracije u redku {0}." },
		{ "FATAL",     "Greška Forms Servlet-a.\nFatalna greška.\nNije moguće sprovesti " +
                       "zahtjev.\nDetalji: {0}" }
	};
}
