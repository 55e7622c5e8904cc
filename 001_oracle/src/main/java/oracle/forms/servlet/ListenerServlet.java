package oracle.forms.servlet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Random;
import java.util.Vector;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpUtils;

import oracle.forms.engine.RunformException;
import oracle.forms.net.ConnectionException;
import oracle.forms.net.HTTPHeaderTool;
import oracle.forms.perf.Perf;
import oracle.forms.registry.MessageManager;

/**
 * This servlet accepts requests from the Applet Communications Driver,
 * obtains a {@link RunformSession RunformSession} object for 
 * each corresponding Forms Runtime process, and forwards all data to and from 
 * that process. This is in effect the Forms Listener.
 */
public class ListenerServlet extends HttpServlet {

  private static final String TITLE = "Oracle Forms 6i Servlets";
  private static final String CLASS_NAME = "oracle.forms.servlet.ListenerServlet";

  public static final String SERVLET_PARAM_EXECUTABLE    = "executable";
  public static final String SERVLET_PARAM_ENVFILE       = "envFile";
  private static final String SERVLET_PARAM_WORKINGDIR   = "WorkingDirectory";
  private static final String SERVLET_PARAM_WAITTIME     = "WaitTime";
  private static final String SERVLET_PARAM_MAXBLOCKTIME = "MaxBlockTime";
  private static final int DEFAULT_WAITTIME = 500;
  public static final int DEFAULT_MAXBLOCKTIME = 1000;

  private static final int EXIT_WAIT_TIME = 1000;

  /**
   * The pathname of the Forms Runtime to invoke. This may be overridden by the
   * the value of <code>executable</code> set in the HttpSession.
   */
  private String mExecutable = null;

  private boolean mGotInitParams = false;

  /**
   * The pathname of the Forms Configuration File containing environment 
   * variable values. The name-value pairs of its [default] section are
   * exported to the Forms Runtime. This may be overridden by the value of
   * <code>ifenv</code> set in the HttpSession.
   */
  private String mEnvConfigFile = null;

  /**
   * The working directory to set for the Forms Runtime. This value may be 
   * overridden by the value of <code>ifworkingdirectory</code> set in the 
   * HttpSession.
   */
  private String mWorkingDir = null;

  /**
   * The retry time in milliseconds sent back to the client when no 
   * session is available.
   */
  private int mWaitTime;

  /**
   * How long the forms listener servlet will wait for data to be sent from the
   * Runtime
   */
  private int mMaxBlockTime;

  private MessageManager mMsgManager;
  private Locale mLocale;

  /**
   * Print a message about whether or not a test cookie has been sent and 
   * received.
   */
  public static void checkTestCookie(HttpServletRequest request,
                                     PrintWriter writer) {
    Cookie cookie = null;
    Cookie[] cookies = request.getCookies();
    boolean cookieFound = false;
    if (cookies != null) {
      for (int i = 0; i < cookies.length; i++) {
        cookie = cookies[i];
        if (cookie.getName().equalsIgnoreCase("testcookie")) {
          cookieFound = true;
          writer.println("Found test cookie: " + escapeHtml(cookie.getName()) +
                         "=" + escapeHtml(cookie.getValue()) + "<BR>");
        }
      }
    }
    if (!cookieFound) {
      writer.println("testCookie not found !!<BR>");
    }
  }

  public void destroy() {
    super.destroy();
  }

  /**
    * Respond to a GET request by returning a simple page of HTML.  This
    * method is useful for testing that the servlet is installed properly.
    * <P>
    * The log level is taken from the last element of the URL path
    * ("perf", "debug", "session" or "sessionperf").
    *
    * @param request the incoming servlet request
    * @param response the outgoing servelt response
    * @exception ServletException if encountered during normal Servlet
    * activity
    * @exception IOException if encoutnered during normal Servlet activity
    */
  public void doGet(HttpServletRequest request, 
                    HttpServletResponse response)
  throws ServletException, IOException {

    int logLevel = getLogLevel(request);
    String command = getCommand(request);
    if (logLevel >= 10) {
      logMsg("=============== ListenerServlet ===============");
      logMsg("GET request received, cmd=" + command + ", qstring=" +
             request.getQueryString());
    }

    if (command.equalsIgnoreCase("getinfo")) {
      getInfo(request, response, logLevel);
    }
    else { 
      response.setContentType("text/html");
      PrintWriter writer = response.getWriter();
      printHeader(writer);
      if (command.equalsIgnoreCase("endsession")) {
        HttpSession session = request.getSession(true);
        session.invalidate();
        printHomePage(request, writer);
      } 
      else {
        printHomePage(request, writer);
      }
      printFooter(writer);
      writer.close();
    }
  }

