package oracle.ewt.toolBar;

import java.awt.Dimension;
import java.awt.Image;
import java.util.ResourceBundle;

import javax.accessibility.AccessibleAction;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;

import oracle.ewt.EwtComponent;
import oracle.ewt.UIManager;
import oracle.ewt.graphics.ImageSet;
import oracle.ewt.graphics.SynthesizingImageSet;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.painter.Painter;
import oracle.ewt.plaf.ToolBarUI;

/**
 * This component represents a toolbar button with an icon and/or a label.
 *
 * @see oracle.ewt.toolBar.ToolBar
 * @see oracle.ewt.toolBar.ToolBarPainterItem
 */
public class ToolBarButton extends ToolBarPainterItem {
    /**
     * This is the bundle that supplies the localized "CLICK" action description.
     */
    static final String _RESOURCE_BUNDLE =
                                "oracle.ewt.access.resource.AccessibilityBundle";

    /**
     * Creates an empty button with no ID.
     */
    public ToolBarButton() {
        this(ID_UNSPECIFIED, (Image) null);
    }

    /**
     * Creates a button with the specified icon and ID.
     * 
     * @param id the button's ID
     * @param icon the button's image
     */
    public ToolBarButton(int id, Image icon) {
        setID(id);
        // Goes through setIcon so that a null icon leaves no image set. setIcon calls getParent,
        // which is null during construction, so the UIManager default state is used.
        setIcon(icon);
    }

    /**
     * Creates a button with the specified icon and ID.
     * 
     * @param id the button's ID
     * @param imageset the button's image
     */
    public ToolBarButton(int id, ImageSet imageset) {
        setID(id);
        setImageSet(imageset);
    }

    /**
     * Creates a button with the specified icon, ID, and label.
     * 
     * @param id the button's ID
     * @param icon the button's image
     * @param text the button's label
     */
    public ToolBarButton(int id, Image icon, String text) {
        setID(id);
        setIcon(icon);
        setLabel(text);
    }

    /**
     * Creates a button with the specified icon, ID, and label.
     * 
     * @param id the button's ID
     * @param imageset the button's image
     * @param text the button's label
     */
    public ToolBarButton(int id, ImageSet imageset, String text) {
        setID(id);
        setImageSet(imageset);
        setLabel(text);
    }

    /**
     * Sets the icon for this button.
     * 
     * @param icon the image
     */
    public final void setIcon(Image icon) {
        SynthesizingImageSet imageset = null;

        if (icon != null) {
            ToolBar toolbar = getParent();
            int baseState;

            if (toolbar != null) {
                // The base state comes from the toolbar's UI when attached, otherwise from the
                // UIManager default. Unboxing that default throws NullPointerException if it is
                // unset.
                baseState = 
                   (toolbar.getToolBarUI()).
                      getBaseImageState(toolbar);
            }
            else {
                Integer baseImageState =
                    (Integer) UIManager.get(ToolBarUI.BASE_IMAGE_STATE);
                baseState = baseImageState;
            }

            // The second state is the base state with bit 1 set, which ToolBarItem.getPaintState
            // uses as the disabled bit. For example, base 4 gives 5.
            imageset = new SynthesizingImageSet(icon,
                                                baseState,
                                                1 | baseState);
        }

        setImageSet(imageset);
    }

    /**
     * Specifies a new ImageSet for this button.
     * 
     * @param imageset the image set
     */
    public void setImageSet(ImageSet imageset) {
        if (_imageSet != imageset) {
            // The preferred size is taken before the change so _invalidateIfNecessary can tell
            // whether layout must be redone.
            Dimension size = getPreferredSize();
            _imageSet = imageset;
            _invalidateIfNecessary(size);
        }
    }

    /**
     * Returns the imageset for this button. This may be null.
     */
    public ImageSet getImageSet() {
        return _imageSet;
    }

    /**
     * Returns the label for this button. This may be null.
     */
    public String getLabel() {
        return _label;
    }

