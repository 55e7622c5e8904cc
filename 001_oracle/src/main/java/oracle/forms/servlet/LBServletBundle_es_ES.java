/*
 * Gives the Spain-specific Spanish wording of the six servlet error messages. Because getBundle
 * links es_ES under es, any key absent here would come from the es bundle, but all six are
 * defined.
 */
package oracle.forms.servlet;

import java.util.ListResourceBundle;

public class LBServletBundle_es_ES extends ListResourceBundle {
	/**
	 * Returns the shared table, which ListResourceBundle turns into its key lookup on first use.
	 */
	public Object[][] getContents() {
		return sMessageStrings;
	}

	/**
	 * In NOLB, {0} lands before the colon and {1} after it as a grouping-free number, giving text
	 * such as host:9001.
	 */
	private static final Object[][] sMessageStrings = {
		{ "BADCFG",    "Error de Forms Servlet.\nFalta el valor para el " +
				       "parámetro configFileName o no es válido." +
				       "\nCompruebe la configuración del servlet para " +
				       "asegurarse de que el valor especifica un fichero válido." },
		{ "BADHTMLJ",  "Error de Forms Servlet.\nFalta el valor para el parámetro " +
				       "baseHTMLJinitiator o no es válido.\nCompruebe la " +
				       "configuración del servlet para asegurarse de que este valor " +
				       "especifica un fichero válido." },
		{ "BADHTML",   "Error de Forms Servlet.\nFalta el valor para el parámetro " +
					   "baseHTML o no es válido.\nCompruebe la " +
				       "configuración del servlet para asegurarse de que este valor " +
				       "especifica un fichero válido." },
		{ "NOLB",      "Error de Forms Servlet.\nNo se puede contactar con el " +
   		        	   "servidor de equilibrio de carga de Forms en " +
   		        	   "{0}:{1,number,#######}." },
		{ "BADPRS",    "Error de Forms Servlet.\nError al analizar el fichero " +
		               "de configuración en la línea {0}." },
		{ "FATAL",     "Error de Forms Servlet.\nError fatal.\nNo se puede " +
		               "procesar la solicitud.\nDetalles: {0}" }
	};
}