  /**
   * Process the request coming from the client.  The request data is
   * forwarded to the Forms Runtime and its response is sent back.  A close
   * request or an empty request stops the RunformSession.
   *
   * @see RunformSession
   */
  public void doPost(HttpServletRequest request,
                     HttpServletResponse response)
  throws ServletException, IOException {

    int contentLength = request.getContentLength();
    int responseLength = 0;
    boolean endSessionRequest = isEndSessionRequest(request);
    InputStream stream = null;

    int logLevel = getLogLevel(request);

    if (logLevel >= 10) {
      logMsg("***********************************************");
      logMsg("Got POST request, length = " + contentLength);
      printHeaders(request);
      printSessionDetails(request, getServletContext());
    }

    // An 8 byte request with a "Sessid: -1" header asks for a new session
    boolean newSession = false;
    // Only a request of exactly 8 bytes carrying "Sessid: -1" may open a new Runform session; any
    // other length always reuses the existing one.
    if (contentLength == 8) {
      String header = request.getHeader("Sessid");
      newSession = (header != null && header.equals("-1"));
    }

    RunformSession rfSession;
    try {
      rfSession = getRunformSession(request, response, newSession, logLevel);
    } catch (ConnectionException e) {
      sendError(e, response);
      return;
    }

    int seqNumber = getSeqNumber(request.getHeader("Pragma"));
    if (seqNumber == 0){
     if (logLevel >= 10){
       logMsg("Unable to get the Sequence Number from Pragma Header (Mac Client)"+
               "Obtaining the seqNumber from the Accept header instead");
     }
     seqNumber = getSeqNumber(request.getHeader("accept"));
    }

    //if SeqNumber is >= 0 then the response is not pending
    //so we record the seqNumber and forward the data from runform
    //otherwise the response is pending and we send the data to runform
    if (seqNumber >= 0) {
      //Got a close request instead of data
      if (endSessionRequest){
        if (logLevel >= 10){
          logMsg("Got close Forms Session request, forwarding 0 length request to runtime");
        }
        if (rfSession != null) {
          try {
            //send 0 length data to runform
            rfSession.dataToRunform((InputStream) null, 0);
            //sleep for a bit to let runform leave gracefully
            Thread.sleep(EXIT_WAIT_TIME);
          } catch (Exception e) {
            //an exception is ok.  The datagram may have gone down
          }
          rfSession.stop(request);
        }
        response.setStatus(HttpServletResponse.SC_OK);
        // Content length 0 with Connection: Close tells the client the session is over.
        response.setContentLength(0);
        response.setHeader("Connection", "Close");
        return;
      }

      //If the response is not pending and the sequence numbers equal (and
      //are not 0) then there has been a retry on the apc side.  So we 
      //fetch the lastresponse and send it back out.  Thereby bypassing
      //sending out the request to runform.  
      if (seqNumber == rfSession.getSeqNumber() && seqNumber != 0) {
        resendDataFromRunform(response, rfSession);
        return;
      } 
      else {
        // Recorded before the data is forwarded, so a retry of this same request is caught by the
        // equality test above.
        rfSession.setSeqNumber(seqNumber);
      }
    } 
    else {
      //Response is pending here.  Set the responsePending instance variable
      //to true.  Indicate that the sequence number does not matter.
      rfSession.setResponsePending(true);
    }


    // Perf is only fetched at log level 2 or higher; the timer calls below check the same level,
    // so perf is never used while null.
    Perf perf = null;
    if (logLevel >= 2) {
      perf = rfSession.getPerf();
      perf.startTimer();
    }

    try {
      //if the response is not pending send the data from the request 
      //to runform
      if (!rfSession.getResponsePending()) {
        stream = request.getInputStream();
        rfSession.dataToRunform(stream, contentLength);
        stream.close();
      }

      //Forward back the response from the Runform Listener
      responseLength = forwardResponseFromRunform(response, rfSession);

      // Cleared only after a full reply was forwarded, so a timeout leaves the session pending and
      // the next poll reads without resending data.
      rfSession.setResponsePending(false);
      rfSession.resetRetryTime();

    } catch (InterruptedIOException e) {
      //Socket.inputStream.read() timed out 
      rfSession.setResponsePending(true);
      int retryTime = rfSession.getRetryTime();
      if (logLevel >= 2) {
        // The timer is stopped here because this path returns before the stopping code at the end
        // of the method.
        perf.stopTimer();
        perf.incrementByteCounts(contentLength, responseLength);
        if (logLevel >= 3) {
          logMsg(perf.getTimerMsg(contentLength, responseLength));
        }
      }
      if (logLevel >= 10){
        logMsg("Read timed out. Sending Response Pending with retry time = " +
               retryTime);
      }
      ConnectionException e2 =
          new ConnectionException(8, String.valueOf(retryTime));
      //send the response pending to the apc 
      sendError(e2, response);
      return;
    } catch (Exception e) {
      // General fatal exception handler.  Anything unexpected ends up here
      int sessionNum = rfSession.getPerf().getInstNum();
      if (stream != null) {
        stream.close();
      }
      String msg; 
      if (e instanceof RunformException){
        //pass on Runform exception message
        msg = e.getLocalizedMessage();
      } 
      else{
        msg = mMsgManager.getMessage("COMMERR", mLocale, 
                                     new Integer(sessionNum), null, null);
        logMsg(msg); 
      }
      ServletContext sc = getServletContext();
      sc.log(e, "Forms session <" + sessionNum + "> exception stack trace: ");
      // Stopped before the error is sent, so the next request from this client cannot reach a
      // broken session.
      rfSession.stop(request);
      ConnectionException e2 = new ConnectionException(6, msg);
      sendError(e2, response);
      return;
    }

    if (logLevel >= 2) {
      perf.stopTimer();
      perf.incrementByteCounts(contentLength, responseLength);
      if (logLevel >= 3) {
        logMsg(perf.getTimerMsg(contentLength, responseLength));
      }
    }
  }

