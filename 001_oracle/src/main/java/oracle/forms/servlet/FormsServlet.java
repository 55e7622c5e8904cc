package oracle.forms.servlet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpUtils;

import oracle.forms.net.ConnectionException;
import oracle.forms.registry.MessageManager;

public class FormsServlet extends HttpServlet
{
	private String mbaseHTMLJinitiator = null;
	private String mbaseHTMLie = null;
	private String mbaseHTML = null;
	private String mbaseHTMLJpi = null;
	private String mcfgFile = null;
	private String mcfgPath = null;
	private MessageManager mMsgManager = null;
	// the error of the request this thread serves
	private ThreadLocal<String> mError = new ThreadLocal<String>();
	private Locale mLoc = null;
	private boolean mInTestMode = false;

	private static final String SERVLET_PARAM_CONFIGFILENAME = "configFileName";
	private static final String SERVLET_PARAM_TESTMODE = "testMode";

	public static final String USERID_ATTRIBUTE = "ifuserid";
	public static final String EM_ATTRIBUTE = "em";
	public static final String SESSIONISOURS_ATTRIBUTE = "ifoursession";
	public static final String WORKING_DIRECTORY_ATTRIBUTE = "ifworkingdirectory";
	public static final String ENVFILE_ATTRIBUTE = "ifenv";
	public static final String EM_PROCFILE_ATTRIBUTE = "em_process_file";

/**
* doGet(), doPost() disposition.
*
* @param request javax.servlet.HttpServletRequest
* @param response javax.servlet.HttpServletResponse
*/
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		PrintWriter out;
		int logLevel = ListenerServlet.getLogLevel(request);
		String cmd = ListenerServlet.getCommand(request);
		response.setContentType("text/html");

		if (logLevel >= 10)
		{
			logMsg("=============== FormsServlet ===============");
			logMsg("GET request received, cmd=" + cmd + ", qstring=" + request.getQueryString());
		}

		if (cmd.equalsIgnoreCase("testsession"))
			ListenerServlet.testSession(request, response, getServletContext());
		else
		{
			if (cmd.equalsIgnoreCase("testjni"))
			{
				out = response.getWriter();
				ListenerServlet.printHeader(out);
				testJNI(out);
			}
			else if (mInTestMode && cmd.equalsIgnoreCase("info"))
			{
				out = response.getWriter();
				ListenerServlet.printHeader(out);
				printInfo(request, out);
			}
			else if (mInTestMode && cmd.equalsIgnoreCase("setcookie"))
			{
				out = response.getWriter();
				ListenerServlet.printHeader(out);
				ListenerServlet.setTestCookie(request, response, out, false);
			}
			else if (mInTestMode && cmd.equalsIgnoreCase("setcookiesess"))
			{
				out = response.getWriter();
				ListenerServlet.printHeader(out);
				ListenerServlet.setTestCookie(request, response, out, true);
			}
			else if (mInTestMode && cmd.equalsIgnoreCase("checkcookie"))
			{
				out = response.getWriter();
				ListenerServlet.printHeader(out);
				ListenerServlet.checkTestCookie(request, out);
			}
			else if (mInTestMode && cmd.equalsIgnoreCase("proctest"))
			{
				out = response.getWriter();
				ListenerServlet.printHeader(out);
				procTest(request, out);
			}
			else if (cmd.equalsIgnoreCase("admin"))
			{
				out = response.getWriter();
				ListenerServlet.printHeader(out);
				printHomePage(request, out);
			}
			else
			{
				// Any other command is handled like a regular page request
				doRequest(request, response);
				return;
			}

			ListenerServlet.printFooter(out);
			out.close();

		}
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		doRequest(request, response);
	}

