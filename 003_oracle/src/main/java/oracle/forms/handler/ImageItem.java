package oracle.forms.handler;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.PrintStream;

import oracle.ewt.graphics.ImageUtils;
import oracle.forms.engine.Message;
import oracle.forms.engine.Runform;
import oracle.forms.properties.BorderBevel;
import oracle.forms.properties.ID;
import oracle.forms.ui.VImage;

/**
 * An image item is used to present an image.
 */
public class ImageItem extends ComponentItem
{
  public static final byte DEFAULT_BORDER_WIDTH = 2;

  private static int sHandlerClassId = 0;

  private static Toolkit mToolkit = null;

  /**
   * The rectangle starts at zero size, so message 388 reads back as an empty rectangle until one
   * is stored.
   */
  private Rectangle mSelRect = new Rectangle();

  /**
   * Constructs a new image item instance. The image item is used to present an
   * image.
   */
  public ImageItem()
  {
    super();
    setHandler(this);
  }

  static Class focusListenerClass;
  static Class keyListenerClass;
  static Class mouseListenerClass;
  static Class mouseMotionListenerClass;
  static Class vImageClass;

  static Class classForName(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    {
      // A missing class turns into an error, not a checked exception, because these lookups run
      // inside expressions.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  private void createBorder()
  {
  }

  public Component getAccessibleComponent()
  {
    Component theComponent = null;
    if (getComponent() instanceof VImage)
    {
      theComponent = ((VImage) getComponent()).getContent();
    }
    else
    {
      theComponent = super.getAccessibleComponent();
    }
    return theComponent;
  }

  protected Class getDefaultClass()
  {
    // The class is looked up once and then cached in the static field.
    return (vImageClass != null ? vImageClass : (vImageClass =
      classForName("oracle.forms.ui.VImage")));
  }

  /**
   * Clears the observer and returns null.
   */
  public Message getFinalMessage()
  {
    // clear out this item's message buffers
    getDispatcher().clearObserver(false);
    return null;
  }

  /**
   * Return the Handler class id.
   */
  public int getHandlerClassId()
  {
    return sHandlerClassId;
  }

  /** This method does nothing. */
  public void listProperties(PrintStream stream, String indnt)
  {
  }

  /**
   * Creates the peer implementation of the image item.
   */
  public synchronized void onCreate(Runform ev, Message msg)
  {
    // process the create message for a ComponentItem
    super.onCreate(ev, msg);

    // The view is the component of this item
    setComponent((Component) getView());

    getView().addListener(
      focusListenerClass != null
        ? focusListenerClass
        : (focusListenerClass =
          classForName("java.awt.event.FocusListener")),
      this);
    getView().addListener(
      keyListenerClass != null
        ? keyListenerClass
        : (keyListenerClass =
          classForName("java.awt.event.KeyListener")),
      this);
    getView().addListener(
      mouseListenerClass != null
        ? mouseListenerClass
        : (mouseListenerClass =
          classForName("java.awt.event.MouseListener")),
      this);
    getView().setProperty(ID.BORDER_BEVEL, BorderBevel.NONE);

    // process the create message.
    onUpdate(msg);
  }

  public void onDestroy()
  {
    if (getView() != null)
    {
      getView().removeListener(
        focusListenerClass != null
          ? focusListenerClass
          : (focusListenerClass =
            classForName("java.awt.event.FocusListener")),
        this);
      getView().removeListener(
        keyListenerClass != null
          ? keyListenerClass
          : (keyListenerClass =
            classForName("java.awt.event.KeyListener")),
        this);
      getView().removeListener(
        mouseListenerClass != null
          ? mouseListenerClass
          : (mouseListenerClass =
            classForName("java.awt.event.MouseListener")),
        this);
      // The motion listener is removed only when mouse movement is enabled, matching when
      // setMouseEventListeners added it.
      if (isMouseMoveEnabled())
      {
        getView().removeListener(
          mouseMotionListenerClass != null
            ? mouseMotionListenerClass
            : (mouseMotionListenerClass =
              classForName("java.awt.event.MouseMotionListener")),
          this);
      }
    }
    super.onDestroy();
  }

  /** Fills in the values of the requested properties. */
  public synchronized void onGet(Message msg)
  {
    Object subject = null;
    for (int i = 0, s = msg.size(); i < s; i++)
    {
      switch (msg.getPropertyAt(i))
      {
        // visible part of the image
        case 155 :
        {
          Point scrollPosition = (Point) getView().getProperty(ID.SCROLL_POSITION);
          Dimension viewportSize = (Dimension) getView().getProperty(ID.VIEWPORT_SIZE);
          // The visible area is the scroll offset plus the viewport size, e.g. offset (10,20) with
          // a 100x50 viewport gives Rectangle(10,20,100,50).
          subject = new Rectangle(
            scrollPosition.x,
            scrollPosition.y,
            viewportSize.width,
            viewportSize.height);
          break;
        }
        default :
          subject = super.onGet(msg.getPropertyAt(i));
          break;
      }
      // 388 is reached only when the superclass returned null for it; a copy is returned so
      // callers cannot change the stored rectangle.
      if (subject == null)
      {
        switch (msg.getPropertyAt(i))
        {
          // selection rectangle
          case 388 :
            subject = new Rectangle(mSelRect.x, mSelRect.y, mSelRect.width, mSelRect.height);
            break;

          default :
            break;
        }
      }
      msg.setValueAt(i, subject);
    }
  }

  /**
   * Registers the derived handler class and stores the assigned ID.
   * 
   * @param id
   *          assigned to this handler class.
   *  
   */
  public void onRegister(int id)
  {
    sHandlerClassId = id;
  }

  /**
   * Handles a single property of an update message.
   * 
   * @return true if the property was handled.
   */
  public synchronized boolean onUpdate(int message_id, Object subject)
  {
    boolean retval = true;

    switch (message_id)
    {
      // Command to set upper left corner of CanvasView.
      case 139 :
        getView().setProperty(ID.CANVASORIGIN, (Point)subject);
        break;
      // Client sends an image name to use as a value.
      case 384 :
        setValue((String) subject);
        break;
      // Client sends image to use as a value.
      case 385 :
        setValue((byte[]) subject);
        break;

      // Command to set the image scale.
      case 386 :
        getView().setProperty(ID.SCALE, (Integer)subject);
        break;

      // Stores the selection rectangle.
      case 388 :
        // The stored rectangle is the same object the caller passed in.
        mSelRect = (Rectangle) subject;
        break;

        // Other message, let super class handle this.
      default :
        retval = super.onUpdate(message_id, subject);
        break;
    }

    return retval;
  }

  /**
   * Sets the event_mask property of the view (mask) to indicate the desired
   * events.
   */
  public void setEventMask(Object mask)
  {
    super.setEventMask(mask);
    setMouseEventListeners();
  }

  public void setMouseEventListeners()
  {
    // This can run on every event-mask change, so the motion listener may be added more than once.
    if (isMouseMoveEnabled())
    {
      getView().addListener(
        mouseMotionListenerClass != null
          ? mouseMotionListenerClass
          : (mouseMotionListenerClass =
            classForName("java.awt.event.MouseMotionListener")),
        this);
    }
  }

  private void setValue(Object filename)
  {
    boolean loadUnresolvableImage = false;
    Image i = null;
    String name = null;
    if (filename instanceof java.lang.String)
    {
      name = (String) filename;
      i = getDispatcher().getApplet().getCustomImage(name);
    }
    else
    {
      byte[] image = (byte[]) filename;
      // An empty byte array clears the value without showing the bad image.
      if (image.length == 0)
      {
        // an empty image clears the value without showing the bad image
        loadUnresolvableImage = true;
      }
      else
      {
        // One toolkit, taken from the applet the first time it is needed, is shared by every image
        // item.
        if (mToolkit == null)
          mToolkit = getDispatcher().getApplet().getToolkit();
        i = mToolkit.createImage(image);
      }
    }
    if (i != null)
    {
      // Images that fail to load fully count as missing.
      if (!ImageUtils.loadImage(i))
        i = null;
    }
    if (i == null && !loadUnresolvableImage)
    {
      // The bad image is shown for an unknown name, unreadable bytes, or a failed load.
      i = getDispatcher().getApplet().getDefaultImage("badimage");
      if (name != null)
      {
        System.out.println(new StringBuffer("Unable to load image ").append(
          name).append(
          " for Image Item.").toString());
      }
      else
      {
        System.out.println("Unable to load image for Image Item.");
      }
    }
    getView().setProperty(ID.VALUE, i);
  }
}