  /**
   *Forward the response from the Runform Listener back to the client
   */
  private int forwardResponseFromRunform(HttpServletResponse response, 
                                         RunformSession rfSession)
                                         throws IOException {
    // Runform answers in HTTP form; its status and Content-Length are copied to the servlet
    // response before the body is streamed.
    HTTPHeaderTool headerTool = new HTTPHeaderTool();

    // Read in the HTTP response from the Runform and
    // and write it back to the client
    int rc = headerTool.parseResponseHeader(rfSession.getInputStream());
    if (rc > 0) {
      // pass on the status and remember it for resends
      int status = headerTool.getStatus();
      response.setStatus(status);
      // The status is kept so that resendDataFromRunform can repeat it on a client retry.
      rfSession.setLastStatus(status);
    } 
    else {
      String msg = mMsgManager.getMessage("INTERNAL", mLocale, 
                                          "No HTTP headers received from "+
                                          "runform", null, null);
      throw new IOException(msg);
    }

    int contentLength = headerTool.getContentLength();
    // A length of 0 is valid and sends headers only, because sendDataFromRunform returns at once
    // for 0; a negative value means the header was absent or bad.
    if (contentLength >= 0) {
      response.setContentLength(contentLength);
      response.setContentType("application/octet-stream");
      sendDataFromRunform(response, rfSession, contentLength);
    }
    else {
      String msg = mMsgManager.getMessage("INTERNAL", mLocale, 
                                          "Invalid or absent Content-Length "+
                                          "from runform", null, null);
      throw new IOException(msg);
    }
    return contentLength;
  }

  protected static String getCommand(HttpServletRequest request) {
    String command = null;
    // The ifcmd parameter is only read for GET; for other methods, or when it is empty, the last
    // path element is the command, and "none" is the final fallback.
    if (request.getMethod().toLowerCase().equals("get")) {
      command = request.getParameter("ifcmd");
    }
    if (command == null || command.length() == 0) {
      command = getLastPathElement(request);
    }
    if (command == null) {
      command = "none";
    }
    return command;
  }

  /**
   * Gets the Forms configuration file parameters
   *
   *@return Vector of the environment Forms Runtime will need. 
   *@exception ConnectionException thrown when a configuration file error is 
   * encountered.
   */
  private Vector getFormsEnv(String fn) throws ConnectionException {
    Vector nameValuePairs = null;
    // A null or empty file name gives a null environment, and the Runform process then gets no
    // variables from a file.
    if (fn != null && !fn.equals("")) {
      ConfigFileParser cfp;
      try {
        cfp = new ConfigFileParser(fn);
      } 
      catch (IOException e) {
        String msg = mMsgManager.getMessage("ENVFILEERR", mLocale,
                                            e, null, null);
        logMsg(msg);
        // The client gets the message without the IOException details, which go only to the log.
        throw new ConnectionException(0, mMsgManager.getMessage("ENVFILEERR",
                                          mLocale, "", null, null));
      }
      int errLine = cfp.getErrorLine();
      // A non-zero error line means the file was read but has a syntax error on that line; the
      // session is refused rather than started with a partial environment.
      if (errLine != 0) {
        String msg = mMsgManager.getMessage("ENVERRLINE",   
                       mLocale, new Integer(errLine), null, null);
        logMsg(msg);
        throw new ConnectionException(0, msg);
      }
      else { 
        nameValuePairs = cfp.getNameEqualValueParams("default");
      }
    }
    return nameValuePairs;
  }

