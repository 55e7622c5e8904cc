/*
 * Supplies Romanian texts for the six error keys the forms servlet reports, through the
 * ListResourceBundle contract of returning key/value pairs from getContents.
 */
package oracle.forms.servlet;

import java.util.ListResourceBundle;

public class LBServletBundle_ro extends ListResourceBundle
{
  
   /**
    * Called by ListResourceBundle when the bundle is first queried; the returned rows become the
    * bundle's key map.
    */
   public Object[][] getContents()
   {
        return sMessageStrings;
   }

   /**
    * In NOLB, {0} and {1} follow MessageFormat rules. With arguments h and 9001, the location part
    * renders as h:9001, because the number pattern suppresses grouping.
    */
   private static final Object[][] sMessageStrings = {
        {"BADCFG", 
         "Eroare servlet Forms.\nValoarea parametrului configFileName lipseşte"
         + " sau este nevalidă.\nVerificaţi configuraţia servlet-ului"
         + " pentru a vă asigura că această valoare specifică un fişier valid."},
        {"BADHTMLJ",
         "Eroare servlet Forms.\nValoarea parametrului baseHTMLJinitiator lipseşte"
         + " sau este nevalidă.\nVerificaţi configuraţia servlet-ului"
         + " pentru a vă asigura că această valoare specifică un fişier valid."},
        {"BADHTML", 
         "Eroare servlet Forms.\nValoarea parametrului baseHTML lipseşte"
         + " sau este nevalidă.\nVerificaţi configuraţia servlet-ului"
         + " pentru a vă asigura că această valoare specifică un fişier valid."},
        {"NOLB", 
         "Eroare servlet Forms.\nServerul Forms pentru echilibrarea"
         + " încărcării nu a putut fi contactat la {0}:{1,number,#######}."},
        {"BADPRS", 
         "Eroare servlet Forms.\nEroare de analiză a fişierului de configurare la linia {0}."},
        {"FATAL", 
         "Eroare servlet Forms.\nEroare fatală.\nCererea nu a putut fi procesată.\nDetalii: {0}"}
      };
}
