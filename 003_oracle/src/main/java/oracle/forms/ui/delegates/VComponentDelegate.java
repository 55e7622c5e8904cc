/*
 * Adapts an AWT Component to the IView interface by routing property reads and writes, listener
 * registration, painting and repaint requests to the wrapped component. Each property arrives as
 * an ID whose numeric value picks a case in getProperty or setProperty; unknown ids yield
 * Property.UNKNOWN or false. The first call to init copies handler parameters into static settings
 * shared by every delegate, and each instance then picks its own background fill from them. Fills
 * interact: a pattern image overrides the current fill, and clearing the pattern restores
 * whichever fill the read-only style or the last background color chose.
 */
package oracle.forms.ui.delegates;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.EventListener;
import java.util.Locale;

import oracle.ewt.LookAndFeel;
import oracle.ewt.UIManager;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.lwText.LWCommonText;
import oracle.ewt.painter.BorderPainter;
import oracle.ewt.painter.FixedImagePainter;
import oracle.ewt.painter.NullPainter;
import oracle.ewt.painter.Painter;
import oracle.ewt.painter.PainterTiler;
import oracle.ewt.util.ClipboardProxy;
import oracle.ewt.util.LocaleUtils;
import oracle.ewt.util.StringUtils;
import oracle.ewt.util.stringFilter.IdentityStringFilter;
import oracle.ewt.util.stringFilter.LowerCaseFilter;
import oracle.ewt.util.stringFilter.StringFilter;
import oracle.ewt.util.stringFilter.UpperCaseFilter;
import oracle.forms.handler.IHandler;
import oracle.forms.properties.ID;
import oracle.forms.properties.LanguageDirection;
import oracle.forms.properties.Property;
import oracle.forms.properties.PropertyInfo;
import oracle.forms.properties.PropertyMask;
import oracle.forms.ui.GenericBorderPainter;
import oracle.forms.ui.IView;
import oracle.forms.ui.OracleBorderPainter;

/**
 * Holds one wrapped Component for its lifetime; subclasses reach it through getComponent and reuse
 * the protected helpers for direction, labels, fills and value conversion.
 */
public class VComponentDelegate implements IView {
    // Lazily looked-up classes.
    static Class colorClass;
    static Class imageClass;
    static Class rectangleClass;
    static Class booleanClass;
    static Class fontClass;
    static Class languageDirectionClass;
    static Class pointClass;
    static Class characterClass;
    static Class containerClass;
    static Class keyListenerClass;
    static Class focusListenerClass;
    static Class mouseListenerClass;
    static Class mouseMotionListenerClass;

