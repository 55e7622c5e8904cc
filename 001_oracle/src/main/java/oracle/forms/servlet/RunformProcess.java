package oracle.forms.servlet;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletContext;

import oracle.forms.engine.RunformException;
import oracle.forms.net.HTTPHeaderTool;
import oracle.forms.registry.MessageManager;

//
// This class represents the runform process
//
public class RunformProcess
{
   //
   // Static Data
   //
   static final String NATIVE_METHODS_LIB_NAME = "ifjsl60";
   /**
    * Milliseconds, as a long.
    */
   static final long   STOP_WAIT_TIME = 5000L;
   
   public static native String   nGetExecutableName();
   public static native String[] nGetEnvironment();
   public static native int      nGetPID();

   // variables for session timeout
   private int  mMaxBlockTime;
   
   //
   // Array of active processes
   //
   private static int    sNextPort = 0;
   /**
    * Shared by every session, and changed only inside static synchronized methods. It starts at
    * room for 100 and grows by 100 at a time.
    */
   private static Vector sActiveProcs = new Vector(100, 100);

   /**
    * Null turns the process list file off. setEmProcFile sets it, and listProcesses sets it back
    * to null if the file cannot be opened.
    */
   private static String sEmProcFile = null;

   private boolean mIsConnected =  false;

   //
   // Instance Data
   //
   private Socket                mSocket;               // socket to talk to child
   private BufferedInputStream   mFromRunform;          // data from child (ifweb) process
   private BufferedOutputStream  mToRunform;            // data to child (ifweb) process

   /**
    * One buffer serves both directions: dataToRunform builds a header plus body in it, and read()
    * overwrites it with the reply. Requests larger than the buffer minus the header are refused.
    */
   private byte[] mBuf = new byte[64200];               // buffer to read
   private int mBufLength;                              // length of data read into above buffer
   
   private BufferedInputStream    mFromChild   = null;  // data from child process (IFWEB)
   private BufferedInputStream    mErrorFromChild = null; // data from child's stderr
   private BufferedOutputStream   mToChild     = null;  // data to child process (IFWEB)

   private int        mPort;                            // Port number of runform
   private Process    mProc;                            // runform process
   private ServletContext mServletContext;
   private int        mLogLevel;
   private int        mPID;                             // PID of ifrun process
   private int        mSessID;                          // Session sequence number
   private String     mWDir;                             // Start in working directory
   private MessageManager mMsgManager;
   private Locale     mLocale;
   private static boolean sLoadLibrary = true;

   private String     mCommandLine;
   //
   // Public constructor
   //
   public RunformProcess(String executable, String[] env, String wd, int logLevel, int sessIDIn,
                          ServletContext servletContext, int maxBlockTime, String emProcFile, String serverName) throws RunformException
   {
      String cmd;

      // Set instance variables
      mServletContext = servletContext;
      // Set PORT number to be 0, so the RunformProcess.connect can wait
      // for PORT number and PID (for runserver process) are returned in stdout.
      mPort = 0;
      mLogLevel  = logLevel;
      mWDir      = wd;
      mSessID    = sessIDIn;
      mMaxBlockTime  = maxBlockTime;
      
      // Load DLLs at the first Runform invocation
      if (sLoadLibrary)
      {
         String oracleHome = null;
         if (env != null)
            for (int i=0; i < env.length; i++)
            {
                // The match ignores case and finds the text anywhere in the entry. If several
                // entries match, the last one wins.
                if (env[i].toLowerCase().indexOf("oracle_home=") != -1)
                {
                    oracleHome = env[i].substring(env[i].indexOf("=") + 1);
                }
            }
         loadLibrary(oracleHome, servletContext, logLevel);
      }            

      if (executable == null)
         executable = nGetExecutableName(); // obtain the name of the executable
      
      // An explicit emProcFile argument takes priority over an EM= entry in env.
      if ((emProcFile == null) && (env != null))
          for (int i=0; i < env.length; i++)
              if (env[i].toLowerCase().indexOf("em=") != -1)
                  emProcFile = env[i].substring(env[i].indexOf("=") + 1);

      if (emProcFile!=null) 
      {
          if (mLogLevel >= 10)
              logMsg("Starting Forms Server in EM mode");

          // In EM mode the argument is HTTP-<port>,0,<emProcFile>[,<serverName>]. Otherwise it is
          // just HTTP-<port>.
          cmd = executable + " server webfile=HTTP-"+mPort+",0,"+emProcFile;
          if (serverName != null)
              cmd += ","+serverName;
      } 
      else
          cmd = executable + " server webfile=HTTP-"+mPort;
        
      // The process starts before the message manager exists. Any RunformException thrown here
      // reaches the caller without a localized message.
      mProc = startProcess(cmd, "", mergeEnv(env));
      
      mCommandLine = cmd;

      mLocale = Locale.getDefault();
      mMsgManager = new MessageManager("oracle.forms.servlet.LBServletBundle");
      
      if (mProc == null)             // throw an exception if no process
         throw new RunformException(mMsgManager.getMessage("ERRCHILD", mLocale));
      if (mLogLevel >= 10) 
	logMsg("New server process created");
   }

