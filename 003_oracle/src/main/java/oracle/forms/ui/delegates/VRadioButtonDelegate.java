/*
 * Maps a VRadioButton's label, value, local state, group leader flag and radio group onto the
 * ExtendedCheckbox it wraps and onto its VRadioGroup. Unhandled IDs and listener classes fall
 * through to VComponentDelegate. Setting the value updates the local state first, which can make
 * the group reset other buttons, then sets the checkbox state. If the button is turned off while
 * it is the checkbox group's selection, that selection is cleared. Item listeners go straight to
 * the checkbox instead of the superclass.
 */
package oracle.forms.ui.delegates;

import java.awt.event.ItemListener;
import java.util.EventListener;

import oracle.ewt.LookAndFeel;
import oracle.ewt.UIManager;
import oracle.ewt.painter.Painter;
import oracle.forms.properties.ID;
import oracle.forms.properties.PropertyInfo;
import oracle.forms.properties.PropertyMask;
import oracle.forms.ui.ExtendedCheckbox;
import oracle.forms.ui.VRadioButton;
import oracle.forms.ui.VRadioGroup;

/**
 * <code>VRadioButtonDelegate</code> is the delegate for <code>VRadioButton</code>.
 *<p>
 * Besides the state of the underlying checkbox it keeps an extra <EM>local state</EM>
 * and a group leader flag.<p>
 */
public class VRadioButtonDelegate extends VComponentDelegate {
  // Lazily resolved classes used by the property descriptions and listener checks
  static Class booleanClass;
  static Class stringClass;
  static Class iViewClass;
  static Class itemListenerClass;

