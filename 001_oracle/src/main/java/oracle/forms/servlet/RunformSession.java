/*
 * Ties one external runtime process to each HTTP session. get() returns the object stored in the
 * session under a fixed attribute, or builds a new one: it joins a class-wide list of active
 * sessions, starts a RunformProcess and stores itself in the session. Request handling then passes
 * data through dataToRunform, read and getInputStream, each of which hands off to the process.
 * Shutdown comes from stop(request), from valueUnbound when the container unbinds the attribute,
 * or from destroyAll. Each of these calls the private stop(), and emptying the shared list deletes
 * the em process file.
 */
package oracle.forms.servlet;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import oracle.forms.engine.RunformException;
import oracle.forms.perf.Perf;
import oracle.forms.registry.MessageManager;

public class RunformSession implements HttpSessionBindingListener
{
  protected static final int    LOG_LEVEL_NONE = 0;
  protected static final int    LOG_LEVEL_DEFAULT = 0;
  protected static final int    LOG_LEVEL_SESSION_START_END = 1;
  protected static final int    LOG_LEVEL_SESSION_PERFORMANCE = 2;
  protected static final int    LOG_LEVEL_REQUEST_PERFORMANCE = 3;
  protected static final int    LOG_LEVEL_DEBUG = 10;

  private static final String   RUNFORMSESSION_ATTRIBUTE = "ifRunformSession";
  private static final int      MAX_CLIENT_WAIT_TIME = 8000;

  /**
   * Shared by all instances and changed only under the class lock, in addActiveSession,
   * removeActiveSession and destroyAll.
   */
  private static Vector         sActiveSessions = new Vector(100, 100);
  /**
   * Starts at 1 and goes up once per construction with no reuse, so each session gets a distinct
   * Perf instance number.
   */
  private static int            sNextSessionId = 1;

  private RunformProcess        mRunform;
  /**
   * Set by save(); when true, stop(request) invalidates the whole servlet session as well as the
   * process.
   */
  private boolean               mServletSessionIsOurs = false;
  /**
   * On GET these become the raw ifhost/ifip parameters and may turn null; on other methods they
   * stay "Unknown", which is not null.
   */
  private String                mClientIP = "Unknown";
  private String                mClientHost = "Unknown";

  private Perf                  mPerf;

  private int                   mLogLevel = LOG_LEVEL_DEFAULT;
  private int                   mSeqNumber;
  private int                   mLastStatus;

  private ServletContext        mServletContext;
  private MessageManager        mMsgManager;
  private Locale                mLocale;
  private boolean               mResponsePending;  
  private int                   mMaxBlockTime;
  private int                   mRetryTime;

  protected RunformSession(
    String          executable,
    String[]        argv,
    String          workingDir,
    HttpServletRequest request,
    ServletContext  servletContext,
    int             logLevel,
    int             maxBlockTime)
    throws RunformException
  {
    // Passing true makes sure a session exists, so the "em" lookup and save() at the end always
    // have one.
    HttpSession httpsession = request.getSession(true);

    mLogLevel = logLevel;

    mServletContext = servletContext;
    mLocale = Locale.getDefault();
    mMsgManager = new MessageManager("oracle.forms.servlet.LBServletBundle");
    mMaxBlockTime = maxBlockTime;

    String em = (String)httpsession.getValue("em");

    // Registration comes before Perf is built because the returned id becomes the Perf instance
    // number.
    int sessNum = addActiveSession( this);

    mPerf = new Perf( sessNum, mMsgManager);
    mPerf.setLongLapThreshold(1000);

    if (mLogLevel >= LOG_LEVEL_DEBUG)
    {
      String s2;

      if (executable == null) { // no executable given: the default one is used
        StringBuffer sb1 = new StringBuffer();
        sb1.append(("using default executable"));
        s2 = sb1.toString();
      } else {
        StringBuffer sb1 = new StringBuffer();
        sb1.append(("using executable \"")).append(executable).append(("\""));
        s2 = sb1.toString();
      }

      StringBuffer sb3 = new StringBuffer();
      sb3.append(("Creating new Runtime Process "));
      sb3.append(s2);

      logMsg( sb3.toString() );
    }
    // Only GET requests are read for client host and IP parameters.
    if (request.getMethod().equalsIgnoreCase("GET")) {
      ServletRequest servletRequest = (ServletRequest) request;
      mClientHost = servletRequest.getParameter("ifhost");
      mClientIP = servletRequest.getParameter("ifip");
    }

    // Picks one of four process constructors. A null executable selects the overload without one.
    // A null client IP happens only when a GET lacks ifip, and it falls back to getRemoteAddr(); a
    // POST passes "Unknown".
    if (executable == null)
    {
      if (mClientIP == null)
        mRunform = new RunformProcess(argv, workingDir, mLogLevel, mPerf.getInstNum(), servletContext, mMaxBlockTime, em, request.getRemoteAddr());
      else
        mRunform = new RunformProcess(argv, workingDir, mLogLevel, mPerf.getInstNum(), servletContext, mMaxBlockTime, em, mClientIP);
    }
    else
    {
      if (mClientIP == null)
        mRunform = new RunformProcess(executable, argv, workingDir, mLogLevel, mPerf.getInstNum(), servletContext, mMaxBlockTime, em, request.getRemoteAddr());
      else
        mRunform = new RunformProcess(executable, argv, workingDir, mLogLevel, mPerf.getInstNum(), servletContext, mMaxBlockTime, em, mClientIP);
    }

    // The em process file is static on RunformProcess, so only the first session that finds it
    // unset fills it in. The session attribute wins; otherwise the last argv entry containing
    // "em_process_file=" (any case) supplies the text after that argument's first '='. For
    // example, "EM_PROCESS_FILE=a.txt" gives "a.txt".
    if (RunformProcess.getEmProcFile() == null)
    {
      String emProcFile = (String)httpsession.getValue("em_process_file");

      if (emProcFile == null && argv != null) {
        String searchValue = ("em_process_file=");
        for (int i = 0; i < argv.length; i++) {
          int index = argv[i].toLowerCase().indexOf(searchValue);
          if (index != -1) {
            emProcFile = argv[i].substring(argv[i].indexOf("=")+1);
          }
        }
      }

      RunformProcess.setEmProcFile(emProcFile);
    }

    if (mLogLevel >= LOG_LEVEL_SESSION_START_END) {
      logMsg(mMsgManager.getMessage("SESSSTART", mLocale, new Integer(mPerf.getInstNum()), mClientHost, mClientIP));
    }

    // Storing the object in the session is the last step, so the attribute is set only after the
    // process constructor returns without throwing.
    save( httpsession);
  }