   //
   // Public constructor
   //
   public RunformProcess(String[] env, String wd, int logLevel, int sessIDIn,
                         ServletContext servletContext, int maxBlockTime,
                         String emProcFile, String serverName)
     throws RunformException 
   {
       this(null,env,wd,logLevel,sessIDIn,servletContext,maxBlockTime,emProcFile,serverName);
   }
   
   //***************************************************************
   //************************* Private Methods *********************
   //***************************************************************

   //
   // Private method: addProcess()
   //
   // This method adds new active processes to array of active processes
   //
   private static synchronized void addProcess( RunformProcess pR )
   {
      sActiveProcs.addElement( pR );
      listProcesses();
   }

   /**
    * Closing ignores IOException, so cleanup carries on even when one stream fails to close.
    */
   private void closeStream (Object stream)
   {
      if (stream == null) return;
      
      try
      {
          if (stream instanceof InputStream)
              ((InputStream) stream).close();

          if (stream instanceof OutputStream)
              ((OutputStream) stream).close();
      }   
      catch (IOException e)
      {
      }
   }

   //
   // Method: connect()
   //
   public synchronized void connect() throws IOException,RunformException
   {
      int wait;
      int attempts = 30;
      int n;
      int maxwait  = 8000;
      
      // wait some time for the server process to pass the port number back
      // to the web client.
      
      wait = 1000;
      
      for (int i = 0; i < attempts; i++)
      {
          if ((n = mFromChild.available()) > 0) 
          {
              byte[] buf = new byte[n]; 
              mFromChild.read(buf);

              // close input stream, we don't need to read stdout during this session
              closeStream(mFromChild);
              
              String outString = new String(buf);
              // The expected stdout is a 5-character prefix, the port, then ':' followed by 4 more
              // characters and the PID. For example, "PORT=9001:PID=1234" gives port 9001 and PID
              // 1234. Any other shape throws a runtime exception here.
              mPort = Integer.parseInt(outString.substring(5,outString.indexOf(":")));
              mPID = Integer.parseInt(outString.substring(outString.indexOf(":")+5));
              
              if (mLogLevel >= 1 )
                 logMsg(mMsgManager.getMessage("SESSPID", mLocale,
                                               new Integer(mSessID), new Integer(mPID), null));
              if (mLogLevel >= 10)
                 logMsg("Port number is "+mPort);

              break;
          }
          else 
          {
              // cannot start the FORMS60 server process
              if (i >= attempts-1) 
              {
                  logMsg(mMsgManager.getMessage("SESSFAIL", mLocale, new Integer(mSessID),null,null));
                  
                  // Once the polling limit is reached, a child that is still running is killed so
                  // it cannot outlive the failed session.
                  if (isRunning()) 
                      stop();
                  
                  throw new RunformException(mMsgManager.getMessage("SESSFAIL",mLocale,new Integer(mSessID),null,null));
              }
              
              // sleep wait time
              try {Thread.sleep(wait);} catch(InterruptedException e){}
              
              // check if the server process failed
              if (!isRunning()) 
              {
                  String err = "";
                  
                  if (( n = mErrorFromChild.available()) > 0)
                  {
                      err = "";
                      byte[] buf = new byte[n];
                      mErrorFromChild.read(buf);
                      err = new String(buf);

                      logMsg(mMsgManager.getMessage("SESSABORT", mLocale, new Integer(mSessID),err,null));
                  } 
                  else
                      logMsg(mMsgManager.getMessage("SESSFAIL", mLocale,new Integer(mSessID),null,null));
                  
                  throw new RunformException(mMsgManager.getMessage("SESSFAIL", mLocale, new Integer(mSessID), null, null));                                  
              }
          }
          
          // increase wait time until it reaches maxwait
          wait += (wait < maxwait) ? wait : 0;
      }



      // calculate wait time
      wait = 1000;
      
      // try to connect to the server process using it port number
      
      for (int i = 0; i < attempts; i++)
      {
          try
          {
	      // If the child has exited, there is no point retrying the connection.
	      if(!isRunning())
	      {
		  throw new RunformException(mMsgManager.getMessage("SESSFAIL",mLocale,new Integer(mSessID),null,null));
	      }
	     
              mSocket = new Socket(InetAddress.getLocalHost(), mPort);

              // Socket creation was successful, break out of retry loop
              if (mLogLevel >= 10)
                 logMsg("RunformProcess.connect(): connected after " + (i + 1) + " attempts");
              break;
          }
          catch (IOException e)
          {
             // Cannot connect to child process
             if (i >= attempts - 1)
             {
                logMsg(mMsgManager.getMessage("CONFAIL", mLocale));
                int nErrorStreamBytes = mErrorFromChild.available();
                if(nErrorStreamBytes > 0)
                {
                    byte[] byStError = new byte[nErrorStreamBytes];
	            mErrorFromChild.read(byStError);
                    logMsg(mMsgManager.getMessage("SESSABORT", mLocale, 
                                                                new Integer(mSessID),
                                                                new String(byStError),
                                                                null));
                }
                stop();
                throw e;
             }
             
             // sleep for a second
    
             try { Thread.sleep(1000); } catch(InterruptedException xyz){}
          }
  
          // increase wait time until it reaches maxwait
          wait += (wait < maxwait) ? wait : 0;
      }
      
      // stderr is closed only after a successful connect, because the failure paths above read
      // from it.
      closeStream (mErrorFromChild);

      // A blocked read longer than mMaxBlockTime ms throws SocketTimeoutException. A value of 0
      // means no timeout.
      mSocket.setSoTimeout(mMaxBlockTime);

      mToRunform   = new BufferedOutputStream(mSocket.getOutputStream());
      mFromRunform = new BufferedInputStream(mSocket.getInputStream());

      mIsConnected = true;

      addProcess(this);
      
      if (mLogLevel >= 10)
         logMsg("Connected to ifweb process at port "+mPort);
   }

