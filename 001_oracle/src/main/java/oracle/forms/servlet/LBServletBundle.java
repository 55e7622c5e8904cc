/*
 * Supplies the default message table for the load balancing servlet through ListResourceBundle,
 * which looks up each text by its key. When loaded with ResourceBundle.getBundle, locale bundles
 * such as the _ar or _de ones list only the keys they translate. Any key they lack falls back to
 * this table through the parent chain. The English bundle adds no rows and so serves these texts
 * unchanged. Some entries carry HTML such as <BR> and &nbsp; and are meant to be written into a
 * page.
 */
package oracle.forms.servlet;

import java.util.ListResourceBundle;

/**
 * This class is the default resource bundle for the
 * load balancing servlet
 */
public class LBServletBundle
	extends ListResourceBundle
{
	/**
	 * Each row pairs a key with a pattern whose {n} markers are filled in order when the text is
	 * formatted with MessageFormat. In that case {1,number,#######} prints the number with no
	 * grouping separators, so 9001 shows as "9001" and not "9,001". The doubled quote in
	 * Browser''s also comes out as one apostrophe.
	 */
	private static final Object[][] sMessageStrings =
	{
        {"AVGTIME", "Average time for one {0} (excluding long ones): {1}"},
        {"BADCFG", "Forms Servlet Error.\n"+
        "Missing or invalid value for configFileName parameter.\n"+
        "Please check the servlet configuration to make sure this value specifies a valid file."},
        {"BADHTMLJ", "Forms Servlet Error.\n"+
        "Missing or invalid value for baseHTMLJinitiator parameter.\n"+
        "Please check the servlet configuration to make sure this value specifies a valid file."},
        {"BADHTML", "Forms Servlet Error.\n"+
        "Missing or invalid value for baseHTML parameter.\n"+
        "Please check the servlet configuration to make sure this value specifies a valid file."},
    	{"BADPRS", "Forms Servlet Error.\nError parsing config file at line {0}."},
		{"COMMERR", "Forms session <{0}> aborted: unable to communicate with runtime process."},
        {"CONFAIL", "RunformProcess.connect(): failed !"},
		{"CONFIGINFO", "Your server configuration needs correcting. Please refer to the Forms documentation for details"},
		{"ENDINFO", " Total duration of network exchanges: {0} \n" +
				" Total number of network exchanges: {1} ({2} \"long\" ones over {3} sec)\n" +
				" Average time for one network exchange (excluding long ones): {4}\n" +
				" Total bytes: sent {5}, received {6}"},
		{"ENVERRLINE",	"ERROR parsing environment configuration file at line {0}"},
		{"ENVFILEERR",	"Unable to find environment configuration file {0}"},
		{"ERRCHILD", "Error creating child Process"},
		{"FATAL", "Forms Servlet Error.\nFatal error.\nUnable to process request.\nDetails: {0}"},
		{"INTERNAL", "FRM-93000: Unexpected internal error.\nDetails : {0}"},
		{"JNISUCC", "JNI call succeded. Executable name is {0}"},
		{"NEWBRWIN", "Connection from new browser window not supported "},
		{"NOLB", "Forms Servlet Error.\nUnable to contact the Forms Load Balancing Server at {0}:{1,number,#######}."},
		{"NOSESSION", "ERROR: Unable to initiate a servlet session !!<BR>"+
    		"Please change your Web Browser settings to accept cookies, or use a servlet engine which supports session tracking by URL rewriting"},
		{"REQINFO", "Forms session <{0}>: request processed in {1} sec. Received {2} bytes, returned {3} bytes."},
		{"SESSABORT", "Forms session <{0}> aborted: runtime process failed during startup with errors {1}" },
		{"SESSEND", "Forms session <{0}> ended"},
		{"SESSFAIL", "Forms session <{0}> failed during startup: no response from runtime process" },
		{"SESSINFO", "A servlet session is now active. It is being tracked using {0}.<BR>" +
			"Test session data is the integer value:<BR>" +
			"&nbsp;&nbsp;&nbsp;&nbsp;{1}<BR>" +
			"It should remain the same when you click your Browser''s Reload or Refresh button"},
		{"SESSPID", "Forms session <{0}> runtime process id = {1}"},
		{"SESSSTART", "Forms session <{0}> started for {1} ( {2} )"},
	};

	/**
	 * This method returns the table of messages and their identifiers.
	 */
	public Object[][] getContents()
	{
		// The same static array is returned on every call, and ListResourceBundle builds its key
		// lookup from it the first time the bundle is queried.
		return sMessageStrings;
	}
}
