/*
 * Opens and runs one Forms client connection to the server over HTTP or HTTPS. The constructor
 * checks the JVM vendor and version and resolves the optional server URL against the applet code
 * base. From these it picks either HTTPNStream or the HTTPStream/HTTPSStream pair, along with
 * proxy host, port and cookie settings. connect() must be called next: it opens the chosen stream,
 * exchanges a random key with the server, then starts a reader thread and a writer thread on it.
 * Messages then pass through putMessage, putTerminal and get, and disconnect stops both threads
 * before closing the stream.
 */
package oracle.forms.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Random;
import java.util.StringTokenizer;

import oracle.forms.engine.Main;
import oracle.forms.engine.Message;
import oracle.forms.engine.Runform;
import oracle.forms.engine.RunformException;
import oracle.forms.engine.TerminalMessage;
import oracle.forms.registry.MessageManager;

/**
 * HTTP(S) implementation of the Forms connection layer.
 */
public class HTTPConnection implements Connection
{
  /**
   * Minimum Jinitiator version, used both in the error text for older versions and as the
   * reference that getJVMType compares the running version against, token by token.
   */
  public static final String JINITIATOR_REQUIRED_VERSION = "1.1.8.2";

  private static final String PROXY_PORT_ARG       = "proxyPort";
  private static final String PROXY_HOST_ARG       = "proxyHost";
  private static final String DROP_CONN_ARG        = "dropConnection";  
  private static final String ORCL_VENDORSTR       = "Oracle Corporation";

  private static final String MS_CLASS_NAME        = "com.ms.util.SystemVersionManager";
  private static final String JINIT_CLASS          = "sun.applet.JinitAppletPanel";
  private static final String JINIT_PROXY_CLASS_NAME = "oracle.jinitiator.ProxySettings";
  private static final String PLUGIN_PROP          = "javaplugin.proxy.settings";
  private static final String USE_URLCONN          = "useURLConnection";
            
  /**
   * Results of getJVMType; the constructor uses them to choose the stream kind, cookie handling
   * and where proxy settings come from.
   */
  private static final int JVM_IE                  = 1;
  private static final int JVM_RECENT_JINIT        = 2;
  private static final int JVM_OLD_JINIT           = 3;
  private static final int JVM_OTHER               = 4;

  /**
   * When true, connect builds an HTTPNStream; otherwise it builds HTTPStream or HTTPSStream,
   * depending on mConnectionType. handleUseURLConnection can override the automatic choice.
   */
  private boolean         mUseNativeHTTP           = false;
  /**
   * Passed to HTTPNStream only; set true just for a recent Jinitiator with a server URL.
   */
  private boolean         mDoCookies               = false;

  private String          mProxyHost               =  null;
  private String          mProxyPortStr            =  null;
  /**
   * Zero when no proxy port is configured. parseProxyStr sets 80 when the port is missing, empty
   * or "-1".
   */
  private int             mProxyPort;
  private String          mServerHost;
  private int             mServerPort;
  private URL             mServerURL;

  private int             mConnectionType;
  private boolean         mDropConn                =  false;

  private StreamMessageReader mReader;
  private StreamMessageWriter mWriter;

  private int             mMessagesSentCount       = 0;
  private int             mRoundTripsCount         = 0;

  /**
   * connect sets one of these two per call, and the other methods test mHs first to decide which
   * stream to use.
   */
  private HTTPStream      mHs                      = null;
  private HTTPNStream     mHNs                     = null;

  private Main            mMainApplet;
  private Runform         mRunform;
  private boolean         mPrintSrvDetails         = true;

  public static String    NET_DEFAULT_PORT = "9000";

  private MessageManager  mMsgMgr;
  private Locale          mLocale;

  private static int NEG_SEND              = 1195663737;  // 'GDay'
  private static int NEG_RESPONSE          = 1298232421;  // 'Mate'

