/*
 * Shows a scrollable, non-editable table of rows read from a two-dimensional data source, with an
 * optional header row read from a one-dimensional source, one selected row and one focused row.
 * Data source events keep cached row and column counts and the total row width in step, then
 * repaint rows or invalidate the canvas. layoutCanvas and updateCanvasHeight turn font metrics
 * into the row height, header height and canvas size. Painting runs through paintCanvasInterior,
 * which keeps the header in the top strip, maps the clip to cells with pixelsToCells and draws
 * through paintCells and drawString, cutting long text with an ellipsis. Keys and mouse presses
 * move focus through userSetFocus, hovering and dragging a column's edge resizes it, and a nested
 * accessible context exposes each row as a child.
 */
package oracle.forms.ui;

import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.SystemColor;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Locale;
import java.util.Vector;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleSelection;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;

import oracle.ewt.EwtComponent;
import oracle.ewt.LookAndFeel;
import oracle.ewt.UIDefaults;
import oracle.ewt.access.AccessibleLWComponent;
import oracle.ewt.dataSource.OneDDataSource;
import oracle.ewt.dataSource.OneDDataSourceEvent;
import oracle.ewt.dataSource.OneDDataSourceListener;
import oracle.ewt.dataSource.TwoDDataSource;
import oracle.ewt.dataSource.TwoDDataSourceEvent;
import oracle.ewt.dataSource.TwoDDataSourceListener;
import oracle.ewt.graphics.GraphicUtils;
import oracle.ewt.laf.generic.GenericHeaderItemPainter;
import oracle.ewt.laf.oracle.OracleHeaderItemPainter;
import oracle.ewt.painter.BorderPainter;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.scrolling.ScrollableException;
import oracle.ewt.util.ImmInsets;
import oracle.ewt.util.LocaleUtils;
import oracle.ewt.util.StringUtils;

public class ListView extends EwtComponent implements TwoDDataSourceListener, OneDDataSourceListener {
   /**
    * One Column per displayed column, in display order; its size is kept equal to mColumnCount by
    * columnsAdded and columnsRemoved.
    */
   private final Vector mColumns = new Vector();
   private TwoDDataSource mDataSource;
   private OneDDataSource mHeaderDataSource;
   /**
    * Index of the selected row, or -1 when no row is selected; paintCells and paintCanvasInterior
    * compare rows against it.
    */
   private int mSelectedRow = -1;
   private int mFocusedRow = 0;
   private int mColumnCount = 0;
   /**
    * Row and column counts start at zero and change only through rowsAdded, rowsRemoved,
    * columnsAdded and columnsRemoved, not by reading the data source.
    */
   private int mRowCount = 0;
   /**
    * Index of the column whose right edge the pointer last hovered over, or -1; set by
    * handleMouseMoved and read by handleMouseDragged.
    */
   private int mColumnNumber = -1;
   private Cursor mOldCursor = null;
   private Adjustable mHAdjustable;
   private Adjustable mVAdjustable;
   /**
    * Total canvas height in pixels: header height, all rows, plus the leftover pixels computed in
    * updateCanvasHeight.
    */
   private int mCanvasHeight;
   private int mHeaderHeight;
   /**
    * Row height in pixels, zero until updateFontMetrics has run; several methods check it before
    * dividing by it.
    */
   private int mRowHeight;
   /**
    * Sum of getActualColumnWidth over all columns; every method that changes a width or the
    * default width adjusts it by the difference.
    */
   private int mRowWidth = 0;
   private int mDefaultColumnWidth = 128;
   private boolean mHeaderVisible = true;
   private BorderPainter mBorderPainter;
   private ImmInsets mBorderInsets;
   /**
    * Colors set through the public setters; null means the look-and-feel default is used, and
    * updateUI keeps non-null ones.
    */
   private Color mUserForeground = null;
   private Color mUserBackground = null;
   private Color mUserHeaderBackground = null;
   private Color mUserSelectForeground = null;
   private Color mUserSelectBackground = null;
   private Color mSelectForeground;
   private Color mSelectBackground;
   private Color mHeaderBackground;
   private Color mSelectedFocusColor;
   private Color mDefaultForeground;
   private Color mDefaultBackground;
   /**
    * Reusable buffer for one row's cell values, borrowed and returned by paintCells under
    * mRowDataLock.
    */
   private Object[] mRowData;
   private final Object mRowDataLock;
   /**
    * Inner width seen by the last mirrored-layout setCanvasOrigin call, used to detect a resize
    * and reset the horizontal origin.
    */
   private int mOldInnerWidth;
   /**
    * Colors for the null text, each the average of the matching foreground and background, e.g.
    * black on white gives (127,127,127).
    */
   private Color mSelectNullFG;
   private Color mNormalNullFG;
   /**
    * Text drawn across a row that has any null cell; null means such rows are left blank.
    */
   private String mNullText;
   /**
    * When true, moving focus does not change the selection.
    */
   private boolean mReadOnly;
   private final PaintContext mPaintContext;
   private Font mFont;
   private FontMetrics mFontMetrics;
   private int mFontMaxAdvance;
   private int mFontMaxHeight;
   private int mFontMaxBaseLine;
   static final int OLAF_FUDGE = 5;
   private static final String ELLIPSIS = "...";

   /**
    * Clips the first rectangle in place to the second and returns it; a width or height of zero or
    * less results when they do not overlap, which Rectangle.isEmpty reports as empty.
    */
   static Rectangle intersect(Rectangle rectangle, Rectangle other) {
      return intersect(rectangle, other.x, other.y, other.width, other.height);
   }

   static Rectangle intersect(Rectangle rectangle, int x, int y, int width, int height) {
      rectangle.x = Math.max(x, rectangle.x);
      rectangle.y = Math.max(y, rectangle.y);
      int right = Math.min(x + width, rectangle.x + rectangle.width);
      int bottom = Math.min(y + height, rectangle.y + rectangle.height);
      rectangle.width = right - rectangle.x;
      rectangle.height = bottom - rectangle.y;
      return rectangle;
   }

   public ListView(TwoDDataSource source) {
      this((OneDDataSource)null, source);
   }

   /**
    * The data source must not be null since a listener is added to it; the header source may be
    * null, and then no header is painted.
    */
   public ListView(OneDDataSource headerDataSource, TwoDDataSource dataSource) {
      this.mSelectNullFG = null;
      this.mNormalNullFG = null;
      this.mNullText = null;
      this.mReadOnly = false;
      this.mFont = null;
      this.mFontMetrics = null;
      this.mDataSource = dataSource;
      this.mHeaderDataSource = headerDataSource;
      this.mRowData = null;
      this.mRowDataLock = new Object();
      this.mDefaultForeground = SystemColor.textText;
      this.mDefaultBackground = SystemColor.text;
      this.mOldInnerWidth = 0;
      this.mPaintContext = this.getPaintContext();
      // The mask 28 is FOCUS_EVENT_MASK, KEY_EVENT_MASK and MOUSE_EVENT_MASK combined, so
      // processFocusEvent, processKeyEvent and processMouseEvent receive events.
      this.enableEvents(28L);
      if (this.mHeaderDataSource != null) {
         this.mHeaderDataSource.addDataSourceListener(this);
      }

      dataSource.addDataSourceListener(this);
   }

   public void attachHAdjustable(Adjustable adjustable) throws ScrollableException {
      this.mHAdjustable = adjustable;
   }

   public void attachVAdjustable(Adjustable adjustable) throws ScrollableException {
      this.mVAdjustable = adjustable;
   }