  /**
   * LOCALSTATE and RADIOGROUP are marked GETTABLE only. Within this delegate the local state
   * changes only through setLocalState.
   */
  private static PropertyInfo[] mNewProperties = {
    new PropertyInfo(
        "GROUPLEADER",
        (booleanClass != null) ? booleanClass : (booleanClass = classForName("java.lang.Boolean")),
        PropertyMask.addMasks(PropertyMask.GETTABLE, PropertyMask.SETTABLE)),
    new PropertyInfo(
        "LABEL",
        (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")),
        PropertyMask.addMasks(PropertyMask.GETTABLE, PropertyMask.SETTABLE)),
    new PropertyInfo(
        "LOCALSTATE",
        (booleanClass != null) ? booleanClass : (booleanClass = classForName("java.lang.Boolean")),
        PropertyMask.GETTABLE),
    new PropertyInfo(
        "RADIOGROUP",
        (iViewClass != null) ? iViewClass : (iViewClass = classForName("oracle.forms.ui.IView")),
        PropertyMask.GETTABLE),
    new PropertyInfo(
        "VALUE",
        (booleanClass != null) ? booleanClass : (booleanClass = classForName("java.lang.Boolean")),
        PropertyMask.addMasks(PropertyMask.GETTABLE, PropertyMask.SETTABLE))};
  /**
   * Advertises ItemListener support; addListener routes such listeners to the checkbox.
   */
  private static String[] mNewListeners = {"java.awt.event.ItemListener"};
  /**
   * Both fields are compared by reference below, so they act as flags only for the Boolean.TRUE
   * and Boolean.FALSE instances.
   */
  private Boolean mLocalState = Boolean.FALSE;
  private Boolean mGroupLeader = Boolean.FALSE;

  public VRadioButtonDelegate(VRadioButton pComponent) {
    super(pComponent);
  }

  public void addListener(Class pListenerClass, EventListener pListener) {
    boolean iscontained = false;
    // Class objects are compared by identity, so only the exact ItemListener interface is routed
    // to the checkbox. Any other class, including a subinterface, goes to the superclass.
    if (pListenerClass == ((itemListenerClass != null)
                           ? itemListenerClass
                           : (itemListenerClass =
                              classForName("java.awt.event.ItemListener")))) {
      getCheckbox().addItemListener((ItemListener) pListener);
      iscontained = true;
    }
    // An item listener is held only by the checkbox and never passed to the superclass.
    if (!iscontained) {
      super.addListener(pListenerClass, pListener);
    }
  }

  static Class classForName(String pClassName) {
    try{
      return Class.forName(pClassName);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  private ExtendedCheckbox getCheckbox() {
    VRadioButton vrb = getVRadioButton();
    return vrb.getCheckBox();
  }

  /**
   * Uses the look and feel's background painter as gray fill.
   */

  protected Painter getGrayFill()
  {
    return UIManager.getPainter(LookAndFeel.BACKGROUND_PAINTER);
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

      case 116:
        ret = getCheckbox().getLabel();
        break;

      case 131:
        // Converts the checkbox's primitive state to the shared Boolean constants, so callers
        // comparing by reference get TRUE or FALSE.
        ret = (getCheckbox().getState()) ? Boolean.TRUE : Boolean.FALSE;
        break;

      case 345:
        ret = mLocalState;
        break;

      case 346:
        ret = mGroupLeader;
        break;

      case 344:
        // Read from the button on each call, since clearing the group leader flag can change the
        // group.
        ret = getVRadioButton().getRadioGroup();
        break;

      default:
        ret = super.getProperty(pPropertyID);
    }
    return ret;
  }

  public final VRadioButton getVRadioButton()
  {
    return (VRadioButton) getComponent();
  }

  public void removeListener(Class pListenerClass, EventListener pListener) {
    boolean iscontained = false;
    if (pListenerClass == ((itemListenerClass != null)
                           ? itemListenerClass
                           : (itemListenerClass =
                              classForName("java.awt.event.ItemListener")))) {
      getCheckbox().removeItemListener((ItemListener) pListener);
      iscontained = true;
    }
    if (!iscontained) {
      super.removeListener(pListenerClass, pListener);
    }
  }

  private void setLocalState(Boolean pLocalState) {
    // Store the local state; when set, the group resets the other buttons' local state
    mLocalState = pLocalState;
    // The test is by reference, so only Boolean.TRUE triggers the reset. A separately created
    // Boolean holding true is stored without resetting the other buttons.
    if (mLocalState == Boolean.TRUE) {
      VRadioGroup rgroup = getVRadioButton().getRadioGroup();
      // A button that is not in a group just keeps the new state.
      if (rgroup != null) {
        rgroup.resetLocalState(getVRadioButton());
      }
    }
  }

  public boolean setProperty(ID pPropertyID, Object pValue) {
    boolean ret = true;
    switch (pPropertyID.toID()) {
      case 116:
          // The label passes through the inherited processLabel before it reaches the checkbox.
          String s = processLabel((String) pValue);
          getCheckbox().setLabel(s);
          break;
      case 131:
                // Local state is set before the checkbox state, so the group resets the other
                // buttons before this checkbox changes.
                setLocalState((Boolean) pValue);
                getCheckbox().setState(((Boolean) pValue).booleanValue());
           // Turning this button off while it is its checkbox group's selected checkbox clears
           // that selection, leaving the group with nothing selected.
           if((getCheckbox().getCheckboxGroup()!=null)){
                if(!((Boolean) pValue).booleanValue()){
                 if(getCheckbox().getCheckboxGroup().getSelectedCheckbox()==getCheckbox())
                  getCheckbox().getCheckboxGroup().setSelectedCheckbox(null);
               }
            }
        break;

      case 346:
        mGroupLeader = (Boolean) pValue;
        // Only the Boolean.FALSE instance takes this path. It moves the button into the group
        // returned by getLeadersRadioGroup, while any other value just records the flag.
        if(mGroupLeader == Boolean.FALSE) {
            VRadioGroup vrg = getVRadioButton().getLeadersRadioGroup();
            getVRadioButton().setRadioGroup(vrg);
        }
        break;

      default:
        ret = super.setProperty(pPropertyID, pValue);
    }
    return ret;
  }
}
