package oracle.forms.handler;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import oracle.graphics.vgs.ui.Device;

/**
 * One item prompt drawn on a canvas by its PromptListItem. Its properties come from the prompt
 * list's messages: -1 (the 417 that creates it) the Integer index of the item it labels, 116 its
 * text (lines split at '\n'), 135 its top left Point on the canvas, 146 and 149 the Integer colour
 * and font table indexes, 173 a Boolean to show or hide it. Any change makes it dirty, and a 420
 * then repaints the area it left and the one it takes.
 */
public class PromptItem
{
  private ItemInfo mItemInfo;
  private String mText;
  private Point mLocation = new Point(0, 0);
  /**
   * Less than 0: the panel's foreground.
   */
  private int mColorIndex = -1;
  private int mFontIndex = 0;
  private boolean mVisible = true;
  /**
   * Starts dirty, so a new prompt is drawn and damaged once.
   */
  private boolean mDirty = true;
  // Where the prompt was last drawn or damaged, in panel coordinates.
  private Rectangle mBounds;

  public ItemInfo getItemInfo()
  {
    return mItemInfo;
  }

  public boolean isDirty()
  {
    return mDirty;
  }

  public void setDirty(boolean dirty)
  {
    mDirty = dirty;
  }

  public boolean isDisplayed()
  {
    // Hidden prompts and prompts with no text take no room.
    return mVisible && mText != null;
  }

  /**
   * True when the clip (null: all) touches the prompt, or the prompt changed since it was drawn.
   */
  public boolean redrawNeeded(Rectangle clip)
  {
    // A prompt never drawn has no bounds and must be drawn.
    return mDirty || mBounds == null || clip == null || clip.intersects(mBounds);
  }

  public boolean setPromptProperty(int property, Object value)
  {
    switch (property)
    {
      case -1:
        mItemInfo = new ItemInfo(((Number) value).intValue());
        break;
      case 116:
        mText = (String) value;
        break;
      case 135:
        mLocation = (Point) value;
        break;
      case 146:
        mColorIndex = ((Number) value).intValue();
        break;
      case 149:
        mFontIndex = ((Number) value).intValue();
        break;
      case 173:
        mVisible = ((Boolean) value).booleanValue();
        break;
      default:
        // Unknown properties leave the dirty flag as it was; false lets the caller deal with them.
        return false;
    }
    // Any known property marks the prompt dirty, even when its value did not change.
    mDirty = true;
    return true;
  }

  public void drawPrompt(Graphics g, Device device, FormCanvas canvas)
  {
    Font font = getFont(device, canvas);
    FontMetrics fm = canvas.getPanel().getFontMetrics(font);
    // Recorded on each draw, so a later damage repaints where it was last drawn.
    mBounds = computeBounds(fm, canvas);
    Color color = (mColorIndex < 0) ? canvas.getPanel().getForeground() : device.getColorEntry(mColorIndex);
    g.setFont(font);
    if (color != null)
      g.setColor(color);
    // A limit of -1 keeps trailing empty lines ("A\n" is two lines), the same count computeBounds
    // uses.
    String[] lines = mText.split("\n", -1);
    for (int i = 0; i < lines.length; i++)
    {
      // Right-to-left canvases align each line on the right edge of the prompt.
      int x = mBounds.x;
      if (canvas.isToLeft())
        x += mBounds.width - fm.stringWidth(lines[i]);
      // The baseline of line i is one ascent, plus i font heights, below the top.
      g.drawString(lines[i], x, mBounds.y + fm.getAscent() + i * fm.getHeight());
    }
  }

  /**
   * Repaints the area the prompt was drawn in and the area it takes now.
   */
  public void damagePrompt(FormCanvas canvas)
  {
    Component panel = canvas.getPanel();
    // Repainting the old area wipes out a prompt that moved or was hidden.
    if (mBounds != null)
      panel.repaint(mBounds.x, mBounds.y, mBounds.width, mBounds.height);
    if (isDisplayed())
    {
      mBounds = computeBounds(panel.getFontMetrics(getFont(canvas, canvas)), canvas);
      panel.repaint(mBounds.x, mBounds.y, mBounds.width, mBounds.height);
    }
    // Clean until its next property change.
    mDirty = false;
  }

  public void doDestroy()
  {
    mItemInfo = null;
    mText = null;
    // With no bounds left, a later damage has no old area to repaint.
    mBounds = null;
  }

  private Font getFont(Device device, FormCanvas canvas)
  {
    Font font = device.getFontEntry(mFontIndex);
    // With no font table entry, the panel's font is used.
    return (font != null) ? font : canvas.getPanel().getFont();
  }

  /**
   * The box of the text; on a right-to-left canvas the location is taken from the right edge.
   */
  private Rectangle computeBounds(FontMetrics fm, FormCanvas canvas)
  {
    String[] lines = mText.split("\n", -1);
    int width = 0;
    for (int i = 0; i < lines.length; i++)
      width = Math.max(width, fm.stringWidth(lines[i]));
    int x = mLocation.x;
    if (canvas.isToLeft())
      x = canvas.getPanel().getSize().width - x - width;
    // Every line, empty ones too, takes a full font height.
    return new Rectangle(x, mLocation.y, width, lines.length * fm.getHeight());
  }

  /**
   * What the prompt knows of the item it labels.
   */
  public static class ItemInfo
  {
    private int mItemIndex;

    ItemInfo(int itemIndex)
    {
      mItemIndex = itemIndex;
    }

    public int getItemIndex()
    {
      return mItemIndex;
    }
  }
}
