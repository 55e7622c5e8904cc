/*
 * Holds the Traditional Chinese error texts of the Forms servlet for the zh_TW locale, using the
 * same message ids and argument slots as the zh_CN table.
 */
package oracle.forms.servlet;

import java.util.ListResourceBundle;

public class LBServletBundle_zh_TW extends ListResourceBundle
{

   //
   // Method: getContents()
   //
   public Object[][] getContents()
   {
      // In NOLB, {1,number,#######} prints the port as a plain integer, so port 9001 shows as 9001
      // with no grouping separator.
      return sMessageStrings; 
   }

   //
   // Message table, keyed by message id
   //
   private static final Object[][] sMessageStrings =
   {
      { "BADCFG",   "表單 Servlet 錯誤.\nconfigFileName 參數值遺失或無效.\n"
                  + "請檢查 servlet 組態, 確認此值指定有效的檔案." },
      { "BADHTMLJ", "表單 Servlet 錯誤.\nbaseHTMLJinitiator 參數值遺失或無效.\n"
                  + "請檢查 servlet 組態, 確認此值指定有效的檔案." },
      { "BADHTML",  "表單 Servlet 錯誤.\nbaseHTML 參數值遺失或無效.\n"
                  + "請檢查 servlet 組態, 確認此值指定有效的檔案."   },
      { "NOLB",     "表單 Servlet 錯誤.\n無法連上位於 {0}:{1,number,#######} 的 Forms Load Balancing Server." },
      { "BADPRS",   "表單 Servlet 錯誤.\n剖析設定檔至行 {0} 時發生錯誤." }, 
      { "FATAL",    "表單 Servlet 錯誤.\n嚴重錯誤.\n無法處理要求.\n明細: {0}"  },
   };                          
   
}