/**
* Main runtime processing method. Looks in config file, reads Base HTML file
* and writes it out, with parameter fields substituted appropriately.
*
* @param request javax.servlet.HttpServletRequest
* @param response javax.servlet.HttpServletResponse
*/
	private void doRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		ConfigFileParser cfp = null;
		String line = "";
		BufferedReader bf = null;
		boolean useServlets = false;
		String userAgent = request.getHeader("user-agent");

		int logLevel;
		String fileName;
		String ieValue;
		String cmd;
		String msg;
		if (userAgent == null)
			userAgent = "";

		logLevel = ListenerServlet.getLogLevel(request);
		cmd = ListenerServlet.getCommand(request);

		if (logLevel >= 10)
		{
			if (request.getMethod().equalsIgnoreCase("POST"))
			{
				logMsg("=============== FormsServlet ===============");
				logMsg("POST request received: cmd=" + cmd + ", config=" + request.getParameter("config"));
			}
			ListenerServlet.printSessionDetails(request, getServletContext());
		}

		mError.set(null);

		if (mcfgFile != null)
		{
			try
			{
				cfp = new ConfigFileParser(mcfgFile);
			}
			catch (FileNotFoundException e)
			{
				if (logLevel >= 10)
				{
					logMsg("Config. file " + mcfgFile + " not found");
				}
				cfp = null;
			}
		}

		if (cfp == null)
		{
			msg = mMsgManager.getMessage("BADCFG", mLoc);
			throw new ServletException(msg);
		}

		if (cfp.getErrorLine() != 0)
		{
			msg = mMsgManager.getMessage("BADPRS", mLoc, new Integer(cfp.getErrorLine()), null, null);
			throw new ServletException(msg);
		}

		String strAcceptLanguage = null;
		String strLanguage = null;
		String configParam = request.getParameter("config");

		strAcceptLanguage = request.getParameter("acceptLanguage");
		if (strAcceptLanguage == null)
			strAcceptLanguage = request.getHeader("accept-language");

		if (configParam == null)
			configParam = "default";
		// parse the Accept-Language from the client to match with sections
		if ((strAcceptLanguage != null) && (!strAcceptLanguage.equals("")))
		{
			StringTokenizer st = new StringTokenizer(strAcceptLanguage, ",");
			StringTokenizer stT;
			String strTemp;

			while (st.hasMoreTokens())
			{
				stT = new StringTokenizer(st.nextToken(), ";");
				strTemp = stT.nextToken();

				// Look for a language-specific section of the requested config
				if (cfp.checkConfigName(configParam + "." + strTemp))
				{
					strLanguage = strTemp;
					break;
				}
			}

			// Fall back to a language-specific default section
			if ((configParam.equalsIgnoreCase("default") == false) && (((strLanguage == null) || (strLanguage.equals("")))))
			{
				st = new StringTokenizer(strAcceptLanguage, ",");
				while (st.hasMoreTokens())
				{
					stT = new StringTokenizer(st.nextToken(), ";");
					strTemp = stT.nextToken();

					//Check for config name
					if (cfp.checkConfigName("default" + "." + strTemp))
					{
						strLanguage = strTemp;
						break;
					}
				}
			}
		}

		String HTMLDelimiterSetting = getConfigValue(cfp, configParam, "htmldelimiter", strLanguage);
		if ((HTMLDelimiterSetting == null) || HTMLDelimiterSetting.equals(""))
			HTMLDelimiterSetting = "%";
		String serverURL = getValue(cfp, configParam, "serverurl", request, response, HTMLDelimiterSetting, useServlets, strLanguage);
		if ((serverURL != null) && (!serverURL.equals("")))
			useServlets = true;
		if (cmd.equalsIgnoreCase("startsession"))
			doStartSession(request, response, cfp, configParam, HTMLDelimiterSetting, strLanguage);
		else
		{
			response.setContentType("text/html");
			PrintWriter out = response.getWriter();
			ieValue = getConfigValue(cfp, configParam, "ie", strLanguage);
			if ((ieValue == null) || (ieValue.equals("")))
				ieValue = getConfigValue(cfp, configParam, "ie50", strLanguage);

			boolean internetExplorer = false;
			if (ieValue != null)
			{
				if (ieValue.equalsIgnoreCase("native"))
				{
					// the user has indicated we are only to show this mode to IE 5 or 6
					if ((userAgent.indexOf("MSIE 5") != -1) || (userAgent.indexOf("MSIE 6") != -1))
						internetExplorer = true;
				}
			}

			boolean onMacOS = false;
			if ((userAgent.indexOf("Macintosh") != -1) || (userAgent.indexOf("Mac_") != -1))
			{
				onMacOS = true;
			}
	// If using IE, use the IE base HTML file
	// If using Mozilla on Windows, use the JInitiator base HTML file
	// If using Mozilla on other platforms, use the JPI base HTML file
			fileName = null;
			if (internetExplorer)
			{
				if (!configParam.equals("default"))
					fileName = getConfigValue(cfp, configParam, "basehtmlie", strLanguage, false);
				if ((fileName == null) || (fileName.equals("")))
					fileName = mbaseHTMLie;
				if ((fileName == null) || (fileName.equals("")))
					fileName = getConfigValue(cfp, configParam, "basehtmlie", strLanguage);
			}
			else
			{
				if (userAgent.indexOf("Mozilla") != -1)
				{
					if ((userAgent.indexOf("Win") != -1) && !onMacOS)
					{
						if (!configParam.equals("default"))
							fileName = getConfigValue(cfp, configParam, "basehtmlJinitiator", strLanguage, false);
						if ((fileName == null) || (fileName.equals("")))
							fileName = mbaseHTMLJinitiator;
						if ((fileName == null) || (fileName.equals("")))
							fileName = getConfigValue(cfp, configParam, "basehtmljinitiator", strLanguage);
					}
					else
					{
						if (!configParam.equals("default"))
							fileName = getConfigValue(cfp, configParam, "basehtmljpi", strLanguage, false);
						if ((fileName == null) || (fileName.equals("")))
							fileName = mbaseHTMLJpi;
						if ((fileName == null) || (fileName.equals("")))
							fileName = getConfigValue(cfp, configParam, "basehtmljpi", strLanguage);
					}
				}
			}
			if ((fileName == null) || (fileName.equals("")))
			{
				if (!configParam.equals("default"))
					fileName = getConfigValue(cfp, configParam, "basehtml", strLanguage, false);
				if ((fileName == null) || (fileName.equals("")))
					fileName = mbaseHTML;
				if ((fileName == null) || (fileName.equals("")))
					fileName = getConfigValue(cfp, configParam, "basehtml", strLanguage);
			}
			fileName = findFile(fileName, logLevel);
			if (fileName != null)
			{
				try
				{
					bf = new BufferedReader(new FileReader(new File(fileName)));
				}
				catch (FileNotFoundException e)
				{
					fileName = null;
				}
			}
			if (fileName == null)
			{
				msg = mMsgManager.getMessage("BADHTML", mLoc);
				throw new ServletException(msg);
			}
			try
			{
				while ((line = bf.readLine()) != null)
				{
					// Empty lines in the HTML code are skipped
					if (line.length() != 0)
						out.println(parseLine(line, request, response, cfp, configParam, HTMLDelimiterSetting, useServlets, strLanguage));
				}
			}
			catch (IOException e)
			{
				msg = mMsgManager.getMessage("FATAL", mLoc);
				throw new ServletException(msg);
			}
			finally
			{
				bf.close();
			}
			if (mError.get() != null)
			{
				String errorURLSetting = getConfigValue(cfp, configParam, "MetricsServerErrorURL", strLanguage);
				if ((errorURLSetting == null) || (errorURLSetting.equals("")))
				{
					throw new ServletException(mError.get());
				}
				else
				{
					response.sendRedirect(errorURLSetting);
				}
			}
			out.close();
		}
	}

	private void doStartSession(HttpServletRequest request, HttpServletResponse response,
		ConfigFileParser cfp, String cfgKey, String delim, String strLang) throws IOException
	{
		String serverURL;
		try
		{
			serverURL = startSession(request, response, cfp, cfgKey, delim, strLang);
		}
		catch (ConnectionException ce)
		{
			ListenerServlet.sendError(ce, response);
			return;
		}

		response.setContentType("text/plain");
		response.setContentLength(serverURL.length());
		PrintWriter out = response.getWriter();
		out.println(serverURL);
		out.close();
	}

