/*
 * Supplies Swedish texts for the six forms servlet error keys, returned as a static key/value
 * table that ListResourceBundle indexes on first lookup.
 */
package oracle.forms.servlet;

import java.util.ListResourceBundle;

public class LBServletBundle_sv extends ListResourceBundle
{
 
   /**
    * ListResourceBundle calls this to load the pairs, and it returns the shared static array.
    */
   public Object[][] getContents()
   {
      return sMessageStrings;
   }

   
   /**
    * Keys are matched exactly and case-sensitively, so BADHTMLJ and BADHTML are distinct entries
    * even though one is a prefix of the other.
    */
   private static final Object[][] sMessageStrings = {
         {"BADCFG", 
            "Formulärfel i servlet.\nVärdet för parametern configFileName saknas eller är ogiltigt.\n"
            + "Kontrollera i servlet-konfigurationen att värdet är en giltig fil."},
         {"BADHTMLJ", "Formulärfel i servlet: \nVärde för parametern baseHTMLJinitiator saknas eller är ogiltigt.\n"
            + "Kontrollera i servlet-konfigurationen att värdet är en giltig fil."},
         {"BADHTML", 
            "Formulärfel i servlet: \nVärde för parametern baseHTML saknas eller är ogiltigt.\n"
            + "Kontrollera i servlet-konfigurationen att värdet är en giltig fil."},
         {"NOLB", 
            "Formulärfel i servlet.\nKunde inte kontakta servern för formulärladdningsbalans på {0}:{1,number,#######}."},
         {"BADPRS", "Formulärfel i servlet.\nFel vid analys av konfigurationsfil på rad {0}."},
         {"FATAL", "Formulärfel i servlet.\nAllvarligt fel.\nKunde inte bearbeta förfrågan.\nDetaljer: {0}"}
   };
}
