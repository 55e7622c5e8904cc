/*
 * Holds Hungarian text for the six servlet error messages that ResourceBundle returns by key for
 * Hungarian locales.
 */
package oracle.forms.servlet;

import java.util.ListResourceBundle;

public class LBServletBundle_hu extends ListResourceBundle {
	/**
	 * Returns the static rows directly; they are read into a lookup map when the bundle is first
	 * queried.
	 */
	public Object[][] getContents() {
		return sMessageStrings;
	}

	private static final Object[][] sMessageStrings = {
		{ "BADCFG",    "Forms Servlet hiba.\nA configFileName paraméter értéke " +
                       "hiányzik vagy érvénytelen.\nEllenőrizze a servlet konfigurációját, " +
				       "és győződjön meg róla, hogy a megadott érték érvényes fájlt " +
				       "határoz-e meg." },
		{ "BADHTMLJ",  "Forms Servlet hiba.\nA baseHTMLJinitiator paraméter értéke " +
				       "hiányzik vagy érvénytelen.\nEllenőrizze a servlet konfigurációját, " +
			           "és győződjön meg róla, hogy a megadott érték érvényes fájlt " +
			           "határoz-e meg." },
		{ "BADHTML",   "Forms Servlet hiba.\nA baseHTML paraméter értéke " +
					   "hiányzik vagy érvénytelen.\nEllenőrizze a servlet konfigurációját, " +
		               "és győződjön meg róla, hogy a megadott érték érvényes fájlt " +
		               "határoz-e meg." },
		{ "NOLB",      "Forms Servlet hiba.\nNem hozható létre a kapcsolat a Forms " +
		               "teherelosztó kiszolgálóval a következő címen: " +
		               "{0}:{1,number,#######}." },
		{ "BADPRS",    "Forms Servlet hiba.\nHiba történt a konfigurációs fájl " +
		               "{0}. sorának elemzése közben." },
		{ "FATAL",     "Forms Servlet hiba.\nSúlyos hiba.\nA kérelem nem hajtható végre.\n" +
                       "Részletek: {0}" }
	};
}
