/*
 * Extends TabPanel so that focus and key listeners, focus requests and the component name also
 * apply to the tab bar. removeNotify can be switched off with doRemoveNotify. setDontTruncateTabs
 * passes a flag to the tab bar as a client property.
 */
package oracle.forms.ui;

import java.awt.event.FocusListener;
import java.awt.event.KeyListener;

import oracle.ewt.tabPanel.TabPanel;

public class FormsTabPanel extends TabPanel {
    private boolean mIsRemoveNotify = true;

    public void addFocusListener(FocusListener listener) {
        // Each listener is registered on both the tab bar and the panel, and removal mirrors this,
        // so events from either component reach it.
        getTabBar().addFocusListener(listener);
        super.addFocusListener(listener);
    }

    public void addKeyListener(KeyListener listener) {
        getTabBar().addKeyListener(listener);
        super.addKeyListener(listener);
    }

    public void doRemoveNotify(boolean doRemove) {
        this.mIsRemoveNotify = doRemove;
    }

    public void removeFocusListener(FocusListener listener) {
        getTabBar().removeFocusListener(listener);
        super.removeFocusListener(listener);
    }

    public void removeKeyListener(KeyListener listener) {
        getTabBar().removeKeyListener(listener);
        super.removeKeyListener(listener);
    }

    public void removeNotify() {
        if (this.mIsRemoveNotify) {
            super.removeNotify();
        }
    }

    public void requestFocus() {
        // Focus goes only to the tab bar, never to the panel itself.
        getTabBar().requestFocus();
    }

    public void setDontTruncateTabs(boolean newValue) {
        Boolean dontTruncate = newValue ? Boolean.TRUE : Boolean.FALSE;
        getTabBar().putClientProperty("DontTruncateTabs", dontTruncate);
    }

    public void setName(String name) {
        // The tab bar may be null here, and the panel's own name is still set in that case.
        if (getTabBar() != null) {
            getTabBar().setName(name);
        }
        super.setName(name);
    }
}