  public HTTPConnection(Runform runForm, String serverHost, int serverPort, String serverURL,
                        int connectionType, boolean printSrvDetails)
    throws MalformedURLException, RunformException
  {
    mMsgMgr  = new MessageManager("oracle.forms.engine.RunformBundle");
    mLocale  = Locale.getDefault();
    mRunform = runForm;
    mMainApplet = mRunform.getApplet(); 
    mServerHost = serverHost;
    mServerPort = serverPort;
    mConnectionType = connectionType;

    mPrintSrvDetails= printSrvDetails;

    mDropConn = false;
    mUseNativeHTTP = false;

    // Computed once here, before any use, because the Jinitiator version check, native stream
    // choice and proxy source all depend on it.
    int jvmType = getJVMType();

    // the URL approach requires Jinitiator 1.1.8.2 or later
    if(jvmType==JVM_OLD_JINIT && serverURL!= null && !serverURL.equals(""))
    {
      String errorMsg = mMsgMgr.getMessage("JINITVER", mLocale, JINITIATOR_REQUIRED_VERSION, null, null);
      throw new RunformException(errorMsg);      
    }
    
    // get URL
    if(serverURL!=null && !serverURL.equals(""))
    {
      URL codeBase  = mMainApplet.getCodeBase();
      try
      {
        mServerURL = new URL(codeBase, serverURL);
        if(mServerURL.getProtocol().equalsIgnoreCase("https"))
        {
          mConnectionType = 4;
        }
        else
        {
          mConnectionType = 3;
        }
      }
      catch (MalformedURLException e)
      {
        System.out.println("Applet parameter serverURL=" + serverURL + " is invalid !");
        throw e;
      }
      // Any valid serverURL forces HTTPNStream, whatever the JVM type.
      mUseNativeHTTP = true;
    }

    if (jvmType == JVM_IE)
    {
      mUseNativeHTTP = true;
      mDoCookies     = false;
    }
    else
    {
      // A recent Jinitiator with a server URL gets cookies and skips proxy lookup entirely, so
      // mProxyHost stays null and mProxyPort stays 0.
      if (jvmType == JVM_RECENT_JINIT && mServerURL!= null)
      {
        mDoCookies     = true;
      }
      else
      {
        // fall back to the applet proxy parameters
        if(jvmType == JVM_OTHER || !getJinitProxySettings())
        {
          getHttpParameters();
        }

        if(mPrintSrvDetails)
        {
          System.out.println("proxyHost=" + mProxyHost);
          System.out.println("proxyPort=" + mProxyPort);
        }
      }
    }

    // Runs last so the useURLConnection applet parameter overrides every automatic choice made
    // above.
    handleUseURLConnection();
  }


   public void connect() throws Exception
   {
     HTTPInputStream    hin;
     DataInputStream    din;
     DataOutputStream   dout;

     try
     {
     	 hin = new HTTPInputStream();
    	 // mConnectionType 3 takes the plain HTTP branch. Any other value, including 4 from an
    	 // https URL or a type passed in by the caller, takes the HTTPS branch.
    	 if(mUseNativeHTTP)
    	 {
         mHNs = new HTTPNStream(mRunform, hin, mServerHost, mServerPort, mServerURL, mConnectionType, mDoCookies);
         mHNs.connect();
         dout = new DataOutputStream(mHNs);
         din = new DataInputStream(hin);
		}
    	 else if(mConnectionType == 3)
    	 {
    	   System.out.println("connectMode=HTTP"); 
         mHs = new HTTPStream(mProxyHost, mProxyPort, hin, mServerHost, mServerPort, mServerURL, mConnectionType, mDropConn);
         mHs.connect();
         dout = new DataOutputStream(mHs);
         din = new DataInputStream(hin);
       }
    	 else
    	 {
    	   // We assume HTTPS
    	   System.out.println("connectMode=HTTPS"); 
         mHs = new HTTPSStream(mProxyHost, mProxyPort, hin, mServerHost, mServerPort, mServerURL, mConnectionType);
         mHs.connect();
         dout = new DataOutputStream(mHs);
         din = new DataInputStream(hin);         
       }         

       // negotiate encryption key
       dout.writeInt(NEG_SEND);
       Random r = new SecureRandom();
       int codecKey = r.nextInt();
       dout.writeInt(codecKey);
       dout.flush();
       int negOk = din.readInt();
       int servenc  = din.readInt();

       // Only a matching reply sets a key; otherwise setEncryptKey is never called and the stream
       // is left as built.
       if(negOk == NEG_RESPONSE)
       {
         // Key bytes mix both sides' values. For codecKey 0x12345678 and servenc 0x0ABCDEF0 the
         // bytes are 0x56, 0xEF, the fixed 0xae, 0x34 and 0xCD, because each cast keeps only the
         // low 8 bits of the shifted value.
         byte encryptKey[] = new byte[5];
         encryptKey[0] = (byte)(codecKey>>8);
         encryptKey[1] = (byte)(servenc>>4);
         encryptKey[2] = (byte)0xae;
         encryptKey[3] = (byte)(codecKey>>16);
         encryptKey[4] = (byte)(servenc>>12);
         if(mUseNativeHTTP)
         {
           mHNs.setEncryptKey(encryptKey);
         }
         else
         {
           mHs.setEncryptKey(encryptKey);
         }  
       }
     }
     catch(MalformedURLException mex)
     {
       System.out.println("HTTP connect(): MalformedURL" + mex); // unknown server etc.
       System.out.println("Your JDK does not natively support https ?");             
       throw (mex);
     }
     catch(IOException ex)
     {
       // On I/O failure the stream that was opened is closed before rethrowing, so no half-open
       // stream is left; mReader and mWriter are not created.
       if(mHs!=null)
       {
            mHs.close();
       }
       else if(mHNs!=null)
       {
             mHNs.close();
       }      
       throw ex;
     }

     // Reader and writer are created only after the handshake succeeds. The reader runs at maximum
     // priority and the writer at minimum.
     mReader = new StreamMessageReader(din, 512,
                                       Message.createMessageCache());
     mWriter = new StreamMessageWriter(dout,
                                       4,
                                       -1);
     mReader.start();
     mWriter.start();

     mReader.setPriority(Thread.MAX_PRIORITY);
     mWriter.setPriority(Thread.MIN_PRIORITY);
   }

