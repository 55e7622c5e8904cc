/*
 * Exposes a VTList's item count and selected index, plus select, deselect and make-visible
 * commands, through numeric property IDs; unknown IDs go to VComponentDelegate. Action and item
 * listeners are registered directly on the VTList. A mouse listener is passed to the superclass
 * and also stored here. This delegate then registers itself on every descendant component present
 * at that moment. Presses and releases on those descendants are shifted into the list's
 * coordinates and forwarded to the stored listener.
 */
package oracle.forms.ui.delegates;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventListener;

import oracle.forms.properties.ID;
import oracle.forms.properties.PropertyInfo;
import oracle.forms.properties.PropertyMask;
import oracle.forms.ui.VTList;

public class VTListDelegate extends VComponentDelegate implements MouseListener {
  // Lazily resolved classes used by the property descriptions and listener checks
  static Class integerClass;
  static Class actionListenerClass;
  static Class itemListenerClass;
  static Class mouseListenerClass;

  /**
   * Each entry is either GETTABLE or SETTABLE, never both. The count and selected index are
   * read-only, while select, deselect and make-visible are write-only commands.
   */
  private static PropertyInfo[] mNewProperties = {
    new PropertyInfo(
        "COUNT",
        (integerClass != null) ? integerClass : (integerClass = classForName("java.lang.Integer")),
        PropertyMask.GETTABLE),
    new PropertyInfo(
        "DESELECT",
        (integerClass != null) ? integerClass : (integerClass = classForName("java.lang.Integer")),
        PropertyMask.SETTABLE),
    new PropertyInfo(
        "MAKEVISIBLE",
        (integerClass != null) ? integerClass : (integerClass = classForName("java.lang.Integer")),
        PropertyMask.SETTABLE),
    new PropertyInfo(
        "SELECT",
        (integerClass != null) ? integerClass : (integerClass = classForName("java.lang.Integer")),
        PropertyMask.SETTABLE),
    new PropertyInfo(
        "SELECTEDINDEX",
        (integerClass != null) ? integerClass : (integerClass = classForName("java.lang.Integer")),
        PropertyMask.GETTABLE)
  };
  /**
   * MouseListener is not listed here even though addListener handles it.
   */
  private static String[] mNewListeners = {
    "java.awt.event.ActionListener",
    "java.awt.event.ItemListener"
  };
  /**
   * Only one relayed mouse listener is held. A later add replaces it, and any mouse-listener
   * remove clears it.
   */
  private MouseListener mMouseListener;

  public VTListDelegate(VTList pComponent) {
    super(pComponent);
  }

  public void addListener(Class pListenerClass, EventListener pListener) {
    boolean iscontained = false;
    // The three checks are separate ifs comparing Class objects by identity, so a given class
    // matches at most one of them.
    if (pListenerClass == ((actionListenerClass != null)
                           ? actionListenerClass
                           : (actionListenerClass =
                              classForName("java.awt.event.ActionListener")))) {
      getVTList().addActionListener((ActionListener) pListener);
      iscontained = true;
    }
    if (pListenerClass == ((itemListenerClass != null)
                           ? itemListenerClass
                           : (itemListenerClass =
                              classForName("java.awt.event.ItemListener")))) {
      getVTList().addItemListener((ItemListener) pListener);
      iscontained = true;
    }
    if (pListenerClass == ((mouseListenerClass != null)
                           ? mouseListenerClass
                           : (mouseListenerClass =
                              classForName("java.awt.event.MouseListener")))) {
      // The listener is kept for the relay, and this delegate is attached to the list's
      // descendants, not to the list itself.
      mMouseListener = (MouseListener) pListener;
      addMListener(getComponent());
      iscontained = false; // value processed in super class as well
    }
    if (!iscontained) {
      super.addListener(pListenerClass, pListener);
    }
  }

  /**
   * internal recursive listener registering
   * 
   * @param component actual tree node
   */
  private void addMListener(Component component)
  {
    // Every node is walked as a Container: the list's scroll bars are not lightweight components.
    int n = ((Container)component).getComponentCount();
    // Depth-first: each child gets this delegate as mouse listener before its own children are
    // visited.
    for(int i = 0; i < n; i++)
    {
      Component comp = ((Container)component).getComponent(i);
      if(comp != null)
      {
        comp.addMouseListener(this);
        addMListener(comp);
      }
    }
  }
    

  /**
   * A ClassNotFoundException becomes NoClassDefFoundError, so a failed lookup in the static
   * initializer aborts class initialization.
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

  /**
   * internal recursive listener removing
   * 
   * @param component actual tree node
   */
  private void delMListener(Component component)
  {
    // Mirrors addMListener, removing this delegate from every descendant found now.
    int n = ((Container)component).getComponentCount();
    for(int i = 0; i < n; i++)
    {
      Component comp = ((Container)component).getComponent(i);
      if(comp != null)
      {
        comp.removeMouseListener(this);
        delMListener(comp);
      }
    }
  }
  
