/*
 * Runs the client side of a form session. It reads applet parameters, loads the registry, opens a
 * server connection, sends a greeting message and then trades property/value Message objects with
 * the server. Incoming messages are routed by action code to handlers, which are created on demand
 * from registry class ids and kept in a table keyed by handler id; this object registers itself as
 * handler 1 and answers its own updates and gets. Outgoing traffic goes through onMessage, which
 * lets one thread send at a time and queues messages from any other caller, and each blocking send
 * loops through processSet until a terminal message ends the round trip. startRunform must
 * complete before any messaging, and shutdownRunform or onDestroy ends the session.
 */
package oracle.forms.engine;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import oracle.bali.share.util.IntegerUtils;
import oracle.ewt.LookAndFeel;
import oracle.ewt.UIDefaults;
import oracle.ewt.UIManager;
import oracle.ewt.event.AnyEventListener;
import oracle.ewt.event.tracking.GlassMouseGrabProvider;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.lwWindow.LWWindow;
import oracle.ewt.util.BIDIText;
import oracle.ewt.util.ClipboardProxy;
import oracle.ewt.util.FocusUtils;
import oracle.ewt.util.InputEventUtils;
import oracle.forms.handler.ComponentItem;
import oracle.forms.handler.DialogThread;
import oracle.forms.handler.FormStatusBar;
import oracle.forms.handler.UICommon;
import oracle.forms.net.Connection;
import oracle.forms.net.HTTPConnection;
import oracle.forms.net.MemoryConnection;
import oracle.forms.net.SocketConnection;
import oracle.forms.properties.ID;
import oracle.forms.registry.MessageManager;
import oracle.forms.test.Test;
import oracle.forms.ui.IView;
import oracle.forms.ui.StatusBarInterface;
import oracle.forms.ui.TimerEvent;
import oracle.gss.util.NLSLocale;

/**
 * This class connects to oracle.forms.net.Connection
 * for messaging and has overall control of the client tier.
 */