    /**
     * Sets the label for this button.
     */
    public void setLabel(String label) {
        // Identity comparison: an equal but distinct String still triggers a resize check and an
        // event check.
        if (_label != label) {
            // if this button is being accessed, get the accessible name
            AccessibleContext ac = accessAccessibleContext();
            // The old name is read before the label changes, because the accessible name may come
            // from the label through getPaintData.
            String oldName = (ac == null) ? null : ac.getAccessibleName();

            Dimension size = getPreferredSize();
            _label = label;

            // fire accessibility change if necessary
            if (ac != null) {
                String newName = ac.getAccessibleName();
                if (newName != oldName) {
                    ac.firePropertyChange(AccessibleContext.ACCESSIBLE_VISIBLE_DATA_PROPERTY,
                                          oldName,
                                          newName);
                }
            }

            // invalidate if necessary
            _invalidateIfNecessary(size);
        }
    }

    /**
     * Sets a Painter object that is responsible for painting the canvas
     * area of this button.
     * 
     * @param painter Painter object
     */
    public void setPainter(Painter painter) {
        if (_painter != painter) {
            // If we don't have a parent, life is simple.
            if (getParent() == null) {
                _painter = painter;
            }

            // If we have a parent, we will need to invalidate canvas areas.
            else {
                Dimension old = getPreferredSize();
                _painter = painter;
                _invalidateIfNecessary(old);
            }
        }
    }

    /**
     * Gets the Painter object for this button, if any.
     */
    public Painter getPainter() {
        if (_painter != null) return _painter;
        return super.getPainter();
    }

    /**
     * Returns specific data for painting
     * 
     * @param key a key (paint context or painter key) identifying the type of data wanted
     * @return data for the painter
     */
    public Object getPaintData(Object key) {
        // For the ImageSet and Label keys, the toolbar's display
        // settings are consulted.
        Object data = null;
        ToolBar toolbar = getParent();

        if ((key == null) || (key == PaintContext.IMAGESET_KEY)) {
            // No null check is done on the toolbar; painting data assumes the button is attached.
            if (toolbar.getImagesDisplayed()) {
                data = getImageSet();
            }
        }

        else if (key == PaintContext.LABEL_KEY) {
            if (!toolbar.getLabelsDisplayed()) {
                // Returns null at once instead of falling back to super, so hidden labels are
                // never taken from the superclass.
                return null;
            }
            String label = getLabel();
            if ((label != null) && (label.length() > 0)) {
                data = label;
            }
        }

        if (data == null) {
            // An empty label, a hidden image set, or any other key falls back to the superclass
            // data.
            data = super.getPaintData(key);
        }

        return data;
    }

    private void _invalidateIfNecessary(Dimension oldSize) {
        EwtComponent canvas = getParent();

        if (canvas != null) {
            // If the size of the button has not changed, only the
            // button needs to be repainted.
            if (getPreferredSize().equals(oldSize)) {
                repaintItem();
            }

            // The canvas (and everything else) needs to be
            // revalidated.
            else {
                canvas.invalidateCanvas();
                canvas.repaintCanvas();
            }
        }
    }

    /** accessible class to encapsulate a button. */
    public class ButtonAccess extends Access
                                 implements AccessibleAction {
        // override role
        public AccessibleRole getAccessibleRole() {
            return AccessibleRole.PUSH_BUTTON;
        }
        
        // override state
        public AccessibleStateSet getAccessibleStateSet() {
            AccessibleStateSet as = super.getAccessibleStateSet();
            if (ToolBarButton.this.isArmed()) {
                as.add(AccessibleState.PRESSED);
            }
            return as;
        }

        // get the accessible action.
        public AccessibleAction getAccessibleAction() { return this; }

        // action count
        public int getAccessibleActionCount() { return 1; }

        // action description
        public String getAccessibleActionDescription(int i) {
            if (i == 0) {
                ResourceBundle rb = ResourceBundle.getBundle(_RESOURCE_BUNDLE,
                                                             getLocale());
                return rb.getString("CLICK");
            }
            return null;
        }

        // perform the action requested.
        public boolean doAccessibleAction(int i) {
            // A disabled button reports failure and never activates.
            if (!isEnabled()) { return false; }
            switch (i) {
            case 0:
                ToolBarButton.this.activate();
                return true;
            default:
                return false;
            }
        }
    }

    protected AccessibleContext createAccessibleContext() {
        return new ButtonAccess();
    }

    private ImageSet _imageSet;
    private String   _label;
    private transient Image _disabledImage;
    private Painter  _painter;
}
