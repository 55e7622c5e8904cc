/*
 * Supplies Polish texts for the same six servlet error keys. ResourceBundle picks this class by
 * its _pl name suffix, and getContents feeds its table to ListResourceBundle.
 */
package oracle.forms.servlet;

import java.util.ListResourceBundle;

public class LBServletBundle_pl extends ListResourceBundle
{
 
   public Object[][] getContents()
   {
        return sMessageStrings;
   }

  
   /**
    * The NOLB text takes two arguments in MessageFormat form. {0} is the first argument, and {1}
    * is formatted with the pattern #######, which has no grouping separator, so 9001 prints as
    * 9001 rather than 9,001.
    */
   private static final Object[][] sMessageStrings = {
         {"BADCFG", 
            "Błąd serwletu Forms.\nBrak lub niepoprawna wartość parametru configFileName.\n"
            + "Proszę sprawdzić w konfiguracji serwletu, czy ta wartość określa poprawny plik."},
         {"BADHTMLJ", "Błąd serwletu Forms.\nBrak lub niepoprawna wartość parametru baseHTMLJinitiator.\n"
            + "Proszę sprawdzić w konfiguracji serwletu, czy ta wartość określa poprawny plik."},
         {"BADHTML", 
            "Błąd serwletu Forms.\nBrak lub niepoprawna wartość parametru baseHTML.\n"
            + "Proszę sprawdzić w konfiguracji serwletu, czy ta wartość określa poprawny plik."},
         {"NOLB", "Błąd serwletu Forms.\nNie można skontaktować się z serwerem równoważenia obciążenia Forms pod adresem {0}:{1,number,#######}."},
         {"BADPRS", "Błąd serwletu Forms.\nPodczas analizy składniowej pliku konfiguracyjnego wykryto błąd w wierszu {0}."},
         {"FATAL", "Błąd serwletu Forms.\nBłąd krytyczny.\nNie można przetworzyć żądania.\n"
            + "Szczegóły: {0}"}
   };
}
