/*
 * Gives Slovak wording to the six forms servlet error keys. getContents supplies the static table
 * that ListResourceBundle turns into its key map.
 */
package oracle.forms.servlet;

import java.util.ListResourceBundle;

public class LBServletBundle_sk extends ListResourceBundle
{

   public Object[][] getContents()
   {
        return sMessageStrings;
   }


    /**
     * The number pattern ####### in NOLB uses only optional digits, so the second argument prints
     * without thousands separators in any locale; for example, 12345 prints as 12345 rather than
     * 12 345.
     */
    private static final Object[][] sMessageStrings = {
         {"BADCFG",
         "Chyba Forms Servletu.\nChýbajúca alebo neplatná hodnota pre parameter configFileName.\n"
         + "Skontrolujte konfiguráciu servletu, či táto hodnota špecifikuje platný súbor."},
         {"BADHTMLJ",
         "Chyba Forms Servletu.\nChýbajúca alebo neplatná hodnota pre parameter baseHTMLJinitiator.\n"
         + "Skontrolujte konfiguráciu servletu, či táto hodnota špecifikuje platný súbor."},
         {"BADHTML",
         "Chyba Forms Servletu.\nChýbajúca alebo neplatná hodnota pre parameter baseHTML.\n"
         + "Skontrolujte konfiguráciu servletu, či táto hodnota špecifikuje platný súbor."},         
         {"NOLB", "Chyba Forms Servletu.\nNemožno kontaktovať Forms Load Balancing Server na {0}:{1,number,#######}."},
         {"BADPRS", "Chyba Forms Servletu.\nChyba pri syntaktickej analýze konfiguračného súboru na riadku {0}."},
         {"FATAL", "Chyba Forms Servletu.\nZávažná chyba.\nNemožno spracovať požiadavku.\nPodrobnosti: {0}"}
   };
}
