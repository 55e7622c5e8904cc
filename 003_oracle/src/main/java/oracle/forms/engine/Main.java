package oracle.forms.engine;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.MenuComponent;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import oracle.ewt.ColorScheme;
import oracle.ewt.LookAndFeel;
import oracle.ewt.UIManager;
import oracle.ewt.graphics.ImageUtils;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.lwMenu.LWMenu;
import oracle.ewt.lwAWT.lwMenu.LWMenuBar;
import oracle.ewt.lwAWT.lwMenu.LWMenuItem;
import oracle.ewt.lwAWT.lwMenu.LWMenuSeparator;
import oracle.ewt.lwAWT.lwMenu.LWPopupMenu;
import oracle.ewt.lwAWT.lwText.LWTextComponent;
import oracle.ewt.lwAWT.lwText.im.InputMethodManager;
import oracle.ewt.lwAWT.lwWindow.DesktopContainer;
import oracle.ewt.painter.FixedImagePainter;
import oracle.ewt.painter.NullPainter;
import oracle.ewt.swing.JBufferedApplet;
import oracle.ewt.swing.JBufferedFrame;
import oracle.ewt.util.FocusUtils;
import oracle.forms.registry.MessageManager;
import oracle.forms.test.Test;
import oracle.forms.ui.FormDesktopContainer;
import oracle.forms.ui.FormMouseGrabProvider;
import oracle.forms.ui.mdi.MDIContainer;
import oracle.forms.ui.mdi.MDIUtils;
import oracle.forms.ui.mdi.MDIWindowMenu;

public class Main extends JBufferedApplet implements Test, ActionListener, ComponentListener, WindowListener
{
  protected Vector mClientList;

  public static final String VALIDATE_CLIPBOARD = "disableValidateClipboard";
  public static final String DONTTRUNCATETABS = "dontTruncateTabs";
  public static final String LATENCY_CHECK = "latencyCheck";
  public static final String NLS_LANG = "nlsLang";
  public static final String USE_MAX_FONT_SCALING = "useMaxFontScaling";
  public static final String CURSOR_BLINK_RATE = "cursorBlinkRate";


  private static final String EMPTY_STRING = "";

  private static final int CASCADE_DELTA_X = 20;
  private static final int CASCADE_DELTA_Y = 20;

  private static boolean sSplashScreenRunning = false;

  private Vector mActionEventSources = new Vector();

  private boolean mDispatcherRunning = false;
  private DesktopContainer mDesktop;
  private MDIContainer mMDIContainer;
  private Frame mFrame;
  private FormMouseGrabProvider mMouseGrab;
  private boolean mShowNetStats;
  private boolean mSeparateFrame;
  private boolean mOracleLF;
  private boolean mDarkLook;
  private boolean mScalePrintedImage;
  private boolean mDisableValidateClipboard;

  private LWPopupMenu mWindowPopup;
  private MessageManager mMsgManager;
  private Locale mLocale;
  private Frame mAppletFrame;
  private boolean mAlreadyTriedDispatching;
  private String mProxyHost;
  private int mProxyPort;

  private String mJDKVersion;
  private String mJDKVendor;

  private String mOsName;
  private String mOsVersion;

  private boolean mErrorOccured = false;

  private boolean mParentWindowActive = true;


  protected static final String APP_ARG = "serverApp";
  protected static final String ARGS_ARG = "serverArgs";
  protected static final String PORT_ARG = "serverPort";
  protected static final String HOST_ARG = "serverHost";
  protected static final String PRINT_DETAILS = "printServerDetails";
  protected static final String SERVER_URL_ARG = "serverURL";
  protected static final String BROWSER_ARG = "clientBrowser";
  protected static final String DPI_ARG = "clientDPI";
  protected static final String MODE_ARG = "connectMode";  
  protected static final String REGISTRY_PATH_ARG = "registryPath";
  protected static final String SEPARATE_FRAME = "separateFrame";
  protected static final String COLOR_SCHEME = "colorScheme";
  protected static final String LOOKANDFEEL = "lookAndFeel";
  protected static final String SPLASHSCREEN = "splashScreen";
  protected static final String LOGO = "logo";
  protected static final String BACKGROUND = "background";
  protected static final String WEBFORMS_TITLE = "webformsTitle";
  protected static final String DEFAULT_TITLE = "Oracle Developer Forms Runtime - Web";
  protected static final String APP_UI_PREFS_COLORTABLE = "colorTable";
  protected static final String NETWORK_STATS = "networkStats";
  protected static final String DARK_LOOK = "darkLook";
  protected static final String HEARTBEAT = "heartBeat";
  protected static final String SERVER_USER_PARAMS = "serverUserParams";
  protected static final String DATETIME_LOCAL_TZ = "datetimeLocalTZ";
  protected static final String IMAGEBASE = "imageBase";
  protected static final String SCALEPRINTEDIMAGE = "scalePrintedImage";
  protected static final String CHRONOS_ENABLED = "chronosEnabled";
  protected static final String CHRONOS_URL =  "chronosURL";
  protected static final String INLINE_IME = "inlineIME";

