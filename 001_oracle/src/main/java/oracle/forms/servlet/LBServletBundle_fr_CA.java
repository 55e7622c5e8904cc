/*
 * Gives Canadian French text, word for word the same as the fr bundle. getBundle loads it first
 * for fr_CA, so its rows win over fr for all six keys.
 */
package oracle.forms.servlet;

import java.util.ListResourceBundle;

public class LBServletBundle_fr_CA extends ListResourceBundle {
	/**
	 * Returns the shared table without copying; ListResourceBundle builds its lookup from these
	 * rows once, on first use.
	 */
	public Object[][] getContents() {
		return sMessageStrings;
	}

	/**
	 * Apostrophes are doubled only in the three rows with {n} placeholders, where MessageFormat
	 * turns '' into one apostrophe; for example, d''équilibrage formats as d'équilibrage.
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
