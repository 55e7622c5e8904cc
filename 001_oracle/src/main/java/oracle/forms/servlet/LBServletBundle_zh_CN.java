/*
 * Holds the Simplified Chinese error texts of the Forms servlet, found by ResourceBundle lookup
 * for the zh_CN locale; each row pairs a message id with a MessageFormat pattern whose numbered
 * slots the caller fills, such as host and port for NOLB.
 */
package oracle.forms.servlet;

import java.util.ListResourceBundle;

public class LBServletBundle_zh_CN extends ListResourceBundle
{

   //
   // Method: getContents()
   //
   public Object[][] getContents()
   {
      // Hands back the static table itself, so every call shares one array.
      return sMessageStrings; 
   }

   //
   // Message table, keyed by message id
   //
   private static final Object[][] sMessageStrings =
   {
      { "BADCFG",   "Forms Servlet 错误.\nconfigFileName 参数值丢失或无效.\n"
                  + "请检查 Servlet 配置以确保该值指定了一个有效文件." },
      { "BADHTMLJ", "Forms Servlet 错误.\nbaseHTMLJinitiator 参数值丢失或无效.\n"
                  + "请检查 Servlet 配置以确保该值指定了一个有效文件." },
      { "BADHTML",  "Forms Servlet 错误.\n baseHTML 参数值丢失或无效.\n"
                  + "请检查 Servlet 配置以确保该值指定了一个有效文件."   },
      { "NOLB",     "Forms Servlet 错误.\n无法联系位于{0}:{1,number,#######} 的 Forms Load Balancing Server." },
      { "BADPRS",   "Forms Servlet 错误.\n分析配置文件的第 {0} 行时出错." }, 
      { "FATAL",    "Forms Servlet 错误.\n严重错误.\n无法处理请求.\n详细资料: {0}"  },
   };                          
   
}