    /**
     * Returned by getProperty for the new-properties id, pairing each property name with its value
     * type and access mask; BOUNDS and UI_PARENT are read-only. Built during class loading, so a
     * type that cannot be found surfaces as a NoClassDefFoundError at that point.
     */
    private static PropertyInfo[] mNewProperties = {
            new PropertyInfo("BACKGROUND", colorClass != null ? colorClass : (colorClass = loadClass("java.awt.Color")), PropertyMask.addMasks(PropertyMask.GETTABLE, PropertyMask.SETTABLE)),
            new PropertyInfo("BGPATTERN", imageClass != null ? imageClass : (imageClass = loadClass("java.awt.Image")), PropertyMask.addMasks(PropertyMask.GETTABLE, PropertyMask.SETTABLE)),
            new PropertyInfo("BOUNDS", rectangleClass != null ? rectangleClass : (rectangleClass = loadClass("java.awt.Rectangle")), PropertyMask.GETTABLE),
            new PropertyInfo("ENABLED", booleanClass != null ? booleanClass : (booleanClass = loadClass("java.lang.Boolean")), PropertyMask.addMasks(PropertyMask.GETTABLE, PropertyMask.SETTABLE)),
            new PropertyInfo("FOCUS", booleanClass != null ? booleanClass : (booleanClass = loadClass("java.lang.Boolean")), PropertyMask.addMasks(PropertyMask.GETTABLE, PropertyMask.SETTABLE)),
            new PropertyInfo("FONT", fontClass != null ? fontClass : (fontClass = loadClass("java.awt.Font")), PropertyMask.addMasks(PropertyMask.GETTABLE, PropertyMask.SETTABLE)),
            new PropertyInfo("FOREGROUND", colorClass != null ? colorClass : (colorClass = loadClass("java.awt.Color")), PropertyMask.addMasks(PropertyMask.GETTABLE, PropertyMask.SETTABLE)),
            new PropertyInfo("LANGUAGE_DIRECTION", languageDirectionClass != null ? languageDirectionClass : (languageDirectionClass = loadClass("oracle.forms.properties.LanguageDirection")), PropertyMask.addMasks(PropertyMask.GETTABLE, PropertyMask.SETTABLE)),
            new PropertyInfo("LOCATION", pointClass != null ? pointClass : (pointClass = loadClass("java.awt.Point")), PropertyMask.addMasks(PropertyMask.GETTABLE, PropertyMask.SETTABLE)),
            new PropertyInfo("MNEMONIC", characterClass != null ? characterClass : (characterClass = loadClass("java.lang.Character")), PropertyMask.addMasks(PropertyMask.GETTABLE, PropertyMask.SETTABLE)),
            new PropertyInfo("SIZE", pointClass != null ? pointClass : (pointClass = loadClass("java.awt.Point")), PropertyMask.addMasks(PropertyMask.GETTABLE, PropertyMask.SETTABLE)),
            new PropertyInfo("VISIBLE", booleanClass != null ? booleanClass : (booleanClass = loadClass("java.lang.Boolean")), PropertyMask.addMasks(PropertyMask.GETTABLE, PropertyMask.SETTABLE)),
            new PropertyInfo("UI_PARENT", containerClass != null ? containerClass : (containerClass = loadClass("java.awt.Container")), PropertyMask.GETTABLE),
    };

    /**
     * Returned for the new-listeners id; these are the same four listener types that addListener
     * and removeListener dispatch on.
     */
    private static String[] mNewListeners = {"java.awt.event.KeyListener", "java.awt.event.FocusListener", "java.awt.event.MouseListener", "java.awt.event.MouseMotionListener"};

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the
     * same message, so the call can sit inside field initializers and conditional expressions.
     */
    static Class loadClass(String ClassName) {
        try {
            return Class.forName(ClassName);
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError ncdef = new NoClassDefFoundError(e.getMessage());
            throw ncdef;
        }
    }

    /**
     * Builds a new array with A's elements followed by B's, treating a null array as empty, so
     * concatenate(null, null) returns a zero-length array. For A of length 2 and B of length 3, C
     * gets 5 slots, the first loop fills 0 and 1, and the second fills 2 to 4.
     */
    public static Object[] concatenate(Object[] A, Object[] B) {
        int lengthA = 0;
        int lengthB = 0;
        if (A != null) {
            lengthA = A.length;
        }
        if (B != null) {
            lengthB = B.length;
        }
        int length = lengthA + lengthB;
        Object[] C = new Object[length];

        // i is shared by both loops: it ends at lengthA after the first loop, or stays 0 when A is
        // null, so B's elements always start right after A's.
        int i = 0;
        if (A != null) {
            for (i = 0; i < lengthA; i++) {
                C[i] = A[i];
            }
        }
        if (B != null) {
            for (int j = 0; j < lengthB; j++) {
                C[i++] = B[j];
            }
        }

        return C;
    }

    /**
     * Values of sBackgroundStyle, picked by the readOnlyBackground parameter: "true" gives gray,
     * "automatic" gives automatic, and anything else, or no parameter, keeps the default.
     */
    private static final int STYLE_DEFAULT = 0;
    private static final int STYLE_GRAY = 1;
    private static final int STYLE_AUTOMATIC = 2;

