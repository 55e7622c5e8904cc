package oracle.ewt.popup;

import java.awt.BorderLayout;

import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.LWLabel;

/**
 * A tool tip: a popup holding a content label, filled and bordered by the look and feel
 * ("ToolTipUI"). A tool tip that is also the ToolTipClient set as a component's tool tip value
 * is shown by the ToolTipManager while the mouse rests over that component.
 */
public abstract class AbstractToolTip extends LWComponent
{
  public AbstractToolTip()
  {
    // BorderLayout lets the content label fill the tip.
    setLayout(new BorderLayout());
    // The manager watches the mouse once there is a tool tip to show.
    ToolTipManager.getToolTipManager();
  }

  public Object getUIClassID()
  {
    return "ToolTipUI";
  }

  public void setContent(LWLabel content)
  {
    // One content at a time: the old one is always removed, and null leaves the tip empty.
    removeAll();
    if (content != null)
      add(content, BorderLayout.CENTER);
  }
}
