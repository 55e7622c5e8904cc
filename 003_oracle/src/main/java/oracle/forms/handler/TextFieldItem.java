package oracle.forms.handler;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.io.PrintStream;
import java.util.Locale;

import javax.accessibility.AccessibleContext;

import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.lwText.LWTextField;
import oracle.forms.engine.Message;
import oracle.forms.engine.Runform;
import oracle.forms.properties.BorderBevel;
import oracle.forms.properties.ID;
import oracle.forms.properties.LanguageDirection;
import oracle.forms.registry.MessageManager;
import oracle.forms.ui.ExtendedFrame;

/**
 * Default Java implementation class for a Text Item.
 */
public class TextFieldItem extends TextComponentItem
{

  private static  int sHandlerClassId = 0;
  private       boolean mHasLovButton = false;
  private        String mAccessibleDesc=null;

   private boolean mLOVButtonDisplayed = false;
   private boolean mLostFocus = false;

  private boolean mFieldShrunk = false;
  private static final int FUDGE_FACTOR = 2;   // number of pixels used to overlap LOV button with TextField
  private static final int MIN_FIELD_SIZE = 40;  // minimum width of text field that is shrunk to make room for the LOV button
  
  // Is the TextField required, so that its description gets the Required desc?
  private boolean mReqdFlag = false;


  public TextFieldItem()
  {
    // Set the default listener.
    setHandler(this);
  }

  // Append the Required / LOV description to the current Accessibility description
  // based on state of reqFlag and hasLovButton
  private void appendAccessibilityDesc(boolean reqFlag)
  {
    // Starts from the stored base description each time instead of the current accessible text, so
    // suffixes never stack up.
    String accessDesc=(mAccessibleDesc == null) ? "" : mAccessibleDesc;
    Component c=getComponent();
    Locale cntryLoc;
    MessageManager msgManager;

    cntryLoc = Locale.getDefault();
    msgManager= new MessageManager("oracle.forms.engine.RunformBundle");
     AccessibleContext ac=((LWComponent)c).getAccessibleContext();

    if(reqFlag)
    {
       accessDesc+= msgManager.getMessage("REQD",cntryLoc);
    }
    Boolean isEnabled = (Boolean)(getView().getProperty(ID.EDITABLE));

    // The LOV suffix is added only when the button could actually appear: buttons enabled, item
    // has an LOV and is editable.
    if(getDispatcher().useLovButtons() && hasLovButton()&&isEnabled)
    {
       accessDesc+= msgManager.getMessage("LOV",cntryLoc);
    }
    ac.setAccessibleDescription(accessDesc);
    // The name is set to the same text as the description.
    ac.setAccessibleName(accessDesc);
  }




