package stubs;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import oracle.forms.engine.Main;

/**
 * Stands in for the applet host, a browser's applet plug-in: no browser here runs applets and the
 * JDK has no applet viewer. It does the host's part for the client applet
 * oracle.forms.engine.Main and no more: a frame holding the applet; the applet's parameters are
 * the name=value arguments of the command line, their names in any case as a browser reads them;
 * the code base is the class path folder (or jar) holding oracle/forms/registry/Registry.dat;
 * init() and start() run on a thread named as the plug-in names its applet thread (the client
 * checks that the name ends in engine.Main). Closing the frame stops and destroys the applet, on
 * such a thread too (destroy first tells the forms that the window closes). When the last form has
 * ended, the frame closes and the program ends.
 * <pre>
 *   java -cp &lt;classes&gt; stubs.AppletHost serverHost=localhost serverPort=9000 serverArgs="module=windows.txt"
 * </pre>
 */
public class AppletHost implements AppletStub, AppletContext
{
  private static final String THREAD_NAME = "thread applet-oracle.forms.engine.Main";

  private Map<String, String> mParameters = new HashMap<String, String>();
  private URL mCodeBase;
  private Frame mFrame = new Frame();
  private Main mApplet;
  private CountDownLatch mClosed = new CountDownLatch(1);

  public AppletHost(String[] args) throws Exception
  {
    for (String arg : args)
    {
      int eq = arg.indexOf('=');
      if (eq > 0)
        mParameters.put(arg.substring(0, eq).toLowerCase(Locale.ROOT), arg.substring(eq + 1));
    }
    String registry = "oracle/forms/registry/Registry.dat";
    String url = AppletHost.class.getResource("/" + registry).toString();
    mCodeBase = new URL(url.substring(0, url.length() - registry.length()));
  }

  public static void main(String[] args) throws Exception
  {
    AppletHost host = new AppletHost(args);
    host.start();
    host.mClosed.await();
    System.exit(0);
  }

  /**
   * Shows the frame with the applet and starts it.
   */
  public void start()
  {
    mApplet = new Main()
    {
      // the last form has ended
      protected void exitApplet()
      {
        super.exitApplet();
        close();
      }
    };
    mApplet.setStub(this);
    mFrame.setLayout(new BorderLayout());
    mFrame.add(mApplet, BorderLayout.CENTER);
    mFrame.setSize(size("width", 900), size("height", 650));
    mFrame.addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        new Thread(THREAD_NAME)
        {
          public void run()
          {
            mApplet.stop();
            mApplet.destroy();
            close();
          }
        }.start();
      }
    });
    mFrame.setVisible(true);
    new Thread(THREAD_NAME)
    {
      public void run()
      {
        mApplet.init();
        mApplet.start();
      }
    }.start();
  }

  private int size(String name, int dflt)
  {
    String value = getParameter(name);
    return (value == null) ? dflt : Integer.parseInt(value);
  }

  public void close()
  {
    // on the event thread, as the applet closes it too (Main.windowClosing, when no form runs)
    EventQueue.invokeLater(mFrame::dispose);
    mClosed.countDown();
  }

  /**
   * Whether the frame has closed within the time.
   */
  public boolean waitClosed(long millis) throws InterruptedException
  {
    return mClosed.await(millis, TimeUnit.MILLISECONDS);
  }

  public Main getApplet()
  {
    return mApplet;
  }

  public Frame getFrame()
  {
    return mFrame;
  }

  // AppletStub

  public boolean isActive()
  {
    // Always true, even before start and after stop; a browser's applet host reports the applet
    // active only from just before start until just before stop.
    return true;
  }

  public URL getDocumentBase()
  {
    // The code base again, where a browser gives the URL of the page that embeds the applet.
    return mCodeBase;
  }

  public URL getCodeBase()
  {
    return mCodeBase;
  }

  public String getParameter(String name)
  {
    return (name == null) ? null : mParameters.get(name.toLowerCase(Locale.ROOT));
  }

  public AppletContext getAppletContext()
  {
    return this;
  }

  public void appletResize(int width, int height)
  {
    mFrame.setSize(width, height);
  }

  // AppletContext

  public AudioClip getAudioClip(URL url)
  {
    // Always null, where a browser's context returns a clip for the URL.
    return null;
  }

  public Image getImage(URL url)
  {
    return Toolkit.getDefaultToolkit().getImage(url);
  }

  public Applet getApplet(String name)
  {
    return null;
  }

  public Enumeration<Applet> getApplets()
  {
    return Collections.enumeration(Collections.<Applet>singletonList(mApplet));
  }

  /**
   * There is no browser to show the page in: the host prints its address.
   */
  public void showDocument(URL url)
  {
    showDocument(url, "_self");
  }

  public void showDocument(URL url, String target)
  {
    System.out.println("showDocument " + url + " " + target);
  }

  public void showStatus(String status)
  {
    System.out.println(status);
  }

  public void setStream(String key, InputStream stream)
  {
  }

  public InputStream getStream(String key)
  {
    return null;
  }

  public Iterator<String> getStreamKeys()
  {
    return Collections.<String>emptyIterator();
  }
}