   /**
    * Averages each channel with integer division; used to derive the dimmed null-text colors.
    */
   private static Color blendColors(Color first, Color second) {
      return new Color((first.getRed() + second.getRed()) / 2, (first.getGreen() + second.getGreen()) / 2, (first.getBlue() + second.getBlue()) / 2);
   }

   /**
    * Turns a block of cells into canvas pixels by summing column widths: with widths 100, 50 and
    * 80, column 1 with count 1 gives x 100 and width 50, or x 230-100-50 = 80 in the mirrored
    * layout, then both axes are shifted by the scroll insets.
    */
   Rectangle cellsToPixels(int column, int row, int columnCount, int rowCount) {
      int x = 0;

      int width;
      for(width = 0; width < column; ++width) {
         x += this.getActualColumnWidth(width);
      }

      width = 0;
      if (columnCount > 0) {
         for(int i = column; i < column + columnCount; ++i) {
            width += this.getActualColumnWidth(i);
         }
      }

      if (this.getActualReadingDirection() == 2) {
         x = this.mRowWidth - x - width;
      }

      ImmInsets insets = this.getScrollInsets();
      return new Rectangle(x + insets.left, row * this.mRowHeight + insets.top, width, rowCount * this.mRowHeight);
   }

   /**
    * Each new Column starts with width -1, so the row width grows by the default width once per
    * inserted column.
    */
   public void columnsAdded(TwoDDataSourceEvent event) {
      int startIndex = event.getColumnStartIndex();
      int count = event.getColumnCount();
      this.mColumnCount += count;

      for(int i = 0; i < count; ++i) {
         this.mColumns.insertElementAt(new Column(), startIndex);
      }

      this.mRowWidth += count * this.mDefaultColumnWidth;
      this.invalidateCanvas();
   }

   public void columnsRemoved(TwoDDataSourceEvent event) {
      int startIndex = event.getColumnStartIndex();
      int count = event.getColumnCount();

      // The same index is removed repeatedly because the Vector shifts later columns down; each
      // width is subtracted before its Column is gone.
      for(int i = 0; i < count; ++i) {
         this.mRowWidth -= this.getActualColumnWidth(startIndex);
         this.mColumns.removeElementAt(startIndex);
      }

      this.mColumnCount -= count;
      this.invalidateCanvas();
   }

   protected AccessibleContext createAccessibleContext() {
      return new AccessibleListView(this);
   }

   public void detachAdjustable(Adjustable adjustable) throws ScrollableException {
      if (this.mHAdjustable == adjustable) {
         this.mHAdjustable = null;
      } else if (this.mVAdjustable == adjustable) {
         this.mVAdjustable = null;
      }

   }

   /**
    * Draws text inside a box of the given width: text that fits is placed by alignment (0 takes
    * the default, 2 puts it at the right edge, 3 centers it, anything else leaves it at x); text
    * that is too wide is cut with an ellipsis at one end.
    */
   static void drawString(Graphics graphics, int alignment, int defaultAlignment, String text, int x, int y, int width, PaintContext context, FontMetrics metrics) {
      String displayString = StringUtils.getDisplayString(text, context);
      int stringWidth = metrics.stringWidth(displayString);
      if (stringWidth > width) {
         int ellipsisWidth = metrics.stringWidth("...");
         // Alignment 1, or a non-zero default alignment together with reading direction 2, cuts
         // from the front; every other case cuts the end.
         if (alignment != 1 && (defaultAlignment == 0 || context.getReadingDirection() != 2)) {
            // keep the leading characters that fit and append the ellipsis
            int count = -1;
            int length = displayString.length();
            int remaining = width - ellipsisWidth;

            // With width 30, ellipsis 9 and characters 7 wide, remaining runs 21, 14, 7, 0 and
            // stops at count 2, giving two characters plus the ellipsis; a width below the
            // ellipsis leaves count at -1, so only the ellipsis is drawn.
            while(remaining > 0) {
               ++count;
               if (count == length) {
                  break;
               }

               remaining -= metrics.charWidth(displayString.charAt(count));
            }

            if (count < 0) {
               count = 0;
            }

            displayString = displayString.substring(0, count) + "...";
         } else {
            // drop leading characters until the rest fits behind the ellipsis
            int excess = width - ellipsisWidth - stringWidth;
            int start = 0;
            int length = displayString.length();

            // With width 30, ellipsis 9 and a five-character string 35 wide, excess starts at -14
            // and reaches 0 after dropping two characters, so three characters follow the
            // ellipsis.
            while(excess < 0) {
               excess += metrics.charWidth(displayString.charAt(start++));
               if (start == length) {
                  break;
               }
            }

            // A leading Unicode override mark U+202D stays in front of the ellipsis so it still
            // governs the displayed string.
            if (displayString.charAt(0) == '\u202d') {
               displayString = "\u202d..." + displayString.substring(start);
            } else {
               displayString = "..." + displayString.substring(start);
            }
         }
      } else {
         if (alignment == 0) {
            alignment = defaultAlignment;
         }

         switch (alignment) {
            case 2:
               x += width - stringWidth;
               break;
            case 3:
               x += (width - stringWidth) / 2;
         }
      }

      graphics.drawString(displayString, x, y);
   }

   /**
    * Does nothing until an accessible context has been created, so no change events are built for
    * unused accessibility support.
    */
   private void fireAccessiblePropertyChange(String property, Object oldValue, Object newValue) {
      AccessibleContext context = this.accessAccessibleContext();
      if (context != null) {
         context.firePropertyChange(property, oldValue, newValue);
      }

   }

   /**
    * A stored width below zero means the column follows the current default width.
    */
   public final int getActualColumnWidth(int column) {
      int width = this.getColumnWidth(column);
      if (width < 0) {
         width = this.getDefaultColumnWidth();
      }

      return width;
   }

   public Color getBackground() {
      Color background = super.getBackground();
      if (background == null) {
         background = this.mDefaultBackground;
      }

      return background;
   }

   public final String getCellData(int column, int row) {
      Object data = this.mDataSource.getData(column, row);
      return data == null ? null : data.toString();
   }

   private Column getColumn(int column) {
      return (Column)this.mColumns.elementAt(column);
   }

   public final int getColumnCount() {
      return this.mColumnCount;
   }

   public ImmInsets getColumnInsets() {
      return this.mBorderInsets;
   }

   public final int getColumnWidth(int column) {
      return this.getColumn(column).width;
   }

   public final TwoDDataSource getDataSource() {
      return this.mDataSource;
   }

   public int getDefaultColumnWidth() {
      return this.mDefaultColumnWidth;
   }

   /**
    * Returns cell coordinates (columns in x and width, rows in y and height) for the visible body
    * area; before the row height is known it returns an empty rectangle so pixelsToCells never
    * divides by zero.
    */
   public final Rectangle getExposedCells() {
      if (this.mRowHeight <= 0) {
         return new Rectangle();
      } else {
         Point origin = this.getCanvasOrigin();
         Dimension size = this.getInnerSize();
         ImmInsets insets = this.getScrollInsets();
         return this.pixelsToCells(insets.left - origin.x, insets.top - origin.y, size.width - insets.left - insets.right, size.height - insets.top - insets.bottom);
      }
   }

   public final int getFocusedRow() {
      return this.mFocusedRow;
   }

   public Color getForeground() {
      Color foreground = super.getForeground();
      if (foreground == null) {
         foreground = this.mDefaultForeground;
      }

      return foreground;
   }

   public Adjustable getHAdjustable() {
      return this.mHAdjustable;
   }

   public final String getHeaderData(int column) {
      Object data = this.mHeaderDataSource.getData(column);
      return data == null ? null : data.toString();
   }

