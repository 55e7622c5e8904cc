package oracle.forms.servlet;

import java.util.ListResourceBundle;

/**
 * This class is the Arabic resource bundle for the
 * load balancing servlet
 */
public class LBServletBundle_ar
	extends ListResourceBundle
{
	/**
	 * This method returns the table of messages and their identifiers.
	 */
	public Object[][] getContents()
	{
		// Keys missing here fall back to the parent bundle, LBServletBundle.
		return sMessageStrings;
	}

	//
	// Add only the messages whose text has been translated.
	//

	private static final Object[][] sMessageStrings =
	{
    	{"BADCFG", "خطأ نماذج Servlet.\n"+
		"قيمة مفقودة أو غير صالحة لمعامل configFileName.\n"+
    	"برجاء فحص تهيئة servlet للتأكد من قيام القيمة بتعيين الملف الصحيح."},
    	{"BADHTMLJ", "خطأ نماذج Servlet.\n"+
		"قيمة مفقودة أو غير صالحة لمعامل baseHTMLJinitiator.\n"+
    	"برجاء فحص تهيئة servlet للتأكد من قيام القيمة بتعيين الملف الصحيح."},
    	{"BADHTML", "خطأ نماذج Servlet.\n"+
		"قيمة مفقودة أو غير صالحة لمعامل baseHTML.\n"+
    	"برجاء فحص تهيئة servlet للتأكد من قيام القيمة بتعيين الملف الصحيح."},
		{"NOLB", "خطأ نماذج Servlet.\n"+
                  "غير قادر على الاتصال بخادم نماذج توازن التحميل في {0}:{1,number,#######}."},
    	{"BADPRS", "خطأ نماذج Servlet.\n"+
    	           "خطأ في تحليل ملف التهيئة في سطر {0}."},
		{"FATAL", "خطأ نماذج Servlet.\n"+
				  "خطأ فادح.\n"+
				  "غير قادر على معالجة الطلب.\n"+
                  "التفاصيل: {0}"},
	};
}