/**
* Locates a file (look in current path, if not found, look in same path as
* config file).
*
* @param fileName file name to locate
* @param logLevel log level
* @return The fully qualified pathname, or null if it could not be found
*/
	private String findFile(String fileName, int logLevel)
	{
		String retValue = null;
		File file;
		File searchFile;

		if ((fileName != null) && (!fileName.equals("")))
		{
			file = new File(fileName);
			if (file.exists()) // it's a full pathname, no need to search
				retValue = fileName;
			else
			{
				if (logLevel >= 10)
				{
					logMsg("File " + fileName + " not found, looking in " + mcfgPath);
				}
				searchFile = new File(mcfgPath, fileName);
				if (searchFile.exists())
					retValue = searchFile.getAbsolutePath();
				else
				{
					if (logLevel >= 10)
					{
						logMsg("File not found in " + mcfgPath);
					}
				}
			}
		}

		return retValue;
	}

/**
* Gets a value from the config file
*/
	private String getConfigValue(ConfigFileParser cfp, String cfgKey, String parm,
		String strLanguage)
	{
		return getConfigValue(cfp, cfgKey, parm, strLanguage, true);
	}

/**
* Gets a value from the config file, with an option not to search the default
* section of the config file.
*/
	private String getConfigValue(ConfigFileParser cfp, String cfgKey, String parm,
		String strLanguage, boolean useDefault)
	{
		String retValue = null;
		if ((strLanguage != null) && (!strLanguage.equals("")))
		{
			retValue = cfp.getCfgValue(cfgKey + "." + strLanguage, parm);
		}
		if (retValue == null)
			retValue = cfp.getCfgValue(cfgKey, parm);
		if (retValue == null)
			retValue = cfp.getCfgValue("default." + strLanguage, parm);
		if (retValue == null)
		{
			if ((!cfgKey.equals("default")) && (useDefault))
				retValue = cfp.getCfgValue("default", parm);
		}
		if (retValue == null)
			retValue = "";

		return retValue;
	}

	private synchronized void getInitParams(ServletContext sc)
	{
		Enumeration params = (sc == null ? getInitParameterNames() : sc.getInitParameterNames());
		String param;
		String value;

		while (params.hasMoreElements())
		{
			param = (String)params.nextElement();
			value = (sc == null ? getInitParameter(param) : sc.getInitParameter(param));

			if (value != null)
			{
				value = value.trim();
				if (value.equals(""))
					value = null;
			}

			if (param.equalsIgnoreCase(SERVLET_PARAM_CONFIGFILENAME))
				mcfgFile = value;
			else if (param.equalsIgnoreCase(SERVLET_PARAM_TESTMODE))
			{
				if ((value != null) &&
					(value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("true")))
				{
					mInTestMode = true;
				}
			}
			else if (param.equalsIgnoreCase("basehtml"))
				mbaseHTML = value;
			else if (param.equalsIgnoreCase("basehtmlie"))
				mbaseHTMLie = value;
			else if (param.equalsIgnoreCase("basehtmljinitiator"))
				mbaseHTMLJinitiator = value;
			else if (param.equalsIgnoreCase("basehtmljpi"))
				mbaseHTMLJpi = value;
		} // while getting parameters
	}