   public void disconnect() throws Exception
   {
   	 // Kill reader & writer before closing HTTPStream/HTTPNStream.
     if(mReader != null)
     {
       mReader.kill();
       mReader = null;
     }

     if(mWriter != null)
     {
       mWriter.kill();
       mWriter = null;
     }  

     try
     {
       if(mHs!=null)
       {
           mHs.close();	
       }
       else if(mHNs!=null)
       {
           mHNs.close();      	
       }
     }
     catch (Exception e)
     {
       System.err.println("Error closing socket: " + e.getMessage());
       e.printStackTrace();
     }
   }


   public Object get() throws Exception
   {
     // Returns the next message taken by the reader thread; valid only after connect has created
     // mReader.
     return mReader.get();
   }

   public int getBytesCount()
   {
     // Reports the total of whichever stream connect created; the received and sent counts below
     // both return this same figure.
     return (mHs != null) ? mHs.getBytesCount() : mHNs.getBytesCount();
   }

   public int getBytesReceivedCount()
   {
     return getBytesCount();
   }

   public int getBytesSentCount()
   {
     return getBytesCount();
   }

   /**
    * Applet-parameter fallback for the proxy. An empty host becomes null and an empty port becomes
    * 0. A non-numeric port makes Integer.parseInt throw NumberFormatException, which leaves the
    * constructor.
    */
   private void getHttpParameters()
   {
     mProxyHost               = mMainApplet.getParameter(PROXY_HOST_ARG);
     if (mProxyHost == null || mProxyHost.equals(""))  mProxyHost = null;

     mProxyPortStr            = mMainApplet.getParameter(PROXY_PORT_ARG);
     if (mProxyPortStr == null || mProxyPortStr.equals(""))
        mProxyPort               = 0;    
     else
        mProxyPort               = Integer.parseInt(mProxyPortStr);
  
   }

   private int getJVMType()
   {
     // Any vendor containing "MICROSOFT" counts as IE. Only the exact Oracle vendor string leads
     // to a version check, and all other vendors are JVM_OTHER.
     String  jdkVersion = mMainApplet.getJDKVersion();
     String  jdkVendor  = mMainApplet.getJDKVendor();
     int     jvmType    = JVM_OTHER;

     if (jdkVendor.toUpperCase().indexOf("MICROSOFT") >= 0) // MS jview
        jvmType = JVM_IE;
     else if(jdkVendor.equalsIgnoreCase(ORCL_VENDORSTR))
     {
        // compare the Jinitiator version with the required one
        StringTokenizer  st1 = new StringTokenizer(jdkVersion, ".o");
        StringTokenizer  st2 = new StringTokenizer(HTTPConnection.JINITIATOR_REQUIRED_VERSION,".o");

        try
        {
          int  actMajor      = Integer.parseInt(st1.nextToken());
          int  actMinor      = Integer.parseInt(st1.nextToken());
          int  actUpd        = Integer.parseInt(st1.nextToken());
          int  actPatch      = Integer.parseInt(st1.nextToken());
              
          int  reqMajor      = Integer.parseInt(st2.nextToken());
          int  reqMinor      = Integer.parseInt(st2.nextToken());
          int  reqUpd        = Integer.parseInt(st2.nextToken());
          int  reqPatch      = Integer.parseInt(st2.nextToken());
              
          if(actMajor!=reqMajor)
          {
            jvmType = (actMajor>reqMajor) ? JVM_RECENT_JINIT : JVM_OLD_JINIT;
          }
          else if(actMinor!=reqMinor)
          {
            jvmType = (actMinor>reqMinor) ? JVM_RECENT_JINIT : JVM_OLD_JINIT;
          }
          else if(actUpd!=reqUpd)
          {
            jvmType = (actUpd>reqUpd) ? JVM_RECENT_JINIT : JVM_OLD_JINIT;
          }
          else if(actPatch!=reqPatch)
          {
            jvmType = (actPatch>reqPatch) ? JVM_RECENT_JINIT : JVM_OLD_JINIT;
          }
          else
          {
            jvmType = JVM_RECENT_JINIT;  // exactly the required version
          }
        }
        catch(Exception ex)
        {
          // Fewer than four tokens or a non-numeric part makes the version count as old.
          jvmType = JVM_OLD_JINIT;
        }
    }
    return jvmType;
  }