   public String getNullText() {
      return this.mNullText;
   }

   /**
    * Visible body height rounded down to whole rows, at least one row: inner height 100, top inset
    * 20 and row height 18 give 80 - 8 = 72; the row height must be positive here.
    */
   private int getPageHeight() {
      ImmInsets insets = this.getScrollInsets();
      int height = this.getInnerHeight() - insets.top - insets.bottom;
      // round down to whole rows, but always at least one row
      return Math.max(this.mRowHeight, height - height % this.mRowHeight);
   }

   /**
    * A column counts as resizable only when the pointer's x equals its right edge exactly
    * (measured from the canvas's right side in the mirrored layout); columns passed on the way
    * have their flag cleared, and -1 means no edge was hit.
    */
   private int getResizeableColumn(int x) {
      int edge = 0;
      int count = this.getColumnCount();

      for(int i = 0; i < count; ++i) {
         edge += this.getActualColumnWidth(i);
         if (this.getActualReadingDirection() == 2) {
            if (edge == this.getCanvasWidth() - x) {
               this.getColumn(i).isResizeable = true;
               return i;
            }
         } else if (edge == x) {
            this.getColumn(i).isResizeable = true;
            return i;
         }

         this.getColumn(i).isResizeable = false;
      }

      return -1;
   }

   public final int getRowCount() {
      return this.mRowCount;
   }

   /**
    * Canvas origins are the negated scroll position, so actions 0 and 1 move the origin by one
    * unit down or up, 2 and 3 by one page, and 4 sets it to -value; value is used only by action
    * 4.
    */
   private int getScrollAmount(int value, int action, int current, int unit, int page) throws ScrollableException {
      int result;
      switch (action) {
         case 0:
            result = current - unit;
            break;
         case 1:
            result = current + unit;
            break;
         case 2:
            result = current - page;
            break;
         case 3:
            result = current + page;
            break;
         case 4:
            result = -value;
            break;
         default:
            throw new ScrollableException("Unknown scroll action: " + action);
      }

      return result;
   }

   public final int getSelectedRow() {
      return this.mSelectedRow;
   }

   public Adjustable getVAdjustable() {
      return this.mVAdjustable;
   }

   /**
    * One horizontal unit is the font's widest character advance, and a page is the visible body
    * width.
    */
   public void handleHScroll(int value, int action) throws ScrollableException {
      Point origin = this.getCanvasOrigin();
      ImmInsets insets = this.getScrollInsets();
      int x = this.getScrollAmount(value, action, origin.x, this.mFontMaxAdvance, this.getInnerWidth() - insets.left - insets.right);
      this.setCanvasOrigin(x, origin.y);
   }

   /**
    * Dragging resizes the column found by the last mouse move: its new width is the pointer's
    * distance from the sum of the stored widths of the columns before it, and widths of zero or
    * less are ignored.
    */
   private void handleMouseDragged(MouseEvent event) {
      Point point = this.convertOuterToCanvas(event.getX(), event.getY());
      int columnStart = 0;
      if (this.mColumnNumber >= 0 && this.getColumn(this.mColumnNumber).isResizeable) {
         for(int i = this.mColumnNumber - 1; i >= 0; --i) {
            columnStart += this.getColumn(i).width;
         }

         int width;
         if (this.getActualReadingDirection() == 2) {
            width = this.getCanvasWidth() - point.x - columnStart;
         } else {
            width = point.x - columnStart;
         }

         if (width > 0) {
            this.setColumnWidth(this.mColumnNumber, width);
         }
      }
   }

   /**
    * Shows the east-resize cursor (10) over a column edge; away from an edge it restores the saved
    * cursor only if it was the wait cursor (3), else the default.
    */
   private void handleMouseMoved(MouseEvent event) {
      Point point = this.convertOuterToCanvas(event.getX(), event.getY());
      this.mColumnNumber = this.getResizeableColumn(point.x);
      if (this.mColumnNumber >= 0) {
         this.mOldCursor = this.getCursor();
         this.setCursor(Cursor.getPredefinedCursor(10));
      } else {
         Cursor defaultCursor = Cursor.getDefaultCursor();
         if (this.mOldCursor == Cursor.getPredefinedCursor(3)) {
            this.setCursor(this.mOldCursor);
         } else {
            this.setCursor(defaultCursor);
         }
      }

   }

   /**
    * One vertical unit is a row and a page is getPageHeight; any exception, including
    * ScrollableException for an unknown action, is caught and ignored.
    */
   public void handleVScroll(int value, int action) throws ScrollableException {
      try {
         Point origin = this.getCanvasOrigin();
         int pageHeight = this.getPageHeight();
         int y = this.getScrollAmount(value, action, origin.y, this.mRowHeight, pageHeight);
         this.setCanvasOrigin(origin.x, y);
      } catch (Exception e) {
      }

   }

   /**
    * Only the affected rows are repainted, across the full row width.
    */
   public void invalidateCells(TwoDDataSourceEvent event) {
      this.repaintRows(event.getRowStartIndex(), event.getRowCount());
   }

   public void invalidateColumns(TwoDDataSourceEvent event) {
      this.repaintInterior();
   }

   public void invalidateItems(OneDDataSourceEvent event) {
      this.repaintHeader();
   }

   public void invalidateRows(TwoDDataSourceEvent event) {
      this.repaintRows(event.getRowStartIndex(), event.getRowCount());
   }

   public boolean isClippedBySibling() {
      return true;
   }

   public boolean isFocusTraversable() {
      return true;
   }

   public boolean isHScrollable() {
      return true;
   }

   /**
    * Uses getExposedCells, so while the row height is still zero no row counts as exposed.
    */
   public final boolean isRowExposed(int row) {
      Rectangle cells = this.getExposedCells();
      return row >= cells.y && row < cells.y + cells.height;
   }

   public boolean isVScrollable() {
      return true;
   }

   public void itemsAdded(OneDDataSourceEvent event) {
      this.repaintHeader();
   }

   public void itemsRemoved(OneDDataSourceEvent event) {
      this.repaintHeader();
   }

   /**
    * Refreshes font metrics, reserves the header height as the top scroll inset through the
    * superclass (this class's own setVScrollInsets refuses callers), re-applies the origin so it
    * is clamped to the new size, and reports the canvas size.
    */
   protected Dimension layoutCanvas() {
      this.updateFontMetrics();
      super.setVScrollInsets(this.mHeaderHeight, 0);
      Point origin = this.getCanvasOrigin();
      this.setCanvasOrigin(origin.x, origin.y);
      return new Dimension(this.mRowWidth, this.mCanvasHeight);
   }

