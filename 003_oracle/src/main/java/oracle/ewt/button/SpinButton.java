package oracle.ewt.button;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleAction;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;

import oracle.ewt.access.AccessibleLWComponent;
import oracle.ewt.event.ListenerManager;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.plaf.ComponentUI;
import oracle.ewt.plaf.SpinButtonUI;
import oracle.ewt.util.LocaleUtils;

/**
 * A SpinButton control is a pair of arrow buttons.  It falls within the realm
 * of command controls, allowing the user to either increment or decrement a
 * value.
 */
public class SpinButton extends LWComponent
  implements Runnable, 
             PulsingButtonListener
{
  public SpinButton()
  {
    this(true);
  }

  /**
   * Construct a spin button.
   *
   * @param vertical determines the vertical or horizontal presentation of
   * this control
   */
  public SpinButton(boolean vertical)
  {
    this(vertical, true);
  }

  /**
   * Construct a spin button.
   *
   * @param vertical determines the vertical or horizontal presentation of
   * this control
   * @param standAlone <code>true</code> if this control is stand alone.
   */
  public SpinButton(boolean vertical, boolean standAlone)
  {
    // The arrows take no focus, so keyboard focus stays on the spin button or its owner.
    _increment.setFocusable(false);
    _decrement.setFocusable(false);
    _increment.addPulsingButtonListener(this);
    _decrement.addPulsingButtonListener(this);
    _standAlone = standAlone;

    // Start from the opposite orientation so that the
    // following mutator will actually set the value.
    //
    _vertical = !vertical;
    setVertical(vertical);

    setLayout(null);
    add(_increment);
    add(_decrement);

    // The class object is cached in a static field so it is looked up by name only once.
    Class c = _spinButtonClass;
    if (c == null) {
      c = _loadClass("oracle.ewt.button.SpinButton");
      _spinButtonClass = c;
    }
    updateUI(c);
  }


  // Public methods
  // ----------------------------------------------------------------
  /**
   * Overrides Component.getUIClassID().  Returns <code>"SpinButtonUI"</code>.
   */
  public Object getUIClassID()
  {
    return "SpinButtonUI";
  }

  /**
   * Specifies whether or not this button is oriented vertically.
   */
  public void setVertical(boolean value)
  {
    if (value != _vertical)
    {
      _vertical = value;
      _updateButtonPainters();
      invalidate();
    }
  }

  /**
   * Gets whether or not this button is oriented vertically.
   */
  public boolean isVertical()
  {
    return (_vertical);
  }

  /**
   * Enables or disables the increment button.
   */
  public void setIncrementEnabled(boolean value)
  {
    // While the whole control is disabled only the flag is recorded; enable() applies it to the
    // arrow later.
    if (value != isIncrementEnabled())
    {
      if (isEnabled())
        _increment.setEnabled(value);
      _incrementDisabled = !value;
    }
  }

  /**
   * Indicates whether the increment button is enabled or disabled.
   */
  public boolean isIncrementEnabled()
  {
    return (!_incrementDisabled);
  }

  /**
   * Enables or disables the decrement button.
   */
  public void setDecrementEnabled(boolean value)
  {
    if (value != isDecrementEnabled())
    {
      if (isEnabled())
        _decrement.setEnabled(value);
      _decrementDisabled = !value;
    }
  }

  /**
   * Indicates whether the decrement button is enabled or disabled.
   */
  public boolean isDecrementEnabled()
  {
    return (!_decrementDisabled);
  }

  /**
   * Sets the increment button armed.
   */
  public void setIncrementArmed(boolean value)
  {
    // arming one button disarms the other.
    //
    if (value)
    {
      _decrement.setArmed(false);
      // Uses setArmedState rather than setArmed(true), after disarming the other arrow so only one
      // is armed at a time.
      _increment.setArmedState();
    }
    else
      _increment.setArmed(value);
  }

  public void setDecrementArmed(boolean value)
  {
    // arming one button disarms the other.
    //
    if (value)
    {
      _increment.setArmed(false);
      _decrement.setArmedState();
    }
    else
      _decrement.setArmed(value);
  }

  /**
   * Returns the accelerator object, which controls the number
   * of spin actions per second as the button is held down.
   */
  public SpinAccelerator getAccelerator()
  {
    return (_accelerator);
  }

  /**
   * Sets the accelerator object, which controls the number
   * of spin actions per second as the button is held down.
   * To prevent acceleration, set the accelerator to null.
   */
  public void setAccelerator(SpinAccelerator value)
  {
    _accelerator = value;
  }

  /**
   * Adds a spin button listener.
   */
  public void addSpinButtonListener(SpinButtonListener listener)
  {
    if (_listeners == null)
      _listeners = new ListenerManager();

    _listeners.addListener(listener);
  }

  /**
   * Removes a spin button listener.
   */
  public void removeSpinButtonListener(SpinButtonListener listener)
  {
    _listeners.removeListener(listener);
  }

  /**
   * Return whether this SpinButton is standAlone or not.
   *
   * @return <code>true</code> if the spin button is stand alone.
   */
  public boolean isStandalone()
  {
    return (_standAlone);
  }

  /**
   * Layout this component.
   */
  public synchronized void doLayout()
  {
    Dimension d = getSize();
    int width = d.width;
    boolean vert = isVertical();
    int height = d.height;

    if (vert)
    {
      // Odd sizes lose one pixel: height 21 gives two 10-pixel halves, leaving the bottom row
      // unused.
      int halfHeight = height / 2;
      _increment.setBounds(0, 0, width, halfHeight);
      _decrement.setBounds(0, halfHeight, width, halfHeight);
    }
    else
    {
      int halfWidth = width / 2;
      // Horizontally decrement is on the left and increment on the right.
      _decrement.setBounds(0, 0, halfWidth, height);
      _increment.setBounds(halfWidth, 0, halfWidth, height);
    }
  }

  /**
   * Enable this spin button.
   */
  public void enable()
  {
    // Re-enabling restores each arrow's own enabled flag instead of enabling both.
    _increment.setEnabled(isIncrementEnabled());
    _decrement.setEnabled(isDecrementEnabled());
    super.enable();
  }

  /**
   * Disable this spin button.
   */
  public void disable()
  {
    _increment.disable();
    _decrement.disable();
    super.disable();
  }

  /**
   * Override of Component.getPreferredSize().
   */
  public Dimension getPreferredSize()
  {
    Dimension id = _increment.getPreferredSize();
    Dimension dd = _decrement.getPreferredSize();
    // Vertical stacks the arrows: heights add, width is the wider. Horizontal puts them side by
    // side: widths add, height is the taller.
    return(isVertical()? new Dimension(Math.max(id.width, dd.width), id.height+dd.height) : new Dimension(id.width+dd.width, Math.max(id.height, dd.height)));
  }

  /**
   * Implements PulsingButtonListener.pulseStartPulsing().  This method is called when
   * one of the continuous buttons starts pulsing.
   *
   * @param e the pulsing button event associated with this pulse start event.
   * @see oracle.ewt.button.PulsingButtonListener
   * @see oracle.ewt.button.PulsingButtonEvent
   */
  public void pulseStartPulsing(PulsingButtonEvent e)
  {
    // Remembers which arrow is pulsing; run() fires events for it until pulseEndPulsing clears it.
    _buttonSpinning = (ContinuousButton)e.getSource();

    if (_accelerator != null)
    {
      // Each new press restarts acceleration from its initial interval.
      _accelerator.reset();
      _buttonSpinning.setDelay(_accelerator.getInterval());
    }
  }

  /**
   * Implements PulsingButtonListener.pulseEndPulsing().  This method is called
   * when one of the continuous buttons stops pulsing.
   *
   * @param e the pulsing button event associated with this spin end event.
   * @see oracle.ewt.button.PulsingButtonListener
   * @see oracle.ewt.button.PulsingButtonEvent
   */
  public void pulseEndPulsing(PulsingButtonEvent e)
  {
    _buttonSpinning = null;
  }

  /**
   * Implements Runnable.run().  This method is called each time the active
   * pulsing button pulses.  It fires off a spin button event in response.
   *
   * @see oracle.ewt.button.PulsingButtonListener
   * @see oracle.ewt.button.PulsingButtonEvent
   */
  public void run()
  {
    // Read into a local once so a concurrent pulseEndPulsing clearing the field cannot cause a
    // null dereference mid-run.
    ContinuousButton spinningButton = _buttonSpinning;
      
    if (spinningButton != null)
    {
      // 1 spins up, 2 spins down
      __fireSpinButtonEvent((spinningButton == _increment)? 1 : 2);

      // Accelerate the button, if accelerating.
      //
      if(_accelerator != null && spinningButton != null)
      {
        // Each pulse advances the accelerator and shortens or keeps the delay before the next
        // pulse.
        _accelerator.advance();
        spinningButton.setDelay(_accelerator.getInterval());
      }
    }
  }

  /**
   * Clipping of the children is decided by whether this SpinButton
   * is clipped by a sibling.
   */
  public boolean isChildClipped(Component child)
  {
    return isClippedBySibling();
  }

  // Protected methods
  // ----------------------------------------------------------------

  /**
   * Overrides Component.setUI().
   *
   * @see Component#setUI
   */
  protected void setUI(ComponentUI ui)
  {
    super.setUI(ui);
    // A null UI is skipped because the painters are obtained from the UI.
    if (ui != null)
      _updateButtonPainters();
  }

  /**
   * Return the SpinButtonUI from Component.
   */
  protected final SpinButtonUI getSpinButtonUI()
  {
    return (SpinButtonUI)getUI();
  }

  /**
   * Process incoming events.  SpinButtonEvents are passed to
   * processSpinButtonEvent; other events go to the superclass.
   *
   * @param evt the event
   */
  protected void processEventImpl(AWTEvent evt)
  {
    if (evt instanceof SpinButtonEvent)
      processSpinButtonEvent((SpinButtonEvent) evt);
    else
      super.processEventImpl(evt);
  }

  /**
   * Process spin button events by passing them to the spin button listeners.
   *
   * @param evt the SpinButtonEvent
   */
  protected void processSpinButtonEvent(SpinButtonEvent evt)
  {
    ListenerManager listeners = _listeners;
    if (listeners != null)
    {
      Enumeration buttonEnum;
      buttonEnum = listeners.getListeners();
      if (buttonEnum == null)
        return;

      SpinButtonListener slistener;
      while (buttonEnum.hasMoreElements()) 
      {
        slistener = (SpinButtonListener)buttonEnum.nextElement();
        switch (evt.getID())
        {
        // 2000 is the only spin event id fired by this class; other ids reach no listener.
        case 2000:
          slistener.spinButtonSpinning(evt);
          break;
        } 
      }
    }
  }

  /**
   * Return an accessible context implementation.
   */
  protected AccessibleContext createAccessibleContext()
  {
    return new Access(this);
  }

  protected String getDefaultName()
  {
     // The shared static counter numbers default names across all instances, first 0, then 1, and
     // so on.
     return getBaseClassName()+(_sInstanceCounter++);
  }

  // Private methods
  // ----------------------------------------------------------------
  /**
   * Update the buttons' painters.
   */
  private void _updateButtonPainters()
  {
    // setUI can run before field initialization during superclass construction, when the arrows
    // are still null.
    if (_increment != null)
    {
      SpinButtonUI ui = getSpinButtonUI();
      _increment.setPainter(ui.getIncrementPainter(this));
      _decrement.setPainter(ui.getDecrementPainter(this));
    }
  }

  void __fireSpinButtonEvent(int id)
  {
    // Check for listeners here so the event is only
    // created when it will be used
    if (_listeners != null)
      processEvent(new SpinButtonEvent(this, 2000, id));
  }

  // Private classes
  // ----------------------------------------------------------------
  private static class Access extends AccessibleLWComponent
    implements AccessibleAction
  {
    private final SpinButton spinButton;
    public Access(SpinButton spinButton)
    {
      super(spinButton);
      this.spinButton = spinButton;
    }

    public AccessibleAction getAccessibleAction()
    {
      return this;
    }
    public AccessibleRole getAccessibleRole()
    {
      return AccessibleRole.AWT_COMPONENT;
    }
    public int getAccessibleChildrenCount()
    {
      return 0;
    }
    public Accessible getAccessibleChild(int i)
    {
      return null;
    }
    public int getAccessibleActionCount()
    {
      // Action 0 increments and action 1 decrements.
      return 2;
    }
    public String getAccessibleActionDescription(int i)
    {
      // The bundle is looked up on each call so the description follows the component's current
      // locale.
      ResourceBundle bundle = ResourceBundle.getBundle(_RESOURCE_BUNDLE, 
                                 LocaleUtils.getDefaultableLocale(spinButton));

      switch (i)
      {
      case 0:
        return bundle.getString(_INCREMENT_KEY);

      case 1:
        return bundle.getString(_DECREMENT_KEY);

      default:
        return null;
      }
    }
    public boolean doAccessibleAction(int i)
    {
      int id;
      switch (i)
      {
      case 0:
        // A disabled direction refuses the action and fires no event.
        if (!spinButton.isIncrementEnabled())
          return false;
        id = 1;
        break;

      case 1:
        if (!spinButton.isDecrementEnabled())
          return false;
        id = 2;
        break;

      default:
        return false;
      }
      spinButton.__fireSpinButtonEvent(id);
      return true;
    }
  }

  static Class _loadClass(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    {
      // A missing class is rethrown as an Error, so callers need not handle a checked exception.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  // Data Members
  // ----------------------------------------------------------------
  private static final String _RESOURCE_BUNDLE = "oracle.ewt.access.resource.AccessibilityBundle";
  private static final String _INCREMENT_KEY = "INCREMENT";
  private static final String _DECREMENT_KEY = "DECREMENT";
  private boolean _incrementDisabled;

  private boolean _decrementDisabled;

  private boolean _vertical;
  private boolean _standAlone;

  private ContinuousButton _increment =
    new ContinuousButton(this);
  private ContinuousButton _decrement =
    new ContinuousButton(this);

  private ContinuousButton _buttonSpinning;
  private SpinAccelerator _accelerator;

  ListenerManager _listeners;

  private static int _sInstanceCounter;
  static Class _spinButtonClass;
}
