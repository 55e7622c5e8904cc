package oracle.ewt.lwAWT;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.InputEvent;
import java.awt.event.InputMethodEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;

import oracle.ewt.ColorScheme;
import oracle.ewt.LookAndFeel;
import oracle.ewt.UIDefaults;
import oracle.ewt.UIManager;
import oracle.ewt.access.AccessibleLWComponent;
import oracle.ewt.event.AnyEventListener;
import oracle.ewt.event.ListenerManager;
import oracle.ewt.painter.BorderPainter;
import oracle.ewt.painter.NullPainter;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.painter.Painter;
import oracle.ewt.plaf.ComponentUI;
import oracle.ewt.util.ImmInsets;
import oracle.ewt.util.LocaleUtils;

/**
 * The base of the lightweight components. A component paints, in this order, its fill (inside
 * the fill insets of its border painter), its interior (paintInterior, inside the border insets),
 * its border and then its lightweight children. The fill and the border come from the component
 * when set on it, else from its look-and-feel delegate (getUI), which is looked up by
 * getUIClassID in the defaults of the current look and feel for the component's colour scheme.
 * <p>
 * Every event the component processes is shown to its AnyEventListeners before and after.
 * Events of the AWT go to the AWT processing (listeners, processXxxEvent); other events (item,
 * action, text and the toolkit's own) go to processEventImpl. A key event left unconsumed is
 * then offered through postProcessKey to every component of the enclosing focus root (the
 * nearest FocusRoot, else the outermost lightweight component) and to the post-key listeners
 * of that root, then in the same way to the focus roots around it, until one consumes it.
 * <p>
 * Paint state bits (getPaintState): 1 disabled, 0x20 focused; subclasses add theirs. Change
 * bits (getRepaintFlags, getInvalidateFlags: what to repaint or lay out again after a change):
 * the paint state bits, and 0x100 font, 0x200 foreground, 0x400 background, 0x800 look (UI or
 * colour scheme), 0x1000 fill, 0x2000 border, 0x4000 reading direction or locale, 0x8000
 * alignment, 0x10000 paint data (label, image, mnemonic).
 */
