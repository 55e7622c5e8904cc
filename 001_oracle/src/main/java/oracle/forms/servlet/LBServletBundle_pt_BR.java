/*
 * Provides Brazilian Portuguese messages for the six servlet error keys, returned as one static
 * table by getContents.
 */
package oracle.forms.servlet;

import java.util.ListResourceBundle;

/**
 * ResourceBundle lookup for locale pt_BR tries this class first. A key not found here is next
 * searched in LBServletBundle_pt as the parent, then in any base bundle.
 */
public class LBServletBundle_pt_BR extends ListResourceBundle
{
   
   public Object[][] getContents()
   {
      return sMessageStrings;
   }

   
   /**
    * Every row pairs a key with its text, giving six entries with no key repeated.
    * ListResourceBundle throws if a row holds a null key or value when it builds its lookup.
    */
   private static final Object[][] sMessageStrings = { 
         {"BADCFG", "Erro de Servlet de Forms.\nValor inválido ou não encontrado para o parâmetro"
            + " configFileName.\nVerifique a configuração de servlet para "
            + "se certificar de que este valor especifica um arquivo válido."},
         {"BADHTMLJ", "Erro de Servlet de Forms.\nValor inválido ou não encontrado para o parâmetro"
            + " baseHTMLJinitiator.\nVerifique a configuração de servlet para "
            + "se certificar de que este valor especifica um arquivo válido."},
         {"BADHTML", "Erro de Servlet de Forms.\nValor inválido ou não encontrado para o parâmetro"
            + " baseHTML.\nVerifique a configuração de servlet para "
            + "se certificar de que este valor especifica um arquivo válido."},
         {"NOLB", "Erro de Servlet de Forms.\nNão é possível contatar o Servidor de Balanceamento"
            + " de Carga de Forms {0}:{1,number,#######}."},
         {"BADPRS", "Erro de Servlet de Forms.\nErro ao analisar arquivo de "
            + "configuração na linha {0}."},
         {"FATAL", "Erro de Servlet  de Forms.\nErro Fatal.\nNão é possível "
            + "processar a solicitação.\nDetalhes: {0}"}
   };
}