  public Object getProperty(ID pPropertyID) {
    Object ret = null;

    switch (pPropertyID.toID())
    {
      case 511:
        ret = concatenate((Object[]) super.getProperty(ID.ALL_PROPERTIES), mNewProperties);
        break;

      case 512:
        ret = concatenate((Object[]) super.getProperty(ID.ALL_LISTENERS), mNewListeners);
        break;

      case 333:
        VTList list = (VTList) getComponent();
        // Read from the list on each call and boxed into a new Integer.
        ret = new Integer(list.getItemCount());
        break;

      case 334:
        list = (VTList) getComponent();
        ret = new Integer(list.getSelectedIndex());
        break;

      default:
        ret = super.getProperty(pPropertyID);
    }
    return ret;
  }

  public final VTList getVTList()
  {
    return (VTList) getComponent();
  }

  /* extra mouse events processing */

  public void mouseClicked(MouseEvent pEvent)
  {
  }

  /**
   * Entries, exits and clicks are not relayed; only presses and releases reach the stored
   * listener.
   */
  public void mouseEntered(MouseEvent pEvent)
  {
  }

  public void mouseExited(MouseEvent pEvent)
  {
  }

  public void mousePressed(MouseEvent pEvent)
  {
    // Events are forwarded only while a mouse listener is stored.
    if(mMouseListener != null)
    {
      Component c = pEvent.getComponent();
      VTList list = (VTList)getComponent();
      int dx = 0, dy = 0;
      Point loc;

      // Sums each component's location up the parent chain until the list is reached, giving the
      // source's offset inside the list. For a press at (5, 3) on a child at (100, 0), inside a
      // panel at (0, 20) within the list, dx = 100 and dy = 20, so the listener sees (105, 23). If
      // the list is never reached, the walk ends after adding the topmost ancestor's location.
      while(c != list && c != null)
      {
        loc = c.getLocation();
        dx += loc.x;
        dy += loc.y;
        c = c.getParent();
      }
      pEvent.translatePoint(dx, dy);
      mMouseListener.mousePressed(pEvent);
      // The shift is undone afterwards, so other listeners receiving the same event object see the
      // original coordinates.
      pEvent.translatePoint(-dx, -dy);
    }
  }

  /**
   * Same relay as mousePressed, applied to releases.
   */
  public void mouseReleased(MouseEvent pEvent)
  {
    if(mMouseListener != null)
    {
      Component c = pEvent.getComponent();
      VTList list = (VTList)getComponent();
      int dx = 0, dy = 0;
      Point loc;

      while(c != list && c != null)
      {
        loc = c.getLocation();
        dx += loc.x;
        dy += loc.y;
        c = c.getParent();
      }
      pEvent.translatePoint(dx, dy);
      mMouseListener.mouseReleased(pEvent);
      pEvent.translatePoint(-dx, -dy);
    }
  }

  public void removeListener(Class pListenerClass, EventListener pListener) {
    boolean iscontained = false;
    if (pListenerClass == ((actionListenerClass != null)
                           ? actionListenerClass
                           : (actionListenerClass =
                              classForName("java.awt.event.ActionListener")))) {
      getVTList().removeActionListener((ActionListener) pListener);
      iscontained = true;
    }
    if (pListenerClass == ((itemListenerClass != null)
                           ? itemListenerClass
                           : (itemListenerClass =
                              classForName("java.awt.event.ItemListener")))) {
      getVTList().removeItemListener((ItemListener) pListener);
      iscontained = true;
    }
    if (pListenerClass == ((mouseListenerClass != null)
                           ? mouseListenerClass
                           : (mouseListenerClass =
                              classForName("java.awt.event.MouseListener")))) {
      // The stored listener is dropped whatever listener was passed. The relay is removed from the
      // descendants, and the superclass then removes its own registration.
      mMouseListener = null;
      delMListener(getComponent());
      iscontained = false; // value processed in super class as well
    }
    if (!iscontained) {
      super.removeListener(pListenerClass, pListener);
    }
  }

  public boolean setProperty(ID pPropertyID, Object pValue) {
    boolean ret = true;
    switch (pPropertyID.toID()) {
      case 336:
                         // The index values go to the VTList as given; the VTList decides what
                         // counts as a valid index.
                         getVTList().deselect((Integer) pValue);
        break;

        case 335:
                                getVTList().select((Integer) pValue);
              break;

        case 337:
                        getVTList().makeVisible((Integer) pValue);
              break;

      default:
        ret = super.setProperty(pPropertyID, pValue);
    }
    return ret;
  }
}