public class LWComponent extends Container
  implements Accessible, ImmediatePainter, KeyProcessor
{
  /**
   * The border painter of a component that has none of its own or from its UI: no border.
   */
  public static final BorderPainter DEFAULT_BORDERPAINTER = NullPainter.getPainter();

  /**
   * The colour that stands for "the default colour" where colours are given by number.
   */
  public static final Color DEFAULT_COLOR = new Color(0xc0, 0xc0, 0xc0);

  /**
   * The font of a component that has none of its own, from its UI or from its parents.
   */
  public static final Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 12);

  public LWComponent()
  {
    // Lightweight components take the focus only where a subclass asks for it.
    setFocusable(false);
    // Focus changes are tracked (hasWindowFocus, focus painting) and keys are post-processed
    // whether or not listeners are registered.
    enableEvents(AWTEvent.FOCUS_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
    // There is no parent yet, so these come from the locale. Later changes are found by comparing
    // against these cached values.
    _actualReadingDirection = getActualReadingDirection();
    _actualAlignment = getActualAlignment();
  }

  // ------------------------------------------------------------------
  // Look and feel
  // ------------------------------------------------------------------

  /**
   * Returns the key of the component's UI in the look-and-feel defaults.
   */
  public Object getUIClassID()
  {
    return "ComponentUI";
  }

  /**
   * Returns the look-and-feel delegate of the component, looking it up the first time.
   */
  public ComponentUI getUI()
  {
    // _uiSet, not a null _ui, marks the lookup as done, so a look and feel without a UI for this
    // class is not asked again on every call.
    if (!_uiSet)
      updateUI();

    return _ui;
  }

  /**
   * Takes the UI of the current look and feel again.
   */
  public void updateUI()
  {
    updateUI(UIManager.getLookAndFeel());
  }

  /**
   * Returns the defaults the component paints with: those of the current look and feel for the
   * component's colour scheme (and the colour around it).
   */
  public UIDefaults getUIDefaults()
  {
    // The defaults depend on the paint context (colour scheme, colour around), so they are asked
    // for afresh each time.
    return UIManager.getLookAndFeel().getDefaults(getPaintContext());
  }

  /**
   * Sets the colour scheme of the component (null: the one of its parent, else the default one
   * of the look and feel); the UI is taken again from the scheme's defaults.
   */
  public void setColorScheme(ColorScheme colorScheme)
  {
    if (colorScheme != _colorScheme)
    {
      _colorScheme = colorScheme;
      // The UI is taken again only if it was already set. Otherwise the lookup waits for the first
      // getUI.
      if (_uiSet)
        updateUI();
      paintChanged(0x800);
    }
  }

  public ColorScheme getColorScheme()
  {
    if (_colorScheme != null)
      return _colorScheme;

    Container parent = getParent();
    // Only an LWComponent parent passes its scheme on; any other parent ends the search with null.
    if (parent instanceof LWComponent)
      return ((LWComponent)parent).getColorScheme();

    return null;
  }

  /**
   * Called at the end of a constructor with the constructor's class: the UI is set when the
   * constructor of the component's own class asks, that is once the component is constructed.
   * A class whose UI its subclasses share answers its own class instead. Components whose
   * constructor does not ask get their UI when it is first needed (getUI).
   */
  protected void updateUI(Class uiClass)
  {
    // Every constructor in the chain calls this with its own class. Only the most derived one
    // matches getClass(), so the lookup happens once, after all constructors have run.
    if (uiClass == getClass())
      updateUI();
  }

  /**
   * Sets the UI of the look and feel for this component.
   */
  protected void updateUI(LookAndFeel laf)
  {
    Object ui = laf.getDefaults(getPaintContext()).get(getUIClassID());
    setUI((ui instanceof ComponentUI) ? (ComponentUI)ui : null);
  }

  protected void setUI(ComponentUI ui)
  {
    // Set before installUI, so a getUI call from within installUI returns instead of looking the
    // UI up again.
    _uiSet = true;
    _ui = ui;
    if (ui != null)
      ui.installUI(this);
    // 0x2000 too: a UI border can change the insets, and 0x2000 also lays out again.
    paintChanged(0x800 | 0x2000);
  }

  // ------------------------------------------------------------------
  // Painting
  // ------------------------------------------------------------------

  /**
   * Returns the context the painters of this component paint with.
   */
  public PaintContext getPaintContext()
  {
    // Made once per component. The Context reads live state at every call, so it never goes stale.
    if (_paintContext == null)
      _paintContext = new Context();

    return _paintContext;
  }

  /**
   * Returns the context the border painter paints with.
   */
  public PaintContext getBorderContext()
  {
    return getPaintContext();
  }

  /**
   * Sets the painter of the component's border; null for no border.
   */
  public void setBorderPainter(BorderPainter painter)
  {
    // The first call records even null, because a null set here means no border, not the UI's
    // border.
    if (!_borderPainterSet || (painter != _borderPainter))
    {
      _borderPainterSet = true;
      _borderPainter = painter;
      paintChanged(0x2000);
    }
  }

  /**
   * Returns the border painter set on the component (null for none), else that of its UI, else
   * DEFAULT_BORDERPAINTER.
   */
  public BorderPainter getBorderPainter()
  {
    // This may return null: no border, set on purpose.
    if (_borderPainterSet)
      return _borderPainter;

    ComponentUI ui = getUI();
    if (ui != null)
    {
      BorderPainter painter = ui.getDefaultBorderPainter(this);
      if (painter != null)
        return painter;
    }

    return DEFAULT_BORDERPAINTER;
  }

  /**
   * Returns the space the border takes on each side.
   */
  public ImmInsets getBorderInsets()
  {
    BorderPainter painter = getBorderPainter();
    ImmInsets insets = (painter != null) ? painter.getInsets(getBorderContext()) : null;
    // A missing painter or null insets count as no insets.
    return (insets != null) ? insets : ImmInsets.getEmptyInsets();
  }

  /**
   * Returns whether what lies behind the component shows through its border.
   */
  public boolean isBorderTransparent()
  {
    BorderPainter painter = getBorderPainter();
    return (painter != null) && painter.isBorderTransparent(getBorderContext());
  }

  /**
   * The layout of children keeps inside the border.
   */
  public Insets getInsets()
  {
    ImmInsets insets = getBorderInsets();
    // java.awt.Insets takes top, left, bottom, right.
    return new Insets(insets.top, insets.left, insets.bottom, insets.right);
  }

  /**
   * Sets the painter of the component's background; null takes the UI's again.
   */
  public void setFill(Painter fill)
  {
    if (fill != _fill)
    {
      _fill = fill;
      paintChanged(0x1000);
    }
  }

  public Painter getFill()
  {
    if (_fill != null)
      return _fill;

    ComponentUI ui = getUI();
    return (ui != null) ? ui.getDefaultFill(this) : null;
  }

  /**
   * Returns the size inside the border.
   */
  public Dimension getInnerSize()
  {
    ImmInsets insets = getBorderInsets();
    // Clamped at 0, so a component smaller than its border has an empty interior, not a negative
    // one.
    return new Dimension(Math.max(0, getWidth() - insets.left - insets.right),
                         Math.max(0, getHeight() - insets.top - insets.bottom));
  }

  /**
   * Returns the outer size of the component for the given size inside the border.
   */
  public Dimension convertInnerToOuterSize(int width, int height)
  {
    ImmInsets insets = getBorderInsets();
    return new Dimension(width + insets.left + insets.right,
                         height + insets.top + insets.bottom);
  }

  public Dimension convertInnerToOuterSize(Dimension size)
  {
    return convertInnerToOuterSize(size.width, size.height);
  }

  public void paint(Graphics g)
  {
    int width = getWidth();
    int height = getHeight();
    PaintContext context = getPaintContext();
    BorderPainter border = getBorderPainter();

    Painter fill = getFill();
    if (fill != null)
    {
      // Fill insets may differ from the border insets, so the fill can reach under a border that
      // lets it show.
      ImmInsets fillInsets = (border != null) ? border.getFillInsets(getBorderContext()) : null;
      if (fillInsets == null)
        fillInsets = ImmInsets.getEmptyInsets();
      fill.paint(context, g, fillInsets.left, fillInsets.top,
                 width - fillInsets.left - fillInsets.right,
                 height - fillInsets.top - fillInsets.bottom);
    }

    ImmInsets insets = getBorderInsets();
    // The copy is translated to the interior and clipped to it.
    Graphics interior = g.create(insets.left, insets.top,
                                 Math.max(0, width - insets.left - insets.right),
                                 Math.max(0, height - insets.top - insets.bottom));
    try
    {
      paintInterior(interior);
    }
    finally
    {
      interior.dispose();
    }

    // The border goes over the fill and interior; the children come after, over the border.
    if (border != null)
      border.paint(getBorderContext(), g, 0, 0, width, height);

    // The lightweight children
    super.paint(g);
  }

  /**
   * Paints what lies inside the border, over the fill. The graphics is translated to the top
   * left of the interior and clipped to it, so the interior is painted at 0, 0 in the size
   * getInnerSize().
   */
  public void paintInterior(Graphics g)
  {
  }

  /**
   * Repaints the area inside the border.
   */
  public void repaintInterior()
  {
    ImmInsets insets = getBorderInsets();
    Dimension size = getInnerSize();
    repaint(insets.left, insets.top, size.width, size.height);
  }

  /**
   * Repaints a rectangle given in interior coordinates (0, 0 is the top left inside the border).
   */
  public void repaintInterior(int x, int y, int width, int height)
  {
    ImmInsets insets = getBorderInsets();
    repaint(x + insets.left, y + insets.top, width, height);
  }

  /**
   * While repaints are frozen, the area asked for is gathered and repainted when they thaw.
   * Repaints of lightweight children reach here through their parents, so a frozen component
   * holds back those of everything inside it.
   */
  public void repaint(long tm, int x, int y, int width, int height)
  {
    // Requested rectangles are united and tm is dropped. For example, (0,0,10,10) and
    // (50,50,10,10) while frozen thaw as one repaint of (0,0,60,60).
    if (_freezeCount > 0)
    {
      Rectangle r = new Rectangle(x, y, width, height);
      if (_frozenArea == null)
        _frozenArea = r;
      else
        _frozenArea.add(r);
      return;
    }

    super.repaint(tm, x, y, width, height);
  }

  /**
   * Each call needs a matching unfreezeRepaints, or repaints stay held back.
   */
  public synchronized void freezeRepaints()
  {
    _freezeCount++;
  }

  public void unfreezeRepaints()
  {
    Rectangle area = null;

    synchronized (this)
    {
      // An unmatched unfreeze is ignored, and the count never goes below 0.
      if (_freezeCount > 0)
      {
        _freezeCount--;
        if (_freezeCount == 0)
        {
          area = _frozenArea;
          _frozenArea = null;
        }
      }
    }

    // Called outside the monitor once the count is 0, so the repaint goes straight through.
    if (area != null)
      repaint(area.x, area.y, area.width, area.height);
  }

  /**
   * Paints the whole component now, rather than through the event queue.
   */
  public void paintImmediate()
  {
    paintImmediate(0, 0, getWidth(), getHeight());
  }

  /**
   * Paints a rectangle of the component (in its coordinates) now; where something lies above it
   * (a menu, a popup, a window in front), the container holding both repaints the rectangle the
   * normal way instead, so that what covers it is painted again over it.
   */
  public void paintImmediate(int x, int y, int width, int height)
  {
    // A component not showing is neither painted nor queued for a repaint.
    if (!isShowing())
      return;

    Rectangle r = new Rectangle(x, y, width, height);
    // The call moves r into the coordinates of the covered container.
    Container covered = _getCoveredAncestor(r);
    if (covered != null)
    {
      covered.repaint(r.x, r.y, r.width, r.height);
      return;
    }

    Graphics g = getGraphics();
    if (g == null)
      return;

    try
    {
      // paint draws everything, but only the rectangle reaches the screen.
      g.clipRect(x, y, width, height);
      paint(g);
    }
    finally
    {
      g.dispose();
    }
  }

  /**
   * Returns the outermost container in which a visible component lies in front of this one (or
   * of its lightweight ancestor there) over the rectangle, which is moved into that container's
   * coordinates; null if nothing covers it.
   */
  private Container _getCoveredAncestor(Rectangle r)
  {
    Container covered = null;
    Rectangle area = new Rectangle(r);
    synchronized (getTreeLock())
    {
      // Walks up only through lightweight components and stops at the first heavyweight.
      for (Component c = this; c.isLightweight() && (c.getParent() != null); c = c.getParent())
      {
        Container parent = c.getParent();
        // The area moves into the parent's coordinates at each step up.
        area.translate(c.getX(), c.getY());
        // Siblings at a lower index are painted later, in front. The loop ends at c itself.
        for (int i = 0; parent.getComponent(i) != c; i++)
        {
          Component sibling = parent.getComponent(i);
          if (sibling.isVisible() && area.intersects(sibling.getBounds()))
          {
            // The walk continues upward, so the outermost covered container wins; repainting there
            // repaints everything inside it.
            covered = parent;
            r.setBounds(area);
            break;
          }
        }
      }
    }

    return covered;
  }

  /**
   * Paints the area inside the border now.
   */
  public void paintImmediateInterior()
  {
    ImmInsets insets = getBorderInsets();
    Dimension size = getInnerSize();
    paintImmediate(insets.left, insets.top, size.width, size.height);
  }

  /**
   * Returns whether a visible sibling in front of this component overlaps it.
   */
  public boolean isClippedBySibling()
  {
    Container parent = getParent();
    // Only an ImmediatePainter parent is asked; under any other parent this is false.
    if (parent instanceof ImmediatePainter)
      return ((ImmediatePainter)parent).isChildClipped(this);

    return false;
  }

  /**
   * The children in front of a child are those before it (they are painted after it).
   */
  public boolean isChildClipped(LWComponent child)
  {
    synchronized (getTreeLock())
    {
      Rectangle bounds = child.getBounds();
      int count = getComponentCount();
      for (int i = 0; i < count; i++)
      {
        Component sibling = getComponent(i);
        // Once the child is reached, no later sibling can be in front of it.
        if (sibling == child)
          return false;
        if (sibling.isVisible() && bounds.intersects(sibling.getBounds()))
          return true;
      }
    }

    return false;
  }

  /**
   * Returns the paint state bits of the component.
   */
  protected int getPaintState()
  {
    int state = 0;

    if (!isEnabled())
      state |= 1;
    if (hasGlobalFocus())
      state |= 0x20;

    return state;
  }

  /**
   * Returns the data painted for a paint data key; the component has a mnemonic index.
   */
  protected Object getPaintData(Object key)
  {
    if (key == ComponentUI.MNEMONIC_INDEX_KEY)
    {
      int index = getMnemonicIndex();
      // -1 means no mnemonic and is painted as null.
      return (index >= 0) ? Integer.valueOf(index) : null;
    }

    return null;
  }

  /**
   * Returns the change bits after which the component is repainted.
   */
  protected int getRepaintFlags()
  {
    return 0x400 | 0x800 | 0x1000 | 0x2000;
  }

  /**
   * Returns the change bits after which the component is laid out again.
   */
  protected int getInvalidateFlags()
  {
    return 0x2000;
  }

  /**
   * Repaints and lays out the component again as its repaint and invalidate flags ask for
   * after the given changes.
   */
  protected void paintChanged(int changes)
  {
    // invalidate always marks the component. revalidate runs only while showing.
    if ((getInvalidateFlags() & changes) != 0)
    {
      invalidate();
      if (isShowing())
        revalidate();
    }

    // The repaint comes after the layout request.
    if ((getRepaintFlags() & changes) != 0)
      repaint();
  }

  public void setFont(Font font)
  {
    super.setFont(font);
    // 0x100 lays out again only where a subclass adds it to getInvalidateFlags.
    paintChanged(0x100);
  }

  /**
   * The font set on the component, else its UI's, else its parent's, else DEFAULT_FONT.
   */
  public Font getFont()
  {
    // A font set on the component beats the UI's, and the UI's beats the parent's. This reads _ui,
    // not getUI, so asking for the font never triggers a UI lookup.
    if (!isFontSet())
    {
      ComponentUI ui = _ui;
      if (ui != null)
      {
        Font font = ui.getDefaultFont(this);
        if (font != null)
          return font;
      }
    }

    Font font = super.getFont();
    return (font != null) ? font : DEFAULT_FONT;
  }

  public void setForeground(Color color)
  {
    super.setForeground(color);
    paintChanged(0x200);
  }

  public void setBackground(Color color)
  {
    super.setBackground(color);
    paintChanged(0x400);
  }

  public void enable()
  {
    // Read before super changes it, so only a real change repaints.
    boolean changed = !isEnabled();
    super.enable();
    if (changed)
      paintChanged(1);
  }

  public void disable()
  {
    boolean changed = isEnabled();
    super.disable();
    if (changed)
      paintChanged(1);
  }

  // ------------------------------------------------------------------
  // Reading direction, alignment and locale
  // ------------------------------------------------------------------

  /**
   * Sets the reading direction: 0 (that of the parent, else of the locale), 1 left to right,
   * 2 right to left.
   */
  public void setReadingDirection(int readingDirection)
  {
    if (readingDirection != _readingDirection)
    {
      _readingDirection = readingDirection;
      // true: children that inherit the direction are told too.
      _directionMayHaveChanged(true);
    }
  }

  public int getReadingDirection()
  {
    return _readingDirection;
  }

  /**
   * Returns the reading direction in effect: 1 left to right or 2 right to left.
   */
  public int getActualReadingDirection()
  {
    // 0 means inherit.
    if (_readingDirection != 0)
      return _readingDirection;

    Container parent = getParent();
    if (parent instanceof LWComponent)
      return ((LWComponent)parent).getActualReadingDirection();

    // Without an LWComponent parent, the locale decides.
    return LocaleUtils.getReadingDirectionForLocale(LocaleUtils.getDefaultableLocale(this));
  }

  /**
   * Sets the alignment of the content: 0 (the natural one of the reading direction), 1 left,
   * 2 right, 3 centre.
   */
  public void setAlignment(int alignment)
  {
    if (alignment != _alignment)
    {
      // Actual values are compared. For example, changing 0 to the alignment that was already
      // natural calls nothing.
      int oldActual = getActualAlignment();
      _alignment = alignment;
      int actual = getActualAlignment();
      if (actual != oldActual)
        updateAlignment(actual);
    }
  }

  /**
   * Returns the alignment in effect: 1 left, 2 right or 3 centre.
   */
  public int getActualAlignment()
  {
    if (_alignment != 0)
      return _alignment;

    return LocaleUtils.getAlignmentForReadingDirection(getActualReadingDirection());
  }

  /**
   * Called when the reading direction in effect has changed.
   */
  protected void updateReadingDirection(int readingDirection)
  {
    paintChanged(0x4000);
  }

  /**
   * Called when the alignment in effect has changed.
   */
  protected void updateAlignment(int alignment)
  {
    paintChanged(0x8000);
  }

  /**
   * Called when the locale of the component has changed.
   */
  protected void updateLocale(Locale newLocale, Locale oldLocale)
  {
    paintChanged(0x4000);
  }

  public void setLocale(Locale locale)
  {
    // Effective locales are compared, so setting the locale a component already inherits changes
    // nothing.
    Locale oldLocale = LocaleUtils.getDefaultableLocale(this);
    super.setLocale(locale);
    Locale newLocale = LocaleUtils.getDefaultableLocale(this);

    if (!newLocale.equals(oldLocale))
    {
      updateLocale(newLocale, oldLocale);
      _directionMayHaveChanged(true);
    }
  }

  public void addNotify()
  {
    super.addNotify();
    // The parent gives the reading direction (and alignment) in effect now; the children see to
    // theirs in their own addNotify.
    _directionMayHaveChanged(false);
  }

  // ------------------------------------------------------------------
  // Focus
  // ------------------------------------------------------------------

  /**
   * Returns the lightweight component that has the keyboard focus, if any.
   */
  public static LWComponent getFocusedComponent()
  {
    Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    return (owner instanceof LWComponent) ? (LWComponent)owner : null;
  }

  /**
   * Returns whether the component has the focus and its window is the focused one.
   */
  public boolean hasGlobalFocus()
  {
    return hasFocus();
  }

  /**
   * Returns whether the component is the focus owner of its window, whether or not that window
   * is the focused one now.
   */
  public boolean hasWindowFocus()
  {
    return _windowFocus;
  }

  protected void processFocusEvent(FocusEvent e)
  {
    // A temporary loss, such as a popup or another window becoming active, keeps _windowFocus. The
    // component still knows it owns its window's focus.
    if (e.getID() == FocusEvent.FOCUS_GAINED)
      _windowFocus = true;
    else if (!e.isTemporary())
      _windowFocus = false;

    super.processFocusEvent(e);
    // Repaints for bit 0x20 after the listeners have run.
    paintChanged(0x20);
  }

  // ------------------------------------------------------------------
  // Mnemonics
  // ------------------------------------------------------------------

  /**
   * Returns whether the modifiers of the key event are those of a mnemonic: Alt, with or
   * without Shift.
   */
  public static boolean hasMnemonicModifier(KeyEvent e)
  {
    // Shift is left out of the mask, so it is ignored; Ctrl or Meta with Alt disqualify. For
    // example, Alt+Shift+F counts but Ctrl+Alt+F does not.
    int mods = e.getModifiers() &
               (InputEvent.ALT_MASK | InputEvent.CTRL_MASK | InputEvent.META_MASK);
    return mods == InputEvent.ALT_MASK;
  }

  public void setMnemonicChar(char mnemonicChar)
  {
    if (mnemonicChar != _mnemonicChar)
    {
      _mnemonicChar = mnemonicChar;
      paintChanged(0x10000);
    }
  }

  /**
   * Returns the mnemonic key: the one set, else the character of the label at the mnemonic
   * index, else 0.
   */
  public char getMnemonicChar()
  {
    // A set character wins over the index.
    if (_mnemonicChar != 0)
      return _mnemonicChar;

    if (_mnemonicIndex >= 0)
    {
      String label = _getLabel();
      // An index past the end of the label gives no mnemonic rather than an exception.
      if ((label != null) && (_mnemonicIndex < label.length()))
        return label.charAt(_mnemonicIndex);
    }

    return 0;
  }

  /**
   * Sets the index in the label of the character drawn as the mnemonic; -1 for none.
   */
  public void setMnemonicIndex(int index)
  {
    if (index != _mnemonicIndex)
    {
      _mnemonicIndex = index;
      paintChanged(0x10000);
    }
  }

  /**
   * Returns the index set, else that of the first occurrence of the mnemonic key in the label,
   * else -1.
   */
  public int getMnemonicIndex()
  {
    if (_mnemonicIndex >= 0)
      return _mnemonicIndex;

    if (_mnemonicChar != 0)
    {
      String label = _getLabel();
      if (label != null)
        return label.toUpperCase().indexOf(Character.toUpperCase(_mnemonicChar));
    }

    return -1;
  }

  /**
   * Returns whether the key event is a press of this component's mnemonic, with the mnemonic
   * modifier, while the component is showing and enabled.
   */
  boolean __isMnemonic(KeyEvent e)
  {
    if ((e.getID() != KeyEvent.KEY_PRESSED) || !hasMnemonicModifier(e))
      return false;

    char mnemonic = getMnemonicChar();
    if ((mnemonic == 0) || !isShowing() || !isEnabled())
      return false;

    int code = e.getKeyCode();
    // Compared by key code, which stays defined while Alt is held. VK_UNDEFINED is 0, so a
    // character with no key code never matches a key without one.
    return (code != 0) && (code == KeyEvent.getExtendedKeyCodeForChar(mnemonic));
  }

  // ------------------------------------------------------------------
  // Events
  // ------------------------------------------------------------------

  public void addAnyEventListener(AnyEventListener listener)
  {
    // Made on the first listener.
    if (_anyListeners == null)
      _anyListeners = new ListenerManager();

    _anyListeners.addListener(listener);
  }

  public void removeAnyEventListener(AnyEventListener listener)
  {
    if (_anyListeners != null)
      _anyListeners.removeListener(listener);
  }

  public void addPostKeyListener(KeyListener listener)
  {
    if (_postKeyListeners == null)
      _postKeyListeners = new ListenerManager();

    _postKeyListeners.addListener(listener);
  }

  public void removePostKeyListener(KeyListener listener)
  {
    if (_postKeyListeners != null)
      _postKeyListeners.removeListener(listener);
  }

  /**
   * Processes the event here, as if it had been dispatched to this component.
   */
  public void redispatchEvent(AWTEvent e)
  {
    processEvent(e);
  }

  protected void processEvent(AWTEvent e)
  {
    // The listeners told of the start are told of the end, though one may be added or removed
    // meanwhile (a handler made or destroyed while the event is processed).
    Enumeration any = (_anyListeners == null) ? null : _anyListeners.getListeners();
    // A snapshot, or an empty array when there are no listeners.
    Object[] listeners = (any == null) ? new Object[0] : Collections.list(any).toArray();
    _fireAnyEvent(listeners, e, true);
    try
    {
      // Focus, key, mouse and other component events go through the AWT, so registered AWT
      // listeners and processXxxEvent run.
      if ((e instanceof ComponentEvent) || (e instanceof InputMethodEvent) ||
          (e instanceof HierarchyEvent))
      {
        super.processEvent(e);
      }
      else
      {
        processEventImpl(e);
      }

      // Left unconsumed, a key goes on to the focus roots around (an MDI child window's key to
      // the frame's menu bar), unless a modal window's style keeps it.
      for (LWComponent root = _getKeyRoot(); (root != null) && (e instanceof KeyEvent) &&
           !((KeyEvent)e).isConsumed(); root = _getOuterKeyRoot(root))
        root.postProcessKey((KeyEvent)e);
    }
    finally
    {
      // End listeners are told even when processing throws.
      _fireAnyEvent(listeners, e, false);
    }
  }

  /**
   * Processes the events the AWT does not (item, action, text events and the toolkit's own).
   */
  protected void processEventImpl(AWTEvent e)
  {
  }

  /**
   * Offered a key event that the component it was for left unconsumed, if this component is
   * in the same focus root. The post-key listeners see it first, then the components inside
   * this one (but not inside a FocusRoot of their own), until one consumes it.
   */
  public void postProcessKey(KeyEvent e)
  {
    // Listeners come first, each only while the event is unconsumed.
    if (_postKeyListeners != null)
    {
      for (Enumeration en = _postKeyListeners.getListeners();
           en.hasMoreElements() && !e.isConsumed(); )
      {
        KeyListener listener = (KeyListener)en.nextElement();
        // Each listener gets the method for the event's ID; other IDs are skipped.
        switch (e.getID())
        {
          case KeyEvent.KEY_PRESSED:
            listener.keyPressed(e);
            break;
          case KeyEvent.KEY_RELEASED:
            listener.keyReleased(e);
            break;
          case KeyEvent.KEY_TYPED:
            listener.keyTyped(e);
            break;
        }
      }
    }

    // Then the children, in index order.
    _postProcessKeyInChildren(this, e);
  }

  /**
   * Sets the value of the tool tip shown while the mouse rests over the component (a
   * ToolTipClient gives the tip); null for none.
   */
  public void setToolTipValue(Object value)
  {
    _toolTipValue = value;
  }

  public Object getToolTipValue()
  {
    return _toolTipValue;
  }

  // ------------------------------------------------------------------
  // Names, client properties, accessibility
  // ------------------------------------------------------------------

  /**
   * Returns the name of the class without its package.
   */
  public String getBaseClassName()
  {
    String name = getClass().getName();
    // lastIndexOf gives -1 for a class in no package, so the whole name is kept.
    return name.substring(name.lastIndexOf('.') + 1);
  }

  /**
   * The name set, else the default name of the component.
   */
  public String getName()
  {
    String name = super.getName();
    return (name != null) ? name : getDefaultName();
  }

  /**
   * Returns the name of a component that has not been given one; null for none.
   */
  protected String getDefaultName()
  {
    return null;
  }

  public Object getClientProperty(Object key)
  {
    return (_clientProperties != null) ? _clientProperties.get(key) : null;
  }

  /**
   * Stores a value for the key; null removes it.
   */
  public void putClientProperty(Object key, Object value)
  {
    // Hashtable cannot hold null values, so null means removal.
    if (value == null)
    {
      if (_clientProperties != null)
        _clientProperties.remove(key);
    }
    else
    {
      if (_clientProperties == null)
        _clientProperties = new Hashtable();
      _clientProperties.put(key, value);
    }
  }

  public AccessibleContext getAccessibleContext()
  {
    // Made on first use; accessAccessibleContext reads it without making it.
    if (accessibleContext == null)
      accessibleContext = createAccessibleContext();

    return accessibleContext;
  }

  /**
   * Returns the accessible context if it has been made, without making it.
   */
  public AccessibleContext accessAccessibleContext()
  {
    return accessibleContext;
  }

  protected AccessibleContext createAccessibleContext()
  {
    return new AccessibleLWComponent(this);
  }

  /**
   * Removes the child as Container.remove(Component) does, but through Container.remove(int)
   * even where a subclass gives remove(int) another meaning (removing an item).
   */
  void __removeChild(Component child)
  {
    synchronized (getTreeLock())
    {
      // Backwards, so a removal does not shift children still to be visited.
      for (int i = getComponentCount() - 1; i >= 0; i--)
      {
        if (getComponent(i) == child)
          super.remove(i);
      }
    }
  }

  // ------------------------------------------------------------------
  // Private
  // ------------------------------------------------------------------

  private String _getLabel()
  {
    // LWComponent gives no label, so here the mnemonic comes only from a set character. Subclasses
    // supply LABEL_KEY.
    Object label = getPaintData(PaintContext.LABEL_KEY);
    return (label != null) ? label.toString() : null;
  }

  /**
   * Tells this component and those inside it that follow it of a change of the reading
   * direction or alignment in effect.
   */
  private void _directionMayHaveChanged(boolean children)
  {
    // Compared with the cached values, so only real changes call the update methods.
    int direction = getActualReadingDirection();
    int alignment = getActualAlignment();

    if (direction != _actualReadingDirection)
    {
      _actualReadingDirection = direction;
      updateReadingDirection(direction);
    }
    if (alignment != _actualAlignment)
    {
      _actualAlignment = alignment;
      updateAlignment(alignment);
    }

    // addNotify passes false, since each child runs its own addNotify.
    if (!children)
      return;

    Component[] components = getComponents();
    for (int i = 0; i < components.length; i++)
    {
      // Only lightweight children are told; the descent stops at any other child.
      if (components[i] instanceof LWComponent)
        ((LWComponent)components[i])._directionMayHaveChanged(true);
    }
  }

  private static void _fireAnyEvent(Object[] listeners, AWTEvent e, boolean start)
  {
    for (int i = 0; i < listeners.length; i++)
    {
      AnyEventListener listener = (AnyEventListener)listeners[i];
      if (start)
        listener.processEventStart(e);
      else
        listener.processEventEnd(e);
    }
  }

  /**
   * The component whose tree unconsumed keys of this component are offered to: the nearest
   * FocusRoot, else the outermost lightweight component below the window.
   */
  private LWComponent _getKeyRoot()
  {
    LWComponent root = this;

    // root is the outermost LWComponent seen. The walk stops at a FocusRoot or a Window, so a
    // FocusRoot that is not an LWComponent leaves the last LWComponent below it.
    for (Component c = this; c != null; c = c.getParent())
    {
      if (c instanceof LWComponent)
        root = (LWComponent)c;
      if ((c instanceof FocusRoot) || (c instanceof Window))
        break;
    }

    return root;
  }

  /**
   * The key root around a focus root, or null at the window.
   */
  private static LWComponent _getOuterKeyRoot(LWComponent root)
  {
    // Starts at the parent so the root is not found again. The first LWComponent above gives its
    // own key root.
    for (Component c = root.getParent(); (c != null) && !(c instanceof Window); c = c.getParent())
    {
      if (c instanceof LWComponent)
        return ((LWComponent)c)._getKeyRoot();
    }
    return null;
  }

  private static void _postProcessKeyInChildren(Container parent, KeyEvent e)
  {
    Component[] children = parent.getComponents();
    for (int i = 0; (i < children.length) && !e.isConsumed(); i++)
    {
      Component child = children[i];
      // A FocusRoot inside is skipped with everything in it.
      if (child instanceof FocusRoot)
        continue;

      // Containers that are not lightweight are searched through for LWComponents inside them.
      if (child instanceof LWComponent)
        ((LWComponent)child).postProcessKey(e);
      else if (child instanceof Container)
        _postProcessKeyInChildren((Container)child, e);
    }
  }

  private final class Context implements PaintContext
  {
    public Object getPaintData(Object key)
    {
      return LWComponent.this.getPaintData(key);
    }

    public int getPaintState()
    {
      return LWComponent.this.getPaintState();
    }

    public Color getPaintBackground()
    {
      return getBackground();
    }

    public Color getPaintForeground()
    {
      return getForeground();
    }

    public Font getPaintFont()
    {
      return getFont();
    }

    public java.awt.FontMetrics getFontMetrics(Font font)
    {
      return LWComponent.this.getFontMetrics(font);
    }

    public ColorScheme getColorScheme()
    {
      return LWComponent.this.getColorScheme();
    }

    public int getReadingDirection()
    {
      return getActualReadingDirection();
    }

    public Color getSurroundingColor()
    {
      Container parent = getParent();
      // The colour around the component is its parent's background.
      return (parent != null) ? parent.getBackground() : null;
    }

    public float getInteriorAlignmentX()
    {
      // 2 right gives 1.0 and 3 centre gives 0.5. Left or anything else gives 0.
      switch (getActualAlignment())
      {
        case 2:
          return 1.0f;
        case 3:
          return 0.5f;
        default:
          return 0.0f;
      }
    }

    public float getInteriorAlignmentY()
    {
      // Content is always centred vertically.
      return 0.5f;
    }
  }

  private ComponentUI _ui;
  private boolean _uiSet;
  private ColorScheme _colorScheme;
  private PaintContext _paintContext;
  private BorderPainter _borderPainter;
  private boolean _borderPainterSet;
  private Painter _fill;

  private int _freezeCount;
  private Rectangle _frozenArea;

  /**
   * 0 inherits; _actualReadingDirection caches the value in effect.
   */
  private int _readingDirection;
  private int _actualReadingDirection;
  private int _alignment;
  private int _actualAlignment;

  private boolean _windowFocus;

  private char _mnemonicChar;
  /**
   * -1: no index set.
   */
  private int _mnemonicIndex = -1;

  private ListenerManager _anyListeners;
  private ListenerManager _postKeyListeners;
  private Object _toolTipValue;

  private Hashtable _clientProperties;
}