    //-----Fields------
    private static boolean sInitialized = false;
    /**
     * Written only by the first init call and then read by every instance.
     */
    private static int sBackgroundStyle = STYLE_DEFAULT;
    private static boolean sOracleLookAndFeel = false;
    /**
     * When set, handleOKToPaste checks only whether the text is editable and never inspects the
     * clipboard contents.
     */
    private static boolean sDisableValidateClipBoard = false;
    private static LanguageDirection sDefaultDirection;

    static {
        // 1 = left to right, 2 = right to left
        switch (LocaleUtils.getReadingDirectionForLocale(Locale.getDefault())) {
            case 1:
                sDefaultDirection = LanguageDirection.LEFT_TO_RIGHT;
                break;
            case 2:
                sDefaultDirection = LanguageDirection.RIGHT_TO_LEFT;
                break;
            default:
                sDefaultDirection = LanguageDirection.DEFAULT;
        }
    }

    private Component mComponent;
    /**
     * Starts at the class-wide default from the static block; mDirectionSet stays FALSE until
     * setDirection runs.
     */
    private LanguageDirection mDirection = sDefaultDirection;
    private Image mBGPattern = null;
    /**
     * Gray fill comes from the component itself, default fill from the look and feel; init fills
     * in both fields.
     */
    private Painter mGrayFill;
    private Painter mDefaultFill;
    /**
     * The fill last chosen by init or by the background case, restored when a background pattern
     * is cleared.
     */
    private Painter mCurrentFill;
    /**
     * Non-null only while a background pattern is set; it blocks automatic fill switching in the
     * background case.
     */
    private Painter mImageFill;
    /**
     * Holds only the Boolean constants, which is why setDirection can compare it with ==.
     */
    private Boolean mDirectionSet = Boolean.FALSE;

    //----- Construction-------

    public VComponentDelegate(Component component) {
        mComponent = component;
    }

    public void add(Object component, int siblingIndex) {
    }

    /**
     * Compares the class object by identity with each of the four cached listener types and
     * registers the listener on the matching AWT list; any other class is silently ignored.
     */
    public void addListener(Class listenerClass, EventListener listener) {
        Component comp = getComponent();

        if (listenerClass == (keyListenerClass != null ? keyListenerClass : (keyListenerClass = loadClass("java.awt.event.KeyListener")))) {
            comp.addKeyListener((KeyListener) listener);
        } else if (listenerClass == (focusListenerClass != null ? focusListenerClass : (focusListenerClass = loadClass("java.awt.event.FocusListener")))) {
            comp.addFocusListener((FocusListener) listener);
        } else if (listenerClass == (mouseListenerClass != null ? mouseListenerClass : (mouseListenerClass = loadClass("java.awt.event.MouseListener")))) {
            comp.addMouseListener((MouseListener) listener);
        } else if (listenerClass == (mouseMotionListenerClass != null ? mouseMotionListenerClass : (mouseMotionListenerClass = loadClass("java.awt.event.MouseMotionListener")))) {
            comp.addMouseMotionListener((MouseMotionListener) listener);
        }
    }

    public boolean contains(int x, int y) {
        return getComponent().contains(x, y);
    }

    public void destroy() {
    }

    /**
     * Returns the shared array itself, so a write into it is seen by every caller.
     */
    public static final StringFilter[] getCaseFilters() {
        return sFilter;
    }

    public final Component getComponent() {
        return mComponent;
    }

    /**
     * Looked up from UIManager each time it is called; init calls it once per instance.
     */
    protected Painter getDefaultFill() {
        return UIManager.getPainter(LookAndFeel.BACKGROUND_PAINTER);
    }

    protected LanguageDirection getDirection() {
        return mDirection;
    }

    /**
     * The cast requires an LWComponent; init calls this only after checking that.
     */
    protected Painter getGrayFill() {
        return ((LWComponent) mComponent).getFill();
    }