  /**
   * Handle a GET request for info.
   *
   *@param response The servlet response we are creating
   *@param request The servlet request we are processing
   *@param logLevel log level - set from URL
   */
  private void getInfo(HttpServletRequest request,
                       HttpServletResponse response, int logLevel)
  throws IOException {
    if (logLevel >= 10) {
      printSessionDetails(request, getServletContext());
    }

    // The HTTP session is created here so that isNew() below shows whether the client sent back a
    // session id on this request.
    HttpSession httpSession = request.getSession(true);
    try {
      RunformSession rfs = 
          getRunformSession(request, response, true, logLevel);
      // getinfo always asks for a new session; getting back an existing one means this browser
      // window already holds a session on this server port, which is refused.
      if (!rfs.isNew()) {
        // We have requested a new session. A new session *must* be created
        // for a new server-port!
        String msg = mMsgManager.getMessage("NEWBRWIN", mLocale);
        logMsg(msg);
        throw new ConnectionException(msg);
      }
    } catch (ConnectionException e) {
      sendError(e, response);
      return;
    }
    // A brand-new session means the client did not return a session cookie, so it is given a
    // rewritten URL that carries the session id; otherwise the stored user id is sent.
    if (httpSession == null || httpSession.isNew()) {
      // Session tracking did not work; get the execute URL
      getSessionURL(request, response, logLevel);
    }
    else {
      // Session tracking works so get the userId for this session.
      getUserID(request, response, logLevel);
    }
  }

  /**
   * Extract the last directory in the URL path
   * <P>
   * This can be used for GET commands.
   *
   * @param request the servlet request object
   * @return the text after the last "/" of the request URI, or "none"
   */
  private static String getLastPathElement(HttpServletRequest request) {
    String pathInfo = request.getRequestURI();
    String lastPathElement = null;
    if (pathInfo != null) {
      // With no "/" lastIndexOf gives -1, so the whole URI is returned; a URI ending in "/" gives
      // an empty string, which matches no log level and is not replaced by "none".
      lastPathElement = 
          pathInfo.substring(pathInfo.lastIndexOf("/") + 1);
      // The session id that URL rewriting adds (";jsessionid=...") is not part of the element.
      lastPathElement = lastPathElement.split(";")[0];
    }
    if (lastPathElement == null) {
      lastPathElement = "none";
    }
    return lastPathElement;
  }

  /**
   * Gets the current log level for this servlet instance from the URL.
   * @return  0  no messages to be logged
   * <i>or</i>  10  all messages to be logged
   * <i>or</i>  3  performance logging to be done
   * <i>or</i>  2  session and performance information to be logged
   * <i>or</i>  1  session information to be logged
   */
  protected static int getLogLevel(HttpServletRequest request) {
    // Any path ending other than the four names listed gives level 0, which turns off all logging
    // tests in this class.
    int logLevel = 0;
    String lastpe = getLastPathElement(request);
    if (lastpe.equalsIgnoreCase("perf")) {
      logLevel = 3;
    } 
    else if (lastpe.equalsIgnoreCase("debug")) {
      logLevel = 10;
    }
    else if (lastpe.equalsIgnoreCase("session")) {
      logLevel = 1;
    }
    else if (lastpe.equalsIgnoreCase("sessionperf")) {
      logLevel = 2;
    }
    return logLevel;
  }