   //
   // Method: dataToRunform()
   //
   // Get the data from an input stream (from browser) and send it over
   // the socket to the runform process
   //
   public synchronized void dataToRunform( InputStream is, int len, ServletContext servletContext)
	   throws IOException, RunformException
   {
      mServletContext = servletContext;
      
      if ( !isConnected() )
         connect();

      String shortHeader =
             new HTTPHeaderTool(null, 0, "localhost", mPort, null).makeShortRequestHeader(len);
      byte [] shortHeaderBytes = shortHeader.getBytes();
                    
      int shLen = shortHeaderBytes.length;/* length of short header */
      int minusShLen;/* size of remaining buffer after short header */

      System.arraycopy(shortHeaderBytes,0,mBuf,0,shLen);
      minusShLen = mBuf.length - shLen;

      int nToRead  = len;/* number of bytes to read from input stream */
      int nTotal   = 0;  /* total number of bytes read from input stream */
      int nRead    = 0;  /* number of bytes read in last single read operation */

      if (nToRead > minusShLen)
      {
	 String msg = mMsgManager.getMessage("INTERNAL", mLocale, 
                                             "RunformProcess: buffer overflow", null, null);
	 logMsg(msg);
	 throw new IOException(msg);
      }

      while(nTotal<nToRead && nRead != -1)/* cycle reading from prod servlet to runtime */
      {
	 // Data goes in after the header that is already at the front of mBuf. The loop stops once len
	 // bytes are read, or at end of stream.
	 nRead = is.read(mBuf,nTotal+shLen,nToRead-nTotal);
         if (nRead>0)
            nTotal+=nRead;
      }
      
      if (nTotal != nToRead)
      {
	 String msg = mMsgManager.getMessage("INTERNAL", mLocale,
                                             "ERROR: unable to read whole response from runtime", null, null);
	 logMsg(msg);
	 throw new IOException(msg);
      }

      // The header and body are flushed together so the runtime gets the whole request.
      mToRunform.write(mBuf,0,len+shLen);
      mToRunform.flush();
   }