   /**
    * Paints the header strip first, then the body cells inside the clip, the selected row's
    * background and, with focus, a dotted rectangle around the focused row; the clip is restored
    * in finally.
    */
   protected void paintCanvasInterior(Graphics graphics) {
      Shape clip = graphics.getClip();

      try {
         Rectangle bounds = clip.getBounds();
         if (bounds.isEmpty()) {
            return;
         }

         this.updateFontMetrics();
         graphics.setFont(this.mFont);
         ImmInsets insets = this.getScrollInsets();
         int width = this.getInnerWidth() - insets.left - insets.right;
         int height = this.getInnerHeight() - insets.top - insets.bottom;
         Point origin = this.getCanvasOrigin();
         // The header clip starts at -origin.y, so the header stays in the top strip while the
         // body scrolls vertically but follows horizontal scrolling.
         if (this.mHeaderDataSource != null && insets.top > 0) {
            graphics.clipRect(insets.left - origin.x, -origin.y, width, insets.top);
            if (!graphics.getClipBounds().isEmpty()) {
               graphics.translate(insets.left, -origin.y);
               this.paintHeader(graphics);
               graphics.translate(-insets.left, origin.y);
            }

            graphics.setClip(clip);
         }

         // The clip is narrowed to the body area and converted to cells, then trimmed to existing
         // columns and rows so paintCells never asks for data out of range.
         bounds = clip.getBounds();
         intersect(bounds, insets.left - origin.x, insets.top - origin.y, width, height);
         Rectangle cells = this.pixelsToCells(bounds.x, bounds.y, bounds.width, bounds.height);
         intersect(cells, 0, 0, this.mColumnCount, this.mRowCount);
         if (cells.isEmpty()) {
            return;
         }

         graphics.clipRect(bounds.x, bounds.y, bounds.width, bounds.height);
         graphics.translate(insets.left, insets.top);
         int endRow = cells.y + cells.height;
         int selectedRow = this.mSelectedRow;
         // The selected row's background is filled across the full row width before its text is
         // drawn on top.
         if (cells.y <= selectedRow && selectedRow < endRow) {
            graphics.setColor(this.mSelectBackground);
            graphics.fillRect(0, selectedRow * this.mRowHeight, this.mRowWidth, this.mRowHeight);
         }

         this.paintCells(graphics, cells.x, cells.y, cells.width, cells.height);
         // Focus color differs on the selected row so the dotted line stays visible against the
         // selection background.
         if (this.hasGlobalFocus()) {
            int focusedRow = this.mFocusedRow;
            if (cells.y <= focusedRow && focusedRow < endRow) {
               // dotted focus rectangle around the focused row
               int top = focusedRow * this.mRowHeight;
               int right = this.mRowWidth - 1;
               int bottom = top + this.mRowHeight - 1;
               if (selectedRow == focusedRow) {
                  graphics.setColor(this.mSelectedFocusColor);
               } else {
                  graphics.setColor(this.getForeground());
               }

               GraphicUtils.drawDottedLine(graphics, 0, top, right, top);
               GraphicUtils.drawDottedLine(graphics, right, top, right, bottom);
               GraphicUtils.drawDottedLine(graphics, right, bottom, 0, bottom);
               GraphicUtils.drawDottedLine(graphics, 0, bottom, 0, top);
            }
         }
      } finally {
         graphics.setClip(clip);
      }

   }

   /**
    * For each row, all columns are fetched first; any null value turns the whole row into a null
    * row, painted with the null text or left blank, and otherwise each requested column's text is
    * drawn clipped to its cell less the border insets.
    */
   private void paintCells(Graphics graphics, int firstColumn, int firstRow, int columnCount, int rowCount) {
      int startX = 0;

      for(int i = 0; i < firstColumn; ++i) {
         startX += this.getActualColumnWidth(i);
      }

      boolean rightToLeft = this.getActualReadingDirection() == 2;
      if (rightToLeft) {
         startX = this.mRowWidth - startX;
      }

      int defaultAlignment = LocaleUtils.getAlignmentForReadingDirection(this.getActualReadingDirection());
      Color foreground = this.getForeground();
      String nullText = this.mNullText;
      Object[] rowData;
      // borrow the shared row buffer while painting
      synchronized(this.mRowDataLock) {
         rowData = this.mRowData;
         this.mRowData = null;
      }

      // The buffer is reallocated when columns were added since it was last sized.
      if (rowData == null || rowData.length < this.mColumnCount) {
         rowData = new Object[this.mColumnCount];
      }

      Shape clip = graphics.getClip();

      try {
         for(int row = firstRow; row < firstRow + rowCount; ++row) {
            int rowY = this.mRowHeight * row;
            boolean hasNull = false;

            for(int i = 0; i < this.mColumnCount; ++i) {
               rowData[i] = this.mDataSource.getData(i, row);
               if (rowData[i] == null) {
                  hasNull = true;
                  break;
               }
            }

            if (!hasNull) {
               if (row == this.mSelectedRow) {
                  graphics.setColor(this.mSelectForeground);
               } else {
                  graphics.setColor(foreground);
               }

               int x = startX;

               for(int column = firstColumn; column < firstColumn + columnCount; ++column) {
                  int columnWidth = this.getActualColumnWidth(column);
                  // In the mirrored layout x starts at the right end of the first painted column
                  // and steps left before drawing, otherwise it steps right after drawing.
                  if (rightToLeft) {
                     x -= columnWidth;
                  }

                  int textWidth = columnWidth - this.mBorderInsets.left - this.mBorderInsets.right;
                  if (textWidth > 0) {
                     int textX = x + this.mBorderInsets.left;
                     int alignment = this.getColumn(column).alignment;
                     graphics.clipRect(textX, 0, textWidth, this.mRowHeight * (firstRow + rowCount));
                     String text = rowData[column].toString();
                     if (text != null) {
                        // The baseline sits one pixel below the row top plus the font's maximum
                        // baseline, using one of the two padding pixels added to the row height.
                        drawString(graphics, alignment, defaultAlignment, text, textX, rowY + this.mFontMaxBaseLine + 1, textWidth, this.mPaintContext, this.mFontMetrics);
                     }

                     graphics.setClip(clip);
                  }

                  if (!rightToLeft) {
                     x += columnWidth;
                  }
               }
            } else if (nullText != null) {
               // a row with missing data shows the null text across the whole row
               if (row == this.mSelectedRow) {
                  graphics.setColor(this.mSelectNullFG);
               } else {
                  graphics.setColor(this.mNormalNullFG);
               }

               int textWidth = this.mRowWidth - this.mBorderInsets.left - this.mBorderInsets.right;
               graphics.clipRect(this.mBorderInsets.left, 0, textWidth, this.mCanvasHeight);
               drawString(graphics, defaultAlignment, defaultAlignment, nullText, this.mBorderInsets.left, rowY + this.mFontMaxBaseLine + 1, textWidth, this.mPaintContext, this.mFontMetrics);
               graphics.setClip(clip);
            }
         }
      } finally {
         graphics.setClip(clip);
      }

      // Cell values are cleared before the buffer is returned so it does not keep data objects
      // alive between paints.
      for(int i = 0; i < this.mColumnCount; ++i) {
         rowData[i] = null;
      }

      synchronized(this.mRowDataLock) {
         this.mRowData = rowData;
      }

   }