  private RunformSession getRunformSession(HttpServletRequest request,
                                           HttpServletResponse response,
                                           boolean newSession, int logLevel)
  throws ConnectionException {

    HttpSession session = request.getSession(false);
    RunformSession rfSession = null;

    String executable;
    String envFileName;
    String workingDirectory;
    Vector nvPairs;
    String[] formsEnv = null;

    envFileName = mEnvConfigFile;
    if (session != null) {
      // Session values override the servlet parameters only when non-empty, and are removed
      // afterwards, so they apply to just the one session start that reads them.
      envFileName = (String) session.getValue("ifenv");
      if (envFileName == null || envFileName.equals("")) {
        envFileName = mEnvConfigFile;
      }
      workingDirectory = (String) session.getValue("ifworkingdirectory");
      executable = (String) session.getValue("executable");
      if (executable == null || executable.equals("")) {
        // The servlet parameter is used when this HTTP session sets no executable.
        executable = mExecutable;
      }
      session.removeValue("ifenv");
      session.removeValue("ifworkingdirectory");
      session.removeValue("executable");
    }
    else {
      workingDirectory = null;
      executable = mExecutable;
    }

    if ((nvPairs = getFormsEnv(envFileName)) != null) {
      formsEnv = new String[nvPairs.size()];
      for (int i = 0; i < nvPairs.size(); i++) {
        String paramVal = (String) nvPairs.elementAt(i);
        formsEnv[i] = paramVal;
      }
    }

    if (workingDirectory == null || workingDirectory.equals("")) {
      workingDirectory = mWorkingDir;
    }

    try {
      rfSession = RunformSession.get(executable, formsEnv, workingDirectory,
                                     request, getServletContext(), logLevel,
                                     newSession, mMaxBlockTime);
    } 
    catch (RunformException e) {
      String msg = e.getLocalizedMessage();
      logMsg(msg); 
      throw new ConnectionException(0, msg);
    }

    // Tell the client to retry if we are unable to allocate
    // a free session
    if (rfSession == null && !newSession) {
      throw new ConnectionException(7, Integer.toString(mWaitTime));
    }
    return rfSession;
  }

  /**
   *Parses a sequence number from a header value; 0 if it is not a number
   */
  private static int getSeqNumber(String rSeqHeader) {

    int seq = 0;
    try {
      // Null or non-numeric input raises an exception and leaves 0, which callers read as "no
      // sequence number".
      seq = Integer.parseInt(rSeqHeader);
    } 
    catch (Exception e) {
    }
    return seq;
  }


  /**
   * Synchronized because it resets and rewrites shared fields; the defaults are set first, so a
   * missing or unparsable WaitTime or MaxBlockTime keeps 500 or 1000 ms.
   */
  private synchronized void getServletInitParams() {
    String paramValue;

    mExecutable = null;
    mWaitTime = DEFAULT_WAITTIME;
    mMaxBlockTime = DEFAULT_MAXBLOCKTIME;

    Enumeration ienum = getInitParameterNames();
    while (ienum.hasMoreElements()) {
      String paramName = (String) ienum.nextElement();
      paramValue = getInitParameter(paramName);
      if (paramValue != null) {
        // Blank values become null, so an empty parameter is the same as not setting it.
        paramValue = paramValue.trim();
        if (paramValue.equals("")) {
          paramValue = null;
        }
      }
      if (paramName.equalsIgnoreCase(SERVLET_PARAM_EXECUTABLE)) {
        mExecutable = paramValue;
      } 
      else if (paramName.equalsIgnoreCase(SERVLET_PARAM_ENVFILE)) {
        mEnvConfigFile = paramValue;
      } 
      else if (paramName.equalsIgnoreCase(SERVLET_PARAM_WORKINGDIR)) {
        mWorkingDir = paramValue;
      } 
      else if (paramName.equalsIgnoreCase(SERVLET_PARAM_WAITTIME)) {
        try {
          // A null value throws NumberFormatException, so a blank WaitTime keeps its default.
          mWaitTime = Integer.parseInt(paramValue);
        } 
        catch (NumberFormatException e) {
        }
      }
      else if (paramName.equalsIgnoreCase(SERVLET_PARAM_MAXBLOCKTIME)) {
        try {
          mMaxBlockTime = Integer.parseInt(paramValue);
        } 
        catch (NumberFormatException e) {
          ;
        }
      }
    }
  }

  /**
   * Get the URI (file path) portion of this servlet request, cut off after
   * the servlet path when the servlet path is part of it.
   */
  public static String getServletURI(HttpServletRequest request) {
    String uri = request.getRequestURI();
    String servletPath = request.getServletPath();
    if (servletPath != null) {
      // The URI is cut right after the first match of the servlet path, dropping any extra path
      // info; for example "/ctx/srv/debug" with servlet path "/srv" becomes "/ctx/srv".
      int index = uri.indexOf(servletPath);
      if (index == 0) {
        uri = servletPath;
      }
      else if (index > 0) {
        uri = uri.substring(0, index) + servletPath;
      }
    }
    return uri;
  }