   //
   // Method: endSession()
   //
   // Ends the runform session
   //
   protected void endSession()
   { 
      stop();
   }
   
   //
   // Private method: envToVector
   //
   // This method takes environment variables and puts them into a Vector
   // sorted by variable name (ignoring case). A variable whose name is
   // already in the Vector replaces the earlier entry. So given env variables:
   //           a=a01
   //           c=c01
   //           b=b01
   //           a=a04
   //           d=d01
   // The final result will be
   //           a=a04
   //           b=b01
   //           c=c01
   //           d=d01
   //
   private void envToVector(String[] env, Vector vResult)
      throws RunformException
   {
      if (env == null || vResult == null) return;

      for (int i = 0; i < env.length; i++)
      {
         StringTokenizer st    = new StringTokenizer(env[i],"=");
         String          x     = (String) st.nextElement();
         int             index = 0;
         int             res   = 1;

         // Find the first entry whose name is not smaller than x
         
         while(index < vResult.size() && res > 0)
         {
            // This is a linear scan over an already sorted vector. When it stops, index is one
            // past the entry that was compared.
            st = new StringTokenizer((String)vResult.elementAt(index),"=");
            String iStr = (String)st.nextElement();
            res = x.compareToIgnoreCase(iStr);
            index++;
         }
         
         // If x is already at that index, replace it with the current
         // environment element; if x sorts before that entry, insert it
         // in front of it. Otherwise, append it to the back of the vector
         
         if(res == 0)
            vResult.setElementAt(env[i],index-1);
         else if(res < 0)
            vResult.insertElementAt(env[i],index-1);
         else
            vResult.addElement(env[i]);
      }
   }

   private void flush() throws IOException 
   { 
       mToRunform.flush(); 
   }

   public     int getBufLength() { return mBufLength; }
   public     String getCommandLine() { return mCommandLine; }
   public static synchronized String getEmProcFile() { return sEmProcFile; }

   protected  InputStream getInputStream()      { return mFromRunform; }

   // Method: getLastResponse()
   //
   // Returns the buffer of bytes read on last call to read() method
   //

   public byte[] getLastResponse() { return mBuf; }

   public int getPID() {return mPID;}

   public boolean isConnected() { return mIsConnected; }
   
   public boolean isRunning()
   {
      boolean running;

      // exitValue throws while the process is still alive, so an exception here means the process
      // is running.
      try { mProc.exitValue(); running = false; }
      catch(IllegalThreadStateException e) { running = true; }

      return running;
   }