  /**
   * <p>Creates the applet and records the JDK and operating system details.</p>
   */
  public Main()
  {
    mClientList = new Vector();
    try {
      mJDKVersion = System.getProperty("java.version");
      mJDKVendor = System.getProperty("java.vendor");
      mOsName = System.getProperty("os.name");
      mOsVersion = System.getProperty("os.version");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * <p><code>actionPerformed</code> handles events from the Window menu items. </p>
   * <p> The call cascades or tiles the windows of the desktop.</p>
   *
   * @param ev the <code>ActionEvent</code> object.
   */
  public void actionPerformed(ActionEvent ev)
  {
    // Ignore events that don't come from a menu item
    if (!(ev.getSource() instanceof LWMenuItem)) return;

    String command = ((LWMenuItem) ev.getSource()).getActionCommand();

    // Any command other than CASCADE or TILEH tiles vertically, so a new item must use a command
    // that is checked here.
    if (command != null) {
      if (command.equals("CASCADE"))
        MDIUtils.cascadeWindows(mDesktop, CASCADE_DELTA_X, CASCADE_DELTA_Y);
      else if (command.equals("TILEH"))
        MDIUtils.tileWindowsHorizontally(mDesktop);
      else
        MDIUtils.tileWindowsVertically(mDesktop);
    }
  }

  /**
   * <p><code>cleanupWindowMenu</code> frees up the windowpopup.</p>
   *
   * @param windowMenu the <code>LWMenu</code> object.
   */
  public void cleanupWindowMenu(LWMenu windowMenu)
  {
    LWPopupMenu popup = windowMenu.getSubMenu();

    Container cont = popup.getContent();
    if (cont == null) return;

    // Items are only unregistered here, and popup.removeAll below clears them together.
    for (int i = 0, no = cont.getComponentCount(); i < no; i++) {
      Component comp = cont.getComponent(i);
      if (comp instanceof MDIWindowMenu) {
        popup.removePopupMenuListener((MDIWindowMenu) comp);
      }
      else if (comp instanceof LWMenuItem) {
        LWMenuItem menu = (LWMenuItem) comp;
        mActionEventSources.removeElement(menu);
      }
    }

    popup.removeAll();
  }

  /**
   * <p>The componentHidden does nothing.</p>
   *
   * @param ce the <code>ComponentEvent</code> object.
   */
  public void componentHidden(ComponentEvent ce)
  {
  }

  /**
   * <p>The componentMoved does nothing.</p>
   *
   * @param ce the <code>ComponentEvent</code> object.
   */
  public void componentMoved(ComponentEvent ce)
  {
  }

  /**
   * <p>The componentResized stops listening to the applet frame and calls tryDispatching.</p>
   *
   * @param ce the <code>ComponentEvent</code> object.
   */
  public void componentResized(ComponentEvent ce)
  {
    // The listener is removed first so that resizes raised while the dispatch loop runs do not
    // re-enter this method.
    if (mAppletFrame != null)
      mAppletFrame.removeComponentListener(this);

    tryDispatching();
  }

  /**
   * <p>The componentShown does nothing.</p>
   *
   * @param ce the <code>ComponentEvent</code> object.
   */
  public void componentShown(ComponentEvent ce)
  {
  }

  /**
   * <p>The correctSize will ensure that the size of the applet will set to the
   * size of the "host" applet container.</p>
   */
  public void correctSize()
  {
    if (mAppletFrame != null) {
      Component parent = getParent();
      if (parent != null) {
        setSize(parent.getSize());
      }
    }
  }

  /**
   * <p>The createDefaultMenuBar consruct the <code>LWMenuBar</code>.</p>
   *
   * @return the <code>LWMenuBar</code>.
   */
  public LWMenuBar createDefaultMenuBar()
  {
    LWMenuBar menuBar
     = new LWMenuBar();

    // Don't force color if oracle look and feel is set
    //
    if (!hasOracleLF()) {
      menuBar.setForeground(java.awt.SystemColor.menuText);
      menuBar.setBackground(java.awt.SystemColor.menu);
    }

    menuBar.add(getWindowMenu());
    return menuBar;
  }

  /**
   * <p><code>createRunform</code> will create the <code>Runform</code> instance
   * which is in an running state.</p>
   *
   * @param parent The parent of the <code>Runform</code>.
   */
  protected void createRunform(Runform parent)
  {
    if (isRunning()) {
      Runform client = newRunform(this, parent);
      mClientList.addElement(client);
      client.startRunform();
    }
  }

  /**
   * <p><code>destroy</code> will destroy and free up the <code>Main</code> instance.</p>
   */
  public synchronized void destroy()
  {
    String jdkVer = System.getProperty("java.version");

    // mdiClosing is skipped on 1.1 runtimes, so on those the Runforms are shut down without being
    // told that the MDI is closing.
    if (jdkVer != null && !jdkVer.startsWith("1.1"))
      mdiClosing();

    // destroyRunform removes each client from the list, so taking the last element each time
    // empties the list without an index running past its end.
    while (mClientList.size() > 0) {
      destroyRunform((Runform) mClientList.lastElement());
    }

    if (mFrame != null)
        mFrame.removeWindowListener(this);

    if (mAppletFrame != null) {
      mAppletFrame.removeComponentListener(this);
      mAppletFrame = null;
    }

    for (int i = 0; i < mActionEventSources.size(); i++)
        ((LWMenuItem)mActionEventSources.elementAt(i)).removeActionListener(this);

    mActionEventSources.removeAllElements();

    super.destroy();

    //if the image loader belongs to this applet, we need to set it to null
    if( FormsImageLoader.sharedInstance().getApplet() == this )
        FormsImageLoader.sharedInstance().setApplet(null);

    // initLocals runs after super.destroy, so a later start on the same instance begins from
    // default flags and rebuilds the desktop.
    initLocals();
  }

  /**
   * <p><code>destroyRunform</code> will disposing the specific <code>Runform</code>.</p>
   *
   * @param client The <code>Runform</code> instance.
   */
  protected synchronized void destroyRunform(Runform client)
  {
    client.shutdownRunform();
    mClientList.removeElement(client);

    // When the last client goes, the dispatch loop is stopped. The MDI container is cleared and
    // the applet exits only if that client had no error, and mErrorOccured is then set so the next
    // initLocals clears the UI again.
    if (mClientList.size() == 0) {
      mDispatcherRunning = false;
      if (!client.hasErrorOccured()) {
        //remove all components and destroy applet
        getMDIContainer().removeAll();
        getMDIContainer().validate();
        removeAll();
        mErrorOccured = true;
        exitApplet();
      }
    }
  }

  /**
   * <p><code>dispatchEvents</code> will signal the <code>Main</code> instance to
   * dispatch any pending events which might have been stored up.</p>
   *
   * @param queue the unprocessed <code>EventQueue</code>.
   */
  public void dispatchEvents(EventQueue queue)
  {

    AWTEvent ev;

    // This loop runs on whichever thread called tryDispatching and keeps pumping the system queue
    // until isRunning turns false, that is until the last Runform is destroyed.
    while (isRunning()) {

      try {
        // getNextEvent blocks until an event arrives; an interrupt ends the loop and leaves the
        // remaining events to the normal AWT dispatcher.
        ev = queue.getNextEvent();
      }
      catch (InterruptedException e) {
        break;
      }

      Object source = ev.getSource();

      // The applet viewer's own frame closing is turned into an MDI close request and never
      // reaches the frame, so the viewer window stays up until the forms decide to exit.
      if (source == mAppletFrame && ev.getID() == WindowEvent.WINDOW_CLOSING) {
        mdiClosing();
        continue;
      }

      boolean dispatched = false;

      try {
        /*
         * Look up ActiveEvent reflectively, falling back to the
         * older java.awt.peer package.
         */
        Class aeClass = null;
        // getMethod throws NoSuchMethodException for events with no public no-argument dispatch
        // method; the catch below swallows it and the finally hands the event to its source
        // instead.
        Method dispatchMethod = ev.getClass().getMethod("dispatch", null);
        try {
          aeClass = Class.forName("java.awt.ActiveEvent");
        } catch (ClassNotFoundException ce) {
          try {
            aeClass = Class.forName("java.awt.peer.ActiveEvent");
          } catch (ClassNotFoundException ce2) {
            ce2.printStackTrace(System.out);
          }
        }

        // Both checks must pass before the event is dispatched as an ActiveEvent; otherwise
        // dispatched stays false and the finally block routes the event to its source.
        if (dispatchMethod != null && aeClass != null) {
          Method aeDispatch = aeClass.getMethod("dispatch", null);
          // The event is invoked through the interface's dispatch method, so an event that is not
          // really an ActiveEvent throws here and takes the fallback path below.
          aeDispatch.invoke(ev, null);
          dispatched = true;
        }
      }
      catch (Exception e) {
      }
      finally {
          // Hand the event to its source when it wasn't dispatched as an ActiveEvent.
          if (!dispatched) {
              if (source instanceof Component) {
                  ((Component) source).dispatchEvent(ev);
              }
              else if (source instanceof MenuComponent) {
                  ((MenuComponent) source).dispatchEvent(ev);
              }
          }
      }
    }
  }

  /**
   * <p><code>exitApplet</code> destroy the applet.</p>
   */
  protected void exitApplet()
  {
    if (mAppletFrame != null) {
        try {
            mAppletFrame.removeAll();
            // Inside the applet viewer, exiting ends the whole VM. The empty catch means a refused
            // System.exit leaves the frame emptied but open.
            System.exit(0);
        }
        catch (Exception e) {}

    }
    else if ( mSeparateFrame ) {
        // mSeparateFrame is only set after mFrame has been assigned in initDesktop, so mFrame is
        // non-null here.
        mFrame.dispose();
    }
  }

  /**
   * <p>The exitSplashscreen will stop the splashscreen.</p>
   */
  public void exitSplashscreen()
  {
    if (sSplashScreenRunning) {
      Splashscreen.exitSplashscreen();
      sSplashScreenRunning = false;
    }
  }

  /**
   * <p><code>getAppletInfo</code> will return the applet's information.</p>
   *
   * @return the <code>String</code> applet information.
   */
  public String getAppletInfo()
  {
    return "Web Developer, Forms Java Client v6.0\nCopyright (c) Oracle Corporation" +
           " 1998.  All Rights Reserved.";
  }

  /**
   * <p><code>getCascadeMenuItem</code> will return the <code>LWMenuItem</code>
   * which will do the cacade of the windows.</p>
   *
   * @return the <code>LWMenuItem</code> object.
   */
  public LWMenuItem getCascadeMenuItem()
  {
    LWMenuItem item = new LWMenuItem(mMsgManager.getMessage("MENUCASCADE", mLocale));
    item.addActionListener(this);
    item.setActionCommand("CASCADE");
    // Each item is recorded so that destroy and cleanupWindowMenu can detach this listener later.
    // Every call adds a new entry, so rebuilding the menu without cleanupWindowMenu makes the list
    // grow.
    mActionEventSources.addElement(item);

    // Only the first character of the localised key message becomes the mnemonic. An empty message
    // throws StringIndexOutOfBoundsException.
    item.setMnemonicChar(mMsgManager.getMessage("MENUCASCADEKEY", mLocale).charAt(0));

    return item;
  }

  /**
   * <p>The getCursorGrabProvider returns the MouseGrabProvider of the Runform.</p>
   *
   * @return The <code>FormMouseGrabProvider</code> of the Runform..
   */
  public FormMouseGrabProvider getCursorGrabProvider()
  {
    return mMouseGrab;
  }

  /**
   * <p>Gets the custom image with given name</p>
   *
   * @param name the name of the <code>Image</code>
   * @return The <code>Image</code>
   */
  public Image getCustomImage(String name)
  {
     // The loader is shared, so each image request first makes sure it points at this applet.
     if( FormsImageLoader.sharedInstance().getApplet() != this )
         FormsImageLoader.sharedInstance().setApplet(this);

     return FormsImageLoader.sharedInstance().getCustomImage(name);
  }


  /**
   * <p>Gets the resource Image with given name</p>
   *
   * @param name the name of the <code>Image</code>
   * @return The <code>Image</code>
   */
  public Image getDefaultImage(String name)
  {
     if( FormsImageLoader.sharedInstance().getApplet() != this )
         FormsImageLoader.sharedInstance().setApplet(this);

     return FormsImageLoader.sharedInstance().getDefaultImage(name);
  }


  /**
   * <p>Gets the Desktop container of the Runform..</p>
   *
   * @return The <code>DesktopContainer</code> of the Runform.
   */
  public DesktopContainer getDesktop()
  {
    return mDesktop;
  }

  /**
   * <p>Gets the Frame which is the parent of the
   * <code>MDIContainer</code>.</p>
   *
   * @return The <code>Frame</code> of the Runform.
   */
  public Frame getFrame()
  {
    return mFrame;
  }

  /**
   * <p>Return the vendor of the Java Virtual Machine
   * the applet is running on.</p>
   *
   * @return The JDK vendor <code>String</code>
   */
  public String getJDKVendor()
  {
    if (mJDKVendor != null) {
      return mJDKVendor;
    }
    return EMPTY_STRING;
  }

  /**
   * <p>Returns the Java Virtual Machine version whose
   * implementation the applet is running on.</p>
   *
   * @return The JDK version <code>String</code>
   */
  public String getJDKVersion()
  {
    if (mJDKVersion != null) {
      return mJDKVersion;
    }
    return EMPTY_STRING;
  }

  /**
   * <p>Gets the <code>Image</code> for the logo at the top of the Runform.</p>
   * <br>Default on the Oracle LF.
   *
   *
   * @return The <code>Image</code> of the property "logo".
   */
  public Image getLogo()
  {
    // Determine if the color scheme is BLAF, if it is, then load
    // in the light oracle logo
    //

    String colorSchemeSetting = getParameter(COLOR_SCHEME);

    // The light logo needs both the Oracle look and feel and colorScheme BLAF; with the generic
    // look and feel no default logo is used unless the logo parameter names one.
    boolean oe1Logo = mOracleLF && colorSchemeSetting != null &&
                      colorSchemeSetting.equalsIgnoreCase("BLAF");

    return getParamImage(LOGO, hasOracleLF() ?
                           (oe1Logo? "oracle_logo_light": "oracle_logo") : null);
  }

  /**
   * <p>Gets the MDIContainer of the Runform.</p>
   *
   * @return The <code>MDIContainer</code> of the <code>Runform</code>.
   */
  public MDIContainer getMDIContainer()
  {
    return mMDIContainer;
  }

  /**
   * <p>Return the operating system name that the applet is running on.</p>
   *
   * @return The operating system name <code>String</code>
   */
  public String getOsName()
  {
    if (mOsName != null) {
         return mOsName;
    }
    return EMPTY_STRING;
  }

   /**
    * <p>Return the operating system version that the applet is running on.</p>
    *
    * @return The operating system version <code>String</code>
    */
  public String getOsVersion()
  {
      if (mOsVersion != null) {
          return mOsVersion;
      }
      return EMPTY_STRING;
  }


  /**
   * <p>Get the image with a given param name, the call will return the param image
   * of the applet.</p>
   *
   * @param paramName the name of the image parameter in the applet info string
   * @param res the default name of the image in the jar file
   * @return the image in the applet info string or the jar file
   */
  public Image getParamImage(String paramName, String res)
  {
    String img = getParameter(paramName);
    Image image = null;
    // A "no" value turns the image off, even when a default resource is given. An empty or missing
    // value falls back to the resource res.
    if (img != null && !img.equals(EMPTY_STRING)) {
      if (!img.equalsIgnoreCase("no")) {
        image = getCustomImage(img);
      }
    } else if( res != null ) {
        image = getDefaultImage(res);
    }
    return image;
  }

  /**
   * <p><code>getParameterInfo</code> return a list of all valid startup
   * parameters for this applet.</p>
   *
   * @return the list of <code>String</code>
   */
  public String[][] getParameterInfo()
  {
    String strName = mMsgManager.getMessage("STRING", mLocale);
    String intName = mMsgManager.getMessage("INTEGER", mLocale);
    String list[][] = { {HOST_ARG, strName ,mMsgManager.getMessage("SRVHOST", mLocale)},
      {PORT_ARG, intName,mMsgManager.getMessage("SRVPORT", mLocale)},
      {APP_ARG, strName,mMsgManager.getMessage("SRVAPP", mLocale)},
      {ARGS_ARG, strName,mMsgManager.getMessage("SRVARGS", mLocale)}};

    return list;
  }

  /**
   * <p><code>getScalePrintedImage</code> checks if printed images are scaled.
   * Scaling is only turned off when the scalePrintedImage property is "false"
   * and the applet runs on a Microsoft Java Virtual Machine.</p>
   */
  public final boolean getScalePrintedImage()
  {
    return mScalePrintedImage;
  }

  /**
   * <p>The <code>getTileHMenuItem</code> for the method <code>actionPerformed</code>.</p>
   *
   * @return The <code>LWMenuItem</code>
   */
  public LWMenuItem getTileHMenuItem()
  {
    LWMenuItem item = new LWMenuItem(mMsgManager.getMessage("MENUTILEH", mLocale));
    item.addActionListener(this);
    item.setActionCommand("TILEH");
    mActionEventSources.addElement(item);

    item.setMnemonicChar(mMsgManager.getMessage("MENUTILEHKEY", mLocale).charAt(0));

    return item;
  }

  /**
   * <p>The <code>getTileVMenuItem</code> for the method <code>actionPerformed</code>.</p>
   *
   * @return The <code>LWMenuItem</code>
   */
  public LWMenuItem getTileVMenuItem()
  {
    LWMenuItem item = new LWMenuItem(mMsgManager.getMessage("MENUTILEV", mLocale));
    item.addActionListener(this);
    item.setActionCommand("TILEV");
    mActionEventSources.addElement(item);

    item.setMnemonicChar(mMsgManager.getMessage("MENUTILEVKEY", mLocale).charAt(0));
    return item;
  }

  /**
   * <p>Get the Menu instance of the Window.</p>
   *
   * @return The <code>LWMenu</code> object.
   */
  public LWMenu getWindowMenu()
  {
    mWindowPopup = new LWPopupMenu();
    mWindowPopup.add(getCascadeMenuItem());
    mWindowPopup.add(getTileHMenuItem());
    mWindowPopup.add(getTileVMenuItem());
    mWindowPopup.add(new LWMenuSeparator());
    mWindowPopup.add(new MDIWindowMenu(mDesktop, mWindowPopup));

    LWMenu windowMenu = new LWMenu(mMsgManager.getMessage("MENUWINDOW", mLocale), null);
    windowMenu.setSubMenu(mWindowPopup);

    windowMenu.setMnemonicChar(mMsgManager.getMessage("MENUWINDOWKEY", mLocale).charAt(0));
    return windowMenu;
  }

  /**
   * <p>Checks if the runtime UI style with dark look</p>
   *
   * @return The true if the <code>Runform</code>
   * has dark look.
   */
  public final boolean hasDarkLook()
  {
    return mDarkLook;
  }

  /**
   * <p>Checks if the runtime UI style is oracle_look_and_feel.</p>
   *
   * @return The true if the <code>Runform</code>
   * has oracle_look_and_feel, false for the generic look and feel.
   */
  public final boolean hasOracleLF()
  {
    return mOracleLF;
  }

  /**
   * <p>Initialises the applet and, when it runs inside the applet viewer,
   * removes the viewer's banner and listens to its frame.</p>
   */
  public void init()
  {
    super.init();
    requestFocus();

    try {
      Component parent = getParent();
      while (parent != null) {
        if (parent.getClass().getName().equals("sun.applet.AppletViewer")) {
          // Reaching an AppletViewer means the applet runs inside the applet viewer; the empty
          // catch lets a failed cast or lookup leave mAppletFrame null and go on as a browser
          // applet.
          mAppletFrame = (Frame) parent;
          removeBanner();
          mAppletFrame.addComponentListener(this);
          break;
        }
        parent = parent.getParent();
      }
    }
    catch (Exception e) {
    }
  }

  /**
   * <p><code>initDesktop</code> initialise the desktop.</p>
   */
  private void initDesktop() throws Exception {

    if (FocusUtils.areNewFocusAPIsAvailable()) {
        //set the fall back font
        try {
            Method getFallBackFont = Class.forName("sun.java2d.SunGraphicsEnvironment").getMethod(
                    "setFallbackFont", new Class[]{String.class});
            getFallBackFont.invoke(null, new Object[]{"Albany WT J"});
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
        try {
            Method preferLocaleSpecificFonts = Class.forName("sun.java2d.SunGraphicsEnvironment").getMethod(
                    "preferLocaleSpecificFonts", new Class[]{});
            preferLocaleSpecificFonts.invoke(null, new Object[]{});
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    String p;

    p = getParameter(INLINE_IME);
    if (p != null && p.equalsIgnoreCase("false"))
      InputMethodManager.setInlineIMEEnabled(false);

    Frame appletFrame = mAppletFrame;
    initLocals();
    mAppletFrame = appletFrame;
    mLocale = Locale.getDefault();

    mMsgManager = new MessageManager("oracle.forms.engine.RunformBundle");

    p = getParameter(DARK_LOOK);
    if (p != null && p.equalsIgnoreCase("true"))
      mDarkLook = true;

    //get the vendor of the JVM
    String jvmVendor = "unknown";
    try {
      // If the vendor property is null, the startsWith call below throws a NullPointerException,
      // and start then treats initialisation as failed.
      jvmVendor = System.getProperty("java.vendor");
    } catch (Exception e) {
    }
    p = getParameter(SCALEPRINTEDIMAGE);
    // With scalePrintedImage set to false, scaling is turned off only on a Microsoft VM; on other
    // VMs the value set by initLocals, true, is kept. Any other value sets true.
    if (p != null && p.equalsIgnoreCase("false")) {
      if (jvmVendor.toUpperCase().startsWith("MICROSOFT"))
        mScalePrintedImage = false;
    } else mScalePrintedImage = true;

    //read the look and feel param from the command line
    //could be either "Generic" or "Oracle"
    p = getParameter(LOOKANDFEEL);

    // A missing or empty value means Generic; the accepted values are matched case-insensitively
    // and normalised to the exact names UIManager expects.
    if (p == null || p.equals(EMPTY_STRING)) {
      p = "Generic"; //default;
    }
    if (p.equalsIgnoreCase("Generic")) {
      p = "Generic";
    }
    else if (p.equalsIgnoreCase("Oracle")) {
      p = "Oracle"; //use oracle look and feel
      mOracleLF = true;
    }
    else {
      showStatus("Illegal argument for lookAndFeel applet parameter");
      throw new IllegalArgumentException("Illegal argument for lookAndFeel applet parameter");
    }

    try {
      UIManager.setLookAndFeelByName(p);
    }
    catch (Exception e) {
      throw e;
    }

    //set COLOR_SCHEME from the command line parameter
    p = getParameter(COLOR_SCHEME);

    // The colour scheme only applies with the Oracle look and feel. A name outside the list, or
    // one the look and feel does not offer, stops initialisation with an exception that start
    // catches.
    if (mOracleLF && p != null && !p.equals(EMPTY_STRING)) {
      boolean validParam = false;
      if (p.equalsIgnoreCase("Teal") ||
          p.equalsIgnoreCase("Titanium") ||
          p.equalsIgnoreCase("Red") ||
          p.equalsIgnoreCase("Khaki") ||
          p.equalsIgnoreCase("Blue") ||
          p.equalsIgnoreCase("Olive") ||
          p.equalsIgnoreCase("Purple") ||
          p.equalsIgnoreCase("BLAF")  ) {
        LookAndFeel LF = UIManager.getLookAndFeel();
        ColorScheme[] CS = LF.getColorSchemes();

        for (int i = 0; i < CS.length; i++) {
          if (CS[i].getName().equalsIgnoreCase(p)) {
            LF.setDefaultColorScheme(CS[i]);
            validParam = true;
            break;
          }
        }
      }
      if (!validParam) {
        showStatus("Illegal argument for colorScheme applet parameter");
        throw new IllegalArgumentException("Illegal argument for colorScheme applet parameter");
      }
    }
    FormsImageLoader.sharedInstance().setApplet(this);

    initSplashscreen();

    // On runtimes other than 1.1 the applet is made visible before the desktop is built.
    if (!getJDKVersion().startsWith("1.1")
        && !this.isVisible()) {
      this.setVisible(true);
    }

    //show desktop
    mDesktop = new FormDesktopContainer();
    mMDIContainer = new MDIContainer(mDesktop, getLogo());

    setBackground(UIManager.getLookAndFeel().getDefaults().getColor(LookAndFeel.DESKTOP));

    //remove the MDI toolbars
    mMDIContainer.setDefaultHorizontalToolBar(null);
    mMDIContainer.setDefaultVerticalToolBar(null);
    mMDIContainer.setDefaultStatusBar(null);

    setupBackgroundImage(getDesktop());

    if (mMouseGrab == null)
      mMouseGrab = new FormMouseGrabProvider();

    p = getParameter(WEBFORMS_TITLE);
    if (p == null || p.equals(EMPTY_STRING)) p = DEFAULT_TITLE;
    String s = getParameter(SEPARATE_FRAME);

    // A separate frame is used only outside the applet viewer; inside it the applet viewer's frame
    // hosts the MDI container.
    if (s != null && !s.equals(EMPTY_STRING) &&
        s.equalsIgnoreCase("True") && mAppletFrame == null) {

      JBufferedFrame frm = new JBufferedFrame();

      if (frm.getMouseGrabProvider() == null)
        frm.setMouseGrabProvider(mMouseGrab);

      frm.setLayout(new BorderLayout());
      frm.add("Center", mMDIContainer);
      mSeparateFrame = true;
      frm.setBounds(getBounds());
      mFrame = (Frame) frm;
      mFrame.setTitle(p);
      mFrame.setVisible(true);
      mFrame.addWindowListener(this);
      mFrame.setSize(getSize());
      mFrame.setLocale(getLocale());
    }
    else {
      if (getMouseGrabProvider() == null)
        setMouseGrabProvider(mMouseGrab);
      setLayout(new BorderLayout());
      add("Center", mMDIContainer);

      Component c = mMDIContainer.getParent();
      // The MDI container is added first so this walk can find the enclosing Frame. If none is
      // found, mFrame is null and the next line throws.
      while (c != null && !(c instanceof java.awt.Frame))
        c = c.getParent();
      mFrame = (Frame) c;

      mFrame.addWindowListener(this);
      mFrame.setMenuBar(null);
      mFrame.setTitle(p);
    }

    if (FocusUtils.areNewFocusAPIsAvailable()) {
        try {
            Class[] argClasses = new Class[2];
            argClasses[0] =  Class.forName("java.awt.Window");
            argClasses[1] = boolean.class;
            Method m =  Class.forName("sun.awt.SunToolkit").getMethod("setLWRequestStatus", argClasses);
            // The call goes through reflection because SunToolkit is internal; any failure is only
            // printed and setup carries on.
            m.invoke(null, new Object[] {mFrame, new Boolean(true)});
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    FocusUtils.setDefaultFocusTraversalPolicy(mFrame);

    p = getParameter(NETWORK_STATS);
    if (p != null) {
      mShowNetStats = true;
    }

    // Check cursor blink rate
    //
    p = getParameter(CURSOR_BLINK_RATE);
    if (p != null) {
      try {
        // Any numeric blink rate is passed as given; a value that does not parse is ignored and
        // the existing rate is kept.
        LWTextComponent.setBlinkRate(Long.parseLong(p));
      }
      catch (NumberFormatException nfe) {}
    }

    p = getParameter(VALIDATE_CLIPBOARD);
    // The comparison is written so that a null parameter leaves clipboard validation on.
    if ("true".equalsIgnoreCase(p)) {
      mDisableValidateClipboard = true;
    }
  }

  /**
   * <p><code>initLocals</code> initialise the constants of the <code>Main</code>.</p>
   */
  private void initLocals()
  {
    //if error occured close down the plugin
    if (mErrorOccured) {
        getMDIContainer().removeAll();
        getMDIContainer().validate();
        removeAll();
        mErrorOccured = false;
    }
    mOracleLF = false;
    mShowNetStats = false;
    mSeparateFrame = false;
    mDisableValidateClipboard = false;
    mDarkLook = false;
    mScalePrintedImage = true;
    mAlreadyTriedDispatching = false;

    mProxyHost = null;
    mProxyPort = 0;

    mWindowPopup = null;
    mMouseGrab = null;
    mDesktop = null;
    mMDIContainer = null;
    mAppletFrame = null;
  }

  /**
   * <p>Initialize the splashscreen of the <code>Runform</code>.</p>
   */
  private void initSplashscreen()
  {
    // The splash flag is static and is only cleared by exitSplashscreen, so the splash shows at
    // most once per VM until that is called.
    if (sSplashScreenRunning) return; //ensure that we only run the splash once per VM

    Image img = getParamImage(SPLASHSCREEN, "splash");
    if (img != null) {

      if (ImageUtils.loadImage(img)) {

          Dimension ss = getToolkit().getScreenSize();
          Point p;
          // The splash point is the screen centre, for example (640, 512) on a 1280x1024 screen,
          // with (200, 100) used when no screen size is known.
          if (ss != null) p = new Point(ss.width / 2, ss.height / 2);
          else p = new Point(200, 100); //default
          Splashscreen.initSplashscreen(img, p);
          sSplashScreenRunning = true;
      }
    }
  }

  /**
   * <p><code>isClipboardValidationDisabled</code> checks if validation of
   * clipboard data is disabled.</p>
   */
  public boolean isClipboardValidationDisabled()
  {
    return mDisableValidateClipboard;
  }

  /**
   * <p><code>isNetStatsVisible</code> checks if network stats is visible.</p>
   */
  public boolean isNetStatsVisible()
  {
    return mShowNetStats;
  }

  /**
   * <p><code>isParentWindowActive</code> checks if parent window is still active.</p>
   */
  public boolean isParentWindowActive()
  {
    return mParentWindowActive;
  }

  /**
   * <p><code>isRunning</code> checks if <code>Main</code> instance is running.</p>
   *
   * @return true if the <code>Runform</code> is running.
   */
  public boolean isRunning()
  {
    return mDispatcherRunning;
  }

  /**
   * <p><code>listProperties</code> prints nothing for the <code>Main</code> instance.</p>
   *
   * @param ps the <code>PrintStream</code> instance.
   * @param table the name of the property table.
   * @see Test#listProperties(PrintStream, String)
   */
  public void listProperties(PrintStream ps, String table)
  {
  }

  /**
   * <p>The <code>mdiClosing</code> will notify the <code>Runform</code> instances that the MDI is
   * closing.</p>
   */
  public void mdiClosing()
  {
    Runform rti;
    Enumeration e = mClientList.elements();
    while (e.hasMoreElements()) {
      rti = (Runform) e.nextElement();
      MessageHandler mh = rti.getRootWindow();
      if (mh != null) {
        // Each Runform that has a root window gets message 216 with TRUE. Runforms without a root
        // window are skipped.
        rti.onMessage(Message.newMessage(mh, 216, Boolean.TRUE), 0);
      }
    }
  }

  /**
   * <p>The Benefit of the<code>newRunform</code> is that by doing it this way,
   * <code>Main</code> extensions are given freedom to substitute a <code>Runform</code>
   * extension rather than just the base class.</p>
   *
   * @param main The applet owning the Runform.
   * @param parent The parent of the Runform..
   */
  protected Runform newRunform(Main main, Runform parent)
  {
    return new Runform(main, parent);
  }

  /**
   * <p><code>removeBanner</code> removes the Banner of the Frame.</p>
   */
  protected void removeBanner()
  {
    Component[] comps = mAppletFrame.getComponents();
    for (int i = 0; i < comps.length; i++) {
      if (comps[i] instanceof Label) {
        mAppletFrame.remove(comps[i]);
        break;
      }
    }

    // Packing after removing the first Label lets the applet take the space the banner used.
    mAppletFrame.pack();
  }

  /**
   * <p>Sets the locale, also on the separate frame when one is used.</p>
   *
   * @param l The locale of the message.
   */
  public void setLocale(Locale l)
  {
    super.setLocale(l);
    // Dropping the popup marks the Window menu as built in the old locale; the next getWindowMenu
    // call creates it again with messages for the new locale.
    mWindowPopup = null;
    mLocale = l;

    if (useSeparateFrame() && mFrame != null) {
      mFrame.setLocale(l);
    }
  }

  /**
   * <p><code>setupBackgroundImage</code> sets the background image of the applet.</p>
   */
  private void setupBackgroundImage(LWComponent comp)
  {
    Image bgImg = getParamImage(BACKGROUND, "bgnd");
    if (bgImg != null) {
      FixedImagePainter fip = new FixedImagePainter(bgImg);
      comp.setFill(fip);
      getToolkit().prepareImage(bgImg, -1, -1, null);
    }
    else {
      NullPainter np = new NullPainter();
      comp.setFill(np);
    }
  }

  /**
   * <p>Start the <code>Runform</code> execution.</p>
   */
  public final void start()
  {
    // The size is corrected before the running check, so every start resizes the applet to its
    // host container, even when it is already running.
    correctSize();
    if (!isRunning()) {
      // The running flag is set before initDesktop. On failure it is reset so that a later start
      // can try again, and no Runform is created.
      mDispatcherRunning = true;

      try {
        initDesktop();
      } catch (Exception e) {
        System.out.println("Following Exception occured: " + e);
        e.printStackTrace(System.out);

        mDispatcherRunning = false;

        return;
      }

      // createRunform only acts while the running flag is set, so it must come after the flag is
      // set and initDesktop succeeds.
      createRunform(null);
    }
  }

  /**
   * <p>Stops the <code>Main</code> instance running.</p>
   */
  public void stop()
  {
      super.stop();
  }

  /**
   * <p>Begins dispatching events from the system event queue ourselves,
   * the first time one of the listeners invokes this.</p>
   */
  public void tryDispatching()
  {
    // The flag makes this a one-time call: later resize or listener calls return at once even
    // after the dispatch loop has ended.
    if (!mAlreadyTriedDispatching) {
      mAlreadyTriedDispatching = true;
      EventQueue queue = null;
      try {
        queue = getToolkit().getSystemEventQueue();
      }
      catch (Exception e) {
        // without access to the system event queue we don't dispatch ourselves
        queue = null;
      }

      if (queue != null)
        dispatchEvents(queue);
    }
  }

  /**
   * <p><code>useSeparateFrame</code> checks if the property is set to use separate frame.</p>
   *
   * @return true if to use separate frame.
   */
  public boolean useSeparateFrame()
  {
    return mSeparateFrame;
  }

  /**
   * <p>Invoked when a window has been activated.</p>
   *
   * @param we The <code>WindowEvent</code> object.
   * @see WindowListener#windowActivated(WindowEvent)
   */
  public void windowActivated(WindowEvent we)
  {
    mParentWindowActive = true;
  }

  /**
   * <p>Invoked when a window has been closed as the result of calling dispose on the window.</p>
   *
   * @param we The <code>WindowEvent</code> object.
   */
  public void windowClosed(WindowEvent we)
  {
  }

  /**
   * <p>Invoked when the user attempts to close the window from the window's system menu.
   * If the program does not explicitly hide or dispose the window while processing this event,
   * the window close operation will be cancelled.</p>
   *
   * @param we The <code>WindowEvent</code> object.
   */
  public void windowClosing(WindowEvent we)
  {
    if (!isRunning()) {
      // When nothing is running the frame is closed at once. While running, only a separate frame
      // is turned into an MDI close request; the host frame's close is handled by the dispatch
      // loop or by the host.
      mFrame.dispose();
    }
    else {
      if (useSeparateFrame()) {
        mdiClosing();
      }
    }
  }

   /**
    * <p>Invoked when a window has been deactivated.</p>
    *
    * @param we The <code>WindowEvent</code> object.
    */
   public void windowDeactivated(WindowEvent we)
   {
     mParentWindowActive = false;
   }

   /**
    * <p>Invoked when a window has been de-iconified.</p>
    *
    * @param we The <code>WindowEvent</code> object.
    */
   public void windowDeiconified(WindowEvent we) {}

   /**
    * <p>Invoked when a window has been iconified.</p>
    *
    * @param we The <code>WindowEvent</code> object.
    */
   public void windowIconified(WindowEvent we) {}

   /**
    * <p>Invoked the first time a window is made visible.</p>
    *
    * @param we The <code>WindowEvent</code> object.
    */
   public void windowOpened(WindowEvent we) {}
 }