  /**
   * Gets the URL that has the session information properly encoded in it.
   */
  private void getSessionURL(HttpServletRequest request, 
                             HttpServletResponse response, int logLevel)
  throws IOException {

    String urlString = 
      HttpUtils.getRequestURL(request).toString();
    String sessionURL = response.encodeUrl(urlString);
    // An unchanged URL means the container did not add a session id, so there is nothing useful to
    // send and error 3 goes back.
    if (sessionURL.equals(urlString)) {
      // encode_url had no effect
      if (logLevel >= 10) {
        logMsg("getSessionurl(): encodeUrl had no effect");
      }
      sessionURL = null;
    }
    else {
      // The scheme becomes http only so that java.net.URL can parse it; just the file part (path,
      // session id and query) is sent, so the scheme is never shown to the client.
      if (sessionURL.toLowerCase().startsWith("https")) {
        sessionURL = "http" + sessionURL.substring(5);
      }
      URL u = new URL(sessionURL);
      sessionURL = u.getFile();
      if (logLevel >= 10) {
        logMsg("  Input URL: " + urlString);
        logMsg("  RewrittenURL: " + sessionURL);
      }
    }
    if (sessionURL == null) {
      ConnectionException ce = new ConnectionException(3);
      sendError(ce, response);
    } 
    else {
      response.setContentType("text/plain");
      // Content length is set from the character count, which matches the byte count only for
      // single-byte text.
      response.setContentLength(sessionURL.length());
      PrintWriter writer = response.getWriter();
      writer.write(sessionURL);
      writer.close();
    }
  }

  /**
   * Send the deflated user id stored in this session
   */
  private void getUserID(HttpServletRequest request, HttpServletResponse response, 
			 int logLevel)
  throws IOException {
    HttpSession session = request.getSession(false);
    response.setContentType("application/octet-stream");
    String userid = null;
    if (session != null) {
      userid = (String) session.getValue("ifuserid");
      // The user id is removed once read, so a second getinfo on the same session sends an empty
      // body.
      session.removeValue("ifuserid");
    }
    if (userid == null) {
      response.setContentLength(0);
    }
    else {
      OutputStream os = response.getOutputStream();
      Deflater df = new Deflater(Deflater.BEST_SPEED);
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DeflaterOutputStream dfos = new DeflaterOutputStream(baos, df);
      // getBytes() uses the platform default charset, so the client must decode with the same
      // charset.
      dfos.write(userid.getBytes());
      dfos.finish();
      dfos.close();
      // The whole deflated result is buffered first so that the exact length can be set before any
      // byte is written.
      response.setContentLength(baos.toByteArray().length);
      os.write(baos.toByteArray());
      os.flush();
      os.close();
    }
  }

  /**
   * Initialize this servlet.  This method is called before the first time a
   * request is received and ensures that thread-safe resources have been
   * properly initialized.
   */
  public void init(ServletConfig config) throws ServletException {

    super.init(config);
    mMsgManager = new MessageManager("oracle.forms.servlet.LBServletBundle");
    mLocale = Locale.getDefault();

    // initialize class instance variables
    getServletInitParams();

    String servletParms = "ListenerServlet init() ";
    // Parameter details are only logged when some value differs from its default; MaxBlockTime is
    // not part of this test.
    if (mEnvConfigFile != null || mWorkingDir != null || mWaitTime != 500 ||
        mExecutable != null) {
      servletParms +=
          "\n    EnvFile:          " + mEnvConfigFile +
              "\n    WorkingDirectory: " + mWorkingDir +
              "\n    Executable:       " + mExecutable +
              "\n    WaitTime:         " + mWaitTime +
              "\n    MaxBlockTime      " + mMaxBlockTime;
      }
    logMsg(servletParms);
  }

  /**
   * Test to see if the client is requesting to end this session
   * <P>
   * The client can tell the servlet to end a session by:
   * <ul>
   * <LI>specifying 'close' for the 'IFSession' HTTP header field.
   * <LI>sending a 0 length POST request.
   * <P>
   *
   * @return true if a close session command was sent
   */
  private boolean isEndSessionRequest(HttpServletRequest request) {

    String closeField = request.getHeader("IFSession");
    boolean endSession = false;
    if (closeField != null &&
        closeField.equalsIgnoreCase("close")) {
      endSession = true;
    } 
    else if (request.getContentLength() == 0) {
      // This isn't a data packet, but a complete request.  Handle it.
      endSession = true;
    }
    return endSession;
  }

  /**
   * Appends a message to the media determined by the context
   * <P>
   * Log messages get appended to this servlet's
   * {@link javax.servlet.ServletContext }.
   * Console output also goes to stdout.
   *
   *@param message  The message to be appended.
   */
  private void logMsg(String message) {
    ServletContext sc = getServletContext();
    logMsg(message, sc);
  }

  /**
   * Appends a message to the media determined by the context
   * <P>
   * Log messages get appended to whatever {@link javax.servlet.ServletContext }
   * is passed in.
   * Console output also goes to stdout.
   *
   *@param message  The message to be appended.
   */
  public static void logMsg(String message, ServletContext sc) {
    // Messages always go to stdout, and to the context log only when one is given, so this also
    // works from static callers without a servlet.
    System.out.println(message);
    if (sc != null) {
      sc.log(message);
    }
  }