   //
   // Private method: killProcess()
   //
   // Kills a process in non-blocking mode
   //
   private void killProcess()
   {
      if (mProc != null)
         mProc.destroy();
   }

   //
   // Method: listProcesses()
   //
   // Lists all the active processes
   //
   private synchronized static void  listProcesses()
   {
      int i;
      FileOutputStream fOut = null;
      PrintStream      out = null;
      
      if (sEmProcFile == null) return;
      
      // The file is truncated and rewritten in full each time, one "PID commandline" line per
      // session. If it cannot be opened, listing is turned off for good.
      try { fOut = new FileOutputStream(sEmProcFile); }
      catch(FileNotFoundException e) {
          e.printStackTrace(); 
          System.err.println("Problem opening process list file "+
                             sEmProcFile+" - process list disabled");
          sEmProcFile = null;
          return;
      }
           
      out = new PrintStream(fOut);

      for (i = 0; i < sActiveProcs.size(); i++ )
      {
          RunformProcess r = (RunformProcess)sActiveProcs.elementAt(i);
          
         if (r != null)
            out.println(r.getPID()+" "+r.getCommandLine());
      }
      
      try { fOut.close(); }
      catch (Exception e) { e.printStackTrace(); }

   }
          
   //
   // Method: loadLibrary()
   //

   public static void loadLibrary(String oracleHome, ServletContext ctx, int logLevel)
   {
      try {
          System.loadLibrary(NATIVE_METHODS_LIB_NAME);
      }
      catch (UnsatisfiedLinkError ule) 
      {
          // Without ORACLE_HOME there is no fallback, so the original link error is thrown again.
          if (oracleHome == null) throw ule;

          String filePath = "";

          // On Windows the library is looked for in ORACLE_HOME\bin, and elsewhere in
          // ORACLE_HOME/lib. Any os.name containing "win" counts as Windows.
          if (System.getProperty("os.name").toLowerCase().indexOf("win") == -1)
              filePath = oracleHome+"/lib/";
          else
              filePath = oracleHome+"\\bin\\";
          
          filePath += System.mapLibraryName(NATIVE_METHODS_LIB_NAME);

          if (logLevel >= 10)   
              ListenerServlet.logMsg("Failed to load " + NATIVE_METHODS_LIB_NAME +
                                     ", trying "+filePath+" instead", ctx);
            
          System.load(filePath);
      }

      sLoadLibrary = false;
   }

   private void logMsg(String s) { ListenerServlet.logMsg(s, mServletContext); }

   //
   // Private method: mergeEnv()
   //
   // Merges the environment variables of a process with runform parameters then
   // returns that merged environment
   //
   private String[] mergeEnv(String[] env) throws RunformException
   {
      String[] sysEnv  = nGetEnvironment();
      String[] retStrA = null;

      Vector vResult = new Vector();

      // The system environment goes in first so that entries from env override variables with the
      // same name.
      envToVector(sysEnv,vResult);
      envToVector(env,vResult);
      
      // Null makes exec inherit the servlet's environment.
      if(vResult.size() == 0)
         return(null);

      retStrA = new String[vResult.size()];
      for(int i = 0; i < retStrA.length; i++)
         retStrA[i] = (String)vResult.elementAt(i);

      return(retStrA);
   }

   //
   // Method: read()
   //
   // Reads len bytes from the socket and returns the buffer holding
   // the data
   //
   protected byte[] read(int len) throws IOException
   {
      int nToRead  = len;/* number of bytes to read from input stream */
      int nTotal   = 0;  /* total number of bytes read from input stream */
      int nRead    = 0;  /* number of bytes read in last single read operation */
      int milliSec = -9999;
      String msg;
      
      nRead = 0;
      while(nTotal<nToRead && nRead != -1)/* cycle reading from prod servlet to runtime */
      {
	 nRead = mFromRunform.read(mBuf, nTotal, nToRead - nTotal);
         if (nRead>0)
            nTotal+=nRead;
      }
      
      if (nTotal != nToRead)
      {
	 msg = "Failed to read " + len + "bytes from runform";

	 throw new IOException(mMsgManager.getMessage("INTERNAL", mLocale, msg, null, null));
      }
      
      mBufLength = len;

      return mBuf;
   }