    /**
     * Reads the live value from the component for most cases; background pattern and language
     * direction come from this delegate's own fields instead.
     */
    public Object getProperty(ID id) {
        Component comp = getComponent();
        Object result = null;

        switch (id.toID()) {
            case 147: // background
                result = comp.getBackground();
                break;
            case 148: // background pattern
                result = mBGPattern;
                break;
            case 153: // bounds
                result = comp.getBounds();
                break;
            case 144: // enabled
                // Boolean constants are returned instead of new objects, in the same way
                // toBoolean(boolean) does it.
                result = comp.isEnabled() ? Boolean.TRUE : Boolean.FALSE;
                break;
            case 146: // foreground
                result = comp.getForeground();
                break;
            case 165: // language direction
                result = mDirection;
                break;
            case 135: // location
                result = comp.getLocation();
                break;
            case 140: { // mnemonic
                // The cast requires the component to be an LWComponent; any other component type
                // makes it fail.
                Character mn = new Character(((LWComponent) comp).getMnemonicChar());
                result = mn;
                break;
            }

            case 173: // visible
                result = comp.isVisible() ? Boolean.TRUE : Boolean.FALSE;
                break;
            case 126: // size
                result = comp.getSize();
                break;
            case 149: // font
                result = comp.getFont();
                break;
            case 134: // UI parent
                result = comp.getParent();
                break;

            // These two cases return class-wide descriptor arrays instead of a value from the
            // component.
            case 511: // new properties
                result = mNewProperties;
                break;
            case 512: // new listeners
                result = mNewListeners;
                break;
            default:
                result = Property.UNKNOWN;
                break;
        }

        return result;
    }