  /**
   *Prints simple HTML footer
   */
  public static void printFooter(PrintWriter writer)
  throws IOException {

    writer.println("</body>");
    writer.println("</html>");
  }

  /**
   * Prints simple HTML header, including the opening body tag and a heading.
   */
  public static void printHeader(PrintWriter writer)
  throws IOException {

    writer.println("<html>");
    writer.println("<head>");
    writer.println("<title>" + TITLE + "</title>");
    writer.println("</head>");
    writer.println("<body>");
    writer.println("<h1>" + TITLE + "</h1>");
  }

  public void printHeaders(HttpServletRequest request) {

    Enumeration ienum = request.getHeaderNames();
    logMsg("HTTP request headers:");
    while (ienum.hasMoreElements()) {
      String headerName = (String) ienum.nextElement();
      logMsg("        " + headerName + ": " + request.getHeader(headerName));
    }

  }

  private void printHomePage(HttpServletRequest request,
                             PrintWriter writer)
  throws IOException {

    writer.println("<h2>The Forms Listener servlet is up and " +
                   "running.</h2>");
    writer.println("<h4>The servlet administration page has been moved to" +
                   "\"f60servlet/admin\", where \"f60servlet\" is the alias " +
                   "you defined for the Forms Servlet (class " +
                   "oracle.forms.servlet.FormsServlet)</h4>");
    writer.println("<h4>The exact URL to invoke the adminstration page " +
                   "depends on how you configured the FormsServlet.</h4>");
    writer.println("<h4>A typical URL would be :" +
                   "<a href=f60servlet/admin>f60servlet/admin</a></h4>");
  }

  private static void printNameValue(String name, String value,
                                     PrintWriter writer) {
    writer.println(name + " = " + escapeHtml(value) + "<BR>");
  }

