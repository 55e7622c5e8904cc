/*
 * Holds the Spanish text of six Forms Servlet error messages in a ListResourceBundle.
 * ResourceBundle.getBundle finds it for Spanish locales when no country-specific bundle such as
 * es_ES matches.
 */
package oracle.forms.servlet;

import java.util.ListResourceBundle;

public class LBServletBundle_es extends ListResourceBundle {
	/**
	 * Hands back the static table itself rather than a copy, so every caller sees the same rows.
	 */
	public Object[][] getContents() {
		return sMessageStrings;
	}

	/**
	 * Keys match the other bundles. In NOLB, {1,number,#######} prints the number without
	 * grouping, so 12345 appears as 12345, not 12.345.
	 */
	private static final Object[][] sMessageStrings = {
		{ "BADCFG",    "Error de Forms Servlet.\nValor del parámetro " +
				       "configFileName omitido o inválido.\n" +
				       "Compruebe la configuración de servlet para asegurarse " +
				       "de que este valor especifica un archivo válido." },
		{ "BADHTMLJ",  "Error de Forms Servlet.\nValor del parámetro " +
				       "baseHTMLJinitiator omitido o inválido.\n" +
				       "Compruebe la configuración de servlet para asegurarse " +
				       "de que este valor especifica un archivo válido." },
		{ "BADHTML",   "Error de Forms Servlet.\nValor del parámetro " +
					   "baseHTML omitido o inválido.\n" +
				       "Compruebe la configuración de servlet para asegurarse " +
				       "de que este valor especifica un archivo válido." },
		{ "NOLB",      "Error de Forms Servlet.\nNo se puede contactar con el " +
   		        	   "Servidor de Balance de Carga de Forms en {0}:{1,number,#######}." },
		{ "BADPRS",    "Error de Forms Servlet.\nError al analizar el archivo " +
		               "de configuración en la línea {0}." },
		{ "FATAL",     "Error de Forms Servlet.\nError fatal.\nNo se puede " +
		               "procesar la solicitud.\nDetalles: {0}" }
	};
}
