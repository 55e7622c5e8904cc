/*
 * Supplies Turkish texts for the six forms servlet error keys. getContents returns the static
 * table from which ListResourceBundle answers lookups.
 */
package oracle.forms.servlet;

import java.util.ListResourceBundle;

public class LBServletBundle_tr extends ListResourceBundle
{

  
   public Object[][] getContents()
   {
        return sMessageStrings;
   }

   
    /**
     * In NOLB, the doubled apostrophe is MessageFormat quoting and prints as a single apostrophe,
     * while a lone apostrophe would open a quoted section and stop the placeholders after it from
     * being filled. Here {0} comes before the phrase and {1} follows the colon, so with arguments
     * h and 9001 the text ends in h konumundaki … :9001.
     */
    private static final Object[][] sMessageStrings = {
         {"BADCFG", 
            "Form Servlet Hatası.\nconfigFileName parametresi için eksik veya geçersiz değer"
            + ".\nLütfen, bu değerin geçerli bir dosyayı belirlediğinden emin olmak için "
            + "servlet konfigürasyonunu kontrol edin."},
         {"BADHTMLJ", "Form Servlet Hatası.\nbaseHTMLJinitiator parametresi için eksik veya "
            + "geçersiz değer.\nLütfen, bu değerin geçerli bir dosyayı belirlediğinden emin "
            + "olmak için servlet konfigürasyonunu kontrol edin."},
         {"BADHTML", 
            "Form Servlet Hatası.\n baseHTML parametresi için eksik veya geçersiz değer.\n"
            + "Lütfen, bu değerin geçerli bir dosyayı belirlediğinden emin olmak için "
            + "servlet konfigürasyonunu kontrol edin."},
         {"NOLB", 
            "Form Servlet Hatası.\n{0} konumundaki  Form Yük Eşitleme Sunucusu''na bağlanılamıyor :{1,number,#######}."},
         {"BADPRS", "Form Servlet Hatası.\n{0} satırındaki konfigürasyon dosyasında "
            + "inceleme hatası."},
         {"FATAL", "Form Servlet Hatası.\nTehlikeli Hata.\nİstek işlenemiyor.\nDetaylar: {0}"}
   };
}
