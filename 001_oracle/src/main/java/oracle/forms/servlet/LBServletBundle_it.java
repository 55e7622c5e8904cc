/*
 * Provides Italian text for the same six keys, picked by ResourceBundle.getBundle when the
 * locale's language is Italian.
 */
package oracle.forms.servlet;

import java.util.ListResourceBundle;

public class LBServletBundle_it extends ListResourceBundle {
	/**
	 * Returns the shared table unchanged; ListResourceBundle builds its key index from it once.
	 */
	public Object[][] getContents() {
		return sMessageStrings;
	}

	/**
	 * BADPRS doubles the apostrophe in l''analisi because the row has a {0} placeholder and
	 * MessageFormat turns '' into one apostrophe. In NOLB the number after the colon is printed
	 * without grouping, so 8080 stays 8080 rather than 8.080.
	 */
	private static final Object[][] sMessageStrings = {
		{ "BADCFG",    "Errore servlet Forms.\nValore mancante o non valido per il " +
				       "parametro configFileName.\nVerificare la configurazione del " +
				       "servlet per accertarsi che il valore specifichi un file valido." },
		{ "BADHTMLJ",  "Errore servlet Forms.\nValore mancante o non valido per il " +
				       "parametro baseHTMLJinitiator.\nVerificare la configurazione " +
			           "del servlet per accertarsi che il valore specifichi un file valido." },
		{ "BADHTML",   "Errore servlet Forms.\nValore mancante o non valido per il " +
					   "parametro baseHTML.\nVerificare la configurazione del servlet " +
		               "per accertarsi che il valore specifichi un file valido." },
		{ "NOLB",      "Errore servlet Forms.\nImpossibile contattare il " +
		               "server di bilanciamento del carico Forms a " +
		               "{0}:{1,number,#######}." },
		{ "BADPRS",    "Errore servlet Forms.\nErrore durante l''analisi " +
		               "sintattica del file di configurazione " +
		               "alla riga {0}." },
		{ "FATAL",     "Errore servlet Forms.\nErrore irreversibile.\nImpossibile " +
		               "elaborare la richiesta.\nDettagli: {0}" }
	};
}
