/*
 * Supplies Slovenian texts for the six servlet error keys. ResourceBundle selects this class by
 * its _sl suffix and reads the table returned by getContents.
 */
package oracle.forms.servlet;

import java.util.ListResourceBundle;

public class LBServletBundle_sl extends ListResourceBundle
{
    
  /**
   * Returns the static array without copying; ListResourceBundle only reads it to build the
   * bundle's key map.
   */
  public Object[][] getContents()
   {
        return sMessageStrings;
   }

   
    /**
     * Each message embeds \n line breaks, so one key yields several lines of text. In NOLB, the
     * two arguments sit on either side of the colon, with the second formatted as a number without
     * grouping.
     */
    private static final Object[][] sMessageStrings = {
          {"BADCFG", 
            "Napaka servleta za obrazce.\nManjkajoča ali neveljavna vrednost za parameter"
            + " configFileName.\nProsimo, preverite konfiguracijo servleta in se prepričajte,"
            + " ali ta vrednost določa veljavno datoteko."},
          {"BADHTMLJ", 
            "Napaka servleta za obrazce.\nManjkajoča ali neveljavna vrednost za parameter"
            + " baseHTMLJinitiator.\nProsimo, preverite konfiguracijo servleta in se prepričajte,"
            + " ali ta vrednost določa veljavno datoteko."},
          {"BADHTML", 
            "Napaka servleta za obrazce.\nManjkajoča ali neveljavna vrednost za parameter"
            + " baseHTML.\nProsimo, preverite konfiguracijo servleta in se prepričajte,"
            + " ali ta vrednost določa veljavno datoteko."},
          {"NOLB", "Napaka servleta za obrazce.\nnNi mogoče vzpostaviti povezave s strežnikom za uravnavanje obremenitev za obrazce"
            + " na {0}:{1,number,#######}."},
          {"BADPRS", "Napaka servleta za obrazce.\nNapaka pri razčlenjevanju konfiguracijske datoteke v vrstici {0}."},
          {"FATAL", "Napaka servleta za obrazce.\nTežka napaka.\nZahteve ni mogoče obdelati.\nPodrobnosti: {0}"}
   };
   
}