   //
   // Private method: removeProcess()
   //
   // This methods removes finished processes from array of active processes
   //
   private static synchronized void removeProcess( RunformProcess pR )
   {
      sActiveProcs.removeElement( pR );
      listProcesses();
   }

   public static synchronized void setEmProcFile(String procFile) { 
       int pid = nGetPID();
       if (procFile != null)
           sEmProcFile = procFile+"_"+pid;
   }

   //
   // Method: startProcess()
   //
   // Starts a process by making a call to the runtime and returns that process
   //
   private Process startProcess(String cmd, String wDir, String[] env)
      throws RunformException
   {
      Process p = null;
      String oracleHome = null;

      if (env != null)
	  for (int i=0; i < env.length; i++)
	      if (env[i].toLowerCase().indexOf("oracle_home=") != -1)
		  oracleHome = env[i].substring(env[i].indexOf("=")+1);

      try
      {
         if (mLogLevel >= 10) 
             logMsg("startProcess: executing "+cmd);

         // The first try uses cmd as given. If it fails, the command is retried with
         // ORACLE_HOME/bin in front of it.
         p = Runtime.getRuntime().exec(cmd,env);
      }
      catch (Exception e)
      {
          if (oracleHome != null)  
              cmd = oracleHome+java.io.File.separator+"bin"+java.io.File.separator+
                    cmd;
          
          if (mLogLevel >= 10) 
              logMsg("startProcess: execution failed, trying again using "+cmd);

          try { p = Runtime.getRuntime().exec(cmd,env); }
          catch (Exception ex) {
              throw new RunformException(ex);
          }
      }

      try
      {
         if (mLogLevel >= 10) logMsg("Getting stdin, stdout and stderr of child process");

         mFromChild      = new BufferedInputStream(p.getInputStream());
         mErrorFromChild = new BufferedInputStream(p.getErrorStream());
         mToChild        = new BufferedOutputStream(p.getOutputStream());
         
         // When no directory is given, the working directory is derived from ORACLE_HOME. Without
         // ORACLE_HOME, the literal text "null" is sent.
         if (mWDir == null) {
             if (oracleHome != null)
                 mWDir = oracleHome+java.io.File.separator+"forms60";
             else 
                 mWDir = "null";
         }
         
         if (mLogLevel >= 10) logMsg("Writing working directory to stdin: "+mWDir);

         mWDir += "\n";
         // The trim removes the newline that was just appended, so the child receives no line
         // terminator.
         mToChild.write( (mWDir.trim()).getBytes() );

         // Closing stdin marks the end of input for the child.
         mToChild.close(); // close output stream, we don't need to pass parameters
         
         
      }
      catch(Exception e) { throw new RunformException(e); }

      return(p);
   }

   //
   // Method: stop()
   //
   // Kills the process if the process is running and closes the connections
   //
   public void stop()
   {      
      // The process is killed before the socket and pipes are closed. Calling stop() more than
      // once is harmless, because every handle is checked for null or set to null.
      if (isRunning())
          killProcess();

      try 
      { 
          if(mSocket!=null) 
              mSocket.close();
          
          mSocket = null;	  
      } 
      catch (IOException e) { }
  
      closeStream (mFromChild);
      mFromChild = null;

      closeStream (mErrorFromChild);
      mErrorFromChild = null;

      closeStream (mToChild);
      mToChild = null;
      
      removeProcess(this);
   }
 
   //
   // Method: write()
   //
   // Writes the buffer to the runform socket
   //
   private void write(byte[] buf) throws IOException
   {
      mToRunform.write(buf);
   }
}
