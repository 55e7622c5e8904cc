/*
 * Holds the European Portuguese messages for the servlet's six error keys. getContents returns the
 * static table, and ListResourceBundle answers key lookups from it.
 */
package oracle.forms.servlet;

import java.util.ListResourceBundle;

public class LBServletBundle_pt extends ListResourceBundle
{

  
   public Object[][] getContents()
   {
        return sMessageStrings;
   }

  
    /**
     * Adjacent literals joined with + are folded into one constant string at compile time, so each
     * value is a single String even though it spans several source lines. BADPRS and FATAL each
     * take one argument, {0}, which the text places as the config-file line number and the failure
     * details.
     */
    private static final Object[][] sMessageStrings = {
         {"BADCFG", "Erro do Servlet do Forms.\nFalta ou é inválido o valor do parâmetro "
            + "configFileName."
            + "\nVerifique a configuração do servlet para se certificar de que este valor "
            + "especifica um ficheiro válido."},
         {"BADHTMLJ", "Erro do Servlet do Forms.\nFalta ou é inválido o valor do parâmetro "
            + "baseHTMLJinitiator."
            + "\nVerifique a configuração do servlet para se certificar de que este valor "
            + "especifica um ficheiro válido."},
         {"BADHTML", "Erro do Servlet do Forms.\nFalta ou é inválido o valor do parâmetro "
            + "baseHTML."
            + "\nVerifique a configuração do servlet para se certificar de que este valor "
            + "especifica um ficheiro válido."},
         {"NOLB", "Erro do Servlet do Forms.\nIncapaz de contactar o Forms Load Balancing Server "
            + "em {0}:{1,number,#######}."},
         {"BADPRS", "Erro do Servlet do Forms.\nErro na análise do ficheiro de configuração na linha {0}."},
         {"FATAL", "Erro do Servlet do Forms.\nErro fatal.\nIncapaz de processar o pedido.\n"
            + "Detalhes: {0}"}
   };
}