   /**
    * Fills the clip with the header color, then for each column touched by the clip draws its
    * header text and a border item, and finally a filler item past the last column.
    */
   private void paintHeader(Graphics graphics) {
      Rectangle bounds = graphics.getClip().getBounds();
      graphics.setColor(this.mHeaderBackground);
      graphics.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
      this.getColumnCount();
      Rectangle cells = this.pixelsToCells(bounds.x, 0, bounds.width, 1);
      Rectangle pixels = this.cellsToPixels(cells.x, 0, cells.width, 1);
      boolean rightToLeft = this.getActualReadingDirection() == 2;
      int x = pixels.x;
      if (rightToLeft) {
         x += pixels.width;
      }

      this.getCanvasHeight();
      graphics.setColor(this.getForeground());
      int defaultAlignment = LocaleUtils.getAlignmentForReadingDirection(this.getActualReadingDirection());
      int baseLine = this.mFontMaxBaseLine + this.mBorderInsets.top;
      Rectangle clipBounds = graphics.getClipBounds();
      int endColumn = cells.x + cells.width;

      for(int column = cells.x; column < endColumn; ++column) {
         int columnWidth = this.getActualColumnWidth(column);
         if (rightToLeft) {
            x -= columnWidth;
         }

         int textWidth = columnWidth - this.mBorderInsets.left - this.mBorderInsets.right;
         if (textWidth > 0) {
            int textX = x + this.mBorderInsets.left;
            graphics.clipRect(textX, 0, textWidth, this.mHeaderHeight);

            // Exceptions from the header data source are ignored so one bad header does not stop
            // the rest of the header from painting.
            try {
               Object data = this.mHeaderDataSource.getData(column);
               if (data != null) {
                  drawString(graphics, this.getColumn(column).alignment, defaultAlignment, data.toString(), textX, baseLine, textWidth, this.mPaintContext, this.mFontMetrics);
               }
            } catch (Exception e) {
            }

            graphics.setClip(clipBounds);
         }

         this.mBorderPainter.paint(this.mPaintContext, graphics, x, 0, columnWidth, this.mHeaderHeight);
         if (!rightToLeft) {
            x += columnWidth;
         }
      }

      // filler header item after the last column
      int fillerWidth = bounds.width + this.mBorderInsets.left + this.mBorderInsets.right;
      if (rightToLeft) {
         x = -fillerWidth;
      }

      this.mBorderPainter.paint(this.mPaintContext, graphics, x, 0, fillerWidth, this.mHeaderHeight);
   }

   /**
    * Maps canvas pixels to cells; with widths 100, 50 and 80, x 120 and width 100 start in column
    * 1 (edge 150) and the 70 pixels left need column 2, giving two columns, while y 20 and height
    * 40 with row height 18 give rows 1 to 3. A start past all columns yields mColumnCount, and the
    * row height must be positive.
    */
   Rectangle pixelsToCells(int x, int y, int width, int height) {
      ImmInsets insets = this.getScrollInsets();
      x -= insets.left;
      y -= insets.top;
      if (this.getActualReadingDirection() == 2) {
         x = this.mRowWidth - x - width;
      }

      int firstColumn = this.mColumnCount;
      int columnEnd = 0;

      for(int i = 0; i < this.mColumnCount; ++i) {
         columnEnd += this.getActualColumnWidth(i);
         if (columnEnd > x) {
            firstColumn = i;
            break;
         }
      }

      int columnCount;
      int column;
      if (width <= 0) {
         columnCount = 0;
      } else {
         columnCount = 1;
         column = firstColumn + 1;

         // Starting from one column, each further column is counted while part of the width is
         // still uncovered, stopping at the last column.
         for(int remaining = x + width - columnEnd; remaining > 0 && column < this.mColumnCount; ++column) {
            remaining -= this.getActualColumnWidth(column);
            ++columnCount;
         }
      }

      int firstRow = y / this.mRowHeight;
      int rowCount = (y + height - 1) / this.mRowHeight + 1 - firstRow;
      return new Rectangle(firstColumn, firstRow, columnCount, rowCount);
   }

   protected void processFocusEvent(FocusEvent event) {
      // The focused row is repainted only when focus actually changed, to draw or erase its dotted
      // rectangle.
      boolean hadFocus = this.hasGlobalFocus();
      super.processFocusEvent(event);
      if (hadFocus != this.hasGlobalFocus()) {
         this.repaintRows(this.mFocusedRow, 1);
      }

   }

   protected void processKeyEvent(KeyEvent event) {
      super.processKeyEvent(event);
      // Only key-pressed events (401) that the superclass did not consume are handled, and only
      // when enabled.
      if (this.isEnabled() && !event.isConsumed() && event.getID() == 401) {
         Point origin = this.getCanvasOrigin();
         boolean scroll = false;
         int focusedRow = this.mFocusedRow;
         int firstVisible = 0;
         int visibleRows = this.mRowCount;
         ImmInsets insets = this.getScrollInsets();
         // Without a known row height the whole list is treated as visible from row 0.
         if (this.mRowHeight > 0) {
            Rectangle cells = this.getExposedCells();
            firstVisible = cells.y;
            visibleRows = (this.getInnerHeight() - insets.top - insets.bottom) / this.mRowHeight;
         }

         int lastVisible = Math.max(firstVisible + visibleRows - 1, firstVisible);
         int newRow = focusedRow;
         boolean handled = true;
         switch (event.getKeyCode()) {
            // Page up (33): on the first visible row it moves up by visibleRows - 1, otherwise to
            // the first visible row, and the last visible row is handled like the first; with rows
            // 20 to 29 visible, row 25 goes to 20 and rows 20 or 29 go to 11.
            case 33:
               if (focusedRow == lastVisible) {
                  focusedRow = firstVisible;
               }

               if (visibleRows <= 1) {
                  --newRow;
               } else if (focusedRow == firstVisible) {
                  newRow = focusedRow - visibleRows + 1;
               } else {
                  newRow = firstVisible;
               }
               break;
            // Page down (34): on the last visible row it moves down by visibleRows - 1, otherwise
            // to the last visible row; with rows 20 to 29 visible, row 25 goes to 29 and row 29 to
            // 38.
            case 34:
               if (visibleRows <= 1) {
                  newRow = focusedRow + 1;
               } else if (focusedRow == lastVisible) {
                  newRow = focusedRow + visibleRows - 1;
               } else {
                  newRow = lastVisible;
               }
               break;
            case 35:
               newRow = this.mRowCount - 1;
               break;
            case 36:
               newRow = 0;
               break;
            // Left (37) and right (39) scroll horizontally by one character advance without moving
            // focus; up (38) and down (40) move focus by one row.
            case 37:
               origin.x += this.mFontMaxAdvance;
               scroll = true;
               break;
            case 38:
               --newRow;
               break;
            case 39:
               origin.x -= this.mFontMaxAdvance;
               scroll = true;
               break;
            case 40:
               ++newRow;
               break;
            default:
               handled = false;
         }

         if (handled) {
            event.consume();
         }

         if (newRow != focusedRow) {
            // clamp to the valid rows and scroll the new row into view
            newRow = Math.max(Math.min(newRow, this.mRowCount - 1), 0);
            if (newRow < firstVisible) {
               origin.y += this.mRowHeight * (firstVisible - newRow);
               scroll = true;
            } else if (lastVisible < newRow) {
               origin.y -= this.mRowHeight * (newRow - lastVisible);
               scroll = true;
            }
         }

         // Scrolling and the focus change are batched under frozen repaints so they refresh
         // together.
         this.freezeRepaints();

         try {
            if (scroll) {
               this.setCanvasOrigin(origin.x, origin.y);
            }

            this.userSetFocus(newRow);
         } finally {
            this.unfreezeRepaints();
         }
      }

   }

   protected void processMouseEvent(MouseEvent event) {
      super.processMouseEvent(event);
      if (this.isEnabled() && !event.isConsumed()) {
         switch (event.getID()) {
            // A mouse press (501) takes focus and, when it lands inside the body, focuses and
            // possibly selects the row under it, consuming the event.
            case 501:
               this.requestFocus();
               if (this.mRowHeight > 0) {
                  Point point = event.getPoint();
                  Rectangle inner = this.getInnerBounds();
                  ImmInsets insets = this.getScrollInsets();
                  inner.x += insets.left;
                  inner.y += insets.top;
                  inner.width -= insets.left + insets.right;
                  inner.height -= insets.top + insets.bottom;
                  if (inner.contains(point)) {
                     Point origin = this.getCanvasOrigin();
                     // The press is mapped to canvas coordinates with the insets added back, and
                     // the top inset is removed again when computing the row.
                     point.translate(insets.left - inner.x - origin.x, insets.top - inner.y - origin.y);
                     int row = (point.y - insets.top) / this.mRowHeight;
                     // Presses below the last row or past the row width change nothing.
                     if (row >= 0 && row < this.mRowCount && point.x >= insets.left && point.x < this.mRowWidth - insets.left - insets.right) {
                        this.userSetFocus(row);
                        event.consume();
                     }
                  }
               }

               return;
            default:
               return;
         }
      }
   }