  /**
   * Encodes the HTML special characters of a text value.
   */
  private static String escapeHtml(String text) {
    // Null is passed through, so callers print "null" instead of failing.
    if (text == null) {
      return null;
    }
    StringBuffer sb = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Log whether or not a servlet session exists for this request, and
   * where its id came from.
   */
  protected static void printSessionDetails(HttpServletRequest request,
                                            ServletContext context) {
    StringBuffer message = new StringBuffer(80);
    boolean isFromCookie = request.isRequestedSessionIdFromCookie();
    boolean isSessionIdValid = request.isRequestedSessionIdValid();
    String sessionId = request.getRequestedSessionId();
    HttpSession session = request.getSession(false);

    if (sessionId != null && isSessionIdValid && session != null) {
      message.append("Existing servlet session, ");
      message.append("id = ");
      message.append(sessionId);
      message.append( 
          isFromCookie ? ", from cookie" : ", not from cookie");
    } 
    else {
      message.append("No current servlet session");
      if (sessionId != null) {
        message.append(" (requested, invalid session id was ");
        message.append(sessionId);
        message.append(
            isFromCookie ? ", from cookie)" : ", not from cookie)");
      }
    }
    logMsg(message.toString(), context);
  }

  private void resendDataFromRunform(HttpServletResponse response,
                                     RunformSession rfSession) {

    byte[] lastResponse = rfSession.getLastResponse();
    // Only the first getBufLength() bytes of the cached buffer belong to the last response; the
    // buffer may be longer.
    int contentLength = rfSession.getBufLength();

    response.setStatus(rfSession.getLastStatus());
    response.setContentLength(contentLength);
    response.setContentType("application/octet-stream");
    try {
      OutputStream os = response.getOutputStream();
      os.write(lastResponse, 0, contentLength);
      os.flush();
      os.close();
    }
    catch (IOException e) {
      ;
    }
  }

  /**
   *Gets bytes of data from the runform session and sends them back to the client.
   */
  private void sendDataFromRunform(HttpServletResponse response, RunformSession 
                                   rfSession, int length) throws IOException {

    // Nothing is read from runform for an empty body, so the stream stays in step with the next
    // reply.
    if (length <= 0) {
      return;
    }

    byte[] data = rfSession.read(length);

    OutputStream os = response.getOutputStream();
    os.write(data, 0, length);
    os.flush();
    os.close();
  }

  /**
   * Sends the error message back to the client.
   *
   * @param ce Contains the error information to be sent.
   * @param response An HTTP servlet response object
   */
  protected static void sendError(ConnectionException ce,
                                  HttpServletResponse response) {

    byte[] errorBytes = ce.getBytes();
    int length = errorBytes.length;

    // Errors go back with status 200 so that the client reads the error code from the body instead
    // of failing on an HTTP error.
    response.setStatus(HttpServletResponse.SC_OK);
    response.setContentType("text/plain");
    response.setContentLength(length);

    try {
      OutputStream os = response.getOutputStream();
      os.write(errorBytes, 0, length);
      os.flush();
      os.close();
    } 
    catch (IOException ex) {
      ;
    }
  }

  /**
   * Create a test cookie to send back to the client.
   */
  public static void setTestCookie(HttpServletRequest request,
                                   HttpServletResponse response,
                                   PrintWriter writer,
                                   boolean createSession) {
    if (createSession) {
      request.getSession(true);
    }
    Cookie cookie = new Cookie("testCookie", "testCookieValue");
    cookie.setPath("/");
    response.addCookie(cookie);
    writer.println("Test cookie set: <BR>"
                       + "  name: " + cookie.getName() + "<BR>"
                       + "  value: " + cookie.getValue() + "<BR>"
                       + "  path: " + cookie.getPath() + "<BR>"
                       + "  maxAge: " + cookie.getMaxAge() + "<BR>");
  }

  /**
   * Test out whether servlet session tracking into servlets works.
   */
  public static void testSession(HttpServletRequest request,
                                 HttpServletResponse response,
                                 ServletContext context)
      throws IOException {
    MessageManager mgr = new MessageManager("oracle.forms.servlet.LBServletBundle");
    Locale locale = Locale.getDefault();

    HttpSession session = request.getSession(true);

    Integer testValue = (Integer) session.getValue("iftest");
    // A session counts as new only when it has no test value and the container marks it new; in
    // that case a random value is stored so that a later visit can show it came back.
    boolean isNew = (testValue == null && session.isNew());
    if (isNew) {
      testValue = new Integer((new Random()).nextInt());
      session.putValue("iftest", testValue);
    }
    else {
      testValue = (Integer) session.getValue("iftest");
    }
    // The request URL leaves out the query, so a command given as ifcmd is put back.
    String rurl = HttpUtils.getRequestURL(request).toString()
        + (request.getParameter("ifcmd") == null ? "?" : "?ifcmd=testsession&");
    String rurlCookie = rurl + "ifsess=cookie";
    String urlRedirect = response.encodeRedirectUrl(rurl + "ifsess=url");

    Object endSession = request.getParameter("endsession");
    // A known session, or an explicit endsession request, gets the result page; a new session goes
    // through the redirect steps below.
    if (!isNew || endSession != null) {
      response.setContentType("text/html");
      PrintWriter writer = response.getWriter();
      printHeader(writer);

      if (request.getParameter("endsession") != null) {
        session.invalidate();
        writer.println("Session invalidated<BR>");
      } 
      else {
        String method = "an unknown method";
        if (request.isRequestedSessionIdFromCookie()) {
          method = "cookies";
        } 
        else {
          // Older servlet APIs may lack this method
          try {
            if (request.isRequestedSessionIdFromUrl()) {
              method = "URL rewriting";
            }
          } catch (NoSuchMethodError nsme) {
            logMsg(nsme.getMessage(), context);
          }
        }
        writer.println(mgr.getMessage("SESSINFO", locale, 
                                      method, testValue, null));
      }

      printNameValue("<BR>Cookie header ", 
                     request.getHeader("cookie"), 
                     writer);
      writer.println("<BR><BR>");
      writer.println("<A HREF=\""
          + escapeHtml(ListenerServlet.getServletURI(request))
          + "/admin\">Forms Servlet Home Page");
      writer.close();
    }
    else {
      logMsg("New servlet session established", context);
      String sess = request.getParameter("ifsess");
      // First redirect tests cookies; if the session is still new after that, the second redirect
      // tests URL rewriting; if it is new even then, tracking failed and NOSESSION is shown.
      if (sess == null) {
        logMsg("Sending redirect to " + rurlCookie, context);
        response.sendRedirect(rurlCookie);
      }
      else if (sess.equals("cookie")) {
        logMsg("Sending redirect to " + urlRedirect, context);
        response.sendRedirect(urlRedirect);
      }
      else {
        response.setContentType("text/html");
        PrintWriter writer = response.getWriter();
        printHeader(writer);
        writer.println(mgr.getMessage("NOSESSION", locale));
        writer.println("<BR><BR>Your server software is:<BR>"
            + "&nbsp;&nbsp;&nbsp;"
            + context.getServerInfo());
        writer.close();
      }
    }
  }
}
