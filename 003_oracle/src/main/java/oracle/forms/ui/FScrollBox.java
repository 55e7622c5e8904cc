/*
 * Extends ScrollBox so that removeNotify can be switched off with doRemoveNotify. It reports
 * itself focus-traversable whenever it is visible, active and the newer focus APIs are available.
 * It gives the content's parent an FScrollBoxClipLayout along with the content's colours.
 */
package oracle.forms.ui;

import java.awt.Component;
import java.awt.Container;

import oracle.ewt.scrolling.scrollBox.ScrollBox;
import oracle.ewt.util.FocusUtils;

public class FScrollBox extends ScrollBox {
    private boolean mIsRemoveNotify = true;

    public FScrollBox(Component content, int vertical, int horizontal) {
        super(content, vertical, horizontal);
        getAccessibleContext();
    }

    public void doRemoveNotify(boolean doRemove) {
        this.mIsRemoveNotify = doRemove;
    }

    public boolean isFocusTraversable() {
        if (isVisible() && isActive() && FocusUtils.areNewFocusAPIsAvailable()) {
            return true;
        }
        return super.isFocusTraversable();
    }

    public void removeNotify() {
        // When doRemoveNotify(false) has been called, removal leaves the superclass's removeNotify
        // unrun.
        if (this.mIsRemoveNotify) {
            super.removeNotify();
        }
    }

    public void setContent(Component content) {
        super.setContent(content);
        // Relies on super.setContent having given the content a parent; the parent takes over its
        // layout and colours.
        Container p = content.getParent();
        p.setLayout(new FScrollBoxClipLayout());
        p.setForeground(content.getForeground());
        p.setBackground(content.getBackground());
    }
}