  /**
   * Appends under the class lock and hands back the next id, keeping the list and the counter in
   * step.
   */
  private static synchronized int addActiveSession( RunformSession sess)
  {
    sActiveSessions.addElement( sess);
    return sNextSessionId++;
  }

  protected synchronized void dataToRunform( InputStream in, int len) throws IOException, RunformException
  {
    mRunform.dataToRunform( in, len, mServletContext);
  }

  public void debugMsg( String msg)
  {
    if (mLogLevel >= LOG_LEVEL_DEBUG)
      logMsg(msg);
  }

  protected static synchronized void destroyAll()
  {
    // This loop ends only because each session is taken out of sActiveSessions through
    // removeActiveSession(), by stop() or, when stop() throws, by the catch below. Both methods
    // lock the class, so the nested call re-enters the same lock. Exceptions are swallowed so one
    // failing session does not stop the rest.
    while (!sActiveSessions.isEmpty())
    {
      RunformSession sess = (RunformSession)sActiveSessions.lastElement();

      try
      {
        sess.stop();
      }
      catch( Exception e)
      {
        removeActiveSession( sess);
      }
    }
  }

  /**
   * Returns null when create is false and either no HTTP session exists or it holds no session
   * object. With create true, a missing object is built, which starts a new process.
   */
  public static RunformSession get(
    String        executable,
    String[]      argv, 
    String        workingDir,
    HttpServletRequest request,
    ServletContext servletContext,
    int           logLevel,
    boolean       create,
    int           maxBlockTime)
  throws RunformException
  {
    RunformSession sess = null;
    HttpSession httpsession = request.getSession(create);

    if (httpsession != null)
      sess = (RunformSession)httpsession.getValue(RUNFORMSESSION_ATTRIBUTE);

    if (sess == null && create)
    {
      sess = new RunformSession(
        executable,
        argv,
        workingDir,
        request,
        servletContext,
        logLevel,
        maxBlockTime);
    }

    // Save our current servlet context.  It may differ from the
    // servlet context under which we were originally constructed.
    // Log messages go to the most recently saved context.

    if (sess != null)
      sess.setServletContext(servletContext);

    return sess;
  }

  public int getBufLength()
  {
    return mRunform.getBufLength();
  }

  protected InputStream getInputStream()
  {
    return mRunform.getInputStream();
  }

  public byte[] getLastResponse()
  {
    return mRunform.getLastResponse();
  }

  public int getLastStatus()
  {
    return mLastStatus;
  }

  public int getLogLevel()
  {
    return mLogLevel;
  }

  protected Perf getPerf()
  {
    return mPerf;
  }

  public boolean getResponsePending() { return mResponsePending; }