/**
* Asks the MetricsServer for the least-loaded host.
*
* @return The host returned by the MetricsServer, or "" if none could be found
*/
	public String getLeastLoadedHost(ConfigFileParser cfp, String cfgKey, String strLang) 
	{
		String host = getConfigValue(cfp, cfgKey, "MetricsServerHost", strLang);
		String port = getConfigValue(cfp, cfgKey, "MetricsServerPort", strLang);
		String retValue = null;
	
		if (host == null || host.equals(""))
			host = "localhost";
		if (port == null || port.equals(""))
			port = "9020";
	
		DatagramSocket sock = null;
		try
		{
			sock = new DatagramSocket();

			// 12-byte request packet
			InetAddress addr  = InetAddress.getByName(host);
			byte data[] = new byte[12];
			data[2] = 0;
			data[3] = 3;
			data[4] = 0;
			data[5] = 0;
			data[6] = 0;
			data[7] = 0;
			data[8] = 0;
			data[9] = 1;
			data[10] = 0;
			data[11] = 0;
			data[0] = 0;
			data[1] = 10;
	
			DatagramPacket packet = new DatagramPacket(data, data.length, addr, Integer.valueOf(port).intValue());
			sock.send(packet);
	
			byte receiveData[] = new byte[1000];
			sock.setSoTimeout(10);
	
			DatagramPacket pkt = new DatagramPacket(receiveData, receiveData.length);
			sock.receive(pkt);
			sock.close();

			// byte 17 holds the length of the host name that starts at byte 18
			byte host_data[] = new byte[100];
			for (int i=18; i<(18+pkt.getData()[17]); i++)
				host_data[i-18] = pkt.getData()[i];
			retValue = new String(host_data, 0, pkt.getData()[17]);
		}
		catch (SocketException se)
		{
		}	
		catch (SecurityException se) 
		{
		}	
		catch (InterruptedIOException ee)
		{
		}
		catch (Exception e) 
		{ 
		}
		finally
		{
			if (sock != null)
			{
				sock.close();
			}
		}
		/*		
		* If we can't communicate with the server, record the error
		* and return an empty host.
		*/
		if (retValue == null)
		{
			mError.set(mMsgManager.getMessage("NOLB", mLoc, host, new Integer(port), null));
			retValue = ""; // is caught further by ErrorURL feature
		}
	
		return retValue;
	}

	/**
	* Get the Oracle Home location to use.
	*
	* @return   The Oracle Home location.
	*/
	private String getOracleHome(int logLevel)
	{
		String oracleHome = null;
		String envFile = null;
		String fEnvFile;

		// Read in the config file properties.
		ConfigFileParser cfp = null;
		try
		{
			cfp = new ConfigFileParser(mcfgFile);
		}
		catch (FileNotFoundException e)
		{
			logMsg(mMsgManager.getMessage("BADCFG", mLoc));
			return null;
		}

		// Find the environment file configured in the default configuration.
		String cfgKey = "default";
		String strParameter = "envFile";
		envFile = cfp.getCfgValue(cfgKey, strParameter);
		
		if ( logLevel >= 10 )
			logMsg("EnvFile setting in default configuration is: " + envFile);

		// now read the oracle home from the environment file.
		fEnvFile = findFile(envFile, logLevel);
		if (fEnvFile != null)
		{
			if ( logLevel >= 10 )
				logMsg("Getting ORACLE_HOME setting from environment file " + fEnvFile);
			try
			{
				cfp = new ConfigFileParser(fEnvFile);
				cfgKey = "default";
				strParameter = "oracle_home";
				oracleHome = cfp.getCfgValue(cfgKey, strParameter);
			}
			catch (FileNotFoundException e)
			{
				logMsg(mMsgManager.getMessage("ENVFILEERR", mLoc, fEnvFile, null, null));
			}
		}

		return oracleHome;
	}

	public String getServletInfo()
	{
		return "ServletPackage.FormsServlet Information";
	}

