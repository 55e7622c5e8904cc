/*
 * Gives Korean text for the six servlet error keys, chosen by getBundle for Korean locales.
 */
package oracle.forms.servlet;

import java.util.ListResourceBundle;

public class LBServletBundle_ko extends ListResourceBundle {
	/**
	 * Returns the shared table without a copy.
	 */
	public Object[][] getContents() {
		return sMessageStrings;
	}

	/**
	 * Korean word order puts the {0}:{1} address at the start of the NOLB detail line, which
	 * MessageFormat supports because placeholders go by index.
	 */
	private static final Object[][] sMessageStrings = {
		{ "BADCFG",    "Forms Servlet 오류입니다.\nconfigFileName 매개변수 값이 없거나 부적합합니다.\n" +
						"Servlet 구성을 점검하여 이 값이 적합한 파일을 지정하는지 확인하십시오." },
		{ "BADHTMLJ",  "Forms Servlet 오류입니다.\nbaseHTMLJinitiator 매개변수 값이 없거나 부적합합니다.\n" +
						"Servlet 구성을 점검하여 이 값이 적합한 파일을 지정하는지 확인하십시오." },
		{ "BADHTML",   "Forms Servlet 오류입니다.\nbaseHTML 매개변수 값이 없거나 부적합합니다.\n" +
						"Servlet 구성을 점검하여 이 값이 적합한 파일을 지정하는지 확인하십시오." },
		{ "NOLB",      "Forms Servlet 오류입니다.\n{0}:{1,number,#######}에서 Forms Load Balancing Server에 " +
						"연결할 수 없습니다." },
		{ "BADPRS",    "Forms Servlet 오류입니다.\n구성 파일을 분석하는 중 {0} 행에서 오류가 발생했습니다." },
		{ "FATAL",     "Forms Servlet 오류입니다.\n치명적 오류입니다.\n요청을 처리할 수 없습니다.\n상세 정보: {0}" }
	};
}
