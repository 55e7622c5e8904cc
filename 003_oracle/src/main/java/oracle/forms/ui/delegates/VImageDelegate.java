/*
 * Bridges a VImage item's properties to its scroll box and to the ScalingImageCanvas inside it.
 * getProperty and setProperty switch on the numeric property ID. They keep the image, scale,
 * scroll policy and bevel in fields, push changes to the VImage, and hand unknown IDs to
 * VComponentDelegate. A scale of 0 is resolved by adjustToFit into a percentage, using the image
 * size and the canvas's inner size. If no image is present yet, the 0 is kept and the fit runs
 * once an image arrives.
 */
package oracle.forms.ui.delegates;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;

import oracle.ewt.EwtComponent;
import oracle.ewt.imageCanvas.ScalingImageCanvas;
import oracle.ewt.scrolling.scrollBox.ScrollBox;
import oracle.forms.properties.BorderBevel;
import oracle.forms.properties.ID;
import oracle.forms.properties.ImageScrollPolicy;
import oracle.forms.properties.PropertyInfo;
import oracle.forms.properties.PropertyMask;
import oracle.forms.ui.VImage;

public class VImageDelegate extends VComponentDelegate {
  // Lazily resolved classes used by the property descriptions
  static Class borderBevelClass;
  static Class pointClass;
  static Class integerClass;
  static Class imageScrollPolicyClass;
  static Class imageClass;
  static Class dimensionClass;

  /**
   * Each entry resolves its type through the shared static Class fields. CANVAS_ORIGIN fills
   * pointClass, and SCROLL_POSITION then reuses it without a second lookup.
   */
  private static PropertyInfo[] mNewProperties = {
    new PropertyInfo(
        "BORDER_BEVEL",
        (borderBevelClass != null)
            ? borderBevelClass
            : (borderBevelClass = classForName("oracle.forms.properties.BorderBevel")),
        PropertyMask.addMasks(PropertyMask.GETTABLE, PropertyMask.SETTABLE)),
    new PropertyInfo(
        "CANVAS_ORIGIN",
        (pointClass != null) ? pointClass : (pointClass = classForName("java.awt.Point")),
        PropertyMask.addMasks(PropertyMask.GETTABLE, PropertyMask.SETTABLE)),
    new PropertyInfo(
        "SCALE",
        (integerClass != null) ? integerClass : (integerClass = classForName("java.lang.Integer")),
        PropertyMask.addMasks(PropertyMask.GETTABLE, PropertyMask.SETTABLE)),
    new PropertyInfo(
        "SCROLL_STYLE",
        (imageScrollPolicyClass != null)
            ? imageScrollPolicyClass
            : (imageScrollPolicyClass =
                classForName("oracle.forms.properties.ImageScrollPolicy")),
        PropertyMask.addMasks(PropertyMask.GETTABLE, PropertyMask.SETTABLE)),
    new PropertyInfo(
        "SCROLL_POSITION",
        (pointClass != null) ? pointClass : (pointClass = classForName("java.awt.Point")),
        PropertyMask.GETTABLE),
    new PropertyInfo(
        "VALUE",
        (imageClass != null) ? imageClass : (imageClass = classForName("java.awt.Image")),
        PropertyMask.addMasks(PropertyMask.GETTABLE, PropertyMask.SETTABLE)),
    new PropertyInfo(
        "VIEWPORT_SIZE",
        (dimensionClass != null)
            ? dimensionClass
            : (dimensionClass = classForName("java.awt.Dimension")),
        PropertyMask.GETTABLE)
  };
  /**
   * Empty, so the listener list that getProperty returns is the inherited one with nothing
   * appended.
   */
  private static String[] mNewListeners = new String[0];
  private ImageScrollPolicy mScrollPolicy = ImageScrollPolicy.NONE;
  private Image mImage = null;
  /**
   * Null until a scale is set. After a fit it holds the computed percentage rather than 0, so
   * getProperty reports that percentage. It stays 0 only while a fit is waiting for an image.
   */
  private Integer mScale = null;
  /**
   * Null until setBorderBevel stores a bevel.
   */
  private BorderBevel mBorderBevel;

  public VImageDelegate(VImage pComponent) {
    super(pComponent);
  }

  /**
   * Computes the scale percentage at which the image fits into the canvas.
   */
  private Integer adjustToFit()
  {
    // The precondition is that mImage is non-null. The SCALE and VALUE setters check this before
    // they call here.
    int imagewidth = mImage.getWidth(getImageCanvas());
    int imageheight = mImage.getHeight(getImageCanvas());
    // the canvas takes the item's size once the scroll box is laid out
    getVImage().validate();
    Dimension size = getImageCanvas().getInnerSize();
    int actualwidth = size.width;
    int actualheight = size.height;
    // Integer division truncates. An image of 400x200 in a 200x150 inner area gives 50 and 75, and
    // the smaller value, 50, is used so the whole image fits in both directions.
    int wpercent = (actualwidth * 100) / imagewidth;
    int hpercent = (actualheight * 100) / imageheight;
    int percent = Math.min(wpercent, hpercent);
    return new Integer(percent);
  }