/**
* Returns the servlet session, creating a new one if necessary.
*
* @param request javax.servlet.http.HttpServletRequest
* @return The session
*/
	private HttpSession getServletSession(HttpServletRequest request)
	{
		HttpSession retValue = null;

		// Create a session or get the existing one.
		int logLevel = ListenerServlet.getLogLevel(request);
		HttpSession session = request.getSession(false);
		if (session != null)
			retValue = session;
		else
		{
			// if the session does not exist then we create it.
			session = request.getSession(true);
			retValue = session;
			if (logLevel >= 10)
			{
				logMsg("New servlet session started");
			}
			// Mark the session as created by this servlet
			session.putValue(FormsServlet.SESSIONISOURS_ATTRIBUTE, new Boolean(true));
		}

		return retValue;
	}

/**
* Gets a parameter value (either from the request, or from the config file)
*/
	private String getValue(ConfigFileParser cfp, String cfgKey, String parm,
		HttpServletRequest request, HttpServletResponse response, String delim,
		boolean useServlets, String strLang)
	{
		String retValue;
		Enumeration enumeration;
		String parameterValue;

		// Start searching for the parm if it was passed in as a parameter
		for (enumeration = request.getParameterNames();
		     enumeration.hasMoreElements();)
		{
			parameterValue = (String)enumeration.nextElement();
			if (parameterValue.equalsIgnoreCase(parm))
			{
				retValue = request.getParameter(parameterValue);
				return retValue;
			}
		}

		// Get the value from the config file
		retValue = getConfigValue(cfp, cfgKey, parm, strLang);

		// Does the value contain any parameters of its own? If so, parse it.
		if (retValue.indexOf(delim) >= 0)
			retValue = parseLine(retValue, request, response, cfp, cfgKey, delim, useServlets, strLang);

		return retValue;
	}

/**
* init() -- called when servlet is loaded.
*/
	public void init(ServletConfig config) throws ServletException
	{
		// Always call super.init(config)
		super.init(config);

		// Read the context parameters first, then the servlet parameters.
		ServletContext servletContext = getServletContext();
		try
		{
			getInitParams(servletContext);
		}
		catch (NoSuchMethodError nsme)
		{
			// Servlet engine doesn't support context init parameters
		}
		getInitParams(null);

		String info = "FormsServlet init(): " + "\n    " + SERVLET_PARAM_CONFIGFILENAME + ":     " + mcfgFile + "\n    " + SERVLET_PARAM_TESTMODE + ":           " + mInTestMode;
		if (mbaseHTML != null || mbaseHTMLJinitiator != null || mbaseHTMLie != null || mbaseHTMLJpi != null)
		{
			info += "\n    " + "baseHTMLJinitiator: " + mbaseHTMLJinitiator + "\n    " + "baseHTMLJpi:        " + mbaseHTMLJpi + "\n    " + "baseHTMLie:         " + mbaseHTMLie + "\n    " + "baseHTML:           " + mbaseHTML;
		}

		logMsg(info);

		// save the path to the CFG file
		if (mcfgFile != null)
		{
			int pos = mcfgFile.lastIndexOf(File.separator);

			// On Windows, forward slashes are accepted as separators too
			if (System.getProperty("os.name").toLowerCase().indexOf("win") != -1)
			{
				int altPos = mcfgFile.lastIndexOf("/");
				if (altPos > pos)
					pos = altPos;
			}

			if (pos != -1)
				mcfgPath = mcfgFile.substring(0, pos);
		}

		mMsgManager = new MessageManager("oracle.forms.servlet.LBServletBundle");
		mLoc = java.util.Locale.getDefault();
	}

	private void logMsg(String msg)
	{
		ListenerServlet.logMsg(msg, getServletContext());
	}

/**
* Marks that this specific URL was executed by this servlet.
*
* @return String Url with markup.
*/
	private static String markCallServlet(String url, HttpServletRequest request)
	{
		/*
		* strip leading and trailing blanks
		*/
		String result;
		url = url.trim();

		String requestURI = request.getRequestURI();

		// append the query string if the request URI doesn't contain it
		String qstring = request.getQueryString();
		if (requestURI.indexOf("?") == -1)
		{
			if ((qstring != null) && (!qstring.equals("")))
				requestURI += "?" + qstring;
		}

		//Get the accept language
		String AcceptLanguage = request.getHeader("Accept-Language");
		if (requestURI.indexOf("?") == -1)
		{
			requestURI += "?acceptLanguage=" + AcceptLanguage;
		}
		else
		{
			requestURI += "&acceptLanguage=" + AcceptLanguage;
		}

		// Add the request URI as ifcfs parameter
		String requestURIAndSession = "ifcfs=" + requestURI;

		if (url.indexOf("?") == -1)
			result = url + "?" + requestURIAndSession;
		else
			result = url + "&" + requestURIAndSession;

		return result;
	}

