package oracle.ewt.toolBar;

/**
 * A group of tool bar radios of which at most one is on.
 */
public class ToolBarRadioGroup
{
  public ToolBarRadioGroup()
  {
  }

  /**
   * Returns the radio of the group that is on, or null.
   */
  public ToolBarRadio getCurrentRadio()
  {
    return _current;
  }

  void __radioChanged(ToolBarRadio radio, boolean state)
  {
    // _current is set before the old radio is turned off, so its call back here changes nothing.
    if (state && (radio != _current))
    {
      ToolBarRadio old = _current;
      _current = radio;
      if (old != null)
        old.setState(false);
    }
    else if (!state && (radio == _current))
    {
      _current = null;
    }
  }

  private ToolBarRadio _current;
}
