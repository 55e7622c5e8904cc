/*
 * Supplies Russian texts for the six servlet error keys and exposes them to ResourceBundle lookup
 * through getContents.
 */
package oracle.forms.servlet;

import java.util.ListResourceBundle;

public class LBServletBundle_ru extends ListResourceBundle
{

   /**
    * Returns the same static array on every call. ListResourceBundle builds its lookup from it
    * once per bundle and answers later getString calls from that lookup.
    */
   public Object[][] getContents()
   {
      return sMessageStrings;
   }

 
   /**
    * Only the values are translated. The keys and the placeholder forms {0} and {1,number,#######}
    * match the other locale bundles, so callers pass the same arguments whatever locale is chosen.
    */
   private static final Object[][] sMessageStrings =
         {
               {
         "BADCFG",
         "Ошибка сервлета форм. \nЗначение параметра configFileName недействительно или отсутствует. \nПроверьте конфигурацию сервлета и убедитесь, что это значение задает действительный файл."},
               {
         "BADHTMLJ",
         "Ошибка сервлета форм. \nЗначение параметра baseHTMLJinitiator недействительно или отсутствует. \nПроверьте конфигурацию сервлета и убедитесь, что это значение задает действительный файл."},
               {
         "BADHTML",
         "Ошибка сервлета форм. \nЗначение параметра baseHTML недействительно или отсутствует. \nПроверьте конфигурацию сервлета и убедитесь, что это значение задает действительный файл."},
               {
         "NOLB",
         "Ошибка сервлета форм. \nНевозможно установить связь с Forms Load Balancing Server на {0}:{1,number,#######}."},
               {
         "BADPRS",
         "Ошибка сервлета форм. \nОшибка при разборе строки {0} файла конфигурации."},
               {
         "FATAL",
         "Ошибка сервлета форм. \nНеустранимая ошибка. \nНевозможно обработать запрос.\nПодробнее: {0}"}};
}