   protected void processMouseMotionEvent(MouseEvent event) {
      super.processMouseMotionEvent(event);
      switch (event.getID()) {
         // Mouse moved (503) updates the hovered column edge and cursor; mouse dragged (506)
         // resizes that column.
         case 503:
            this.handleMouseMoved(event);
            break;
         case 506:
            this.handleMouseDragged(event);
      }

   }

   /**
    * Before the font is known, pixel positions cannot be computed, so the whole canvas is
    * invalidated instead.
    */
   private void repaintCells(int column, int columnCount, int row, int rowCount) {
      if (this.isVisible()) {
         if (this.mFont == null) {
            this.invalidateCanvas();
         } else {
            Rectangle pixels = this.cellsToPixels(column, row, columnCount, rowCount);
            this.repaintCanvas(pixels.x, pixels.y, pixels.width, pixels.height);
         }

      }
   }

   private void repaintColumns(int column, int count) {
      this.repaintCells(column, count, 0, this.mRowCount);
   }

   private void repaintHeader() {
      this.repaintInterior(0, 0, this.getInnerWidth(), this.mHeaderHeight);
   }

   private void repaintRows(int row, int count) {
      if (this.isVisible()) {
         if (this.mFont == null) {
            this.invalidateCanvas();
         } else {
            // Rows are offset by the top scroll inset, which holds the header height.
            this.repaintCanvas(0, this.getScrollInsets().top + row * this.mRowHeight, this.mRowWidth, count * this.mRowHeight);
         }

      }
   }

   /**
    * All rows from startIndex to the end are repainted because inserted rows shift the later ones
    * down.
    */
   public void rowsAdded(TwoDDataSourceEvent event) {
      int startIndex = event.getRowStartIndex();
      int count = event.getRowCount();
      this.mRowCount += count;
      this.updateCanvasHeight();
      this.repaintRows(startIndex, this.mRowCount - startIndex);
   }

   /**
    * Repaints from startIndex through the new last row, since the rows after the removed ones
    * shift up.
    */
   public void rowsRemoved(TwoDDataSourceEvent event) {
      int startIndex = event.getRowStartIndex();
      int count = event.getRowCount();
      this.mRowCount -= count;
      this.updateCanvasHeight();
      this.repaintRows(startIndex, this.mRowCount - startIndex);
   }

   public void setBackground(Color background) {
      this.mUserBackground = background;
      this.updateBackground(this.getUIDefaults());
      // The null-text color follows the new foreground and background.
      this.mNormalNullFG = blendColors(this.getForeground(), this.getBackground());
      this.repaintInterior();
   }

   public void setCanvasOrigin(int x, int y) {
      this.getScrollInsets();
      // A negative y is snapped to the nearest whole row: with row height 18, -25 becomes -18 and
      // -30 becomes -36.
      if (this.mRowHeight > 0 && y < 0) {
         // snap to the nearest whole row
         y = (this.mRowHeight / 2 - y) / this.mRowHeight * -this.mRowHeight;
      }

      // y is kept between innerHeight - canvasHeight and 0; a canvas shorter than the view is held
      // at 0.
      y = Math.min(Math.max(y, this.getInnerHeight() - this.mCanvasHeight), 0);
      int innerWidth = this.getInnerWidth();
      boolean rightToLeft = this.getActualReadingDirection() == 2;
      if (rightToLeft) {
         // In the mirrored layout, a change in inner width resets x to innerWidth - rowWidth,
         // aligning the row's right end with the view.
         if (innerWidth != this.mOldInnerWidth) {
            x = innerWidth - this.mRowWidth;
         }

         this.mOldInnerWidth = innerWidth;
      }

      int maxX = 0;
      int minX = innerWidth - this.mRowWidth;
      // A row narrower than the view stays at origin 0 normally, but in the mirrored layout is
      // held at the positive minX so it lines up with the right edge.
      if (rightToLeft && minX > 0) {
         maxX = minX;
      }

      super.setCanvasOrigin(Math.min(maxX, Math.max(minX, x)), y);
   }

   protected void setCanvasSize(int width, int height) {
      int oldWidth;
      Point origin;
      Adjustable hAdjustable;
      // In the mirrored layout a width change moves the origin by the same amount so the
      // right-hand content stays put; with no width change only the horizontal adjustable is
      // resynced when there is no proxy configurer.
      if (this.getActualReadingDirection() == 2) {
         oldWidth = this.getCanvasWidth();
         origin = this.getCanvasOrigin();
         this.freezeRepaints();

         try {
            super.setCanvasSize(width, height);
            if (oldWidth != width) {
               origin.x -= width - oldWidth;
               this.setCanvasOrigin(origin.x, origin.y);
            } else {
               hAdjustable = this.getHAdjustable();
               if (hAdjustable != null && this.getProxyConfigurer() == null) {
                  hAdjustable.setValue(this.getHValueOfOffset(this.getCanvasOriginX()));
               }
            }
         } finally {
            this.unfreezeRepaints();
         }
      } else {
         // Canvas height depends on the inner height, so it is recomputed after a non-mirrored
         // resize.
         super.setCanvasSize(width, height);
         this.updateCanvasHeight();
      }

   }

   public void setColumnAlignment(int column, int alignment) {
      this.getColumn(column).alignment = alignment;
      this.repaintColumns(column, 1);
   }

   /**
    * Keeps the row-width sum correct: a default-width column (128) set to 200 subtracts 128 and
    * adds 200; a negative width puts the column back on the default.
    */
   public void setColumnWidth(int column, int width) {
      this.freezeRepaints();

      try {
         this.mRowWidth -= this.getActualColumnWidth(column);
         this.getColumn(column).width = width;
         this.mRowWidth += this.getActualColumnWidth(column);
         this.invalidateCanvas();
      } finally {
         this.unfreezeRepaints();
      }

   }

   /**
    * Negative widths become 0; every default-width column changes the row width by the delta, so
    * three such columns going from 128 to 100 reduce it by 84.
    */
   public void setDefaultColumnWidth(int width) {
      int newWidth = Math.max(width, 0);
      int delta = newWidth - this.mDefaultColumnWidth;
      if (delta != 0) {
         this.mDefaultColumnWidth = newWidth;

         for(int i = 0; i < this.mColumnCount; ++i) {
            if (this.getColumn(i).width < 0) {
               this.mRowWidth += delta;
            }
         }

         this.invalidateCanvas();
      }
   }

   public void setFirstRowOnScreen(int row) {
      // The origin is the negated pixel offset of the row; setCanvasOrigin then clamps it.
      this.setCanvasOrigin(this.getCanvasOriginX(), -row * this.mRowHeight);
   }

   /**
    * Repaints old and new focused rows together and reports them as the old and new active
    * descendants; a negative row is reported as null.
    */
   public void setFocusedRow(int focusedRow) {
      if (focusedRow != this.mFocusedRow) {
         int oldRow = this.mFocusedRow;
         this.mFocusedRow = focusedRow;
         this.freezeRepaints();

         try {
            this.repaintRows(oldRow, 1);
            this.repaintRows(focusedRow, 1);
         } finally {
            this.unfreezeRepaints();
         }

         AccessibleContext context = this.accessAccessibleContext();
         if (context != null) {
            this.fireAccessiblePropertyChange("AccessibleActiveDescendant", oldRow >= 0 ? context.getAccessibleChild(oldRow) : null, focusedRow >= 0 ? context.getAccessibleChild(focusedRow) : null);
         }
      }

   }

