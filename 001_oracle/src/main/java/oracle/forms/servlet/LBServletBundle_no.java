/*
 * Gives Norwegian wording to the six error messages keyed BADCFG, BADHTMLJ, BADHTML, NOLB, BADPRS
 * and FATAL. getContents exposes the static table, and ListResourceBundle turns it into a key
 * lookup the first time the bundle is queried.
 */
package oracle.forms.servlet;

import java.util.ListResourceBundle;

public class LBServletBundle_no extends ListResourceBundle
{

   /**
    * Returns the static array itself, so every call sees the same rows and nothing is copied here.
    */
   public Object[][] getContents()
   {
      return sMessageStrings;
   }


   /**
    * Keys must match those of the other locale bundles exactly, since messages are looked up by
    * key.
    */
   private static final Object[][] sMessageStrings = {
         {"BADCFG", 
            "Forms servlet-feil.\nManglende eller ugyldig verdi"
            + " for configFileName-parameter.\nKontroller i servlet-konfigurasjonen at denne verdien angir en gyldig fil."},
         {"BADHTMLJ", 
            "Forms servlet-feil.\nManglende eller ugyldig verdi"
            + " for baseHTMLJinitiator-parameter.\nKontroller i servlet-konfigurasjonen"
            + " at denne verdien angir en gyldig fil."},
         {"BADHTML", "Forms servlet-feil.\nManglende eller ugyldig verdi"
            + " for baseHTML-parameter.\nKontroller i servlet-konfigurasjonen"
            + " at denne verdien angir en gyldig fil."},
         {"NOLB", "Forms servlet-feil.\nKan ikke kontakte Forms Load Balancing Server på {0}:{1,number,#######}."},
         {"BADPRS", "Forms servlet-feil.\nFeil ved analyse av config-fil på linje {0}."},
         {"FATAL", "Forms servlet-feil.\nKritisk feil.\nKan ikke behandle forespørsel.\n"
            + "Detaljer: {0}"}
   };
}