/**
* Replaces the delimited parameters in a line with their values.
*
* @param cfp ConfigFileParser
* @param cfgKey config file key value
* @param delim parameter delimiter (usually "%")
* @param useServlets Use servlets or not
* @return The modified line
*/
	private String parseLine(String line, HttpServletRequest request, HttpServletResponse response,
			ConfigFileParser cfp, String cfgKey, String delim, boolean useServlets, String strLang)
	{
		int lastend = 0;
		int startpos, endpos;
		String parameterName;
		String parameterValue;
		String retLine = "";

		ListenerServlet.getLogLevel(request);
		while ((startpos = line.indexOf(delim, lastend)) != -1)
		{
			retLine += line.substring(lastend, startpos);
			endpos = line.indexOf(delim, startpos + 1);
			if (endpos == -1)
			{
				lastend = startpos;
				break;
			}

			parameterName = line.substring(startpos + 1, endpos);
			if (parameterName.equalsIgnoreCase("leastloadedhost"))
			{
				parameterValue = getLeastLoadedHost(cfp, cfgKey, strLang);
			}
			else
			{
				parameterValue = getValue(cfp, cfgKey, parameterName, request, response, delim, useServlets, strLang);
				boolean fromRequest = isRequestParameter(request, parameterName);
				if (parameterName.equalsIgnoreCase("userid") && useServlets)
				{
					// The user id is kept in the session instead of the page
					if (request.getMethod().equalsIgnoreCase("POST"))
					{
						HttpSession session = getServletSession(request);
						session.putValue(USERID_ATTRIBUTE, parameterValue);
					}

					parameterValue = " ";
				}

				if (parameterName.equalsIgnoreCase("serverURL") && useServlets)
				{
					// Only a GET is redirected; a POST starts the session directly.
					if (request.getMethod().equalsIgnoreCase("GET"))
						parameterValue = markCallServlet(parameterValue, request);
					else
					{
						try
						{
							parameterValue = startSession(request, response, cfp, cfgKey, delim, strLang);
						}
						catch (IOException ioe)
						{
							// keep the configured value
						}
					}
					fromRequest = true;
				}

				if (fromRequest)
					parameterValue = encodeHTML(parameterValue);
			}
			retLine += parameterValue;

			lastend = endpos + 1;
		}
		retLine += line.substring(lastend);

		return retLine;
	}

	private static boolean isRequestParameter(HttpServletRequest request, String parm)
	{
		for (Enumeration e = request.getParameterNames(); e.hasMoreElements();)
		{
			if (((String)e.nextElement()).equalsIgnoreCase(parm))
				return true;
		}
		return false;
	}

	private static String encodeHTML(String value)
	{
		if (value == null)
			return null;
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private void printHomePage(HttpServletRequest request, PrintWriter out) throws IOException
	{
		String servletURI = ListenerServlet.getServletURI(request);

		out.println("<P><a href=\"" + servletURI + "/" + "testJNI\">" + "Test native method call (JNI)</a>");

		out.println("<P><a href=\"" + servletURI + "/" + "testSession\">" + "Test servlet engine session support</a>");

		if (mInTestMode)
		{
			out.println("<P><a href=\"" + servletURI + "/" + "info\">" + "More information (for debugging)</a>");
			out.println("<P><a href=\"" + servletURI + "/" + "setcookie\">" + "Set a test Cookie in the browser</a>");
			out.println("<P><a href=\"" + servletURI + "/" + "checkcookie\">" + "Check if test cookie is set in browser</a>");

			// process test form
			out.println("<H4>Process test (create N runtime processes)</H4>");
			out.println("<FORM method=\"GET\" name=\"procTestForm\" ");
			out.println("    action=\"" + servletURI + "\">");
			out.println("<INPUT type=\"HIDDEN\" NAME=\"ifcmd\" VALUE=\"procTest\">");
			out.println("Number of runtime processes:");
			out.println("<INPUT type=\"TEXT\" NAME=\"nprocs\" SIZE=\"5\" ");
			out.println("   VALUE=\"1\">");
			out.println("<INPUT type=\"SUBMIT\" value=\"Go\">");
			out.println("</FORM>");
		}
	}

	public void printInfo(HttpServletRequest request, PrintWriter out)
	{
		// Testing output from all methods in the Request object
		out.println("<h2>Paths</h2>");
		printNameValue("request.getPathInfo()", request.getPathInfo(), out);
		printNameValue("request.getServletPath()", request.getServletPath(), out);
		printNameValue("request.getRequestURI()", request.getRequestURI(), out);
		printNameValue("request.getPathTranslated()", request.getPathTranslated(), out);
		printNameValue("HttpUtils.getRequestURL(request)", HttpUtils.getRequestURL(request).toString(), out);

		printNameValue("Internal getServletURI() call", ListenerServlet.getServletURI(request), out);
		printNameValue("Internal getCommand() call", ListenerServlet.getCommand(request), out);

		out.println("<h2>HTTP Headers</h2>");
		String headerName;
		for (Enumeration e = request.getHeaderNames(); e.hasMoreElements();)
		{
			headerName = (String)e.nextElement();
			printNameValue(headerName, request.getHeader(headerName), out);
		}

		out.println("<h2>Other stuff from request object</h2>");
		printNameValue("request.getScheme()", request.getScheme(), out);
		printNameValue("REQUEST_METHOD", request.getMethod(), out);
		printNameValue("QUERY_STRING", request.getQueryString(), out);
		printNameValue("REMOTE_ADDR", request.getRemoteAddr(), out);
		printNameValue("REMOTE_HOST", request.getRemoteHost(), out);
		printNameValue("REMOTE_USER", request.getRemoteUser(), out);
		printNameValue("SERVER_NAME", request.getServerName(), out);
		printNameValue("SERVER_PORT", new Integer(request.getServerPort()).toString(), out);
		printNameValue("SERVER_PROTOCOL", request.getProtocol(), out);
		printNameValue("this.getAuthType()", request.getAuthType(), out);

		// Parameters passed in via a request
		String parameterName;
		out.println("<h2>Parameters (query or post)</h2>");
		for (Enumeration e = request.getParameterNames(); e.hasMoreElements();)
		{
			parameterName = (String)e.nextElement();
			String[] values = request.getParameterValues(parameterName);
			for (int idx = 0; idx < values.length; idx++)
				printNameValue(parameterName, values[idx], out);
		}

		// Things using the generic servlet object
		out.println("<h3>Servlet initialization parameters (from GenericServlet)</h3>");
		Enumeration params = getInitParameterNames();
		String param;

		while (params.hasMoreElements())
		{
			param = (String)params.nextElement();
			printNameValue(param, getInitParameter(param), out);
		}

		out.println("<h3>Servlet Context initialization parameters</h3>");
		ServletContext sc = getServletContext();
		try
		{
			params = sc.getInitParameterNames();
			while (params.hasMoreElements())
			{
				param = (String)params.nextElement();
				printNameValue(param, sc.getInitParameter(param), out);
			}
		}
		catch (NoSuchMethodError nsme)
		{
			// Servlet engine doesn't support context init parameters
		}
		printNameValue("context.getServerInfo()", sc.getServerInfo(), out);
	}

	public static void printNameValue(String name, String value, PrintWriter out)
	{
		out.println(name + " = " + value + "<BR>");
	}

/**
* "Process Test" - creates N runtime processes
*
* @param request javax.servlet.HttpServletRequest
* @param out java.io.PrintWriter
*/
	private synchronized void procTest(HttpServletRequest request, PrintWriter out)
	{
		int nprocs = 1;
		int i;
		int h = 0;
		String param;
		String info;
		RunformProcess proc;
		String proc_stage;
		try
		{
			param = request.getParameter("nprocs");
			nprocs = Integer.parseInt(param);
		}
		catch (NumberFormatException e)
		{
			info = "Warning: invalid nprocs query parameter, using 1<BR>";
			out.println(info);
			logMsg(info);
		}

		info = "Process test starting with " + nprocs + " processes...<BR>";
		out.println(info);
		logMsg(info);

		RunformProcess[] procs = new RunformProcess[nprocs];
		proc_stage = "unknown action ";
		for (i = 0; i < nprocs; i++)
		{
			try
			{
				h = i + 1;
				proc_stage = "create ";
				info = "Creating process " + h;
				out.println(info + "<BR>");
				logMsg(info);

				ConfigFileParser cfp;
				cfp = new ConfigFileParser(mcfgFile);
				String cfgKey = "default";
				String strParameter = "executable";
				String executable = cfp.getCfgValue(cfgKey, strParameter);

				proc = new RunformProcess(executable, null, null, ListenerServlet.getLogLevel(request), i, getServletContext(), 1000, null, null);

				proc_stage = "connect to ";
				info = "Connecting to process " + h;
				out.println(info + "<BR>");
				logMsg(info);
				proc.connect();
			}
			catch (Exception e)
			{
				info = "ERROR: Failed to " + proc_stage + h + "th process:\n" + e + "\nAborting test...";
				out.println(info + "<BR>");
				logMsg(info);
				h--;
				break;
			}

			procs[i] = proc;
		} // for

		// h holds the number of processes started
		info = h + " processes started and connected to.";
		out.println(info + "<BR>");
		logMsg(info);

		info = "Stopping the " + h + " runtime processes";
		out.println(info + "<BR>");
		logMsg(info);

		for (i = 0; i < h; i++)
		{
			proc = procs[i];
			if (proc != null)
				proc.stop();
		}

		info = "Process test complete";
		out.println(info);
		logMsg(info);
	}

/**
* Starts a client session, returning the serverURL in the form of a String.
*
* @param request javax.servlet.HttpServletRequest
* @param response javax.servlet.HttpServletResponse
* @param cfp ConfigFileParser
* @param cfgKey config file key value
* @param delim parameter delimiter
* @return String Serverurl.
*/
	private String startSession(HttpServletRequest request, HttpServletResponse response,
		ConfigFileParser cfp, String cfgKey, String delim, String strLang) throws IOException
	{
		String retValue;
		int logLevel = ListenerServlet.getLogLevel(request);
		String fn;
		HttpSession session = getServletSession(request);

		// Place in the session object the USER name.
		session.putValue(USERID_ATTRIBUTE, getValue(cfp, cfgKey, "userid", request, response, delim, true, strLang));

		// Place in the session if EM should be used.
		String emValue = getValue(cfp, cfgKey, EM_ATTRIBUTE, request, response, delim, true, strLang);
		if (emValue != null)
		{
			if ( logLevel >= 10 )
				logMsg("EM mode in the config file: " + emValue);
			session.putValue(EM_ATTRIBUTE, emValue);
		}

		// Place in the session the name of the process control file.
		String em_procfile = getValue(cfp, "default", EM_PROCFILE_ATTRIBUTE, request, response, delim, true, strLang);
		if (em_procfile != null && !em_procfile.equals(""))
		{
			if ( logLevel >= 10 )
				logMsg("EM_PROCFILE_ATTRIBUTE in the config file: " + em_procfile);
			session.putValue(EM_PROCFILE_ATTRIBUTE, em_procfile);
		}

		/* Place in the session object the environment file location. */
		fn = getConfigValue(cfp, cfgKey, "envFile", strLang);

		if ( !fn.equals("") )
		{
			String envFile = findFile(fn, logLevel);
			if (envFile == null)
			{
				logMsg(mMsgManager.getMessage("ENVFILEERR", mLoc, fn, null, null));
				throw new ConnectionException(0, mMsgManager.getMessage("ENVFILEERR", mLoc, "", null, null));
			}

			session.putValue(ENVFILE_ATTRIBUTE, envFile);
			if ( logLevel >= 10 )
				logMsg("envFile = " + envFile);
		}

		// Place in the session object the working directory location.
		fn = getConfigValue(cfp, cfgKey, "workingDirectory", strLang);
		if (fn != null)
			session.putValue(WORKING_DIRECTORY_ATTRIBUTE, fn);
		fn = getConfigValue(cfp, cfgKey, "executable", strLang);
		if (fn != null)
		{
			session.putValue("executable", fn);
		}

		// Determine the serverURL and then get this URL encoded with any session information
		// before any redirection takes place.
		String serverurl = getValue(cfp, cfgKey, "serverurl", request, response, delim, true, strLang).trim();
		String encodedServerURL = null;
		if (!serverurl.equals(""))
		{
			encodedServerURL = response.encodeUrl(serverurl);
			if (encodedServerURL.equals(serverurl))
			{
				if ( logLevel >= 10 )
					logMsg("startSession(): encodeUrl had no effect");
				if (session.isNew())
					throw new ConnectionException(3);
			}

			retValue = encodedServerURL;
		}
		else
			retValue = null;

		if ( logLevel >= 10 )
			logMsg("serverURL: " + serverurl + "\n" + "rewrittenURL: " + retValue);

		return retValue;
	}

	private void testJNI(PrintWriter out) throws IOException
	{
		try
		{
			String oracleHome = getOracleHome(10);
			logMsg("JNI test: ORACLE_HOME=" + oracleHome);
			RunformProcess.loadLibrary(oracleHome, getServletContext(), 10);
			String exeName = RunformProcess.nGetExecutableName();
			out.println(mMsgManager.getMessage("JNISUCC", mLoc, exeName, null, null));
		}
		catch (java.lang.Error e)
		{
			out.println("RunformProcess.nGetExecutableName() failed:<BR><PRE>");
			e.printStackTrace();
			out.println(e + "</PRE>");
			out.println(mMsgManager.getMessage("CONFIGINFO", mLoc));
		}

	}
}