    /**
     * Answers whether a paste into tf should be allowed. With validation on, it needs clipboard
     * contents that tf accepts and an editable field; with validation off, editability alone
     * decides.
     */
    public Boolean handleOKToPaste(LWCommonText tf) {
        Clipboard Cb = ClipboardProxy.getSystemClipboard();

        if (!sDisableValidateClipBoard) {
            // tf is passed as the requestor; empty clipboard contents, reported as null, fall
            // through to FALSE.
            Transferable contents = Cb.getContents(tf);
            if (contents != null) {
                if (tf.isOKToPaste(contents) && tf.isEditable()) {
                    return Boolean.TRUE;
                }
            }
        } else {
            if (tf.isEditable()) {
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }

    /**
     * Must run before painting or background changes, since it sets up the fill fields and the
     * shared border painters that other code reads.
     */
    public void init(IHandler handler) {
        // Only the first delegate's handler is consulted; parameters given to later handlers are
        // ignored for the rest of the run.
        if (sInitialized == false) {
            sInitialized = true;
            String param = handler.getParameter("readOnlyBackground");
            // For example, readOnlyBackground=Automatic matches "automatic" ignoring case and
            // selects STYLE_AUTOMATIC.
            if (param != null)
                if (param.equalsIgnoreCase("true")) {
                    sBackgroundStyle = STYLE_GRAY;
                } else if (param.equalsIgnoreCase("automatic")) {
                    sBackgroundStyle = STYLE_AUTOMATIC;
                }

            param = handler.getParameter("lookAndFeel");
            if ((param != null) && (param.equalsIgnoreCase("Oracle")))
                sOracleLookAndFeel = true;

            param = handler.getParameter("disableValidateClipboard");
            if ((param != null) && (param.equalsIgnoreCase("true")))
                sDisableValidateClipBoard = true;
        }
        // Components that are not LWComponents keep null fills, and the background cases then
        // leave their fill alone.
        if (mComponent instanceof LWComponent) {
            LWComponent lwComp = (LWComponent) mComponent;
            mGrayFill = getGrayFill();
            mDefaultFill = getDefaultFill();
            // Both gray and automatic start on the gray fill; automatic switches fills later in
            // the background case of setProperty.
            mCurrentFill = (sBackgroundStyle != STYLE_DEFAULT ? mGrayFill : mDefaultFill);
            lwComp.setFill(mCurrentFill);
        }
        // Built once for the whole class; which painter family is used depends on the
        // look-and-feel flag set by the first init.
        if (sBorder == null) {
            // Index 0 is no border; 1 to 3 are the painted border styles
            sBorder = new BorderPainter[4];
            sBorder[0] = NullPainter.getPainter();
            if (isOracleLookAndFeel()) {
                sBorder[1] = new OracleBorderPainter(1);
                sBorder[2] = new OracleBorderPainter(2);
                sBorder[3] = new OracleBorderPainter(3);
            } else {
                sBorder[1] = new GenericBorderPainter(1);
                sBorder[2] = new GenericBorderPainter(2);
                sBorder[3] = new GenericBorderPainter(3);
            }
        }
    }

    protected boolean isOracleLookAndFeel() {
        return sOracleLookAndFeel;
    }

    public void paint(Graphics g) {
        getComponent().paint(g);
    }

    /**
     * Null or empty labels become a single space before mnemonic handling. The mnemonic index is
     * set only when one is found, so a label without one leaves the component's earlier index in
     * place.
     */
    protected String processLabel(String label) {
        String label2 = ((label != null) && !label.equals("")) ? label : " ";
        int idx = StringUtils.getMnemonicIndex(label2);
        if ((idx != -1) && (getComponent() instanceof LWComponent)) {
            ((LWComponent) getComponent()).setMnemonicIndex(idx);
        }
        String label3 = StringUtils.stripMnemonic(label2);

        return label3;
    }

    public void remove(Object component) {
    }

    public void removeAll() {
    }

    /**
     * Mirrors addListener with the same identity checks, and ignores listener classes it does not
     * know.
     */
    public void removeListener(Class listenerClass, EventListener listener) {
        Component comp = getComponent();
        if (listenerClass == (keyListenerClass != null ? keyListenerClass : (keyListenerClass = loadClass("java.awt.event.KeyListener")))) {
            comp.removeKeyListener((KeyListener) listener);
        } else if (listenerClass == (focusListenerClass != null ? focusListenerClass : (focusListenerClass = loadClass("java.awt.event.FocusListener")))) {
            comp.removeFocusListener((FocusListener) listener);
        } else if (listenerClass == (mouseListenerClass != null ? mouseListenerClass : (mouseListenerClass = loadClass("java.awt.event.MouseListener")))) {
            comp.removeMouseListener((MouseListener) listener);
        } else if (listenerClass == (mouseMotionListenerClass != null ? mouseMotionListenerClass : (mouseMotionListenerClass = loadClass("java.awt.event.MouseMotionListener")))) {
            comp.removeMouseMotionListener((MouseMotionListener) listener);
        }
    }

    /**
     * A null rectangle repaints the whole component; otherwise only that region is repainted.
     */
    public void repaint(Rectangle r) {
        if (r == null) {
            getComponent().repaint();
        } else {
            getComponent().repaint(r.x, r.y, r.width, r.height);
        }
    }

    /**
     * Stores the direction and passes it to LWComponents as reading direction 2 for right to left
     * and 1 for any other value, DEFAULT included.
     */
    protected void setDirection(LanguageDirection direction) {
        // Skips repeated calls with the same direction, but the first call always applies, even if
        // it matches the initial default.
        if ((mDirectionSet == Boolean.TRUE) && (direction == mDirection))
            return;

        mDirection = direction;
        mDirectionSet = Boolean.TRUE;
        Component comp = getComponent();
        if (comp instanceof LWComponent) {
            // reading direction: 2 = right to left, 1 = left to right
            if (direction == LanguageDirection.RIGHT_TO_LEFT)
                ((LWComponent) comp).setReadingDirection(2);
            else
                ((LWComponent) comp).setReadingDirection(1);
        }
    }

    /**
     * Returns true when the id was handled; the default case returns false for ids it does not
     * know.
     */
    public boolean setProperty(ID id, Object value) {
        Component component = getComponent();
        boolean result = false;

        switch (id.toID()) {
            case 147: { // background
                Color c = (Color) value;
                // Automatic switching runs only in automatic style and only while no background
                // pattern is shown, so a pattern keeps its tiled fill.
                if ((mImageFill == null) && (sBackgroundStyle == STYLE_AUTOMATIC) && (component instanceof LWComponent)) {
                    LWComponent lwComp = (LWComponent) mComponent;
                    // An identity test: only the DEFAULT_COLOR object itself selects the gray
                    // fill, and any other color, even an equal one, selects the default fill.
                    mCurrentFill = (c == DEFAULT_COLOR ? mGrayFill : mDefaultFill);
                    lwComp.setFill(mCurrentFill);
                }
                component.setBackground(c);
                result = true;
                break;
            }
            case 148: { // background pattern
                mBGPattern = (Image) value;
                if (component instanceof LWComponent) {
                    LWComponent lwComp = (LWComponent) component;
                    if (value != null) {
                        // Tiles the fixed image across the component and replaces whatever fill
                        // was showing.
                        mImageFill = new PainterTiler(new FixedImagePainter((Image) value));
                        lwComp.setFill(mImageFill);
                    } else {
                        mImageFill = null;
                        // Puts back the fill last chosen by init or by the background case.
                        lwComp.setFill(mCurrentFill);
                    }

                }
                result = true;
                break;
            }
            case 144: { // enabled
                component.setEnabled(toBoolean(value));
                result = true;
                break;
            }
            case 174: { // focus
                // Only the Boolean.TRUE constant requests focus; FALSE does nothing, and the case
                // still reports the property as handled.
                if (value == Boolean.TRUE) {
                    component.requestFocus();
                }
                result = true;
                break;
            }
            case 149: { // font
                component.setFont((Font) value);
                result = false;
                break;
            }
            case 146: { // foreground
                component.setForeground((Color) value);
                result = true;
                break;
            }
            case 165: // language direction
                setDirection((LanguageDirection) value);
                // Reads the current alignment and sets it again, so whatever setProperty does for
                // ALIGNMENT runs after the direction has changed.
                setProperty(ID.ALIGNMENT, getProperty(ID.ALIGNMENT));
                result = true;
                break;
            case 135: // location
                component.setLocation((Point) value);
                result = true;
                break;
            case 140: { // mnemonic
                char c = ((Character) value).charValue();
                LWComponent lwc = (LWComponent) component;
                lwc.setMnemonicChar(c);
                result = true;
                break;
            }
            case 173: // visible
                component.setVisible(toBoolean(value));
                result = true;
                break;
            case 126: // size
                // SIZE is carried as a Point, with x as the width and y as the height.
                Point bounds = (Point) value;
                component.setSize(bounds.x, bounds.y);
                result = true;
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    /**
     * The value must be a non-null Boolean; otherwise the cast or the unboxing fails.
     */
    protected static final boolean toBoolean(Object value) {
        return ((Boolean) value).booleanValue();
    }

    protected static final Boolean toBoolean(boolean v) {
        return v ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * Widens the byte to an int while keeping its sign, so a Byte of -1 gives -1.
     */
    protected static final int toByte(Object value) {
        return ((Byte) value).byteValue();
    }

    /**
     * Values 0 to 2 reuse cached Integer objects, so toInt(1) returns the same object each time,
     * while toInt(5) or toInt(-1) creates a new Integer.
     */
    protected static final Integer toInt(int v) {
        return (v >= 0 && v < sSmallInts.length) ? sSmallInts[v] : new Integer(v);
    }

    protected static final int toInt(Object value) {
        return ((Integer) value).intValue();
    }

    // Shared border painters, indexed by border style
    protected static BorderPainter[] sBorder = null;

    // Simple integers cache
    private static Integer[] sSmallInts = {
            new Integer(0), new Integer(1), new Integer(2)
    };

    // Case filters
    protected static final StringFilter[] sFilter =
            {
                    null,
                    UpperCaseFilter.getStringFilter(),
                    LowerCaseFilter.getStringFilter(),
                    IdentityStringFilter.getStringFilter()
            };
}