   public void setFont(Font font) {
      this.freezeRepaints();

      try {
         Font oldFont = this.mFont;
         super.setFont(font);
         this.updateFontMetrics();
         // updateFontMetrics refreshes the cached font only when it differs, so an unchanged font
         // causes no invalidation.
         if (oldFont != this.mFont) {
            this.invalidateCanvas();
         }
      } finally {
         this.unfreezeRepaints();
      }

   }

   public void setForeground(Color foreground) {
      this.mUserForeground = foreground;
      this.updateForeground(this.getUIDefaults());
      this.mNormalNullFG = blendColors(this.getForeground(), this.getBackground());
      this.repaintInterior();
   }

   public void setHeaderBackground(Color headerBackground) {
      this.mUserHeaderBackground = headerBackground;
      // null reverts to the look-and-feel CONTROL color; no repaint is requested here.
      if (headerBackground != null) {
         this.mHeaderBackground = headerBackground;
      } else {
         this.mHeaderBackground = this.getLookAndFeel().getDefaults(this.mPaintContext).getColor(LookAndFeel.CONTROL);
      }

   }

   /**
    * A hidden header has height zero, and the canvas height is recomputed to match.
    */
   public void setHeaderVisible(boolean headerVisible) {
      this.mHeaderVisible = headerVisible;
      this.updateCanvasHeight();
   }

   public void setNullText(String nullText) {
      this.mNullText = nullText;
      // An empty string is stored as null, so rows with null cells are left blank.
      if ("".equals(this.mNullText)) {
         this.mNullText = null;
      }

      this.repaintInterior();
   }

   public void setReadOnly(boolean readOnly) {
      // Repaints only when the flag changes; the flag decides whether userSetFocus also selects.
      if (readOnly != this.mReadOnly) {
         this.mReadOnly = readOnly;
         this.repaintInterior();
      }

   }

   public void setSelectBackground(Color selectBackground) {
      this.mUserSelectBackground = selectBackground;
      this.updateSelectBackground(this.getUIDefaults());
      // The selected null-text color is rebuilt from both selection colors, and only the selected
      // row is repainted.
      this.mSelectNullFG = blendColors(this.mSelectForeground, this.mSelectBackground);
      this.repaintRows(this.mSelectedRow, 1);
   }

   public void setSelectForeground(Color selectForeground) {
      this.mUserSelectForeground = selectForeground;
      this.updateSelectForeground(this.getUIDefaults());
      this.mSelectNullFG = blendColors(this.mSelectForeground, this.mSelectBackground);
      this.repaintRows(this.mSelectedRow, 1);
   }

   public void setSelectedRow(int selectedRow) {
      if (selectedRow != this.mSelectedRow) {
         int oldRow = this.mSelectedRow;
         this.mSelectedRow = selectedRow;
         this.freezeRepaints();

         try {
            this.repaintRows(oldRow, 1);
            this.repaintRows(selectedRow, 1);
         } finally {
            this.unfreezeRepaints();
         }

         // Fires with FALSE and TRUE on every change, including clearing to -1.
         this.fireAccessiblePropertyChange("AccessibleSelection", Boolean.FALSE, Boolean.TRUE);
      }

   }

   /**
    * The top scroll inset holds the header height and is set only by layoutCanvas through the
    * superclass, so outside callers always get an exception.
    */
   public final void setVScrollInsets(int top, int bottom) {
      throw new IllegalArgumentException("Don't call me!");
   }

   /**
    * The look-and-feel TEXT color is remembered as the default even when a user color overrides
    * it, so getBackground can fall back to it.
    */
   private void updateBackground(UIDefaults defaults) {
      this.mDefaultBackground = defaults.getColor(LookAndFeel.TEXT);
      if (this.mUserBackground == null) {
         super.setBackground(this.mDefaultBackground);
      } else {
         super.setBackground(this.mUserBackground);
      }

   }

   /**
    * The leftover (innerHeight - headerHeight) % rowHeight makes the lowest origin a whole number
    * of rows: inner 100, header 20, row 18 and 10 rows give 180 + 8 + 20 = 208, so the lowest
    * origin is -108, six rows.
    */
   private void updateCanvasHeight() {
      int oldCanvasHeight = this.mCanvasHeight;
      int oldHeaderHeight = this.mHeaderHeight;
      if (this.mHeaderVisible) {
         this.mHeaderHeight = this.mFontMaxHeight + this.mBorderInsets.top + this.mBorderInsets.bottom;
      } else {
         this.mHeaderHeight = 0;
      }

      this.mCanvasHeight = this.mRowHeight * this.mRowCount;
      if (this.mRowHeight > 0) {
         this.mCanvasHeight += Math.max(0, this.getInnerHeight() - this.mHeaderHeight) % this.mRowHeight;
      }

      this.mCanvasHeight += this.mHeaderHeight;
      // The canvas is invalidated only when a height really changed, avoiding relayouts on
      // repeated calls.
      if (this.mCanvasHeight != oldCanvasHeight || this.mHeaderHeight != oldHeaderHeight) {
         this.invalidateCanvas();
      }

   }

   /**
    * Recomputed only when the component's font object changes; the row height is the font's
    * maximum height plus two pixels of padding.
    */
   private void updateFontMetrics() {
      Font font = this.getFont();
      if (font != this.mFont) {
         this.mFont = font;
         this.mFontMetrics = this.getFontMetrics(this.mFont);
         this.mFontMaxAdvance = this.mFontMetrics.getMaxAdvance();
         this.mFontMaxBaseLine = this.mFontMetrics.getLeading() + this.mFontMetrics.getMaxAscent();
         this.mFontMaxHeight = this.mFontMaxBaseLine + this.mFontMetrics.getMaxDescent();
         this.mRowHeight = this.mFontMaxHeight + 2;
         this.updateCanvasHeight();
      }

   }

   private void updateForeground(UIDefaults defaults) {
      this.mDefaultForeground = defaults.getColor(LookAndFeel.TEXT_TEXT);
      if (this.mUserForeground == null) {
         super.setForeground(this.mDefaultForeground);
      } else {
         super.setForeground(this.mUserForeground);
      }

   }

   private void updateSelectBackground(UIDefaults defaults) {
      if (this.mUserSelectBackground == null) {
         this.mSelectBackground = defaults.getColor(LookAndFeel.TEXT_HIGHLIGHT);
      } else {
         this.mSelectBackground = this.mUserSelectBackground;
      }

   }

   private void updateSelectForeground(UIDefaults defaults) {
      if (this.mUserSelectForeground == null) {
         this.mSelectForeground = defaults.getColor(LookAndFeel.TEXT_HIGHLIGHT_TEXT);
      } else {
         this.mSelectForeground = this.mUserSelectForeground;
      }

   }