  /**
   * Exponential back-off for polling clients. The first call gives mMaxBlockTime/10, and each
   * later call doubles it up to 8000. With mMaxBlockTime 5000 the calls return 500, 1000, 2000,
   * 4000, 8000, 8000. If mMaxBlockTime is below 10, every call returns 0. resetRetryTime() starts
   * the sequence over.
   */
  public int getRetryTime()
  {
    if (mRetryTime == 0)
    {
      mRetryTime = mMaxBlockTime/10;
    }
    else
    {
      mRetryTime *= 2;

      if (mRetryTime > MAX_CLIENT_WAIT_TIME)
        mRetryTime = MAX_CLIENT_WAIT_TIME;
    }
    return mRetryTime;
  }

  public int getSeqNumber()
  {
    return mSeqNumber;
  }

  /**
   * A session counts as new until its process reports a connection.
   */
  protected boolean isNew()
  {
    return !mRunform.isConnected();
  }

  /**
   * Writes to stdout always, and to the servlet context most recently set by get() when there is
   * one.
   */
  private void logMsg(String msg)
  {
    System.out.println(msg);

    if (mServletContext != null)
      mServletContext.log(msg);
  }

  protected byte[] read( int maxBytes) throws IOException
  {
    return mRunform.read( maxBytes);
  }

  private void remove( HttpSession sess)
  {
    sess.removeValue( RUNFORMSESSION_ATTRIBUTE);
  }

  /**
   * Removing a session that is absent does nothing, so this may run more than once for the same
   * session.
   */
  private static synchronized void removeActiveSession( RunformSession sess)
  {
    // Remove this session from the list of active sessions,
    // and check to see if it was the last one.  If it is the
    // last one then delete the em process file, if one is set.

    sActiveSessions.removeElement( sess);

    // Deleting the file happens only when the list becomes empty; failures during deletion are
    // ignored.
    if (sActiveSessions.isEmpty())
    {
      String emProcFile = RunformProcess.getEmProcFile();

      if (emProcFile != null)
      {
        File f = new File(emProcFile);

        try
        {
          f.delete();
        }
        catch (Exception e)
        {
        }
      }
    }
  }

  public void resetRetryTime()
  {
    mRetryTime = 0;
  }

  private void save(
    HttpSession sess)
  {
    // Note whether the servlet session is new or was
    // originally created by us, so that when our session
    // terminates we will know whether we should terminate the
    // servlet session.

    Boolean ifoursession = (Boolean)sess.getValue("ifoursession");

    // && binds tighter than ||. So the session counts as ours if the container just created it, or
    // if the "ifoursession" attribute holds Boolean true.
    if (sess.isNew() || ifoursession != null && ifoursession.booleanValue())
      mServletSessionIsOurs = true;

    sess.putValue( RUNFORMSESSION_ATTRIBUTE, this);
  }

  public void setLastStatus( int status)
  {
    mLastStatus = status;
  }

  public void setResponsePending( boolean onOff) { mResponsePending = onOff; }

  public void setSeqNumber( int seq)
  {
    mSeqNumber = seq;
  }

  private void setServletContext( ServletContext servletContext)
  {
    mServletContext = servletContext;
  }

  /**
   * Clearing mRunform means a second call skips process shutdown, since stop(request) and
   * valueUnbound can both reach here for one session.
   */
  private void stop()
  {
    if (mRunform != null)
    {
      mRunform.stop();
    }

    mRunform = null;

    removeActiveSession( this);
  }

  public void stop(
    HttpServletRequest  req)
  {
    // Stop our server process (if there is one)
    stop();

    if (mLogLevel >= LOG_LEVEL_SESSION_START_END)
    {
      String msg = mMsgManager.getMessage("SESSEND", mLocale, new Integer(mPerf.getInstNum()), null, null);

      if (mLogLevel >= LOG_LEVEL_SESSION_PERFORMANCE)
        logMsg(msg + "\n" + mPerf.getFullStatsMsg());
      else
        logMsg(msg);
    }

    // Removing the attribute makes the container call valueUnbound, which runs stop() again. That
    // second call only repeats the list removal.
    HttpSession sess = req.getSession( true);

    // Remove the runform session object from the servlet session
    remove( sess);

    // If the servlet  session was originally created by us then
    // we must invalidate it.

    if (mServletSessionIsOurs)
    {
      debugMsg( "RunformSession.stop(): Invalidating servlet session");
      sess.invalidate();
    }
  }

  public void valueBound(
    HttpSessionBindingEvent event)
  {
  }

  /**
   * Reached on explicit removal of the attribute and whenever the container drops or invalidates
   * the session, so a session that times out still stops its process. Exceptions are printed
   * rather than thrown back to the container.
   */
  public void valueUnbound(
    HttpSessionBindingEvent event)
  {
    try
    {
      debugMsg( "RunformSession.valueUnbound(): stopping server process");
  
      stop();
    }
    catch (Exception e)
    {
      System.out.println("Exception trying to stop server: " + e);
    }
  }
}
