package oracle.forms.engine;

import java.applet.Applet;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

/**
 * Loads the client's images for the applet it is shared by.
 * <ul>
 * <li>A custom image is a file the form names: a URL, or a path relative to the applet's code
 * base (its document base when the applet parameter imageBase is "documentBase"); a name without
 * an extension gets the registry's images/iconExtension (gif when not set).</li>
 * <li>A default image is the client's own art, oracle/forms/icons/&lt;name&gt;.gif on the class
 * path (splash, bgnd, oracle_logo, ellipsis, badimage...), else an icon the form names: the
 * custom image &lt;images/iconPath&gt;&lt;name&gt;.</li>
 * </ul>
 * The images are loaded as they are drawn; one that cannot be read does not load.
 */
public class FormsImageLoader
{
  private static final String ART = "/oracle/forms/icons/";

  private static FormsImageLoader sInstance;

  private Applet mApplet;
  private Registry mRegistry;
  private Hashtable mArt = new Hashtable();

  private FormsImageLoader()
  {
  }

  public static synchronized FormsImageLoader sharedInstance()
  {
    if (sInstance == null)
      sInstance = new FormsImageLoader();
    return sInstance;
  }

  public Applet getApplet()
  {
    return mApplet;
  }

  public void setApplet(Applet applet)
  {
    mApplet = applet;
  }

  public void setRegistry(Registry registry)
  {
    mRegistry = registry;
  }

  /**
   * The image of the file, null without an applet or when the name is not a valid URL.
   */
  public Image getCustomImage(String name)
  {
    Applet applet = mApplet;
    if (applet == null || name == null)
      return null;
    String file = name;
    // No dot after the last '/' means no extension. "icons/save" gets ".gif", and so does
    // "v1.2/save", whose dot is in a directory.
    if (file.lastIndexOf('.') <= file.lastIndexOf('/'))
      file = file + "." + getEntry("iconExtension", "gif");
    try
    {
      boolean documentBase = "documentBase".equalsIgnoreCase(applet.getParameter("imageBase"));
      // An absolute URL in the name replaces the base; a relative name resolves against it.
      return applet.getImage(new URL(documentBase ? applet.getDocumentBase() : applet.getCodeBase(), file));
    }
    catch (MalformedURLException e)
    {
      return null;
    }
  }

  public Image getDefaultImage(String name)
  {
    // Only art from the class path is cached. The custom fallback is looked up again on each call.
    synchronized (mArt)
    {
      Image image = (Image) mArt.get(name);
      if (image == null)
      {
        URL url = FormsImageLoader.class.getResource(ART + name + ".gif");
        if (url == null)
          return getCustomImage(getEntry("iconPath", "") + name);
        image = Toolkit.getDefaultToolkit().createImage(url);
        mArt.put(name, image);
      }
      return image;
    }
  }

  private String getEntry(String key, String dflt)
  {
    String value = (mRegistry == null) ? null : mRegistry.getEntry("images", key);
    // An empty value counts as unset, so "iconExtension=" still gives gif.
    return (value == null || value.length() == 0) ? dflt : value;
  }
}