  /**
   * Turns a missing class into NoClassDefFoundError, an unchecked Error. A failed lookup inside
   * the static property array initializer therefore aborts class initialization rather than
   * needing a checked catch.
   */
  static Class classForName(String pClassName) {
    try{
      return Class.forName(pClassName);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public final ScalingImageCanvas getImageCanvas()
  {
    // The same component is cast to ScrollBox here and to VImage in getVImage, and the image
    // canvas is the scroll box's content.
    ScrollBox s = (ScrollBox) getComponent();
    return (ScalingImageCanvas) s.getContent();
  }

  public Object getProperty(ID pPropertyID) {
    Object ret = null;

    switch (pPropertyID.toID())
    {
      case 511:
        // Appends this delegate's property descriptions to those gathered by the superclass chain.
        ret = concatenate((Object[]) super.getProperty(ID.ALL_PROPERTIES),
                          mNewProperties);
        break;

      case 512:
        ret = concatenate((Object[]) super.getProperty(ID.ALL_LISTENERS),
                          mNewListeners);
        break;

      case 131:
        ret = mImage;
        break;

      case 152:
        ret = mBorderBevel;
        break;

      case 139:
        // The canvas origin is read from the canvas on each call, while the setter goes through
        // the VImage.
        ScalingImageCanvas icanvas = getImageCanvas();
        ret = icanvas.getCanvasOrigin();
        break;

      case 387:
        ret = mScrollPolicy;
        break;

      // The viewport size and scroll position are read from the VImage on each call; this
      // setProperty has no case for them.
      case 396:
        ret = getVImage().getViewPortSize();
        break;

      case 395:
        ret = getVImage().getScrollPosition();
        break;

      case 386:
        ret = mScale;
        break;

      default:
        ret = super.getProperty(pPropertyID);
    }
    return ret;
  }

  public final VImage getVImage()
  {
    return (VImage) getComponent();
  }

  public void setBorderBevel(EwtComponent pComponent, Object pValue) {
    mBorderBevel = (BorderBevel) pValue;
    // sBorder, inherited, is indexed by the bevel's ID, so that ID must be a valid index into it.
    pComponent.setBorderPainter(sBorder[mBorderBevel.toID()]);
  }

  public boolean setProperty(ID pPropertyID, Object pValue) {
    boolean ret = true;
    VImage vImage = getVImage();
    switch (pPropertyID.toID()) {
      case 152:
        setBorderBevel(vImage, pValue);
        break;

        case 139:
              Point loc = (Point) pValue;
              vImage.setCanvasOrigin(loc.x, loc.y);
              break;

        case 131:
                      // The field is assigned before the fit check because adjustToFit reads
                      // mImage. A null image is still passed to the VImage but skips the fit.
                      mImage = (Image) pValue;
                      vImage.setImage((Image) pValue);
                      // A scale of 0 survives to this point only when 0 was set while no image
                      // existed. The first non-null image then runs the deferred fit and replaces
                      // 0 with the percentage.
                      if(mImage != null && mScale != null && mScale.intValue() == 0)
                      {
                        mScale = adjustToFit();
                        vImage.setScale(mScale);
                      }
              break;

        case 387:
                      // The policy object is kept as given for getProperty, then turned into the
                      // two display policies.
                      mScrollPolicy = (ImageScrollPolicy) pValue;
                      setScrollPolicy(mScrollPolicy);
                      break;

        case 386:
                   mScale = (Integer)pValue;
                   // a scale of 0 means "fit the image into the canvas"
                   if(mScale.intValue() == 0)
                   {
                     // With no image, the 0 is stored but nothing reaches the VImage; the image
                     // case above finishes the fit later.
                     if(mImage == null)
                     {
                       break;
                     }
                     mScale = adjustToFit();
                   }
          vImage.setScale(mScale);
          break;

      default:
        ret = super.setProperty(pPropertyID, pValue);
    }
    return ret;
  }

  private void setScrollPolicy(ImageScrollPolicy isp)
  {
     // Both display policies start at 2. Policy ID 1 sets horizontal to 1, ID 2 sets vertical to
     // 1, ID 3 sets both, and any other ID leaves both at 2.
     int hscroll = 2;
     int vscroll = 2;

     switch(isp.toID())
     {
        case 1:
              hscroll = 1;
              break;
              
        case 2:
              vscroll = 1;
              break;
              
        case 3:
              hscroll = 1;
              vscroll = 1;
              break;            
     }
     getVImage().setHDisplayPolicy(hscroll);
     getVImage().setVDisplayPolicy(vscroll);
  }
}