  // Get applet vm proxy for recent Jinitiator
  private boolean getJinitProxySettings()
  {
    try
    {  
      // get value using reflection
      Class       proxyClass         = Class.forName(JINIT_PROXY_CLASS_NAME);
      Class       params[]           = new Class[1];
      params[0]                      = Class.forName("java.net.URL");
      // The method is looked up by reflection, so on JVMs without this class Class.forName throws
      // and the method returns false.
      Method      proxySettingsMeth  = proxyClass.getMethod("getProxyForURL", params); //NOTRANS - reflection for jinitiator
      Object      args[]             = new Object[1];
      if (mServerURL==null)
      {
        // Without a server URL, the proxy is asked for a plain http URL built from the server host
        // and port.
        args[0]       = new URL("http://"+mServerHost+":"+mServerPort);
      }
      else
      {
        args[0]       = mServerURL;
      }
      String    proxyString = (String)proxySettingsMeth.invoke(null,args); //NOTRANS

      if(proxyString != null)
      {
        // The returned string is prefixed with "http=", so parseProxyStr always finds the entry.
        // An empty result throws inside the tokenizer and ends up as false through the catch
        // below.
        return parseProxyStr("http="+proxyString);          
      }

      return false;
    }
    catch(Throwable ex)
    {
      // If we fail to obtain the proxy details the applet tag params are used.
      return false;
    }  
  }


  public int getMessagesReceivedCount()
  {
    return mReader.getMessagesReceivedCount();
  }

  public int getMessagesSentCount()
  {
    return mMessagesSentCount;
  }

  public int getRoundTripsCount()
  {
    return mRoundTripsCount;
  }

  private void handleUseURLConnection()
  {
    // Only true/yes or false/no, in any case, change the choice; any other value leaves it as
    // computed.
    String useURLConnection = mMainApplet.getParameter(USE_URLCONN);
    if(useURLConnection==null)   
      return;
  
    if(useURLConnection.equalsIgnoreCase("true") || useURLConnection.equalsIgnoreCase("yes"))
    {
      mUseNativeHTTP = true;
      System.out.println("Forcing use of native URLConnection");
    }
    else if(useURLConnection.equalsIgnoreCase("false") || useURLConnection.equalsIgnoreCase("no"))
    {
      mUseNativeHTTP = false;
      System.out.println("Forcing use of Forms HTTP(S) implementation");
    }
  }

  // Parse proxy host and port from the http entry of a proxy string.
  private boolean parseProxyStr(String proxyString)
  {
    int  index  = 0;

    if((index = proxyString.indexOf("http="))!=-1)
    {
      // Reads from just after "http=" up to the first ';'. For "http=hostA:3128;hostB:80" this
      // gives host hostA and port 3128.
      StringTokenizer stk = new StringTokenizer(proxyString.substring(index+5), ";");
      
      // take the first proxy http entry as default
      String tmpproxy = stk.nextToken();
      
      StringTokenizer stk1 = new StringTokenizer(tmpproxy, ":");
      mProxyHost = stk1.nextToken();
      
      try
      {
         // A missing port leaves mProxyPortStr at its previous value, which is null during
         // construction, so the default of 80 applies below.
         mProxyPortStr  = stk1.nextToken();
      }
      catch(NoSuchElementException ex)
      {
        System.out.println("NoSuchElementException while reading proxyPort");
      }  
      
      // HTTP default port
      if (mProxyPortStr==null || mProxyPortStr.equals("") || mProxyPortStr.equals("-1"))
      {
        System.out.println("Defaulting proxyPort to 80");
        mProxyPort = 80;
      }
      else
      { 
        mProxyPort = Integer.parseInt(mProxyPortStr);
      }  
      
      return true;
    }
    return false;
  }

   /**
    * The sent count rises as soon as the message is queued with the writer, not when it reaches
    * the server.
    */
   public void putMessage(Message m) throws Exception
   {
     mWriter.put(m);
     mMessagesSentCount++;
   }

   /**
    * A terminal message counts both as a sent message and as one completed round trip.
    */
   public void putTerminal(TerminalMessage m) throws Exception
   {
     mWriter.put(m);
     mMessagesSentCount++;
     mRoundTripsCount++;
   }
}
