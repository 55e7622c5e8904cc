/*
 * Provides Finnish text for the same six error keys, each a fixed header line followed by detail
 * lines split by \n.
 */
package oracle.forms.servlet;

import java.util.ListResourceBundle;

public class LBServletBundle_fi extends ListResourceBundle {
	/**
	 * Returns the table as is. ResourceBundle serves keys from it, and a key not found here falls
	 * back to the parent bundle.
	 */
	public Object[][] getContents() {
		return sMessageStrings;
	}

	/**
	 * In BADPRS the {0} line number sits mid-sentence, which MessageFormat allows because
	 * placeholders are matched by index, not by order.
	 */
	private static final Object[][] sMessageStrings = {
		{ "BADCFG",    "Forms-servletin virhe.\nConfigFileName-parametrin nimi puuttuu " +
				       "tai se on virheellinen.\nTarkista servlet-asetukset ja varmista, " +
				       "että sen arvo määrittää oikean tiedoston." },
		{ "BADHTMLJ",  "Forms-servletin virhe.\nbaseHTMLJinitiator-parametrin arvo puuttuu " +
				       "tai on virheellinen.\nTarkista servlet-asetukset ja varmista, " +
			           "että sen arvo määrittää oikean tiedoston." },
		{ "BADHTML",   "Forms-servletin virhe.\nbaseHTML-parametrin arvo puuttuu " +
					   "tai on virheellinen.\nTarkista servlet-asetukset ja varmista, " +
		               "että sen arvo määrittää oikean tiedoston." },
		{ "NOLB",      "Forms-servletin virhe.\nForms-kuormituksenjakopalvelimeen ei voi " +
		               "muodostaa yhteyttä osoitteessa " +
		               "{0}:{1,number,#######}." },
		{ "BADPRS",    "Forms-servletin virhe.\nVirhe jäsennettäessä kokoonpanotiedoston " +
		               "riviä {0}." },
		{ "FATAL",     "Forms-servletin virhe.\nVakava virhe.\nPyyntöä ei voi käsitellä.\n" +
                       "Tiedot: {0}" }
	};
}