   /**
    * Reapplies look-and-feel colors except those the user set, picks the header border painter and
    * its insets, and refreshes heights and paint under frozen repaints.
    */
   protected void updateUI(LookAndFeel lookAndFeel) {
      super.updateUI(lookAndFeel);
      UIDefaults defaults = lookAndFeel.getDefaults(this.mPaintContext);
      // Both colors are refreshed when either is unset; updateForeground and updateBackground
      // still keep a user color that is set.
      if (this.mUserForeground == null || this.mUserBackground == null) {
         this.updateForeground(defaults);
         this.updateBackground(defaults);
         this.mNormalNullFG = blendColors(this.getForeground(), this.getBackground());
      }

      if (this.mUserHeaderBackground == null) {
         this.mHeaderBackground = defaults.getColor(LookAndFeel.CONTROL);
      }

      if (this.mUserSelectForeground == null || this.mUserSelectBackground == null) {
         this.updateSelectForeground(defaults);
         this.updateSelectBackground(defaults);
         this.mSelectNullFG = blendColors(this.mSelectForeground, this.mSelectBackground);
      }

      this.mSelectedFocusColor = defaults.getColor(LookAndFeel.SELECTED_FOCUS);
      // The Oracle look and feel gets five extra pixels of text padding on the left and right of
      // each column.
      if (lookAndFeel.getName().equalsIgnoreCase("Oracle")) {
         this.mBorderPainter = new OracleHeaderItemPainter(true, false, false);
         this.mBorderInsets = this.mBorderPainter.getInsets(this.mPaintContext);
         this.mBorderInsets = new ImmInsets(this.mBorderInsets.top, this.mBorderInsets.left + 5, this.mBorderInsets.bottom, this.mBorderInsets.right + 5);
      } else {
         this.mBorderPainter = new GenericHeaderItemPainter();
         this.mBorderInsets = this.mBorderPainter.getInsets(this.mPaintContext);
      }

      this.freezeRepaints();

      try {
         if (this.mFont == null) {
            this.updateFontMetrics();
         }

         this.updateCanvasHeight();
         this.repaintInterior();
      } finally {
         this.unfreezeRepaints();
      }

   }

   /**
    * Selection follows focus unless read-only; the selection is set first so both rows repaint in
    * one batch.
    */
   private void userSetFocus(int row) {
      if (this.mFocusedRow != row) {
         this.freezeRepaints();

         try {
            if (!this.mReadOnly) {
               this.setSelectedRow(row);
            }

            this.setFocusedRow(row);
         } finally {
            this.unfreezeRepaints();
         }
      }

   }

   /**
    * width -1 means the column uses the default width; alignment 0 means the reading direction's
    * default; isResizeable is set while the pointer rests on the column's right edge.
    */
   private static class Column {
      int width = -1;
      int alignment = 0;
      boolean isResizeable = false;

      Column() {
      }
   }

   /**
    * Exposes the list as an accessible LIST with one child per row and at most one selected child,
    * mapped onto the view's selected row.
    */
   private static class AccessibleListView extends AccessibleLWComponent implements AccessibleSelection {
      private final ListView listView;

      AccessibleListView(ListView view) {
         super(view);
         this.listView = view;
      }

      public void addAccessibleSelection(int index) {
         this.listView.setSelectedRow(index);
      }

      public void clearAccessibleSelection() {
         this.listView.setSelectedRow(-1);
      }

      public Accessible getAccessibleChild(int index) {
         // A new child object is created on each call; indices outside the row range give null.
         return (Accessible)(index >= 0 && index < this.listView.getRowCount() ? new AccessibleListViewChild(index) : null);
      }

      public int getAccessibleChildrenCount() {
         return this.listView.getRowCount();
      }

      public final AccessibleSelection getAccessibleSelection() {
         return this;
      }

      /**
       * Only index 0 can name a selection, since at most one row is selected.
       */
      public final Accessible getAccessibleSelection(int index) {
         if (index != 0) {
            return null;
         } else {
            int selectedRow = this.listView.getSelectedRow();
            return (Accessible)(selectedRow < 0 ? null : this.getAccessibleChild(selectedRow));
         }
      }

      public final int getAccessibleSelectionCount() {
         return this.listView.getSelectedRow() < 0 ? 0 : 1;
      }

      public AccessibleRole getAccessibleRole() {
         return AccessibleRole.LIST;
      }

      public boolean isAccessibleChildSelected(int index) {
         return index == this.listView.getSelectedRow() && index >= 0;
      }

      public void removeAccessibleSelection(int index) {
         // Clears the selection only when the given row is the selected one.
         if (index == this.listView.getSelectedRow()) {
            this.listView.setSelectedRow(-1);
         }

      }

      public void selectAllAccessibleSelection() {
      }

      /**
       * Accessible view of one row, identified only by its index, so it reflects whatever data
       * that row holds when queried.
       */
      private class AccessibleListViewChild extends AccessibleContext implements Accessible {
         private final int mRow;

         AccessibleListViewChild(int row) {
            this.mRow = row;
         }

         public Accessible getAccessibleChild(int index) {
            return null;
         }

         public int getAccessibleChildrenCount() {
            return 0;
         }

         public AccessibleContext getAccessibleContext() {
            return this;
         }

         public int getAccessibleIndexInParent() {
            return this.mRow;
         }

         /**
          * Builds tab-separated "header:value" pairs across all columns; a null header or cell for
          * any column makes the result the null text, as does any exception, after its stack trace
          * is printed.
          */
         public String getAccessibleName() {
            int columnCount = AccessibleListView.this.listView.getColumnCount();

            try {
               // "header:value" pairs separated by tabs
               StringBuffer buffer = new StringBuffer();

               for(int i = 0; i < columnCount; ++i) {
                  String header = AccessibleListView.this.listView.getHeaderData(i);
                  String cell = AccessibleListView.this.listView.getCellData(i, this.mRow);
                  if (header != null && cell != null) {
                     buffer.append(header.toString());
                     buffer.append(':');
                     buffer.append(cell.toString());
                     if (i < columnCount - 1) {
                        buffer.append("\t");
                     }
                  } else {
                     buffer = null;
                     break;
                  }
               }

               return buffer == null ? AccessibleListView.this.listView.getNullText() : buffer.toString();
            } catch (Exception e) {
               e.printStackTrace();
               return AccessibleListView.this.listView.getNullText();
            }
         }

         public Accessible getAccessibleParent() {
            return AccessibleListView.this.listView;
         }

         public AccessibleRole getAccessibleRole() {
            return AccessibleRole.LABEL;
         }

         /**
          * SHOWING is added only when the list itself is showing and the row lies in the exposed
          * cells; ACTIVE marks the focused row, and FOCUSED needs the list to hold focus too.
          */
         public AccessibleStateSet getAccessibleStateSet() {
            AccessibleStateSet set = new AccessibleStateSet();
            set.add(AccessibleState.SELECTABLE);
            set.add(AccessibleState.FOCUSABLE);
            set.add(AccessibleState.TRANSIENT);
            set.add(AccessibleState.VISIBLE);
            set.add(AccessibleState.SINGLE_LINE);
            if (AccessibleListView.this.isEnabled()) {
               set.add(AccessibleState.ENABLED);
            }

            if (AccessibleListView.this.listView.getSelectedRow() == this.mRow) {
               set.add(AccessibleState.SELECTED);
            }

            if (AccessibleListView.this.listView.getFocusedRow() == this.mRow) {
               set.add(AccessibleState.ACTIVE);
               if (AccessibleListView.this.listView.hasGlobalFocus()) {
                  set.add(AccessibleState.FOCUSED);
               }
            }

            if (AccessibleListView.this.getAccessibleStateSet().contains(AccessibleState.SHOWING) && AccessibleListView.this.listView.isRowExposed(this.mRow)) {
               set.add(AccessibleState.SHOWING);
            }

            return set;
         }

         public Locale getLocale() throws IllegalComponentStateException {
            return AccessibleListView.this.getLocale();
         }

         public void setAccessibleName(String name) {
         }
      }
   }
}
