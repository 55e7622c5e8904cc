/*
 * Carries French text for the six servlet error keys. ResourceBundle.getBundle uses it for French
 * locales and as the parent of fr_CA.
 */
package oracle.forms.servlet;

import java.util.ListResourceBundle;

public class LBServletBundle_fr extends ListResourceBundle {
	/**
	 * Returns the static array, so every call and every instance share one set of rows.
	 */
	public Object[][] getContents() {
		return sMessageStrings;
	}

	/**
	 * NOLB, BADPRS and FATAL hold placeholders and write each apostrophe twice, since
	 * MessageFormat reads a lone one as opening quoted text. BADCFG, BADHTMLJ and BADHTML keep
	 * single apostrophes, which show unchanged only while that text is not run through
	 * MessageFormat.
	 */
	private static final Object[][] sMessageStrings = {
		{ "BADCFG",    "Erreur de servlet de l'application Forms.\nValeur absente ou non " +
				       "valide pour le paramètre configFileName.\nVérifiez dans la " +
				       "configuration du servlet que cette valeur fait référence à un " +
				       "fichier valide." },
		{ "BADHTMLJ",  "Erreur de servlet de l'application Forms.\nValeur absente ou non " +
				       "valide pour le paramètre baseHTMLJinitiator.\nVérifiez dans la " +
			           "configuration du servlet que cette valeur fait référence à un " +
			           "fichier valide." },
		{ "BADHTML",   "Erreur de servlet de l'application Forms.\nValeur absente ou non " +
					   "valide pour le paramètre baseHTML.\nVérifiez dans la " +
		               "configuration du servlet que cette valeur fait référence à un " +
		               "fichier valide." },
		{ "NOLB",      "Erreur de servlet de l''application Forms.\nImpossible de " +
		               "contacter le serveur d''équilibrage de charge de l''application " +
		               "Forms à {0}:{1,number,#######}." },
		{ "BADPRS",    "Erreur de servlet de l''application Forms.\nErreur d''analyse du " +
		               "fichier de configuration à la ligne {0}." },
		{ "FATAL",     "Erreur de servlet de l''application Forms.\nErreur irrémédiable.\n" +
		               "Impossible de traiter la demande.\nDétails : {0}" }
	};
}