  static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
  }

    // Cached listener and view classes.
    static Class focusListenerClass;
    static Class keyListenerClass;
    static Class mouseListenerClass;
    static Class textListenerClass;
    static Class selectionListenerClass;
    static Class mouseMotionListenerClass;
    static Class vTextFieldClass;

    /**
     * Called by AWT when the view receives the input focus.
     * LOV button is displayed.
     * Default Implementation
     */
    public void focusGained(FocusEvent e)
    {
      // Events that arrive after the handler is cleared are ignored.
      if (getHandler() == null) return;
      super.focusGained(e);

      // Cleared before the button is shown, because setVisibleLOVButton refuses to show it while
      // mLostFocus is set.
      mLostFocus = false;

       Boolean isEnabled = (Boolean)(getView().getProperty(ID.EDITABLE));
    // Set the VTextField lov button located on top of the text.
       if (hasLovButton()&&isEnabled)
       {
         setVisibleLOVButton(true);
       }

    }

 /**
  * Called by AWT when the view loses the input focus.
  * LOV buttons not displayed.
  * Default Implementation
  */
  public void focusLost(FocusEvent e)
  {
  if (getHandler() == null) return;
     // Set first so that no later show request during focus loss can bring the button back.
     mLostFocus = true;

  Boolean isEnabled = (Boolean)(getView().getProperty(ID.EDITABLE));
  // Remove the lov button from the top of the text of this VTextField.
      if (hasLovButton()&&isEnabled)
      {
        setVisibleLOVButton(false);
      }
      super.focusLost(e);
  }



  /**
   * Returns the default view class, which is VTextField.
   */
  protected Class getDefaultClass()
  {
     // Resolved once and kept in a static field; later calls reuse it.
     return (vTextFieldClass != null)
       ? vTextFieldClass
       : (vTextFieldClass=classForName("oracle.forms.ui.VTextField"));
  }

  public int getHandlerClassId() {
      return sHandlerClassId;
  }




  private Container getParentContainer(Component component, Container container)
  {
    // Returns the ancestor of component whose direct parent is container, or null when component
    // has no such ancestor or container is null.
    if(container == null || !(component instanceof Container))
    {
      return null;
    }

    Container myParent = (Container)component;
    while(true)
    {
      if(myParent != null)
      {
        if(myParent.getParent() != container)
        {
          myParent = myParent.getParent();
        }
        else
        {
          return myParent;
        }
      }
      else
      {
        return myParent;
      }
    }
  }
  
  /**
   * Returns true if this item has a LOV associated with it.
   */
  public final boolean hasLovButton()
  {
    return mHasLovButton;
  }
  
  /**
   * Returns true if this TextFieldItem's size has been reduced to
   * accommodate an LOV button.
   */
  public boolean isFieldShrunk()
  {
    return mFieldShrunk;
  }

  /**
   * Returns true if this TextFieldItem has an LOV button visible.
   */
  public boolean isLOVButtonDisplayed()
  {
    return mLOVButtonDisplayed;
  }

  private boolean isObscurred(Rectangle bounds)
  {
    Container contentPane = getContentView();
    Container myContainer = getParentContainer((Component)getView().getProperty(ID.UI_PARENT), 
                                               contentPane);
    Component[] components = contentPane.getComponents();

    boolean maskSpotted=false;
 
    // Only children before this item's top-level container are tested; later children are not
    // counted as covering it.
    for(int i=0;
      i < components.length && components[i] != myContainer;
      i++)
    {
      if(components[i].isVisible() && components[i].getBounds().intersects(bounds))
      { 
        maskSpotted = true;
        break;
      }
    }

    return maskSpotted;
  }
  
  public void keyTypedImpl(KeyEvent e)
  {
    // Consume typed tab keys.
    if (e.getKeyChar() == KeyEvent.VK_TAB)
    {
      e.consume();
    }

   // Newline and carriage return keys are not passed on to the superclass.
   if ((e.getKeyChar() != '\n') && (e.getKeyChar() != '\r'))
   {
      super.keyTypedImpl(e);
   }
  }
  
  public void listProperties(PrintStream out, String indent)
  {
  }

  /**
   * Called after the runform engine creates all the views in a tree.
   */
  synchronized public void onCreate(Runform engine, Message failure)
  {
    // Call superclass method.
    super.onCreate(engine, failure);
    // Use the view as the component.
    setComponent((Component) getView());
    // Add view listeners.
     getView().addListener(focusListenerClass != null
                            ? focusListenerClass
                            : (focusListenerClass = classForName("java.awt.event.FocusListener")),
                            this);
     getView().addListener(keyListenerClass != null
                            ? keyListenerClass
                            : (keyListenerClass = classForName("java.awt.event.KeyListener")),
                            this);
     getView().addListener(mouseListenerClass != null
                            ? mouseListenerClass
                            : (mouseListenerClass = classForName("java.awt.event.MouseListener")),
                            this);
     getView().addListener(textListenerClass != null
                            ? textListenerClass
                            : (textListenerClass = classForName("java.awt.event.TextListener")),
                            this);     
     getView().addListener(selectionListenerClass != null
                            ? selectionListenerClass
                            : (selectionListenerClass = classForName("oracle.ewt.lwAWT.lwText.SelectionListener")),
                            this);

    // Set the invisible border bezel.
    getView().setProperty(ID.BORDER_BEVEL, BorderBevel.NONE);
    // Update the view.
    onUpdate(failure);

  } 

  /**
   * Called before the runform engine removes all the views in a tree.
   */
  synchronized public void onDestroy()
  {
     if (getView() != null)
    {
      // Remove view listeners.
      getView().removeListener(focusListenerClass != null
                                ? focusListenerClass
                                : (focusListenerClass = classForName("java.awt.event.FocusListener")),
                                this);
      getView().removeListener(keyListenerClass != null
                                ? keyListenerClass
                                : (keyListenerClass = classForName("java.awt.event.KeyListener")),
                                this);
      getView().removeListener(mouseListenerClass != null
                                ? mouseListenerClass
                                : (mouseListenerClass = classForName("java.awt.event.MouseListener")),
                                this);
      getView().removeListener(textListenerClass != null
                                ? textListenerClass
                                : (textListenerClass = classForName("java.awt.event.TextListener")),
                                this);
      getView().removeListener(selectionListenerClass != null
                                ? selectionListenerClass
                                : (selectionListenerClass = classForName("oracle.ewt.lwAWT.lwText.SelectionListener")),
                                this);
      // Remove the mouse motion listener if necessary.
      if (isMouseMoveEnabled())
      {
        getView().removeListener(mouseMotionListenerClass != null
                                ? mouseMotionListenerClass
                                : (mouseMotionListenerClass = classForName("java.awt.event.MouseMotionListener")),
                                this);
      }
     }
    super.onDestroy();
  }

  synchronized public void onRegister(int handlerID)
  {
    // The ID is static, so every instance of this class shares the last registered value.
    sHandlerClassId = handlerID;
  }
  
  /**
   * Handles all view property events.  Subclasses call this method by
   * default when they don't understand the view property event.
   */
  synchronized public boolean onUpdate(int type, Object data)
  {
 
    boolean propHandled =  true;
    Boolean editable=null;

    switch (type)
    {
      // After the superclass update, a focused editable item with an LOV button hides and reshows
      // the button so it is rebuilt from the field's new bounds.
      case 135:
          propHandled =  super.onUpdate(type,data);
          if ((hasLovButton())&&
             (getDispatcher().getFocusOwner() == this))
        {
          editable = (Boolean)(getView().getProperty(ID.EDITABLE));
          if (editable.booleanValue())
          {
          setVisibleLOVButton(false);  // hide and show again to refresh the button
          setVisibleLOVButton(true);
         }
        }
        break;

      case 137:
      {
        // Hide the LOV button while the superclass handles the update, then show it again.
        boolean lovHidden = false;
        // The button is hidden only when it could have been shown, and lovHidden makes sure it is
        // reshown only in that case.
        if ((hasLovButton())&&
           (getDispatcher().getFocusOwner() == this)&&
           ((Boolean)(getView().getProperty(ID.EDITABLE))).booleanValue())
        {
          setVisibleLOVButton(false);
          lovHidden = true;
        }
        propHandled = super.onUpdate(type, data);
        if (lovHidden)
        {
          setVisibleLOVButton(true);
        }
        break;
      }

      case 194:
        propHandled = super.onUpdate(type, data);
        if (hasLovButton())
        {
          setVisibleLOVButton(((Boolean)data).booleanValue());
        }
        appendAccessibilityDesc(mReqdFlag);
      break;

      case 197:
      getView().setProperty(ID.SECURE,((Boolean)data));
      break; 
     case 513:
         // Each call recomputes the description from mAccessibleDesc, so the Required and LOV
         // suffixes are never appended twice.
         mReqdFlag=((Boolean) data).booleanValue();
         appendAccessibilityDesc(mReqdFlag);
         break;
      case 514:
         propHandled =super.onUpdate(type,data);
         // A new base description resets the Required flag, so the text is rebuilt without the
         // Required suffix.
         mAccessibleDesc=(String)data;
         appendAccessibilityDesc(false);
         mReqdFlag=false;
         break;

      case 203:
      // An existing button is hidden before the flag is cleared, because setVisibleLOVButton acts
      // on current state and cannot remove it afterwards.
      if ( getDispatcher().useLovButtons() )
      {
        if ((hasLovButton())&&
          (!((Boolean) data).booleanValue()))
        { 

          setVisibleLOVButton(false);
        }
        // When LOV buttons are off in the dispatcher this flag never changes, so hasLovButton
        // stays false.
        mHasLovButton = ((Boolean) data).booleanValue();
        if ((hasLovButton())&&
          (getDispatcher().getFocusOwner() == this))
        { 
    
          setVisibleLOVButton(true);
        }
      }
      break;

      default:
        propHandled = super.onUpdate(type, data);
        break;
    }
    return propHandled;
  }
    /**
      * Displays LOV button and shrinks the TextFieldItem to make room.
      */
  public void setVisibleLOVButton(boolean visible)
  {
    // a reference to hang on to the frame 
    ExtendedFrame containingFrame = (ExtendedFrame)getParentWindow();

    // and a reference to the LWTextField within the frame that we wish to display
    LWTextField lovButton = containingFrame.getLovButtonParent();

    Container parent = (Container)getView().getProperty(ID.UI_PARENT);
    Rectangle fieldBounds = (Rectangle)getView().getProperty(ID.BOUNDS);

  // the width of the LOV button
    int lovButtonWidth = lovButton.getSize().width;

    Object langDir = getView().getProperty(ID.LANGUAGE_DIRECTION);
   

    // Show only while this item owns focus, the button is not already shown and no focus loss has
    // been seen since; this makes repeated show calls harmless.
    if(visible &&
       (this == getDispatcher().getFocusOwner())&&(!mLOVButtonDisplayed)&&
       (!mLostFocus))
    {
      boolean showLOVButton = true;
      Rectangle lovBounds = lovButton.getBounds();  // bounds of the field holding the LOV button
      Rectangle lovBounds2 = (containingFrame.getLovButton()).getBounds();  // bounds of the LOV button itself
      
      // if there is an LOV Button, then it has the same height as the TextField
      lovBounds.height = fieldBounds.height-1;
      lovBounds.y = fieldBounds.y+1;
      // Set y,height of lovButton so that its height matches the fields (Bounds give x,y at topleft, not centre)
      containingFrame.getLovButton().setBounds((int)lovBounds2.x, (int)lovBounds2.y, (int)lovBounds2.width, 
                                                  (int)lovBounds.height);

      // Shrink the text field to make room if it is at least MIN_FIELD_SIZE wide.
      if (fieldBounds.width >= MIN_FIELD_SIZE)
      {
        mFieldShrunk = true;
        // The field loses the button width minus the overlap, e.g. a 100-pixel
        // field with a 20-pixel button becomes 82 wide. In right-to-left layout the field is also
        // moved right by the same amount below.
        // Make room for the LOV button
        fieldBounds.width -= (lovButtonWidth-FUDGE_FACTOR);
        Point fieldSize = new Point(fieldBounds.width, fieldBounds.height);
        getView().setProperty(ID.SIZE, fieldSize);
        if (langDir != LanguageDirection.RIGHT_TO_LEFT)
        {
          // The button starts FUDGE_FACTOR pixels before the new right edge so the two overlap,
          // e.g. x=10 and width 82 put the button at x=90.
          lovBounds.x = fieldBounds.x + fieldBounds.width - FUDGE_FACTOR;
        }
        else
        {
          // Place the LOV button at the left edge of the text field.
          lovBounds.x = fieldBounds.x;
          fieldBounds.x += (lovButtonWidth-FUDGE_FACTOR);
          Point fieldOrigin = new Point(fieldBounds.x, fieldBounds.y);
          getView().setProperty(ID.LOCATION, fieldOrigin);
        }
      }
      else
      {
        // No need/opportunity to shrink down.  See if it is OK to set bounds.
        Dimension dim = parent.getSize();
        if (langDir != LanguageDirection.RIGHT_TO_LEFT)
        { 
          lovBounds.x = fieldBounds.x + fieldBounds.width - FUDGE_FACTOR;
        }
        else
        {
          // Without shrinking, a right-to-left button sits outside the left edge, overlapping by
          // FUDGE_FACTOR, e.g. field x=50 with a 20-pixel button gives x=32.
          lovBounds.x = fieldBounds.x - lovButtonWidth + FUDGE_FACTOR; // Need to add back in a bit of an overlap
        }

        Rectangle rect = new Rectangle(lovBounds.x, lovBounds.y,
                                       lovButtonWidth, lovBounds.height);
        // Can't display if it will extend beyond inside of container.
        if((lovBounds.x + lovButtonWidth + FUDGE_FACTOR > dim.width) || (lovBounds.x < 0))
        {
          showLOVButton = false;
        }

        // Can't display if there is an overlapping sibling.
        else if(isObscurred(rect))
        {
          showLOVButton = false;
        }

      }
      if(showLOVButton)
      {
        // Index 0 puts the button first among the parent's children, so AWT paints it above the
        // text field it overlaps.
        parent.add(lovButton, 0);
        lovButton.setBounds(lovBounds);
        lovButton.setVisible(true);
        mLOVButtonDisplayed = true;
      }
    }
    else if(mLOVButtonDisplayed && !visible)
    {
      mLOVButtonDisplayed = false;
      lovButton.setVisible(false);
      // Restore the field only if this object shrank it, so a repeated hide or a field narrower
      // than MIN_FIELD_SIZE is never widened past its original size.
      if (mFieldShrunk)
      {
        mFieldShrunk = false;
        // Exact inverse of the shrink step; both must use the same lovButtonWidth and
        // FUDGE_FACTOR, or the field drifts in width after each focus change.
        fieldBounds.width += (lovButtonWidth-FUDGE_FACTOR);
        Point fieldSize = new Point(fieldBounds.width, fieldBounds.height);
        getView().setProperty(ID.SIZE, fieldSize);
        if (langDir == LanguageDirection.RIGHT_TO_LEFT)
        {
          fieldBounds.x -= (lovButtonWidth-FUDGE_FACTOR);
          Point fieldOrigin = new Point(fieldBounds.x, fieldBounds.y);
          getView().setProperty(ID.LOCATION, fieldOrigin);
        }
      }
      parent.remove(lovButton);
    }

  }
}
