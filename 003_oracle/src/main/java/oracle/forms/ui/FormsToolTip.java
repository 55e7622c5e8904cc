/*
 * Provides a tooltip whose content is a single label, and acts as its own ToolTipClient.
 * getToolTipSite sizes the tooltip to its preferred size and returns a site carrying the label's
 * current text. setToolTipProperty updates the label.
 */
package oracle.forms.ui;

import java.awt.Color;
import java.awt.Component;

import oracle.ewt.lwAWT.LWLabel;
import oracle.ewt.popup.AbstractToolTip;
import oracle.ewt.popup.ToolTipClient;
import oracle.ewt.popup.ToolTipSite;

public class FormsToolTip extends AbstractToolTip implements ToolTipClient {
    private LWLabel mToolTipText;

    public FormsToolTip() {
        this.mToolTipText = new LWLabel();
        setContent(this.mToolTipText);
    }

    public ToolTipSite getToolTipSite(Component target, int mouseX, int mouseY) {
        setSize(getPreferredSize());
        return new ToolTipSite(this.mToolTipText.getText(), null, null, this);
    }

    /**
     * Property 146 sets the label's text colour, and its value must be a Color. Property 409 sets
     * the text. Any other id returns false, leaving it for the caller to handle.
     */
    public final boolean setToolTipProperty(int property, Object value) {
        boolean handled = true;
        switch (property) {
            case 146:
                this.mToolTipText.setForeground((Color) value);
                break;
            case 409:
                setToolTipValue(value);
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    public void setToolTipValue(Object value) {
        // Shows value.toString(), so a null value throws a NullPointerException.
        this.mToolTipText.setText(value.toString());
    }
}
