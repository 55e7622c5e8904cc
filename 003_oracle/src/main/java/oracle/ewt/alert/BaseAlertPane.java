package oracle.ewt.alert;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.Locale;

import oracle.ewt.UIDefaults;
import oracle.ewt.button.ButtonBar;
import oracle.ewt.button.PushButton;
import oracle.ewt.graphics.ImageUtils;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.util.LocaleUtils;

/**
 * The body of an alert: a message of one or more lines ('\n' separated) beside the image of its
 * message type, over a row of buttons. Enter acts on the default component, Escape on the cancel
 * component and F1 on the help component (doComponentKey); a button that has the focus takes
 * Enter itself.
 * <p>
 * Message types: 1 error, 2 warning, 3 information, 4 question, with the look and feel's images
 * "Alert.errorImage" and so on; any other type shows no image.
 */
public abstract class BaseAlertPane extends LWComponent
{
  public BaseAlertPane(String message, int messageType)
  {
    _messageType = messageType;
    _message = new MessageArea();
    _buttons = new ButtonBar();
    // The vertical gap separates the message from the button row.
    setLayout(new BorderLayout(0, _GAP));
    add(_message, BorderLayout.CENTER);
    add(_buttons, BorderLayout.SOUTH);
    // This must follow the creation of the message area, which holds the text.
    setMessage(message);
  }

  public Object getUIClassID()
  {
    return "AlertUI";
  }

  public void setMessage(String message)
  {
    _message.setText(message);
  }

  /**
   * Adds a button to the row, in the order added; the name identifies it.
   */
  public void addUserButton(String name, PushButton button)
  {
    // The name is set before adding, so the button bar already has it.
    button.setName(name);
    _buttons.add(button);
  }

  public Component getDefaultComponent()
  {
    return _default;
  }

  public void setDefaultComponent(Component comp)
  {
    _default = comp;
  }

  public Component getCancelComponent()
  {
    return _cancel;
  }

  public void setCancelComponent(Component comp)
  {
    _cancel = comp;
  }

  public void setHelpComponent(Component comp)
  {
    _help = comp;
  }

  /**
   * Shows the pane's own help. The pane holds no help text, so it only signals that there is
   * none.
   */
  public void showHelp()
  {
    Toolkit.getDefaultToolkit().beep();
  }

  /**
   * The button labels follow the locale the pane has once it is placed in its window.
   */
  public void addNotify()
  {
    super.addNotify();
    Locale locale = LocaleUtils.getDefaultableLocale(this);
    // At first _labelsLocale is null, so the first addNotify always updates the labels, with null
    // as the old locale. Later calls update only on a change.
    if (!locale.equals(_labelsLocale))
    {
      Locale old = _labelsLocale;
      _labelsLocale = locale;
      updateLocale(locale, old);
    }
  }

  public void postProcessKey(KeyEvent e)
  {
    super.postProcessKey(e);
    // The super call runs first, so a key already consumed, such as Enter taken by a focused
    // button, is left alone. Only plain key presses are handled; Shift+Enter and the like pass
    // through.
    if (e.isConsumed() || (e.getID() != KeyEvent.KEY_PRESSED) || (e.getModifiers() != 0))
      return;

    Component target;
    switch (e.getKeyCode())
    {
      case KeyEvent.VK_ENTER:
        target = _default;
        break;
      case KeyEvent.VK_ESCAPE:
        target = _cancel;
        break;
      case KeyEvent.VK_F1:
        target = _help;
        break;
      default:
        return;
    }
    // A null or disabled target leaves the event unconsumed for others.
    if ((target != null) && target.isEnabled())
    {
      e.consume();
      doComponentKey(target);
    }
  }

  /**
   * Acts on a component as if it had been pressed.
   */
  protected abstract void doComponentKey(Component comp);

  /**
   * Paints the image of the message type and the lines of the message beside it.
   */
  private class MessageArea extends LWComponent
  {
    void setText(String text)
    {
      // The limit -1 keeps trailing empty lines: "a\n" gives two lines, the second blank but still
      // taking height. Null gives no lines.
      _lines = (text != null) ? text.split("\n", -1) : new String[0];
      // The preferred size depends on the lines, so the layout must be redone.
      invalidate();
      repaint();
    }

    public Dimension getPreferredSize()
    {
      FontMetrics metrics = getFontMetrics(getFont());
      Image image = _getImage();
      int width = 0;
      for (int i = 0; i < _lines.length; i++)
        width = Math.max(width, metrics.stringWidth(_lines[i]));
      // For example, three lines at a line height of 16 give 48.
      int height = _lines.length * metrics.getHeight();
      if (image != null)
      {
        // With text 100 wide and a 32-wide image: 100 + 32 + 8 = 140, then _GAP more on each side
        // gives 156.
        width += image.getWidth(null) + _GAP;
        height = Math.max(height, image.getHeight(null));
      }
      return convertInnerToOuterSize(width + 2 * _GAP, height + 2 * _GAP);
    }

    public void paintInterior(Graphics g)
    {
      FontMetrics metrics = getFontMetrics(getFont());
      Image image = _getImage();
      // Reading direction 2 mirrors the image and text to the right edge.
      boolean rightToLeft = (getActualReadingDirection() == 2);
      int width = getInnerSize().width;
      int textX = _GAP;

      if (image != null)
      {
        // When mirrored, the image sits _GAP in from the right edge.
        int imageX = rightToLeft ? (width - _GAP - image.getWidth(null)) : _GAP;
        g.drawImage(image, imageX, _GAP, null);
        textX += image.getWidth(null) + _GAP;
      }

      Color foreground = getForeground();
      // A null foreground keeps the color the Graphics already has.
      if (foreground != null)
        g.setColor(foreground);
      g.setFont(getFont());
      // The first baseline is at the ascent, so the top of the text lines up with the image, _GAP
      // below the top.
      int y = _GAP + metrics.getAscent();
      for (int i = 0; i < _lines.length; i++)
      {
        // When mirrored, each line ends textX in from the right, leaving room for the image and
        // its gap.
        int x = rightToLeft ? (width - textX - metrics.stringWidth(_lines[i])) : textX;
        g.drawString(_lines[i], x, y);
        y += metrics.getHeight();
      }
    }

    private Image _getImage()
    {
      // Types 1 to 4 map to _IMAGE_KEYS[type - 1]; any other type shows no image.
      if ((_messageType < 1) || (_messageType > _IMAGE_KEYS.length))
        return null;

      UIDefaults defaults = getUIDefaults();
      Image image = (defaults != null) ? defaults.getImage(_IMAGE_KEYS[_messageType - 1]) : null;
      // An image that ImageUtils.loadImage does not report as loaded is treated as absent, so it
      // is neither sized nor painted.
      return ((image != null) && ImageUtils.loadImage(image)) ? image : null;
    }

    private String[] _lines = new String[0];
  }

  private static final String[] _IMAGE_KEYS =
  {
    "Alert.errorImage", "Alert.warningImage", "Alert.informationImage", "Alert.questionImage"
  };

  private static final int _GAP = 8;

  private final int _messageType;
  private final MessageArea _message;
  private final ButtonBar _buttons;
  private Component _default;
  private Component _cancel;
  private Component _help;
  private Locale _labelsLocale;
}