public class Runform
  implements MessageHandler, Test, ClipboardOwner,
  AnyEventListener, Runnable
{

  /**
   * Delivery modes 0 to 3 for onMessage and onMessageReal; a DeferredMessage records one of them,
   * and sendDeferredMessages compares it against SEND_ENQUEUE to decide whether its batch ends
   * with a blocking send.
   */
  static public final int SEND_BLOCK = 0;
  static public final int SEND_ENQUEUE = SEND_BLOCK + 1;
  static public final int SEND_NEXT = SEND_ENQUEUE + 1;

  static public final int SEND_DELIVER = SEND_NEXT + 1;

  /**
   * Bit flags for locale support; of these, createInitialMessage sends only LOCALESUPPORT_BIDI, as
   * property 290, and only when the default language is Arabic or Hebrew.
   */
  private static final int LOCALESUPPORT_BIDI            = 1;
  private static final int LOCALESUPPORT_CONTEXTUALLAYOUT= 2;
  private static final int LOCALESUPPORT_CONTEXTUALSHAPING=4;
  private static final int LOCALESUPPORT_LOGICALORDER         =8;
  private static final int LOCALESUPPORT_VISUALORDER        =16;
  private static final int LOCALESUPPORT_MULTIBYTE            =32;

  /**
   * Connection kinds picked in the constructor from serverURL and connectMode; initConnection
   * switches on them, and both HTTP kinds build an HTTPConnection that is also passed the type.
   */
  public final static int RUNFORM_SOCKET_CONNECTION  = 1;
  public final static int RUNFORM_JNI_CONNECTION     = 2;
  public final static int RUNFORM_HTTP_CONNECTION     = 3;
  public final static int RUNFORM_HTTPS_CONNECTION     = 4;

  /**
   * Style and weight codes; parseFontAttr can only return FONT_PLAIN, FONT_STYLE_ITALIC or
   * FONT_WEIGHT_BOLD, and FONT_WEIGHT_MEDIUM is the second weight of the default font entry.
   */
  static public final byte FONT_PLAIN = 0;
  static public final byte FONT_STYLE_ITALIC = 1;
  static public final byte FONT_WEIGHT_MEDIUM = 5;
  static public final byte FONT_WEIGHT_DEMIBOLD = 6;
  static public final byte FONT_WEIGHT_BOLD = 7;

  static public final byte FONT_WEIGHT_EXTRABOLD = 8;
  static public final byte FONT_WEIGHT_ULTRABOLD = 9;

  /**
   * Sent as property 268, the first entry of the greeting built by createInitialMessage, and
   * printed to the console through the VERSION bundle message.
   */
  private static final Integer RUNFORM_VERSION =
                               IntegerUtils.getInteger(60826);
  /**
   * Equals the first index of the ten fixed look-and-feel colours that initColorTable writes at
   * slots 246 to 255.
   */
  private static int DSP_MAX_COLOR_ENTRIES = 246;

  /**
   * The dispatcher registers itself in initDispatcher with class id 1 and handler id 1, so server
   * messages addressed to handler 1 reach this object's onUpdate and onGet.
   */
  static private final int DSP_DISPATCHER_CLASSID = 1;
  static private final int DSP_DISPATCHER_ID = 1;

  static final private int sHandlerClassId = DSP_DISPATCHER_CLASSID;
  static final private int sHandlerId = DSP_DISPATCHER_ID;

  /**
   * Keys looked up in the registry's fontMap section by initFontTable.
   */
  static final private String DSP_SYSPREFS_DFLT_FONTNAME  = "defaultFontname";
  static final private String DSP_SYSPREFS_DFLT_FONTSIZE  = "defaultSize";
  static final private String DSP_SYSPREFS_DFLT_FONTSTYLE = "defaultStyle";
  static final private String DSP_SYSPREFS_DFLT_FONTWEIGHT= "defaultWeight";
  static final private String DSP_SYSPREFS_APPFONTNAMES   = "appFontnames";
  static final private String DSP_SYSPREFS_JAVAFONTNAMES  = "javaFontnames";
  /**
   * Keys in the registry's app.ui section; initAppUIPrefs compares the first two with "true", and
   * addElementToVAList parses the third as an "r,g,b" triple.
   */
  static final private String APP_UI_PREFS_LOVBUTTONS  = "lovButtons";
  static final private String APP_UI_PREFS_REQFIELDVA  = "requiredFieldVA";
  static final private String APP_UI_PREFS_REQFIELDVABGCOLOR  = "requiredFieldVABGColor";

  static private final int WORK_DELAY = 10;

  /**
   * Class names that run() loads one per step; the index into this array is the static
   * mWorkClassNumber, so later run() calls on any instance carry on from where earlier ones
   * stopped.
   */
  static private final String[] mWorkClasses =
  {
    "oracle.forms.handler.UICommon",
    "oracle.ewt.lwAWT.LWComponent",
    "oracle.forms.handler.FormWindow",
    "oracle.forms.ui.ExtendedFrame",
    "oracle.forms.handler.FormCanvas",
    "oracle.forms.ui.DrawnPanel",
    "oracle.forms.handler.TextFieldItem",
    "oracle.forms.ui.VTextField",
    "oracle.forms.handler.AlertDialog",
    "oracle.forms.handler.FormStatusBar",
    "oracle.ewt.lwAWT.lwMenu.LWMenuBar",
    "oracle.ewt.button.PushButton"
  };

  /**
   * Filled lazily by initKeyBinder and set back to null by onDestroy and shutdownRunform.
   */
  private KeyBinder mKeyBinder = null;

  // Message Management
  private MessageManager mMsgMgr = new MessageManager(
          "oracle.forms.engine.RunformBundle");

  // Applet
  private Main mMainApplet;

  // Server Details
  private boolean mPrintSrvDetails = true ;

  /**
   * Startup settings taken from applet parameters in the constructor, or copied from a parent
   * Runform when one is given.
   */
  protected String mServerApp = null;
  protected String mServerArgs = null;
  protected String mClientBrowser = null;
  protected String mRegistryPath = null;
  /**
   * Screen DPI; zero means unset, and createInitialMessage replaces zero with 100 before it
   * divides by this value.
   */
  protected int mScreenRes = 0;

  protected int mConnectionType = RUNFORM_SOCKET_CONNECTION;
  /**
   * Set from server property 289 just before the applet's createRunform is called; the
   * constructor, when given a parent Runform, takes its server args from this field.
   */
  protected String mRunProductArgs = null;

  protected String mServerHost = null;
  protected int mServerPort = 0;
  protected String mServerURL = null;

  // Clipboard object
  private Clipboard mClipboard;

  // Color Table
  private int mColorIndex         = 0;

  // Font Table
  private Vector mFontEntries = new Vector();
  private FontEntry mDefaultFontEntry;            // the default font entry
  /**
   * Parallel to mJavaFontNames: getJavaFontName maps the name at index i here to the Java font
   * name at the same index.
   */
  private String[] mAppFontNames;               // as per registry file
  private String[] mJavaFontNames;              // as per registry file

  // Registry
  private Registry mRegistry;

  // The Server connection
  private Connection mServerConnection;

  // Message object Hashtables
  private Hashtable mHandlerClassTable = new Hashtable();
  /**
   * Maps Integer handler ids to live handlers, while mHandlerClassTable caches the Class loaded
   * for each handler class id; shutdownRunform clears both and then drops them.
   */
  private Hashtable mHandlerTable = new Hashtable();

  // message observer
  private MessageHandler mMessageObserver = null;

  // Scroll observer
  private MessageHandler mScrollObserver = null;

  /**
   * 256 slots: indices from 0 up to mColorIndex - 1 are filled in order by addColorEntry, 246 to
   * 255 by initColorTable from the look and feel; getColorEntry asks mColorTableOverride first.
   */
  private Color[] mColorTable = new Color[256];
  private ColorTable mColorTableOverride = null;

  /**
   * Target of the client-time and monitoring messages that onMessageReal adds before each blocking
   * terminal; those messages are skipped or built with a null target until setRootWindow is
   * called.
   */
  private MessageHandler mRootWindow;

  // Client timing
  private boolean mClientTimeEnabled = false;
  /**
   * Milliseconds from mClientStartTime to the next blocking send; only measured after server
   * property 524 turns client timing on.
   */
  private int  mClientTime = 0;
  private long mClientStartTime = 0;

  /**
   * A latency test stores one sample per latencyTick call: the first tickCount calls send TRUE and
   * fill the first half of mLatencyResults, later calls send FALSE and fill the second half, which
   * getLatencyResults averages as its second figure.
   */
  public final static int NUM_LATENCY_TICK_COUNT = 3;
  private int  mLatencyTickCount = 0;
  private int  mLatencyCurrentCount = 0;
  private boolean mLatencyTestRunning = false;
  private long[] mLatencyResults = null;
  /**
   * Holds the send time stamped in onMessageReal until the reply property 519 in onUpdate turns it
   * into the elapsed milliseconds that latencyTick stores.
   */
  private long mLastLatency;

  /**
   * Java charset name derived from the charset part of server property 525.
   */
  private String mServerCharset = null;

  /**
   * While true, setWaitCursors and resetWaitCursors leave the busy cursor alone, because
   * setNonBlockingWaitCursors controls it directly.
   */
  private boolean mNonBlockingWaitCursor = false;

  /**
   * Monitoring is active only when initMonitoring finds both chronos parameters and builds a
   * Monitor; the ChronosWriter thread is static and shared by every Runform in the JVM.
   */
  private Monitor mMonitor;
  private String mChronosEnabledParam;
  private static ChronosWriter mChronosWriter;

  /**
   * With a null runform, settings come from applet parameters; otherwise they are copied from that
   * parent, whose mRunProductArgs becomes this instance's server args. Either way this object then
   * listens to all events on the desktop component and the cursor grab proxy, which feeds
   * processEventStart and processEventEnd.
   */
  protected Runform (Main applet, Runform runform) {

    if (runform == null) {
      mMainApplet = applet;

      // Get server host
      mServerHost = mMainApplet.getParameter("serverHost");
      // Host fallback order: the serverHost parameter, then the host of the applet codebase, then
      // the literal "unknown".
      if (mServerHost == null || mServerHost.equals("")) {
        mServerHost = mMainApplet.getCodeBase().getHost();
        if (mServerHost == null || mServerHost.equals("")) {
          mServerHost = "unknown";
        }
      }

      String printSrvDetl = mMainApplet.getParameter("printServerDetails");
      if (printSrvDetl != null) {
        // Only "0" or a case-insensitive "false" turns server details off; a missing parameter or
        // any other value keeps them on.
        if (printSrvDetl.equals("0") || printSrvDetl.equalsIgnoreCase("false"))
          mPrintSrvDetails = false;
      }

      // Get server port
      String serverPort = mMainApplet.getParameter("serverPort");
      if (serverPort != null && !serverPort.equals("")) {
        // A non-numeric serverPort or clientDPI makes parseInt throw NumberFormatException out of
        // the constructor.
        mServerPort = Integer.parseInt(serverPort);
      } else {
        mServerPort = Integer.parseInt(SocketConnection.NET_DEFAULT_PORT);
      }

      // Get Server URL
      mServerURL = mMainApplet.getParameter("serverURL");
      // An empty serverURL counts as absent, so the connectMode parameter decides the connection
      // type.
      if (mServerURL == null || mServerURL.equals(""))
        mServerURL = null;

      // Get screen resolution
      String clientDPI = mMainApplet.getParameter("clientDPI");
        if (clientDPI != null && !clientDPI.equals("")) {
          mScreenRes = Integer.parseInt(clientDPI);
        }
        else {
          mScreenRes = mMainApplet.getToolkit().getScreenResolution();
        }

      // Get Connection type
      String connectMode = null;
      // A serverURL forces HTTP whatever connectMode says; for example serverURL set with
      // connectMode=https still gives RUNFORM_HTTP_CONNECTION.
      if (mServerURL != null) {
        connectMode = "http";
      }
      else {
        connectMode = mMainApplet.getParameter("connectMode");
      }
      // Matching ignores case, and a missing or unknown mode falls back to a socket connection.
      if (connectMode != null && connectMode.equalsIgnoreCase("http")) {
        mConnectionType = RUNFORM_HTTP_CONNECTION;
      }
      else if (connectMode != null && connectMode.equalsIgnoreCase("https")) {
        mConnectionType = RUNFORM_HTTPS_CONNECTION;
      }
      else if (connectMode != null && connectMode.equalsIgnoreCase("jni")) {
        mConnectionType = RUNFORM_JNI_CONNECTION;
      }
      else {
        mConnectionType = RUNFORM_SOCKET_CONNECTION;
      }

      // Get server application
      mServerApp = mMainApplet.getParameter("serverApp");

      // Get server application arguments
      mServerArgs = mMainApplet.getParameter("serverArgs");

      // Get client browser (execute program)
      mClientBrowser = mMainApplet.getParameter("clientBrowser");

      // Get registry path
      mRegistryPath = mMainApplet.getParameter("registryPath");
    }
    else {
      mMainApplet = applet;
      mServerHost = runform.mServerHost;
      mServerPort = runform.mServerPort;
      mServerURL = runform.mServerURL;
      mScreenRes = runform.mScreenRes;
      mConnectionType = runform.mConnectionType;
      mServerApp = runform.mServerApp;
      mServerArgs = runform.mRunProductArgs;
      mClientBrowser = runform.mClientBrowser;
      mRegistryPath = runform.mRegistryPath;
    }

    // The deferred queue must exist before any onMessage call, since a second sender appends to it
    // under the thread lock.
    mDeferredQueue = new Vector();

    FocusUtils.disableDefaultKeyboardNavigation();

    ( (LWComponent) mMainApplet.getDesktop().getDesktopComponent()).
        addAnyEventListener(this);

    // Events delivered to the cursor grab proxy are counted like desktop events; onDestroy and
    // shutdownRunform remove this listener again.
    GlassMouseGrabProvider cursorGrab = mMainApplet.getCursorGrabProvider();

    if (cursorGrab != null) {
      Component proxyComponent = cursorGrab.getProxyComponent();

      if (proxyComponent != null && proxyComponent instanceof LWComponent) {
        ( (LWComponent) proxyComponent).addAnyEventListener(this);
      }
    }
  }

  /**
   * Appends at mColorIndex: initColorTable adds 13 colours, server property 284 adds more, and
   * createInitialMessage sends indices 0 to mColorIndex - 1.
   */
  protected void addColorEntry(int rgb) {
    addColorEntry(new Color(rgb));
  }

  private void addColorEntry(Color c) {
    mColorTable[mColorIndex ++] = c;
  }

  /**
 * This method is used when a VA is defined for a GUI object.
 */
  public void addElementToVAList(Integer oid) {
    // If this is not already in the vector, add it
    if (mRequiredVAList.contains(oid) == false) {
      // Mark the item as a mandatory item
      UICommon item = (UICommon) getHandler(oid);
      // Items are locked to the colour only when first added, so a repeated id changes nothing.
      mRequiredVAList.addElement(oid);

      // Set the background color on the item
      if (mRequiredVABGColor == null) {
        // The colour is parsed once and cached in mRequiredVABGColor. A component that is not a
        // number falls back to 255, 0 and 0 in turn, so "255, 200 ,x" gives (255,200,0); too few
        // tokens or a value outside 0 to 255 throws, and the outer catch picks red, so "10,20"
        // gives red.
        Registry reg = mRegistry;
        String color = reg.getEntry("app.ui",
            APP_UI_PREFS_REQFIELDVABGCOLOR);
        StringTokenizer st = new StringTokenizer(color, ",");
        int r, g, b;
        try {
          try {
            r = Integer.parseInt(st.nextToken().trim());
          }
          catch (NumberFormatException e) {
            r = 255;
          }
          try {
            g = Integer.parseInt(st.nextToken().trim());
          }
          catch (NumberFormatException e) {
            g = 0;
          }
          try {
            b = Integer.parseInt(st.nextToken().trim());
          }
          catch (NumberFormatException e) {
            b = 0;
          }
          mRequiredVABGColor = new Color(r, g, b);
        }
        catch (Exception e) {
          mRequiredVABGColor = Color.red;
        }
      }

      item.lockBackground(mRequiredVABGColor);
    }
  }

  /**
   * Starts from every field of the default font entry and overrides only the properties present in
   * the nested message, so a message carrying just property 377 with size 1200 yields the default
   * face, style and weights at that size.
   */
  private void addFontEntry(Message msg) {
    String nam = mDefaultFontEntry.mName;
    int    siz = mDefaultFontEntry.mSize;
    byte   sty = mDefaultFontEntry.mStyle;
    byte   wt0 = mDefaultFontEntry.mWeight;
    byte   wt1 = mDefaultFontEntry.mWeight;
    int    cs  = mDefaultFontEntry.mCharset;

    for (int i = 0, len = msg.size(); i < len; i++) {
      int property = msg.getPropertyAt(i);
      Object value = msg.getValueAt(i);
      switch (property) {
        case 383: // face name
          nam = (String) value; break;
        case 377: // size
          siz = ((Integer)value).intValue(); break;
        case 378: // style
          sty = ((Byte)value).byteValue(); break;
        // Properties 379 and 380 set the two weight values separately; both start from the default
        // entry's single weight.
        case 379:
          wt0 = ((Byte)value).byteValue(); break;
        case 380:
          wt1 = ((Byte)value).byteValue(); break;
        case 376: // charset
          cs = ((Integer) value).intValue(); break;
      }
    }

    // create the font entry object and add it to the font table
    FontEntry fent = new FontEntry(nam, siz, sty, wt0, wt1, cs, this);
    // Appended last, so getFontEntry reaches this entry through id mFontEntries.size(), since
    // entry ids are 1-based.
    mFontEntries.addElement(fent);
  }

  /**
   * Fills in an empty userid= value in the server args, matching the key in any case. For args
   * "module=a userid= b" and id "u1" the result is "module=a userid=u1 b"; a key found at index 0,
   * no key at all, or a value already present leaves the args unchanged.
   */
  public void addUserIDToServerArgs(String userID){
     if (userID == null)
       return;
     int startIndex = mServerArgs.toLowerCase().indexOf("userid=");
     if (startIndex <= 0)
       return;
     // endIndex first finds the '=' of the matched key and then moves one past it, where the user
     // id is inserted.
     int endIndex = mServerArgs.indexOf('=', startIndex);
     endIndex++;
     //We're going to insert the userid into the args string. But only if the
     // user did not specify a value
     if (endIndex  < mServerArgs.length()) {
        // The value counts as empty only when the key ends the string or is followed by a space.
        if (mServerArgs.charAt(endIndex) != ' ')
          return;
     }
     StringBuffer buff = new StringBuffer(mServerArgs);
     buff.insert(endIndex, userID);
     mServerArgs =  buff.toString();
  }

  private void clearClipboardString() {
    setClipboardString("");
  }

  /**
   * Dropping the observer means onMessageReal no longer puts its final message ahead of later
   * sends.
   */
  public void clearObserver(boolean deliverFinalMessage) {
    if (deliverFinalMessage) {
      System.out.println("clearObserver(true) to be implemented.");
    }
    mMessageObserver = null;
  }

  public void clearScrollObserver(boolean deliverFinalMessage) {
    if (deliverFinalMessage) {
      System.out.println("clearScrollObserver(true) to be implemented.");
    }
    mScrollObserver = null;
  }

  /**
   * Builds the greeting in a fixed order: version, DPI, screen size, server args, colour table,
   * default font, character metrics, locale support, required-field flag, optional user parameters
   * and time zone mode, client time zone, then monitoring flags. It also sets the default UI fonts
   * as a side effect.
   */
  protected Message createInitialMessage() throws Exception {
    // Get a handle to the toolkit
    Toolkit toolKit = getApplet().getToolkit();
    // Create a message object
    Message rfmsg;
    rfmsg = new Message(this);

    // Get the screen size
    Dimension screenSize = toolKit.getScreenSize();

    // Constuct the greeting message for the server.
    rfmsg.add(268, RUNFORM_VERSION);

    System.out.println(mMsgMgr.getMessage("VERSION", getApplet().getLocale(),
        RUNFORM_VERSION, null, null));

    // Ensure the screen resolution is set.
    if (mScreenRes == 0) {
      // Replacing zero with 100 keeps the point conversion below from dividing by zero.
      mScreenRes = 100;
    }

    rfmsg.add(263, new Point(mScreenRes, mScreenRes));

    // Ensure the screen size is set.
    rfmsg.add(264, new Point(screenSize.width, screenSize.height));

    // Pass runform arguments to the server, if any
    if (mConnectionType == RUNFORM_SOCKET_CONNECTION && (mServerArgs == null
        || mServerArgs.equals(""))) {
      throw new RunformException(mMsgMgr.getMessage("BADARGS",
          getApplet().getLocale()));
    }

    rfmsg.add(265,
              new StringBuffer("server ").append(mServerArgs).toString());

    // Construct the color table message for the server.
    rfmsg.add(266, new Integer(256));

    for (int c = 0; c < mColorIndex; c++) {
      rfmsg.add(284,
                IntegerUtils.getInteger(getColorEntry(c).getRGB() & 0xffffff));
    }

    // Construct the font table message for the server.
    rfmsg.add(383, mDefaultFontEntry.mName);
    rfmsg.add(377,
              IntegerUtils.getInteger(mDefaultFontEntry.mSize));
    rfmsg.add(378, new Byte(mDefaultFontEntry.mStyle));
    rfmsg.add(379, new Byte(mDefaultFontEntry.mWeight));

    // Set default font.
    Font dfltFont = mDefaultFontEntry.getFont();

    // The title bar, menu bar and popup menu fonts are stored in the UI defaults before
    // createDefaultMenuBar runs.
    UIManager.getDefaults().put("TitleBar.font", dfltFont);
    UIManager.getDefaults().put("MenuBar.font", dfltFont);
    UIManager.getDefaults().put("PopupMenu.font", dfltFont);
    mMainApplet.getMDIContainer().setDefaultMenuBar(mMainApplet.
        createDefaultMenuBar());

    UIManager.getDefaults().put("Window.font", dfltFont);

    // Metrics of the default font feed the character cell size sent as property 267.
    FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(dfltFont);

    // Estimate the average character width from the widths of 'e' and the widest character.
    int minCharWidth = fm.charWidth('e');
    // getMaxAdvance returns -1 when the maximum is unknown, and the width of 'W' is used instead.
    int maxCharWidth = fm.getMaxAdvance();
    String osName = System.getProperty("os.name");
    if (maxCharWidth == -1) {
       maxCharWidth = fm.charWidth('W');
    }
    // When the widths differ, the average is the 'e' width plus a quarter of the spread: 'e'=7 and
    // max=13 gives 7 + 6/4 = 8 with integer division. When they are equal it is 1.2 times the
    // width, so 7 gives 8.
    int avgCharWidth = (int) (minCharWidth == maxCharWidth? minCharWidth * 1.2 : minCharWidth + (maxCharWidth - minCharWidth) / 4);

    int avgLineHeight = fm.getHeight();

    // Full height from the maximum ascent, descent and leading, used instead of getHeight only in
    // the JDK 1.1 cases below.
    int maxLineHeight = fm.getMaxDescent() + fm.getMaxAscent() + fm.getLeading();
    String jdkVersion = mMainApplet.getJDKVersion();
    String useMaxFontMetricsScaling  = mMainApplet.getParameter("useMaxFontScaling");
    // Only under a 1.1 JDK can the maximum height replace the average: for one serverApp value
    // unless useMaxFontScaling is set to something other than "true", and for every other app only
    // when it is "true".
    if (jdkVersion.startsWith("1.1")) {
      // Oracle Applications uses the maximum font metrics unless turned off
      if (mServerApp != null && mServerApp.equalsIgnoreCase("OracleApplications")) {
        if ((useMaxFontMetricsScaling == null || useMaxFontMetricsScaling.equalsIgnoreCase("true"))) {
          avgLineHeight = maxLineHeight;
        }
      } else {
        if ((useMaxFontMetricsScaling != null && useMaxFontMetricsScaling.equalsIgnoreCase("true")))  {
          avgLineHeight = maxLineHeight;
        }
      }
    }


    // The height is scaled by 1.6 on Windows and 1.45 elsewhere, truncated to int, so 15 pixels
    // become 24 and 21 respectively.
    if (osName.startsWith("Windows")) {
      avgLineHeight *= 1.6;
    }
    else {
      avgLineHeight = (int) (avgLineHeight * 1.45);
    }

    // If we are on an old Mac, do not apply the scaling factor
    boolean is13Mac = (getApplet().getOsName().toUpperCase().startsWith("MAC")
                       &&( getApplet().getOsVersion().startsWith("1.3") || getApplet().getOsVersion().startsWith("1.1")));
    // Pixels are converted to points by multiplying by 72 and dividing by the DPI: at 96 DPI a
    // width of 8 becomes 6 and a height of 24 becomes 18. The conversion is skipped when the OS
    // name starts with "MAC" and its version starts with 1.3 or 1.1.
    if (!is13Mac) {
      avgCharWidth = avgCharWidth * 72 / mScreenRes;
      avgLineHeight = avgLineHeight * 72 / mScreenRes;
    }

    rfmsg.add(267, new Point(avgCharWidth, avgLineHeight));

    // Both "he" and "iw" are checked because Java has reported Hebrew under either code.
    String lang = Locale.getDefault().getLanguage();
    if (lang.equals("ar") || lang.equals("he") || lang.equals("iw")) {
      int localeSupport = LOCALESUPPORT_BIDI;
      rfmsg.add(290,
                IntegerUtils.getInteger(localeSupport));
    }

    // Required field VA flag
    rfmsg.add(291, new Boolean(mUseRequiredFieldVA));

    // Get server user parameters, if present
    String serverUserParams = mMainApplet.getParameter("serverUserParams");
    if (serverUserParams != null && !serverUserParams.equals(""))
      rfmsg.add(510, serverUserParams);

    // Get local time zone mode if present.
    String localTZ = mMainApplet.getParameter("datetimeLocalTZ");
    if (localTZ != null && !localTZ.equals(""))
        rfmsg.add(526, localTZ);
    // Send the client time zone.
    rfmsg.add(527, TimeZone.getDefault().getID());
    // Add on monitoring details if present.
    if (mMonitor != null) {
      // chronosEnabled is read as hexadecimal, so "1f" sends 31, while a missing or unparsable
      // value sends 1.
      Integer chronosEnabledValue;
      try {
        Integer x = new Integer (Integer.parseInt(mChronosEnabledParam,16));
        chronosEnabledValue = x;
      } catch (Exception e) {
        chronosEnabledValue = new Integer(1);
      }
      rfmsg.add(535, chronosEnabledValue);
    }
    // Return the message.
    return rfmsg;

  }

  /**
   * value[0] is the URL and value[1] the target frame. With a clientBrowser command, the command
   * is split on whitespace and the URL appended as the last argument, so "browser -new" runs
   * browser, -new, url as a process; otherwise the URL is resolved against the document base and
   * passed to the applet context.
   */
  public void doHyperLink(String[] value) {

    String url = new String(value[0]);
    String target = new String(value[1]);

    String clientBrowser = mClientBrowser;

    if (clientBrowser != null && !clientBrowser.equals("")) { // Execute Browser

      try {
        Runtime runtime = Runtime.getRuntime();
        StringTokenizer st = new StringTokenizer(clientBrowser);
        String[] cmdArray = new String[st.countTokens() + 1];
        int n = 0;
        while (st.hasMoreTokens()) {
          cmdArray[n++] = st.nextToken();
        }
        cmdArray[n] = url;
        runtime.exec(cmdArray);
      }
      catch (IOException ioe) {
        // Failures become alerts, and showAlert shows only the first alert until errorResolved is
        // called.
        showAlert(mMsgMgr.getMessage("EXECFAIL", getApplet().getLocale(),
                                     clientBrowser, url, ioe.getMessage()),
                  null);
      }
    }
    else {
      try {
        URL targetURL = new URL(getApplet().getDocumentBase(), url);
        getApplet().getAppletContext().showDocument(targetURL, target);
      }
      catch (MalformedURLException murle) {
        showAlert(mMsgMgr.getMessage("BADURL", getApplet().getLocale(), url,
                                     target, murle.getMessage()), null);
      }
    }
  }

  public void endLatencyTest() {
    mLatencyTestRunning = false;
  }

  public void errorResolved() {
    mErrorOccured = false;
  }

  /**
   * Prints the root cause of a RunformException when it has one, otherwise the exception itself,
   * under a "Java Exception:" heading.
   */
  public String exceptionToString(Exception exp) {

    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    Throwable t = null;

    if (exp instanceof RunformException)
      t = ( (RunformException) exp).getRootCause();

    if (t == null)
      t = exp;

    t.printStackTrace(pw);

    return new StringBuffer("Java Exception:\n").append(sw.toString()).
        toString();
  }

  /**
   * Returns null for a class id not yet loaded, which makes onCreateHandler register the class
   * from the registry.
   */
  private Class findHandlerClass(int hid) {
    return (Class) mHandlerClassTable.get(IntegerUtils.getInteger(hid));
  }

  public Main getApplet() {
    return mMainApplet;
  }

  /**
   * Returns null when clipboard validation is disabled, when the clipboard is empty, or when the
   * contents cannot be read as a string; the three caught exceptions are swallowed for that
   * reason.
   */
  private String getClipboardString() {
    String strVal = null;
    boolean clipboardValidation = getDispatcher().getApplet().
                                  isClipboardValidationDisabled();
    try {
      if(!clipboardValidation){
            Transferable contents = mClipboard.getContents(this);

            if (contents != null)
              strVal = (String) contents.getTransferData(DataFlavor.stringFlavor);
      }
    }
    catch (UnsupportedFlavorException io) {}
    catch (IOException io) {}
    catch (IllegalStateException ise) {}
    return strVal;
  }

  private int getClipboardStringLength() {
    String strVal = getClipboardString();
    // onGet answers property 408 with this length, so an unreadable clipboard reports 0.
    return strVal == null ?  0 : strVal.length();
  }

  /**
   * Override first: a null from mColorTableOverride falls back to the built-in slot, and an index
   * outside 0 to 255 throws ArrayIndexOutOfBoundsException.
   */
  public Color getColorEntry(int i) {
    Color color = null;
    if (mColorTableOverride != null) {
      color = mColorTableOverride.getColorEntry(i);
      if (color != null) {
        return color;
      }
    }
    return mColorTable[i];
  }

  public StatusBarInterface getCurrentStatusBar() {
    return mStatusBar;
  }

  public FontEntry getDefaultFontEntry() {
    return mDefaultFontEntry;
  }

  /**
   * Override the base common method getDispatcher.
   */
  public Runform getDispatcher() {
    return this;
  }

  public Message getFinalMessage() {
    return null;
  }

  public FlushQueue getFlushQueue() {
    return mFlushQueue;
  }

  public ComponentItem getFocusOwner() {
    return mFocusOwner;
  }

  /**
   * Returns the font of an entry in the font table.
   * Entry zero is the default font; an entry outside
   * the table gives the applet's font.
   *
   * @param entryID font table entry identifier
   */
  public Font getFontEntry(int entryID) {

    // Ids from 1 are 1-based positions in mFontEntries, so id 3 reads element 2, the third entry
    // added by addFontEntry; mDefaultFontEntry is not in that vector.
    if (entryID == 0) {
      return LWComponent.DEFAULT_FONT;
    }

    if (entryID >= 0 && entryID <= mFontEntries.size()) {
      return ( (FontEntry) mFontEntries.elementAt(entryID - 1)).getFont();
    }
    else {
      return getApplet().getFont();
    }
  }

  public LWWindow getFrame() {
    // A hidden frame is reported as null, so alerts shown through showAlert then get no owner
    // frame.
    if (mFrame != null && mFrame.isVisible())
      return mFrame;
    else
      return null;
  }

  public MessageHandler getHandler(int hid) {
    return (MessageHandler) mHandlerTable.get(IntegerUtils.getInteger(hid));
  }

  public int getHandlerClassId() {
    return sHandlerClassId;
  }

  public int getHandlerId() {
    return sHandlerId;
  }

  String getJavaFontName(String fid) {

    String jid = fid;

    // Scans only as far as the shorter of the two name arrays and stops at the first match on the
    // application name.
    for (int i = 0; i < mJavaFontNames.length &&
         i < mAppFontNames.length; i++) {
      if (mAppFontNames[i].equals(fid)) {
        jid = mJavaFontNames[i];
        break;
      }
    }

    // jid still being the same reference as fid means no match. With app names "A,B" and Java
    // names "X,Y", "B" maps to "Y" and "C" maps to the default font name.
    if (jid == fid) { // We did not find a substitute so use the default
      jid = mDefaultFontEntry.mName;
    }

    return jid;
  }

  public long[] getLatencyResults() {
    // Returns null while the test runs or before tickCount samples exist. Otherwise it gives the
    // two half averages: with tickCount 3 and samples 10,20,30,5,5,8 the result is {20, 6}, using
    // integer division.
    if (mLatencyTestRunning == true || mLatencyCurrentCount < mLatencyTickCount)
    {
      return null;
    }
    else {
      long total = 0;
      long total_dup = 0;
      for (int tempInt=0; tempInt<mLatencyTickCount; tempInt++) {
        total += mLatencyResults[tempInt];
        total_dup += mLatencyResults[tempInt + mLatencyTickCount];
      }
      long[] tempLong = new long[2];
      tempLong[0] = total/mLatencyTickCount;
      tempLong[1] = total_dup/mLatencyTickCount;
      return tempLong;
    }
  }

    public String getMessageFromBundle(String key, java.util.Locale
                                       loc, Object v1, Object v2, Object v3) {
     String text = null;
     // Returns null when no message manager is set; the three values fill the message's
     // placeholders.
     if (mMsgMgr != null) {
        Object[] valList = {v1, v2, v3};
        text = mMsgMgr.getMessage(key, loc, valList);
      }
      return text;

    }

  public final Object getOnMessageLock()
   {
     return mOnMessageLock;
   }

  public final Object getOnMessageThreadLock() {
    return mOnMessageThreadLock;
  }

  private final boolean getPlayTest() {
    return mPlayTest;
  }

  // replay tool support
  public boolean getRecordNames() {
    return mRecordNames;
  }

  public Registry getRegistry() {
    return mRegistry;
  }

  protected String getRegistryName() {
    // Relative to the applet codebase; initRegistry loads this base registry before any
    // application registry.
    return "oracle/forms/registry/Registry.dat";
  }

  public MessageHandler getRootWindow() {
    return mRootWindow;
  }

  /**
   * Obtain the current client screen DPI resolution.
   *
   * @return the current client screen DPI resolution
   */
  final int getScreenRes() {
    return mScreenRes;
  }

  /**
   * Obtain the server-specified character set
   */
  public String getServerCharset() {
    return mServerCharset;
  }

  public Integer getVGSVersion() {
    return mVGSVersion;
  }

  public String getWorkingMsg() {
    return mWorkingMsg;
  }

  /**
   * Returns whether an error has been reported to the user.
   */
  public boolean hasErrorOccured() {
    return mErrorOccured;
  }

  private void initAppUIPrefs() {

    Registry reg = mRegistry;

    // Both preferences can only be switched on here, and only by the exact string "true".
    if (reg.getEntry("app.ui", APP_UI_PREFS_LOVBUTTONS).equals("true")) {
      mUseLovButtons = true;
    }

    if (reg.getEntry("app.ui", APP_UI_PREFS_REQFIELDVA).equals("true")) {
      mUseRequiredFieldVA = true;
    }
  }

  /**
   * Initialise the clipboard instance.
   */
  private void initClipboard() {
    mClipboard = ClipboardProxy.getSystemClipboard();
  }

  /**
   * Colour ids from the server index these positions, so black is 0 and yellow is 12, followed by
   * any entries appended from property 284.
   */
  private void initColorTable() {
    // add entries in sequential order
    addColorEntry(Color.black);
    addColorEntry(Color.blue);
    addColorEntry(Color.cyan);
    addColorEntry(Color.darkGray);
    addColorEntry(Color.gray);
    addColorEntry(Color.green);
    addColorEntry(Color.lightGray);
    addColorEntry(Color.magenta);
    addColorEntry(Color.orange);
    addColorEntry(Color.pink);
    addColorEntry(Color.red);
    addColorEntry(Color.white);
    addColorEntry(Color.yellow);

    // entries 246 and up come from the look and feel
    UIDefaults def = UIManager.getLookAndFeel().getDefaults();

    // Slots 246 to 255 are fixed look-and-feel colours regardless of how many entries were
    // appended.
    mColorTable[246] = def.getColor(LookAndFeel.VERY_DARK_INTENSITY);
    mColorTable[247] = def.getColor(LookAndFeel.CONTROL);
    mColorTable[248] = def.getColor(LookAndFeel.DARK_INTENSITY);
    mColorTable[249] = def.getColor(LookAndFeel.NORMAL_INTENSITY);

    mColorTable[250] = def.getColor(LookAndFeel.PINSTRIPE1);
    mColorTable[251] = def.getColor(LookAndFeel.PINSTRIPE1);
    mColorTable[252] = def.getColor(LookAndFeel.PINSTRIPE2);
    mColorTable[253] = def.getColor(LookAndFeel.PINSTRIPE3);

    // Slot 254 uses the look-and-feel pinstripe only when hasOracleLF reports true, otherwise the
    // system text highlight colour.
    if (getApplet().hasOracleLF()) {
      mColorTable[254] = def.getColor(LookAndFeel.PINSTRIPE4);
    }
    else {
      mColorTable[254] = SystemColor.textHighlight;
    }
    mColorTable[255] = IView.DEFAULT_COLOR;

    // The colorTable parameter names a ColorTable class built with its no-argument constructor; a
    // missing parameter or a class that fails to load, build or cast leaves no override.
    try {
      Class cTableClass = Class.forName(getApplet().
                                        getParameter("colorTable"));
      mColorTableOverride = (ColorTable) cTableClass.newInstance();
    }
    catch (Exception e) {}
  }

  /**
   * Builds the connection for mConnectionType and connects, turning every failure into a
   * RunformException with a user message. Unknown hosts and malformed URLs report CONMACH, a
   * nested RunformException reports JINITVER, and other I/O or errors report CONFAIL.
   */
  private void initConnection() throws Exception {
    try {

      switch (mConnectionType) {
        case RUNFORM_SOCKET_CONNECTION:
          mServerConnection = new SocketConnection(mServerHost, mServerPort, mPrintSrvDetails);
          break;
        case RUNFORM_HTTP_CONNECTION:
        case RUNFORM_HTTPS_CONNECTION:
          mServerConnection = new HTTPConnection(this, mServerHost, mServerPort,
                  mServerURL, mConnectionType, mPrintSrvDetails);
          break;
        case RUNFORM_JNI_CONNECTION:
          mServerConnection = new MemoryConnection();
          break;
        // A type outside the four constants throws here, inside the try, so the RunformException
        // catch below wraps it again as JINITVER.
        default:
          throw new RunformException(mMsgMgr.getMessage("CONMACH",
              getApplet().getLocale(),
              "JNI local Server", null, null));
      }
      mServerConnection.connect();
    }
    catch (UnknownHostException uhe) {
      throw new RunformException(mMsgMgr.getMessage("CONMACH",
          getApplet().getLocale(),
          mServerHost == null ? "Local" : mServerHost,
                                 new Integer(mServerPort), null), uhe);
    }
    catch (MalformedURLException malformedEx) {
      String urlStr = mServerHost == null ? "Local" : mServerHost;
      // With a serverURL the port is shown as -1 and the URL without its query, so "/srv?config=a"
      // is reported as "/srv"; a URL that starts with '?' is kept whole.
      int port = mServerURL == null ? mServerPort : -1;
      if (mServerURL != null) {
        int queryIdx = mServerURL.indexOf("?");
        urlStr = (queryIdx <= 0) ? mServerURL : mServerURL.substring(0, queryIdx);
      }
      throw new RunformException(mMsgMgr.getMessage("CONMACH",
          getApplet().getLocale(),
          urlStr, new Integer(port), null),malformedEx);
    }
    catch (RunformException runformEx) {
      throw new RunformException(mMsgMgr.getMessage("JINITVER",
          getApplet().getLocale(),
          "1.1.8.2", null, null),runformEx);
    }
    catch (IOException ioEx)
     {
       String urlStr = mServerHost == null ? "Local" : mServerHost;
       int port = mServerURL == null ? mServerPort : -1;
       if (mServerURL != null) {
         int queryIdx = mServerURL.indexOf("?");
         urlStr = (queryIdx <= 0) ? mServerURL : mServerURL.substring(0, queryIdx);
       }
       throw new RunformException(mMsgMgr.getMessage("CONFAIL",
         getApplet().getLocale(), urlStr, new Integer(port), null),ioEx);
     }
     catch (Exception otherEx)
     {
       String urlStr = mServerHost == null ? "Local" : mServerHost;
       int port = mServerURL == null ? mServerPort : -1;
       if (mServerURL != null) {
         int queryIdx = mServerURL.indexOf("?");
         urlStr = (queryIdx <= 0) ? mServerURL : mServerURL.substring(0, queryIdx);
       }
       throw new RunformException(mMsgMgr.getMessage("CONFAIL",
         getApplet().getLocale(), urlStr, new Integer(port), null),otherEx);
     }

   }

  /**
   * The dispatcher's class id must resolve through the registry's classById section, so
   * initRegistry has to run first; a missing entry becomes a REGMIS2 error.
   */
  private void initDispatcher() throws Exception {
    try {
      registerHandlerClass(DSP_DISPATCHER_CLASSID);
      registerHandler(DSP_DISPATCHER_ID, this);
    }
    catch (ClassNotFoundException cnfe) {
      throw new RunformException(mMsgMgr.getMessage("REGMIS2",
          getApplet().getLocale(),
          cnfe.getMessage(), null, null));
    }
  }

  /**
   * Builds the default font entry from the fontMap registry section. A missing name gives Serif,
   * and a missing or non-numeric size gives 1000, because parseInt(null) also throws
   * NumberFormatException.
   */
  private void initFontTable() throws Exception {

    Registry reg = mRegistry;

    String nam = reg.getEntry("fontMap", DSP_SYSPREFS_DFLT_FONTNAME);

    if (nam == null) {
      nam = "Serif"; // Default to Serif
    }

    String str = reg.getEntry("fontMap", DSP_SYSPREFS_DFLT_FONTSIZE);

    int siz;

    try {
      siz = Integer.parseInt(str);
    }
    catch (NumberFormatException nfe) {
      siz = 1000;
    }

    str = reg.getEntry("fontMap", DSP_SYSPREFS_DFLT_FONTSTYLE);

    byte sty = FONT_PLAIN; // Default to Plain
    if (str != null) {
      sty = (byte) parseFontAttr(str);
    }

    str = reg.getEntry("fontMap", DSP_SYSPREFS_DFLT_FONTWEIGHT);

    byte wt = FONT_PLAIN; // Default to Plain
    if (str != null) {
      wt = (byte) parseFontAttr(str);
    }

    str = reg.getEntry("fontMap", DSP_SYSPREFS_APPFONTNAMES);
    // Name lists feed getJavaFontName, which pairs the lists by position.
    mAppFontNames = parseFontNames(str);

    str = reg.getEntry("fontMap", DSP_SYSPREFS_JAVAFONTNAMES);
    mJavaFontNames = parseFontNames(str);

    // The default entry takes the registry weight as its first weight, FONT_WEIGHT_MEDIUM as its
    // second and charset 0.
    mDefaultFontEntry = new FontEntry(nam, siz, sty, wt, FONT_WEIGHT_MEDIUM,
        0, this);
  }

  private void initHeartBeat() {

    // Only one heartbeat thread per instance; shutdownRunform kills it and sets the field back to
    // null.
    if (mHeartbeat == null) {
      String str = getApplet().getParameter("heartBeat");

      double hbFreq = 120000; // Default to 2 minutes.

      if (str != null && !str.equals("")) {
        try {
          BigDecimal hbFreqFlt = new BigDecimal(str);
          // heartBeat is given in minutes and may be fractional: "0.5" gives 30000 ms, while an
          // invalid value keeps the two-minute default.
          hbFreq = hbFreqFlt.doubleValue() * 60 * 1000;
        }
        catch (Exception exp) { // Invalid number so go with default
          hbFreq = 120000; // Default to 2 minutes.
        }
      }

      // Start the thread sending heart-beat messages to the Server.
      mHeartbeat = new Heartbeat(this, (long) hbFreq);
      (new Thread(mHeartbeat, "HeartBeat")).start();
    }
  }

  private void initKeyBinder() {
    if (mKeyBinder == null) {
      mKeyBinder = KeyBinder.getKeyBinder();
    }
  }

  private void initMonitoring () {
    mChronosEnabledParam = mMainApplet.getParameter("chronosEnabled");
    String mChronosURLParam = mMainApplet.getParameter("chronosURL");
    // Monitoring needs both parameters and a non-empty chronosEnabled; otherwise mMonitor stays
    // null and no monitoring properties are sent.
    if ( mChronosEnabledParam == null || mChronosURLParam == null || mChronosEnabledParam.equals("") ) return;

    // The static writer thread is shared by all instances and is replaced when the previous one is
    // no longer alive.
    if (mChronosWriter == null || (mChronosWriter != null && !mChronosWriter.isAlive()) ) {
      mChronosWriter = new ChronosWriter();
      mChronosWriter.start();
    }
    if (mMonitor == null) {
      try {
        // A failure prints the cause and leaves mMonitor null, which disables monitoring for this
        // instance.
        mMonitor = new Monitor(mChronosURLParam, mChronosWriter);
      } catch (Exception e) {
        System.out.println("Chronos initialisation failed:");
        e.printStackTrace();
        System.out.println("Check chronosURL param is valid URL: "+mChronosURLParam);
        return;
      }
    }
  }

  private void initRegistry() throws Exception {

    URL url = null;

    /**
     * Create the registry and set client's
     *       registry path if necessary.
     */
    mRegistry = new Registry(mServerApp);

    try {
      url = new URL(getApplet().getCodeBase(), getRegistryName());
      mRegistry.loadRegistry(url);

      if (mServerApp != null && !mServerApp.equals("")) {
        if (mRegistryPath != null && !mRegistryPath.equals("")) {
          // A registry path gets a trailing slash before being resolved against the codebase, so
          // "cfg" and app "app" give codebase/cfg/app.dat. Without a path, the name resolves
          // against the base registry URL and lands in its directory.
          url = new URL(getApplet().getCodeBase(), mRegistryPath.endsWith("/") ?
                        mRegistryPath : new StringBuffer(mRegistryPath).append(
              "/").toString());
        }

        url = new URL(url, new StringBuffer(mServerApp).append(".dat").toString());

        try{
        mRegistry.loadRegistry(url);
        }catch(IOException ioe){
        //Do Nothing. The serverApplication's registries are optional ones.
        }
      }
      // The image loader is given the registry only after both loads succeed.
      FormsImageLoader.sharedInstance().setRegistry(mRegistry);
    }
    catch (MalformedURLException murle) {
      throw new RunformException(mMsgMgr.getMessage("REGMIS",
          getApplet().getLocale(),
          murle.toString(), null, null));
    }
    catch (IOException ioe) {
        // Reaching here means the base registry failed to load, since an I/O failure on the
        // application registry is swallowed above.
        throw new RunformException(mMsgMgr.getMessage("REGMIS",
            getApplet().getLocale(),
            url.toExternalForm(), null, null));
    }
  }

  //----------------------------------------------------------------------

  private boolean isNonBlockingWaitCursorSet() {
    return mNonBlockingWaitCursor;
  }

  public boolean isRunning() {
    return mDispatcherRunning;
  }

  public boolean isSDIMode() {
    return mClientSDIMode;
  }

  /**
   * Determine whether server-specified character set is
   * single- or multi-byte
   */
  public boolean isServerCharsetSinglebyte() {
    return mServerCharsetSinglebyte;
  }

  /**
   * @return boolean true if the given KeyEvent is the built in tab access key.
   */
  public final boolean isTabAccessKey(KeyEvent e) {
    // The key defaults to F2 with no modifiers and is replaced by server property 176, whose point
    // carries the key code in x and the modifiers in y.
    return mTabAccessKeyCode == e.getKeyCode() &&
        mTabAccessModifiers == InputEventUtils.getMods(e);
  }

  public void latencyTick() {

    // startLatencyTest must be called first; a tick without it throws RuntimeException.
    if (mLatencyTestRunning == false) {
      throw new RuntimeException("Error : latency check not started");
    }

    Boolean val = Boolean.TRUE;
    if (mLatencyCurrentCount >= mLatencyTickCount) {
      val = Boolean.FALSE;
    }

    Message msg = new Message(this);
    msg.add(519, val);

    // The blocking send stamps mLastLatency before sending, and the 519 reply processed inside the
    // same round trip turns it into the elapsed time stored below.
    onMessage(msg, Runform.SEND_BLOCK);

    mLatencyResults[mLatencyCurrentCount] = mLastLatency;
    mLatencyCurrentCount++;
  }

  public void listProperties(PrintStream out, String indent) {
  }

  public void lostOwnership(Clipboard clipboard, Transferable contents) { }

  public void onClientGetReturn(Message msg) {
  }

  private final void onClientGetReturnHandler(int hid, Message msg) throws
      Exception {
    getHandler(hid).onClientGetReturn(msg);
  }

  /**
   * This is a kludge to allow the dispatcher to invoke the same
   *    message method on itself as other handlers.
   */
  public void onCreate(Runform inst, Message msg) {

    // The dispatcher is registered directly in initDispatcher, so a create or register message
    // aimed at it is an error.
    throw new NoSuchMethodError("The dispatcher doesn't implement onCreate()");
  }

  // onCreate message handler
  private final void onCreateHandler(int class_id, int id, Message msg) throws
      Exception {
    // Handlers are built through their no-argument constructors. The new handler is registered
    // under its id before onCreate, so it can be found during its own creation, and a reused id
    // replaces the previous handler in the table.
    boolean isNewClass = false; // is a new class to be registered?

    try {
      // Start by locating the class name
      Class classId = findHandlerClass(class_id);

      // if necesssary register the class and id
      if (classId == null) {

        // class does not exist so
        // Dynamically create the handler class
        classId = registerHandlerClass(class_id);
        isNewClass = true;
      }

      MessageHandler newHandler = (MessageHandler) classId.newInstance();
      // register the new handler
      registerHandler(id, newHandler);
      // onRegister runs only for the first handler created from a newly loaded class.
      if (isNewClass) {
        newHandler.onRegister(class_id);
      }
      newHandler.onCreate(this, msg);

      // Listen for all events of UI handlers.
      if (newHandler instanceof UICommon) {
        ((UICommon)newHandler).addAnyEventListener(this);
      }
    }
    catch (ClassNotFoundException cnfe) {
      throw new RunformException(mMsgMgr.getMessage("CLSMIS2",
          getApplet().getLocale(),
          cnfe.getMessage(), null, null));
    }
    catch (InstantiationException ie) {
      System.out.println(mMsgMgr.getMessage("CREOBJ",
          getApplet().getLocale(),
          ie.getMessage(), null, null));
    }
    catch (IllegalAccessException iae) {
      throw new RunformException(mMsgMgr.getMessage("ACCCLS",
          getApplet().getLocale(),
          iae.getMessage(), null, null));
    }
    catch (Exception ex) {
      throw ex;
    }
  }

  /**
   * Stops the flush queue looper, removes the listener added on the grab proxy in the constructor,
   * and asks the applet to destroy this Runform.
   */
  public void onDestroy() {
    // The Server is going down, either because the user chose to exit
    // or because contact with the Server was lost.

    mFlushQueue.clearLooper();

    // Remove the anyEventListener registered in the constructor.
    GlassMouseGrabProvider cursorGrab = mMainApplet.getCursorGrabProvider();
    if (cursorGrab != null) {
      Component proxyComponent = cursorGrab.getProxyComponent();

       if (proxyComponent != null && proxyComponent instanceof LWComponent) {
        ( (LWComponent) proxyComponent).removeAnyEventListener(this);
      }
    }

    mMainApplet.destroyRunform(this);

    if (mKeyBinder != null) {
      mKeyBinder = null;
    }
  }

  /**
   * The handler's own onDestroy runs before its table entry is removed.
   */
  private final void onDestroyHandler(int id) {
    // Destroy a specified handler.
    Integer oid = IntegerUtils.getInteger(id);

    // get the handler
    getHandler(id).onDestroy();

    // looks safe to remove the handler
    if (mHandlerTable != null)
      mHandlerTable.remove(oid);
  }

  /**
   * Implements onGet.
   *
   * @param msg A message object containing a list of property/value
   * pairs to be filled in by this routine.
   */
  public void onGet(Message msg) {

    // Only properties 408 and 406 are filled in; every other entry keeps the value it arrived
    // with, because the default branch skips setValueAt.
    for (int i = 0, len = msg.size(); i < len; i++) {

      int property = msg.getPropertyAt(i);
      Object value = null;

      switch (property) {
        case 408: // clipboard content length
           value = IntegerUtils.getInteger(getClipboardStringLength());
          break;
        case 406: // clipboard content
          value = getClipboardString();
          break;
        default:
          continue;
      }

      msg.setValueAt(i, value);
    }
  }

  private final void onGetHandler(int hid, Message msg) {
    getHandler(hid).onGet(msg);
  }

  /**
   * A utility routine to deliver a message to the Runform server.
   *
   * @param msg the message object to deliver.
   * @param sendMode message delivery mode: SEND_BLOCK, SEND_ENQUEUE, SEND_NEXT or SEND_DELIVER
   *
   * The mode argument of SEND_BLOCK (the default) means that the message is
   * to be delivered with the blocking bit set on. The mode argument of
   * SEND_ENQUEUE means that the message is to be held until the user event
   * being processed is complete who then delivers it to the Server.
   * The mode argument of SEND_NEXT means that the message will be sent
   * with the blocking bit set OFF.  Specifying an argument of SEND_DELIVER
   * means that the message is not to be queued, but to be delivered directly
   * along with any queued messages.
   */
  public void onMessage(Message msg, int sendMode) {
    // Only one thread sends at a time, and the first caller owns the send. Any call while a send
    // is in progress, including a nested call from a handler on the owning thread, is queued and
    // returns at once. Inside a user event a blocking send is downgraded to an enqueue and
    // mBlockRequired is set, so processEventEnd performs the blocking send when the outermost
    // event ends.
    synchronized (getOnMessageThreadLock()) {

      if (!isRunning()) {
        return;
      }

      if (mProcessEventNesting != 0 && sendMode == SEND_BLOCK) {
        sendMode = SEND_ENQUEUE;
        mBlockRequired = true;
      }

      if (mOnMessageThread == null) {
        mOnMessageThread = Thread.currentThread();
      }
      else {
        mDeferredQueue.addElement(new DeferredMessage(msg, sendMode));
        return;
      }
    }

    Vector sendQueue = null;

    // The first pass sends the caller's message; later passes send batches drained from the
    // deferred queue with painting suspended.
    while (isRunning()) {

      if (sendQueue == null) {
        onMessageReal(msg, sendMode);
      }
      else {
        try {
          suspendPainting();
          sendDeferredMessages(sendQueue, false);
        }
        finally {
          resumePainting();
        }
      }

      // Ownership is released only when the queue is empty under the lock, so a message queued
      // while the last batch was being sent is still picked up by this thread.
      synchronized (getOnMessageThreadLock()) {
        if (mDeferredQueue.size() > 0) { // anything else to do?
          sendQueue = mDeferredQueue;
          mDeferredQueue = new Vector();
        }
        else {
          mOnMessageThread = null;
          break;
        }
      }
    }
  }

  public void onMessage(Message msg, boolean block) {
    // true maps to SEND_BLOCK and false to SEND_ENQUEUE.
    onMessage(msg, block ? SEND_BLOCK : SEND_ENQUEUE);
  }

  /**
   * A utility routine to deliver a message to the Runform for UI type events.
   *
   * @param msg the message object to deliver.
   * @param sendMode one of SEND_BLOCK, SEND_ENQUEUE, SEND_NEXT or SEND_DELIVER
   *
   * The mode argument of SEND_BLOCK (the default) means that the message is
   * to be delivered with the blocking bit set on. The mode argument of
   * SEND_ENQUEUE means that the message is to be held until the user event
   * being processed is complete who then delivers it to the Server.
   * The mode argument of SEND_NEXT means that the message will be sent
   * with the blocking bit set OFF.  Specifying an argument of SEND_DELIVER
   * means that the message is not to be queued, but to be delivered directly
   * along with any queued messages.
   */
  public void onMessageReal(Message msg, int sendMode) {

    if (!isRunning()) {
      return;
    }

    // While mOnMessageEntryCount is zero, SEND_NEXT and SEND_DELIVER are treated as SEND_BLOCK.
    if (mOnMessageEntryCount == 0 &&
        (sendMode == SEND_NEXT || sendMode == SEND_DELIVER)) { // Not in onMessage()
                                                               // Do not defer.
      sendMode = SEND_BLOCK;
    }

    if (sendMode == SEND_BLOCK) { // SEND_BLOCK
      setWaitCursors();
    }

    String errorMessage = null;
    String errorDetails = null;

    try {

      // Painting is suspended for the whole exchange and resumed in the finally block.
      suspendPainting();

      // If the scroll observer is set, deliver its final message
      if (mScrollObserver != null) {
        // Observer final messages go ahead of the caller's message, scroll observer first.
        Message scroll_final_msg = mScrollObserver.getFinalMessage();
        if (scroll_final_msg != null) {
          mServerConnection.putMessage(scroll_final_msg);
        }
      }

      // If the observer is set, deliver its final message
      if (mMessageObserver != null) {
        Message observer_final_msg = mMessageObserver.getFinalMessage();
        if (observer_final_msg != null) {
          mServerConnection.putMessage(observer_final_msg);
        }
      }

      // In play-test mode the caller's message is not put on the connection, but a blocking send
      // still runs its round trip.
      if (getPlayTest() == false && msg != null) { // Add message to the connection
        mServerConnection.putMessage(msg);
      }

      // For SEND_ENQUEUE, and any other non-blocking mode, the message just waits in the
      // connection until a later blocking send adds the terminal.
      if (sendMode == SEND_NEXT) {

        mMessageSentNext = true; // Wait to send a message to the host

      } else if (sendMode == SEND_BLOCK) {

        // Each pass adds the optional client-time and monitoring messages, writes a terminal and
        // reads replies through processSet; the loop repeats while mMessageSentNext is still true
        // after processSet.
        do { // while message sent in processSet()

          if (mLatencyTestRunning) {
            mLastLatency = System.currentTimeMillis();
          }

          if (mClientTimeEnabled && mClientStartTime > 0) {
            // Elapsed time since the first reply of the previous round trip; a start at 1000 ms
            // and a send at 1350 ms send 350 to the root window.
            mClientTime = (int) (System.currentTimeMillis() - mClientStartTime);
            Integer cTime = new Integer(mClientTime);
            Message timeMsg = new Message(mRootWindow, ID.CTIME_MESSAGE.toID(), cTime);
            mServerConnection.putMessage(timeMsg);
          }

          if (mMonitor != null && mRootWindow != null) {
            byte[] monitorStartTime = mMonitor.getBlockStart();
            Message monitorStartMsg = new Message(mRootWindow, 535, monitorStartTime);
            mServerConnection.putMessage(monitorStartMsg);
          }

          mMessageSentNext = false; // Stop waiting to send a message to the host

          // Send the terminal message for this deferred processing.
          mServerConnection.putTerminal(new TerminalMessage());

          // Process response according to host message
          // ...may end with TerminalMessage of SEND_NEXT
          processSet();
        }
        while (mMessageSentNext);
      }
    }
    catch (Exception ex) {
      // Any failure stops the dispatcher, and after the finally block the NETERR alert is shown
      // with the stack trace and the Runform is destroyed.
      errorMessage = mMsgMgr.getMessage("NETERR", getApplet().getLocale());
      errorDetails = exceptionToString(ex);
      mDispatcherRunning = false;
    }
    finally {
      // Cursors are reset only for blocking sends, mirroring setWaitCursors at the start.
      if (sendMode == SEND_BLOCK) { // SEND_BLOCK
        resetWaitCursors();
        // Monitoring - end of server block.
        if (mMonitor != null) {
          mMonitor.clearBlockEnd();
        }
      }

      resumePainting();
    }

    if (errorMessage != null) { // Display error message

      showAlert(errorMessage, errorDetails);
      mMainApplet.destroyRunform(this);

    } else if (hasErrorOccured()) {
      // Shutdown the client without attempting to notify the host
      // of the failure.
      mMainApplet.destroyRunform(this);
    }
  }

  // onRegister message handler
  public void onRegister(int class_id) {
    throw new NoSuchMethodError(
        "The dispatcher doesn't implement onRegister()");
  }

  // onUpdate message handler
  public void onUpdate(Message msg) {

    // Applies each server property in message order; properties not listed are ignored.
    for (int i = 0, len = msg.size(); i < len; i++) {
      int property = msg.getPropertyAt(i);
      Object value = msg.getValueAt(i);

      switch (property) {
        case 176: { // tab access key
          Point pt = (Point) value;
          mTabAccessKeyCode = pt.x;
          mTabAccessModifiers = pt.y;
          break;
        }
        case 236:
          // The server sends an override cursor code as a Byte, passed straight to the cursor grab
          // provider.
          getApplet().getCursorGrabProvider().setOverrideCursor(((Byte) value).byteValue());
          break;
        case 269:
          showAlert(mMsgMgr.getMessage("TOOOLD",
              getApplet().getLocale()), null);
          break;
        case 270:
          showAlert(mMsgMgr.getMessage("TOONEW",
              getApplet().getLocale()), null);
          break;
        case 276:
          mClientSDIMode = ( (Boolean) value).booleanValue();
          // SDI mode removes the default MDI menu bar installed during createInitialMessage.
          if (mClientSDIMode) {
            getApplet().getMDIContainer().setDefaultMenuBar(null);
          }
          break;
        case 279:
          mServerCharsetSinglebyte = ( (Boolean) value).booleanValue();
          break;
        case 282:
          Toolkit.getDefaultToolkit().beep();
          break;
        case 283:
          doHyperLink( (String[]) value);
          break;
        case 284:
          addColorEntry(((Integer)value).intValue());
          break;
        case 285:
          showAlert( (String) value, null);
          break;
        case 286:
          setWorkingMsg( (String) value);
          break;
        case 287:
          addFontEntry( (Message) value);
          break;
        case 288:
          setPlayTest( (Boolean) value);
          break;
        case 289:
          mRunProductArgs = (String) value;
          // The constructor, when given this object as parent, takes these args as its own server
          // args.
          mMainApplet.createRunform(this);
          break;
        case 291: {
          // A null list turns off the required field background colouring;
          // otherwise the listed items are recoloured.
          if (getDispatcher().useRequiredFieldVA()) {
            processRequiredVAList( (Message) value);
          }
          break;
        }

        case 292: {
          // Repaint from top level component.
          Component topLevel = getApplet().getMDIContainer().getParent();
          // Forces a repaint starting at the parent of the MDI container.
          topLevel.update(topLevel.getGraphics());
          break;
        }

        case 322:
          setVGSVersion((Integer) value);
          break;
        case 353:
          // The value is a handler id whose handler becomes the active status bar.
          setCurrentStatusBar( (FormStatusBar) getHandler( (Integer) value));
          break;
        case 405:
          clearClipboardString();
          break;
        case 407:
          setClipboardString( (String) value);
          break;
        case 516: {
            // The nested message's first value is a Boolean, and key binding runs only when it is
            // true.
            if ( ( (Boolean) ( (Message) value).getValueAt(0)).booleanValue()) {
              KeyBinder.doKeyBinding((Message)value);
            }
        }
        break;


        case 519:
          if (mLatencyTestRunning) {
            // Turns the send time stored by onMessageReal into the round-trip time that
            // latencyTick records.
            mLastLatency = System.currentTimeMillis() - mLastLatency;
          }
          break;
        case 524:
          mClientTimeEnabled = true;
          // Client timing starts now; processSet later restarts the clock at the first reply of
          // each round trip.
          mClientStartTime = System.currentTimeMillis();
          break;
          case 525:
            {
             // The value is "language.charset" split at the first dot; without a dot the whole
             // string is the language and the charset is empty. Locale and bidirectional settings
             // change only when the nlsLang parameter is missing, empty or "true", while the
             // charset mapping always runs.
             String jdk14locale = getApplet().getParameter("nlsLang");
             String serverCharset = (String)value;
             String language = null;
             String characterSet = null;
             String osLanguage = getApplet().getLocale().toString().toUpperCase();
             if (serverCharset.indexOf(".") == -1) {
                language = serverCharset;
                characterSet = "";
             } else  {
                language = serverCharset.substring(0, serverCharset.indexOf("."));
                characterSet = serverCharset.substring(serverCharset.indexOf(".")+1);
             }
             NLSLocale nlsLocale = NLSLocale.getInstance();
             if (jdk14locale == null || jdk14locale.equalsIgnoreCase("true") || jdk14locale.equalsIgnoreCase("")) {
                // Arabic and Hebrew client locales enable bidirectional text. Visual control
                // characters are always inserted for them except under a 1.1 JDK, where that
                // happens only when the OS version starts with "5" or on Windows NT for Hebrew.
                if (osLanguage.startsWith("AR") || osLanguage.startsWith("IW") || osLanguage.startsWith("HE"))
                   BIDIText.setBIDIClientLocale(getApplet().getLocale());
                if (getApplet().getJDKVersion().startsWith("1.1")) {
                   if (getApplet().getOsVersion().startsWith("5")) {
                      if (osLanguage.startsWith("AR") || osLanguage.startsWith("IW") || osLanguage.startsWith("HE"))
                         BIDIText.setAlwaysInsertVisualControlChar(true);
                   } else if ((getApplet().getOsName().startsWith("Windows NT")) && (osLanguage.startsWith("IW") || osLanguage.startsWith("HE"))) {
                      BIDIText.setAlwaysInsertVisualControlChar(true);
                   }
                } else {
                   if (osLanguage.startsWith("AR") || osLanguage.startsWith("IW") || osLanguage.startsWith("HE"))
                         BIDIText.setAlwaysInsertVisualControlChar(true);
                }
                // The applet locale changes only when the server language maps to a Java locale.
                Locale javaLocale = nlsLocale.getJavaLocale(language);
                if (javaLocale != null) {
                  getApplet().setLocale(javaLocale);
                }
             }
             mServerCharset = nlsLocale.getJavaCharset(characterSet);
          }
          break;
          case 532: {
          mRecordNames = ((Boolean)value).booleanValue();
        }
        break;
      case 535: {
        if (mMonitor != null) {
          try {
            // Any monitoring failure sets mMonitor to null, turning monitoring off for the rest of
            // the session.
            mMonitor.updateMonitor((Message)value);
          } catch (Exception e){
            System.out.println("Monitoring failed - disabling");
            e.printStackTrace();
            mMonitor = null;
          }
        }
        }
        break;
      } // end switch
    }
  }

  // onUpdate message handler
  private final void onUpdateHandler(int id, Message msg) {
    getHandler(id).onUpdate(msg);
  }

  /*****************************************************************
   *    Parse out the text font attributes.
   ********************************************************************/

  private static final int parseFontAttr(String attributes) {

    // Tokens are split on spaces and compared case-sensitively, and the last recognised token
    // wins: "BOLD ITALIC" gives ITALIC. An unknown token stops parsing and returns PLAIN, so "BOLD
    // x ITALIC" gives PLAIN.
    int sty;

    StringTokenizer tokenizer = new StringTokenizer(attributes, " ");
    sty = FONT_PLAIN; // Default to plain

    while (tokenizer.hasMoreTokens()) {
      String token = tokenizer.nextToken();

      if (token.equals("PLAIN")) {
        sty = FONT_PLAIN;
      }
      else if (token.equals("BOLD")) {
        sty = FONT_WEIGHT_BOLD;
      }
      else if (token.equals("ITALIC")) {
        sty = FONT_STYLE_ITALIC;
      }
      else /* invalid attributes so default to plain */ {
        sty = FONT_PLAIN;
        break;
      }
    } // end while more tokens

    return sty;
  } // parseFontAttr

  /*****************************************************************
   *    Parse out the Font Names
   ********************************************************************/

  private static final String[] parseFontNames(String fontNames) {

    // Splits on commas and trims each name: "Arial, Courier" gives {"Arial","Courier"}, and
    // StringTokenizer skips empty fields, so an empty string gives a zero-length array.
    StringTokenizer tokenizer = new StringTokenizer(fontNames, ",");
    String[] names = new String[tokenizer.countTokens()];
    int cnt = 0;

    while (tokenizer.hasMoreTokens()) {
      names[cnt] = (String) tokenizer.nextToken().trim();
      cnt++;
    } // end while more tokens

    return names;
  } // parseFontNames

  /**
   * Uses the same filter as processEventStart, so the nesting count stays balanced.
   */
  public void processEventEnd(EventObject ev) {

    /*
     * Ignore events from the desktop component itself, except timer events
     */
     if (getApplet().getDesktop() != null &&
         ev.getSource() == getApplet().getDesktop().getDesktopComponent() &&
         !(ev instanceof TimerEvent)) {
       return;
     }

    boolean sendBlock = false;
    int nestingCount;
    synchronized (getOnMessageThreadLock()) {
      // When the outermost event ends, any blocking send that was downgraded during the event is
      // performed once, as a blocking send of a null message.
      nestingCount = --mProcessEventNesting;
      if (nestingCount == 0) {
        sendBlock = mBlockRequired;
        mBlockRequired = false;
      }
    }

    if (nestingCount == 0 && sendBlock) {
      onMessage(null, SEND_BLOCK);
    }
  }

  /**
   * Desktop-component events other than timers are not counted.
   */
  public void processEventStart(EventObject ev) {

    /*
     * Ignore events from the desktop component itself, except timer events
     */
     if (getApplet().getDesktop() != null &&
         ev.getSource() == getApplet().getDesktop().getDesktopComponent() &&
         !(ev instanceof TimerEvent)) {
       return;
     }

    synchronized (getOnMessageThreadLock()) {
      mProcessEventNesting++;
    }

    // Because the nesting count is already raised, this blocking send is downgraded to an enqueue
    // with mBlockRequired set, and the matching processEventEnd then sends the block.
    if(ev instanceof TimerEvent) {
      onMessage(((TimerEvent)ev).getTimerMessage(), SEND_BLOCK);
    }
  }

  private final void processMessage(Message msg) throws Exception {

    if (!isRunning()) {
      return;
    }

    // Action codes: 1 creates, 2 updates, 3 destroys, 4 gets a value and sends the message
    // straight back, 7 returns a client get; any other code is ignored.
    switch (msg.getActionCode()) {
      case 1: // create
        onCreateHandler(msg.getHandlerClassId(),
                        msg.getHandlerId(), msg);
        break;
      case 2: // update
        onUpdateHandler(msg.getHandlerId(), msg);
        break;
      case 3: // delete
        int id = msg.getHandlerId();
        onDestroyHandler(id);
        msg.cacheMessage();
        break;
      case 4: // get
        int handlerId = msg.getHandlerId();
        // Get a value from the MessageHandler then send it right back
        onGetHandler(handlerId, msg);
        // The filled-in message goes onto the connection and travels with the next terminal.
        mServerConnection.putMessage(msg);
        break;
      case 7: // client get return
        int cgrHandlerId = msg.getHandlerId();

        // Return the value from the MessageHandler to the server
        onClientGetReturnHandler(cgrHandlerId, msg);
        msg.cacheMessage();
        break;

      default:
        ;
    }
  }

  /**
   * Add items in remoteList to mRequiredVAList
   * Remove items not in remoteList from mRequiredVAList
   */
  private void processRequiredVAList(Message changedVAItems) {

    // Property 170 entries form the new list. Items missing from it are unlocked and removed
    // first, then new ones are added, with duplicates ignored by addElementToVAList. Current {5,7}
    // and remote {7,9} remove 5 and add 9; a null message unlocks and clears all.
    Vector remoteList = new Vector();
    Vector remoteInvalidList = new Vector();

    if (changedVAItems != null) {

      for (int i = 0, len = changedVAItems.size(); i < len; i++) {
        int property = changedVAItems.getPropertyAt(i);
        Object value = changedVAItems.getValueAt(i);

        switch (property) {
          case 170:
            remoteList.addElement(value);
            break;
        }
      }

      for (int i = 0; i < mRequiredVAList.size(); i++) {
        if (!remoteList.contains(mRequiredVAList.elementAt(i))) {
          remoteInvalidList.addElement(mRequiredVAList.elementAt(i));
        }
      }

      for (int i = 0; i < remoteInvalidList.size(); i++) {
        removeElementFromVAList( (Integer) remoteInvalidList.elementAt(i));
      }

      for (int i = 0; i < remoteList.size(); i++) {
        addElementToVAList( (Integer) remoteList.elementAt(i));
      }

    }
    else {
      resetBGColors();
      mRequiredVAList.removeAllElements();
    }
  }

  private final void processSet() throws Exception {

    // Reads from the connection until a terminal message says stop, the dispatcher stops, or an
    // error has been reported.
    boolean more_set = true;
    boolean clientStartTimeFire = true;

    while (more_set && isRunning()) {

      if (hasErrorOccured()) {
        return;
      }

      Object o = mServerConnection.get();

      // The client clock restarts at the first object read in each round trip.
      if (mClientTimeEnabled && clientStartTimeFire) {
        mClientStartTime = System.currentTimeMillis();
        clientStartTimeFire = false;
      }

      if (o instanceof Message) {
        processMessage((Message) o);
      }
      else if (o instanceof TerminalMessage) {
        more_set = processTerminalMessage((TerminalMessage) o);
      }
      else if (o instanceof Exception) {
        // Exceptions delivered by the connection are rethrown to onMessageReal, which reports them
        // as network errors.
        throw (Exception) o;
      }

    } // end while
  }

  private final boolean processTerminalMessage(TerminalMessage tmsg) throws
      Exception {

    if (!isRunning()) {
      return false;
    }

    int response;
    Vector sendQueue = null;

    // determine the response
    response = tmsg.getResponseCode();

    // Process the response received.

    switch (response) {
      // Response 1 ends the round trip. Response 2 sends queued messages as enqueued, echoes the
      // terminal and keeps reading. Response 3 only echoes and keeps reading. Any other code ends
      // the round trip.
      case 1:
        return false;
      case 2:
        mMessageSentNext = false;

        synchronized (getOnMessageThreadLock()) {
          if(mDeferredQueue.size() > 0) {
            sendQueue  = mDeferredQueue;
            mDeferredQueue = new Vector();
          }
        }

        if (sendQueue != null) {
          // Forced so the last queued message is enqueued too, since the echoed terminal below
          // carries the whole batch.
          sendDeferredMessages(sendQueue, true);
        }

        mServerConnection.putTerminal(tmsg);
        return true;
      case 3:
        mMessageSentNext = false;
        mServerConnection.putTerminal(tmsg);
        return true;
      default:
        return false;
    }
  }

  private void registerHandler(int id, MessageHandler mh) {
    // A second handler with the same id replaces the first.
    mHandlerTable.put(IntegerUtils.getInteger(id), mh);
  }

  private Class registerHandlerClass(int hid) throws ClassNotFoundException {
    // Looks up the decimal class id in the registry's classById section; a missing entry throws
    // ClassNotFoundException with the CLSMIS message, and the class is cached only after it loads.
    String clas = mRegistry.getEntry("oracle.classById", Integer.toString(hid));
    if (clas == null) {
      throw new ClassNotFoundException(mMsgMgr.getMessage(
          "CLSMIS", getApplet().getLocale(),
          Integer.toString(hid), null, null));
    }
    Class hidClass = Class.forName(clas);
    mHandlerClassTable.put(IntegerUtils.getInteger(hid), hidClass);
    return hidClass;
  }

  /**
   * This method is used when a VA just got removed, or when turning on VA.
   */
  public void removeElementFromVAList(Integer oid) {
    // The background is unlocked only if the handler still exists, but the id leaves the list
    // either way.
    if (mRequiredVAList.contains(oid) == true) {
      UICommon item = (UICommon) getHandler(oid);
      if (item != null) {
        // Turn off the background color locking
        item.unlockBackground();
      }
      mRequiredVAList.removeElement(oid);
    }
  }

  private void resetBGColors() {
    UICommon item = null;

    // Only unlocks the colours; the caller clears mRequiredVAList afterwards.
    for (int i = 0; i < mRequiredVAList.size(); i++) {
      item = (UICommon) getHandler((Integer)mRequiredVAList.elementAt(i));
      if (item != null) {
        // Turn off the background color locking
        item.unlockBackground();
      }
    }
  }

  private void resetWaitCursors() {
    if (!isRunning()) {
      return;
    }

    // Undoes setWaitCursors. Outside SDI mode it turns status bar property 8 off and, when network
    // statistics are visible, writes the byte count to property 6 and the round-trip count to
    // property 7.
    if (!isNonBlockingWaitCursorSet()) {
      getApplet().getCursorGrabProvider().setBusy(false);
    }

    StatusBarInterface stat = getCurrentStatusBar();
    if (stat != null) {
      if (!isSDIMode()) {
        stat.setStatusBarProperty(8, Boolean.FALSE);
        if (getApplet().isNetStatsVisible()) {
          int bytes = mServerConnection.getBytesCount();
          int roundTrips = mServerConnection.getRoundTripsCount();
          stat.setStatusBarProperty(6,
                                    IntegerUtils.getInteger(bytes) );
          stat.setStatusBarProperty(7,
                                    IntegerUtils.getInteger(roundTrips));
        }
      }
    }
  }

  protected void resumePainting() {
    // mIsPaintSuspended lets the final resume still happen after a failure has stopped the
    // dispatcher, which onMessageReal's catch does before its finally block.
    if (getApplet().getMDIContainer() != null &&
        (isRunning() || mIsPaintSuspended)) {
      getApplet().getMDIContainer().resumePainting();
      mIsPaintSuspended = false;
    }
  }

  /**
   * Loads the work classes one after another.
   */
  public void run() {

    // Loads the classes one per step under the array's lock so concurrent runs do not share an
    // index; load failures are ignored and simply skip that class.
    boolean more = true;

    do {
      try {
        synchronized (mWorkClasses) {
          if (mWorkClassNumber < mWorkClasses.length) {
            Class.forName(mWorkClasses[mWorkClassNumber++]);
          }
          else {
            more = false;
          }
        }
      }
      catch (Exception e) {}
    }
    while (more);
  }

  private void sendDeferredMessages(Vector v, boolean forceSendQueue) {

    // A null or empty batch sends nothing.
    if (v == null) return;

    int len = v.size();

    if (len < 1) {
      return;
    }

    DeferredMessage dmsg;
    boolean doSendQueue = false;

    // Every message but the last is enqueued. Any message queued with a mode other than
    // SEND_ENQUEUE makes the last one a blocking send: for [ENQUEUE, BLOCK, ENQUEUE] the first two
    // are enqueued and the third is sent blocking.
    for (int i = 0; i < len - 1; i++) {
      dmsg = (DeferredMessage) v.elementAt(i);
      if (dmsg.getDeliveryTime() != SEND_ENQUEUE) {
        doSendQueue = true;
      }

      onMessageReal(dmsg.getMessage(), SEND_ENQUEUE); // All but last use SEND_ENQUEUE
    }

    dmsg = (DeferredMessage) v.elementAt(len - 1);

    // If any deferred message was not originally SEND_ENQUEUE,
    // the last one is sent with SEND_BLOCK; else it is enqueued.
    if (!doSendQueue && dmsg.getDeliveryTime() != SEND_ENQUEUE) {
      doSendQueue = true;
    }

    // When forced, the last message is enqueued as well.
    if (forceSendQueue) {
      // When forced, the last message is enqueued as well, so the caller owns the terminal.
      doSendQueue = false;
    }

    onMessageReal(dmsg.getMessage(), doSendQueue ? SEND_BLOCK : SEND_ENQUEUE);
  }

  protected void sendInitialMessage() throws Exception {

    Message msg;

    // The greeting goes out as a blocking send, and the splash screen is closed only after that
    // round trip returns.
    msg = createInitialMessage();
      if (msg != null) {
      onMessage(msg, Runform.SEND_BLOCK);
      getApplet().exitSplashscreen();
      }
  }

  private void setClipboardString(String clip) {
    // This object is registered as clipboard owner; losing ownership does nothing.
    StringSelection ss = new StringSelection(clip);
    mClipboard.setContents(ss, this);
  }

  /**
   * This method is that called to specify which status bar
   * instance is the currently active one.
   */
  public void setCurrentStatusBar(FormStatusBar statusBar) {

    // The busy indicator, status property 8, moves from the old bar to the new one only when the
    // bar changes while the cursor is busy and, for the new bar, only outside SDI mode.
    StatusBarInterface oldStatusBar = mStatusBar;

    mStatusBar = statusBar;

    if (oldStatusBar != statusBar && getApplet().getCursorGrabProvider().isBusy()) {
      if (oldStatusBar != null) {
        oldStatusBar.setStatusBarProperty(8, Boolean.FALSE);
      }

      if (statusBar != null) {
        if (!isSDIMode()) {
          statusBar.setStatusBarProperty(8, Boolean.TRUE);
        }
      }
    }

    Component statusBarComponent = null;

    if (statusBar != null) {
      statusBarComponent = statusBar.getComponent();
    }

    // Outside SDI mode the bar's component becomes the MDI default status bar, and a null bar
    // clears it.
    if (!isSDIMode()) {
      getApplet().getMDIContainer().setDefaultStatusBar(statusBarComponent);
    }
  }

  public void setFocusOwner(ComponentItem aFocusOwner) {
    mFocusOwner = aFocusOwner;
  }

  public void setFrame(LWWindow frame) {
    mFrame = frame;
  }

  public synchronized void setNonBlockingWaitCursors(boolean b) {
    // Setting true shows the busy cursor right away and stops blocking sends from clearing it.
    mNonBlockingWaitCursor = b;
    getApplet().getCursorGrabProvider().setBusy(b);
  }

  /**
   * SetObserver Request from Server
   */
  public void setObserver(MessageHandler observer) {
    if (setObserverInternal(mMessageObserver, observer)) {
      mMessageObserver = observer;
    }
  }

  /**
   * Replacing an observer first sends the old observer's final message as a blocking send; setting
   * the same observer again does nothing.
   */
  private boolean setObserverInternal(MessageHandler oldObserver, MessageHandler newObserver) {

    if (oldObserver == newObserver) {
      return false;
    }

    if (oldObserver != null) {
      Message observer_final_msg = oldObserver.getFinalMessage();
      if (observer_final_msg != null) {
        onMessage(observer_final_msg, SEND_BLOCK);
      }
    }

    return true;
  }

  private void setPlayTest(Boolean play) {
    mPlayTest = play.booleanValue();
  }

  public void setRecordNames(Boolean recordNames) {
    mRecordNames = recordNames.booleanValue();
  }

  public void setRootWindow(MessageHandler root) {
    mRootWindow = root;
  }

  public void setScrollObserver(MessageHandler observer) {
    if (setObserverInternal(mScrollObserver, observer)) {
      mScrollObserver = observer;
    }
  }

  public void setVGSVersion(Integer vgsVersion) {
    mVGSVersion = vgsVersion;
  }

  private void setWaitCursors() {

    if (!isRunning()) {
      return;
    }

    if (!isNonBlockingWaitCursorSet()) {
      getApplet().getCursorGrabProvider().setBusy(true);
    }

    StatusBarInterface stat = getCurrentStatusBar();
    if (stat != null) {
      if (!isSDIMode()) {
        stat.setStatusBarProperty(8, Boolean.TRUE);
      }
    }
  }

  private void setWorkingMsg(String msg) {
    mWorkingMsg = msg;
  }

  /**
   * This method displays an alert, unless one has already been shown.
   *
   * @param alert the string to present to the user
   * @param details diagnostic information.
   */
  public void showAlert(String alert, String details) {

    // Do nothing if we have already posted an alert
    if (hasErrorOccured()) {
      return;
    }

    // The flag stays set until errorResolved, and while it is set processSet stops reading and
    // onMessageReal destroys the Runform after its send.
    mErrorOccured = true;

    DialogThread.showAlert(getFrame(), this, mMsgMgr,
                           getApplet().getLocale(), alert, details);
  }

  public void shutdownRunform() {

    // Do nothing if we have already been shutdown
    if (mShutdown || hasErrorOccured()) {
      // Runs at most once, and not at all after a reported error.
      return;
    }

    mShutdown = true;

    mFlushQueue.clearLooper();

    // Stopping the dispatcher first makes onMessage, processSet and the cursor helpers return
    // early during teardown.
    mDispatcherRunning = false;

    if (mServerConnection != null) {
      try { // Ignore a problem disconnecting
        // Disconnect errors, including heartbeat shutdown, are swallowed.
        synchronized (mHeartbeat){
          mHeartbeat.kill();
          mHeartbeat = null;
        }
        mServerConnection.disconnect();
      }
      catch (Exception exp) {
      }
    }

    // If the client crashes while "busy" then make sure
    // we have reset the 'busy' attribute to false.
    getApplet().getCursorGrabProvider().setBusy(false);

    GlassMouseGrabProvider cursorGrab = mMainApplet.getCursorGrabProvider();
    if (cursorGrab != null) {
      Component proxyComponent = cursorGrab.getProxyComponent();

      if (proxyComponent != null && proxyComponent instanceof LWComponent) {
        ( (LWComponent) proxyComponent).removeAnyEventListener(this);
      }
    }

    // Every handler except the dispatcher gets onDestroy; a table holding only the dispatcher is
    // skipped.
    if (mHandlerTable.size() > 1) {
      Enumeration handlerEnum = mHandlerTable.keys();
      while (handlerEnum.hasMoreElements()) {
        MessageHandler handler =
            (MessageHandler) mHandlerTable.get(handlerEnum.nextElement());
        if (handler != null && handler != this) {
          handler.onDestroy();
        }
      }
    }
    mHandlerTable.clear();
    mHandlerClassTable.clear();

    mDeferredQueue.removeAllElements();
    mRequiredVAList.removeAllElements();

    resetWaitCursors();

    // Drop references to help garbage collection
    for (int i = 0; i < mColorTable.length; i++) {
      mColorTable[i] = null;
    }

    mKeyBinder = null;
    mFocusOwner = null;
    mServerConnection = null;
    mRegistry = null;
    mColorTable = null;
    mColorTableOverride = null;
    mVGSVersion = null;
    mClipboard = null;
    mDefaultFontEntry = null;
    mStatusBar = null;
    mRootWindow = null;
    mMessageObserver = null;
    mScrollObserver = null;
    mHandlerClassTable = null;
    mHandlerTable = null;
    mRequiredVABGColor = null;
    mRequiredVAList = null;
  }

  public void startLatencyTest() {
    startLatencyTest(NUM_LATENCY_TICK_COUNT);
  }

  /**
   * Each test resets the count and allocates two sample slots per tick.
   */
  public void startLatencyTest(int tickCount) {
    mLatencyTickCount = tickCount;
    mLatencyTestRunning = true;
    mLatencyCurrentCount = 0;
    mLatencyResults = new long[mLatencyTickCount*2];
  }

  /*****
   *  This is where the dispatcher's logic begins.
   **************************************************************/


  protected void startRunform() {

    // The order matters: the registry must load before the dispatcher and font table, and the
    // colour and font tables and monitoring must be ready before the greeting. The flush queue
    // thread starts only after the greeting round trip succeeds.
    getApplet().getCursorGrabProvider().setBusy(true);

    try {

      mDispatcherRunning = true;

      mFlushQueue = new FlushQueue(this);

      initClipboard();

      // Load Registry

      initRegistry();

      // Create connection to Server

      initConnection();

      // Create Dispatcher

      initDispatcher();

      // Load Color table

      initColorTable();

      // Load FontTable

      initFontTable();

      // Initialise heart-beat timer for Server
      initHeartBeat();

      // Load user interface preferences
      initAppUIPrefs();

      initKeyBinder();

      /** Initialise monitoring mode **/
      initMonitoring();

      // Create initial message and share with server
      sendInitialMessage();

      /** Launch thread for flush queue message processing **/
      (new Thread(mFlushQueue, "Flush Queue")).start();
    }
    catch (Exception startEx) {

      // On failure it stops the dispatcher, closes the splash screen, clears the busy cursor,
      // shows the RunformException text or the GENERIC message, and destroys this Runform.
      mDispatcherRunning = false;

      getApplet().exitSplashscreen();

      getApplet().getCursorGrabProvider().setBusy(false);

      if (startEx instanceof RunformException) {
        showAlert(startEx.getMessage(), exceptionToString(startEx));
      }
      else {
        showAlert(mMsgMgr.getMessage("GENERIC",
            getApplet().getLocale()),
                  exceptionToString(startEx));
      }

      getApplet().destroyRunform(this);
    }
  }

  protected void suspendPainting() {
    // Suspends painting only while running; resumePainting clears the flag.
    if (getApplet().getMDIContainer() != null && isRunning()) {
      getApplet().getMDIContainer().suspendPainting();
      mIsPaintSuspended = true;
    }
  }

  public final boolean useLovButtons() {
    return mUseLovButtons;
  }

  public final boolean useRequiredFieldVA() {
    return mUseRequiredFieldVA;
  }

  // Message Queueing Logic
  private boolean mClientSDIMode = false;
  /**
   * Created in startRunform; its looper is cleared by onDestroy and shutdownRunform.
   */
  private FlushQueue mFlushQueue = null;
  private Heartbeat mHeartbeat = null;
  private ComponentItem mFocusOwner = null;
  private boolean mUseLovButtons = false;

  // Required field VA support
  private boolean mUseRequiredFieldVA = false;
  private Color mRequiredVABGColor;
  /**
   * Ids of items whose background is locked to the required-field colour.
   */
  private Vector mRequiredVAList = new Vector();
  private boolean mErrorOccured = false;
  private StatusBarInterface mStatusBar = null;
  /**
   * Default tab access key F2 with no modifiers until server property 176 arrives.
   */
  private int mTabAccessKeyCode = KeyEvent.VK_F2;
  private int mTabAccessModifiers = 0;
  private boolean mServerCharsetSinglebyte = true;
  /**
   * Static, so shared by every instance running run().
   */
  private static int mWorkClassNumber = 0;
  private boolean mShutdown = false;
  private String mWorkingMsg = "";
  private boolean mPlayTest = false;
  private boolean mRecordNames = false;
  private LWWindow mFrame = null;
  private boolean mCursorChanged = false;
  private boolean mDispatcherRunning = false;
  private Integer mVGSVersion;
  /**
   * While zero, onMessageReal treats SEND_NEXT and SEND_DELIVER as SEND_BLOCK.
   */
  private int mOnMessageEntryCount = 0;
  /**
   * Depth of user events in progress, changed only under mOnMessageThreadLock.
   */
  private int mProcessEventNesting = 0;
  /**
   * Set when a blocking send was downgraded during an event; processEventEnd consumes it.
   */
  private boolean mBlockRequired = false;
  /**
   * Keeps the blocking loop in onMessageReal going while it is true after processSet.
   */
  private boolean mMessageSentNext = false;
  private Object mOnMessageLock = new Object();
  /**
   * The thread currently sending, or null; read and written under mOnMessageThreadLock.
   */
  private Thread mOnMessageThread = null;
  private Object mOnMessageThreadLock = new Object();
  /**
   * Swapped for a fresh Vector under the thread lock whenever a batch is taken, so new messages
   * never join a batch already being sent.
   */
  private Vector mDeferredQueue;
  private boolean mIsPaintSuspended = false;

}
