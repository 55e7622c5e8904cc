/*
 * A scrollable table component with a single selection that draws rows from a two-dimensional data
 * source beneath an optional header row taken from a one-dimensional source. Data-source events
 * update the cached column count, the row count, the total row width and the canvas height, then
 * request repaints. Painting converts the clip between pixel and cell rectangles with
 * pixelsToCells and cellsToPixels, and both mirror the layout for right-to-left reading. Keyboard
 * and mouse input move focus through userSetFocus, and dragging a column's right edge resizes that
 * column. Row height comes from the font, so most layout math waits until updateFontMetrics has
 * run. An inner accessible context exposes each row as a child.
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
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.painter.BorderPainter;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.scrolling.ScrollableException;
import oracle.ewt.util.ImmInsets;
import oracle.ewt.util.LocaleUtils;
import oracle.ewt.util.StringUtils;

public class ListView extends EwtComponent implements TwoDDataSourceListener, OneDDataSourceListener {
	private static final String ELLIPSIS = "...";
	static final int OLAF_FUDGE = 5;
	/**
	 * Holds one Column per data column, in the same order; only the column events and the width
	 * setters change it.
	 */
	private final Vector mColumns;
	private TwoDDataSource mDataSource;
	private OneDDataSource mHeaderDataSource;
	/**
	 * -1 means no row is selected; painting, accessibility and repaintRows all read this value
	 * directly.
	 */
	private int mSelectedRow;
	/**
	 * Starts at 0 even when there are no rows; keyboard moves clamp it into the range 0 to
	 * rowCount - 1.
	 */
	private int mFocusedRow;
	/**
	 * These counts change only through columnsAdded, columnsRemoved, rowsAdded and rowsRemoved, so
	 * the view starts empty whatever the sources already hold.
	 */
	private int mColumnCount;
	private int mRowCount;
	/**
	 * The column whose right edge was under the pointer at the last mouse move, or -1; a drag
	 * resizes only this column.
	 */
	private int mColumnNumber;
	private Cursor mOldCursor;
	private Adjustable mHAdjustable;
	private Adjustable mVAdjustable;
	/**
	 * Includes the header height plus a padding remainder; see updateCanvasHeight.
	 */
	private int mCanvasHeight;
	private int mHeaderHeight;
	/**
	 * Zero until updateFontMetrics runs; pixel-to-row math is guarded by checks that this is
	 * positive.
	 */
	private int mRowHeight;
	/**
	 * Always equal to the sum of getActualColumnWidth over all columns; every path that adds,
	 * removes or resizes a column adjusts it by the same amount.
	 */
	private int mRowWidth;
	/**
	 * Width used by any column whose stored width is negative.
	 */
	private int mDefaultColumnWidth;
	private boolean mHeaderVisible;
	private BorderPainter mBorderPainter;
	private ImmInsets mBorderInsets;
	/**
	 * Caller-chosen colors; null means the look-and-feel default is used and refreshed by
	 * updateUI.
	 */
	private Color mUserForeground;
	private Color mUserBackground;
	private Color mUserHeaderBackground;
	private Color mUserSelectForeground;
	private Color mUserSelectBackground;
	private Color mSelectForeground;
	private Color mSelectBackground;
	private Color mHeaderBackground;
	private Color mSelectedFocusColor;
	private Color mDefaultForeground;
	private Color mDefaultBackground;
	/**
	 * Reusable per-row buffer. A paint takes it under mRowDataLock and leaves null in its place,
	 * then returns it when done, so two overlapping paints never fill the same array.
	 */
	private Object[] mRowData;
	private final Object mRowDataLock;
	/**
	 * Inner width seen by the last right-to-left setCanvasOrigin, used to detect a width change.
	 */
	private int mOldInnerWidth;
	/**
	 * Dimmed colors for null text, each the average of a foreground and a background.
	 */
	private Color mSelectNullFG;
	private Color mNormalNullFG;
	private String mNullText;
	private boolean mReadOnly;
	private final PaintContext mPaintContext;
	private Font mFont;
	private FontMetrics mFontMetrics;
	private int mFontMaxAdvance;
	private int mFontMaxHeight;
	private int mFontMaxBaseLine;

	/**
	 * The header source may be null. The data source is dereferenced at once, so it must not be
	 * null.
	 */
	public ListView(final OneDDataSource mHeaderDataSource, final TwoDDataSource mDataSource) {
		this.mColumns = new Vector();
		this.mSelectedRow = -1;
		this.mFocusedRow = 0;
		this.mColumnCount = 0;
		this.mRowCount = 0;
		this.mColumnNumber = -1;
		this.mOldCursor = null;
		this.mRowWidth = 0;
		this.mDefaultColumnWidth = 128;
		this.mHeaderVisible = true;
		this.mUserForeground = null;
		this.mUserBackground = null;
		this.mUserHeaderBackground = null;
		this.mUserSelectForeground = null;
		this.mUserSelectBackground = null;
		this.mDefaultForeground = SystemColor.textText;
		this.mDefaultBackground = SystemColor.text;
		this.mRowDataLock = new Object();
		this.mOldInnerWidth = 0;
		this.mNullText = null;
		this.mReadOnly = false;
		this.mPaintContext = this.getPaintContext();
		this.mDataSource = mDataSource;
		this.mHeaderDataSource = mHeaderDataSource;
		// Mask 28 is FOCUS_EVENT_MASK, KEY_EVENT_MASK and MOUSE_EVENT_MASK (4 + 8 + 16), which
		// routes those events to the process methods below.
		this.enableEvents(28L);
		if (this.mHeaderDataSource != null) {
			this.mHeaderDataSource.addDataSourceListener(this);
		}
		this.mDataSource.addDataSourceListener(this);
	}

	public ListView(final TwoDDataSource twoDDataSource) {
		this((OneDDataSource) null, twoDDataSource);
	}

	/**
	 * Only stores the reference; setCanvasSize later writes the horizontal value back into it in
	 * right-to-left layouts.
	 */
	public void attachHAdjustable(final Adjustable mhAdjustable) throws ScrollableException {
		this.mHAdjustable = mhAdjustable;
	}

	public void attachVAdjustable(final Adjustable mvAdjustable) throws ScrollableException {
		this.mVAdjustable = mvAdjustable;
	}

	/**
	 * Averages each channel with integer division, so black and white give (127, 127, 127).
	 */
	private static Color blendColors(final Color color, final Color color2) {
		return new Color((color.getRed() + color2.getRed()) / 2, (color.getGreen() + color2.getGreen()) / 2,
				(color.getBlue() + color2.getBlue()) / 2);
	}

	/**
	 * Sums the actual column widths to find the left edge and span, then offsets by the scroll
	 * insets. With widths 100, default 128 and 80, a row height of 20 and a top inset of 20, cells
	 * (1, 3, 2, 1) give (100, 80, 208, 20).
	 */
	Rectangle cellsToPixels(final int column, final int row, final int columnCount, final int rowCount) {
		int x = 0;
		for (int i = 0; i < column; ++i) {
			x += this.getActualColumnWidth(i);
		}
		int width = 0;
		if (columnCount > 0) {
			for (int j = column; j < column + columnCount; ++j) {
				width += this.getActualColumnWidth(j);
			}
		}
		// Mirrors the span inside the total row width. With a row width of 308, the example above
		// starts at 308 - 100 - 208 = 0.
		if (this.getActualReadingDirection() == 2) {
			x = this.mRowWidth - x - width;
		}
		final ImmInsets scrollInsets = this.getScrollInsets();
		return new Rectangle(x + scrollInsets.left, row * this.mRowHeight + scrollInsets.top,
				width, rowCount * this.mRowHeight);
	}

	/**
	 * New columns have a stored width of -1 and so take the default width; this is why the row
	 * width grows by count times the default. Repeated inserts at the same index still place count
	 * new entries from that index.
	 */
	public void columnsAdded(final TwoDDataSourceEvent twoDDataSourceEvent) {
		final int columnStartIndex = twoDDataSourceEvent.getColumnStartIndex();
		final int columnCount = twoDDataSourceEvent.getColumnCount();
		this.mColumnCount += columnCount;
		for (int i = 0; i < columnCount; ++i) {
			this.mColumns.insertElementAt(new Column(), columnStartIndex);
		}
		this.mRowWidth += columnCount * this.mDefaultColumnWidth;
		this.invalidateCanvas();
	}

	public void columnsRemoved(final TwoDDataSourceEvent twoDDataSourceEvent) {
		final int columnStartIndex = twoDDataSourceEvent.getColumnStartIndex();
		final int columnCount = twoDDataSourceEvent.getColumnCount();
		for (int i = 0; i < columnCount; ++i) {
			// The width is subtracted before the element is removed, which keeps mRowWidth equal
			// to the sum of the remaining widths.
			this.mRowWidth -= this.getActualColumnWidth(columnStartIndex);
			this.mColumns.removeElementAt(columnStartIndex);
		}
		this.mColumnCount -= columnCount;
		this.invalidateCanvas();
	}

	protected AccessibleContext createAccessibleContext() {
		return new AccessibleListView(this);
	}

	/**
	 * Clears whichever reference matches; an adjustable that is not attached is ignored.
	 */
	public void detachAdjustable(final Adjustable adjustable) throws ScrollableException {
		if (this.mHAdjustable == adjustable) {
			this.mHAdjustable = null;
		} else if (this.mVAdjustable == adjustable) {
			this.mVAdjustable = null;
		}
	}

	/**
	 * Draws text into a cell of the given width. Text that is too wide is cut and marked with an
	 * ellipsis, and is always drawn from x. Text that fits is aligned: alignment 0 falls back to
	 * defaultAlignment, 2 moves it to the right edge, 3 centers it, and any other value leaves it
	 * at x.
	 */
	static void drawString(final Graphics graphics, int alignment, final int defaultAlignment, final String text, int x,
			final int y, final int width, final PaintContext paintContext, final FontMetrics fontMetrics) {
		String displayString = StringUtils.getDisplayString(text, paintContext);
		final int stringWidth = fontMetrics.stringWidth(displayString);
		if (stringWidth > width) {
			final int ellipsisWidth = fontMetrics.stringWidth("...");
			// This branch keeps the start of the string. The else branch keeps the end, which is
			// chosen for alignment 1, or for right-to-left reading when the default alignment is
			// non-zero.
			if (alignment != 1.0f && (defaultAlignment == 0.0f || paintContext.getReadingDirection() != 2)) {
				// keep the leading characters that fit and append the ellipsis
				int end = -1;
				final int length = displayString.length();
				// Counts leading characters until the room left after the ellipsis is no longer
				// positive. With 38 pixels of room and 10-pixel characters, end stops at 3,
				// keeping 30 pixels of text.
				for (int remaining = width - ellipsisWidth; remaining > 0 && ++end != length; remaining -= fontMetrics
						.charWidth(displayString.charAt(end))) {
				}
				// If the ellipsis alone fills the width, the loop never runs and end stays -1;
				// raising it to 0 leaves only the ellipsis.
				if (end < 0) {
					end = 0;
				}
				displayString = new StringBuffer(String.valueOf(displayString.substring(0, end))).append(
						ListView.ELLIPSIS).toString();
			} else {
				// keep the trailing characters that fit and prepend the ellipsis
				int excess = width - ellipsisWidth - stringWidth;
				int start = 0;
				for (int length = displayString.length(); excess < 0; excess += fontMetrics.charWidth(displayString
						.charAt(start++))) {
					if (start == length) {
						break;
					}
				}
				// A leading U+202D left-to-right override is put back in front of the ellipsis, so
				// the kept text stays under that override.
				if (displayString.charAt(0) == '\u202d') {
					displayString = new StringBuffer("\u202d").append(ListView.ELLIPSIS).append(
							displayString.substring(start)).toString();
				} else {
					displayString = new StringBuffer(ListView.ELLIPSIS).append(displayString.substring(start)).toString();
				}
			}
		} else {
			if (alignment == 0) {
				alignment = defaultAlignment;
			}
			switch (alignment) {
			case 2: {
				x += width - stringWidth;
				break;
			}
			case 3: {
				x += (width - stringWidth) / 2;
				break;
			}
			}
		}
		graphics.drawString(displayString, x, y);
	}

	/**
	 * Does nothing until an accessible context has been created.
	 */
	private void fireAccessiblePropertyChange(final String property, final Object oldValue, final Object newValue) {
		final AccessibleContext accessAccessibleContext = this.accessAccessibleContext();
		if (accessAccessibleContext != null) {
			accessAccessibleContext.firePropertyChange(property, oldValue, newValue);
		}
	}

	/**
	 * A negative stored width means the column follows the default width, so layout code should
	 * call this rather than getColumnWidth.
	 */
	public final int getActualColumnWidth(final int column) {
		int width;
		if ((width = this.getColumnWidth(column)) < 0) {
			width = this.getDefaultColumnWidth();
		}
		return width;
	}

	@Override
	public Color getBackground() {
		Color color;
		if ((color = super.getBackground()) == null) {
			color = this.mDefaultBackground;
		}
		return color;
	}

	public final String getCellData(final int column, final int row) {
		final Object data;
		if ((data = this.mDataSource.getData(column, row)) == null) {
			return null;
		}
		return data.toString();
	}

	/**
	 * Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside the known
	 * columns.
	 */
	private Column getColumn(final int column) {
		return (Column) this.mColumns.elementAt(column);
	}

	public final int getColumnCount() {
		return this.mColumnCount;
	}

	/**
	 * Padding of the header item painter, chosen in updateUI; it is null before the first
	 * updateUI.
	 */
	public ImmInsets getColumnInsets() {
		return this.mBorderInsets;
	}

	public final int getColumnWidth(final int column) {
		return this.getColumn(column).width;
	}

	public final TwoDDataSource getDataSource() {
		return this.mDataSource;
	}

	public int getDefaultColumnWidth() {
		return this.mDefaultColumnWidth;
	}

	/**
	 * Returns an empty rectangle before a row height exists, because pixelsToCells divides by it.
	 * Otherwise it converts the visible body, excluding the header inset, into canvas coordinates
	 * by subtracting the origin.
	 */
	public final Rectangle getExposedCells() {
		if (this.mRowHeight <= 0) {
			return new Rectangle();
		}
		final Point canvasOrigin = this.getCanvasOrigin();
		final Dimension innerSize = this.getInnerSize();
		final ImmInsets scrollInsets = this.getScrollInsets();
		return this.pixelsToCells(scrollInsets.left - canvasOrigin.x, scrollInsets.top - canvasOrigin.y, innerSize.width
				- scrollInsets.left - scrollInsets.right, innerSize.height - scrollInsets.top - scrollInsets.bottom);
	}

	public final int getFocusedRow() {
		return this.mFocusedRow;
	}

	@Override
	public Color getForeground() {
		Color color;
		if ((color = super.getForeground()) == null) {
			color = this.mDefaultForeground;
		}
		return color;
	}

	public Adjustable getHAdjustable() {
		return this.mHAdjustable;
	}

	public final String getHeaderData(final int column) {
		final Object data;
		if ((data = this.mHeaderDataSource.getData(column)) == null) {
			return null;
		}
		return data.toString();
	}

	public String getNullText() {
		return this.mNullText;
	}

	/**
	 * Rounds the visible body height down to whole rows, with at least one row. With a body of 185
	 * and rows of 18, the result is 180.
	 */
	private int getPageHeight() {
		final ImmInsets scrollInsets = this.getScrollInsets();
		final int height = this.getInnerHeight() - scrollInsets.top - scrollInsets.bottom;
		return Math.max(this.mRowHeight, height - height % this.mRowHeight);
	}

	/**
	 * Accumulates right edges and reports a column only on an exact pixel match, marking that
	 * column resizeable and clearing the flag on every column checked before it. In right-to-left
	 * layouts the edge is compared with x mirrored across the canvas width. Returns -1 when no
	 * edge matches.
	 */
	private int getResizeableColumn(final int x) {
		int right = 0;
		for (int columnCount = this.getColumnCount(), i = 0; i < columnCount; ++i) {
			// Uses the actual width, so columns still at the default width line up with their
			// drawn edges here.
			right += this.getActualColumnWidth(i);
			if (this.getActualReadingDirection() == 2) {
				if (right == this.getCanvasWidth() - x) {
					this.getColumn(i).isResizeable = true;
					return i;
				}
			} else if (right == x) {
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
	 * Returns the new origin coordinate, not a delta. Actions 0 to 3 step the position by a unit
	 * or a block, and action 4 sets it to the negated adjustable value. For example, position -40
	 * with unit 20 and action 1 gives -20. Any other action throws.
	 */
	private int getScrollAmount(final int value, final int action, final int position, final int unitIncrement,
			final int blockIncrement) throws ScrollableException {
		int amount = 0;
		switch (action) {
		case 0: {
			amount = position - unitIncrement;
			break;
		}
		case 1: {
			amount = position + unitIncrement;
			break;
		}
		case 2: {
			amount = position - blockIncrement;
			break;
		}
		case 3: {
			amount = position + blockIncrement;
			break;
		}
		case 4: {
			amount = -value;
			break;
		}
		default: {
			throw new ScrollableException("Unknown scroll action: " + action);
		}
		}
		return amount;
	}

	public final int getSelectedRow() {
		return this.mSelectedRow;
	}

	public Adjustable getVAdjustable() {
		return this.mVAdjustable;
	}

	/**
	 * A unit step is the widest character advance and a block step is the visible body width;
	 * setCanvasOrigin clamps the result.
	 */
	public void handleHScroll(final int value, final int action) throws ScrollableException {
		final Point canvasOrigin = this.getCanvasOrigin();
		final ImmInsets scrollInsets = this.getScrollInsets();
		this.setCanvasOrigin(this.getScrollAmount(value, action, canvasOrigin.x, this.mFontMaxAdvance, this.getInnerWidth()
				- scrollInsets.left - scrollInsets.right), canvasOrigin.y);
	}

	/**
	 * Resizing only proceeds when the last mouse move found a column edge. The new width is the
	 * pointer's canvas x minus the total width of the columns to its left.
	 */
	private void handleMouseDragged(final MouseEvent mouseEvent) {
		final Point convertOuterToCanvas = this.convertOuterToCanvas(mouseEvent.getX(), mouseEvent.getY());
		int left = 0;
		if (this.mColumnNumber >= 0 && this.getColumn(this.mColumnNumber).isResizeable) {
			for (int i = this.mColumnNumber - 1; i >= 0; --i) {
				left += this.getActualColumnWidth(i);
			}
		} else {
			return;
		}
		int width;
		if (this.getActualReadingDirection() == 2) {
			// In right-to-left layouts the pointer is measured from the right edge of the canvas.
			width = this.getCanvasWidth() - convertOuterToCanvas.x - left;
		} else {
			width = convertOuterToCanvas.x - left;
		}
		// A pointer at or left of the column's start is ignored, so a drag cannot shrink a column
		// to zero or below.
		if (width > 0) {
			this.setColumnWidth(this.mColumnNumber, width);
		}
	}

	/**
	 * Shows the resize cursor while the pointer is exactly on a column's right edge and restores a
	 * cursor when it leaves.
	 */
	private void handleMouseMoved(final MouseEvent mouseEvent) {
		this.mColumnNumber = this.getResizeableColumn(this.convertOuterToCanvas(mouseEvent.getX(), mouseEvent.getY()).x);
		if (this.mColumnNumber >= 0) {
			this.mOldCursor = this.getCursor();
			// Cursor 10 is E_RESIZE_CURSOR; the cursor in place is saved first.
			this.setCursor(Cursor.getPredefinedCursor(10));
		} else {
			final Cursor defaultCursor = Cursor.getDefaultCursor();
			// Cursor 3 is WAIT_CURSOR. A saved wait cursor is restored; any other leaves the
			// default cursor.
			if (this.mOldCursor == Cursor.getPredefinedCursor(3)) {
				this.setCursor(this.mOldCursor);
			} else {
				this.setCursor(defaultCursor);
			}
		}
	}

	/**
	 * A unit step is one row and a block step is one page from getPageHeight.
	 */
	public void handleVScroll(final int value, final int action) throws ScrollableException {
		try {
			final Point canvasOrigin = this.getCanvasOrigin();
			final int pageHeight = this.getPageHeight();
			this.setCanvasOrigin(canvasOrigin.x, this.getScrollAmount(value, action, canvasOrigin.y, this.mRowHeight, pageHeight));
		} catch (Exception ex) {
		}
	}

	/**
	 * Shrinks the given rectangle in place to its overlap with the box and returns it. When there
	 * is no overlap, width or height ends up zero or negative, so isEmpty reports true.
	 */
	static Rectangle intersect(final Rectangle rectangle, final int x, final int y, final int width, final int height) {
		rectangle.x = Math.max(x, rectangle.x);
		rectangle.y = Math.max(y, rectangle.y);
		final int right = Math.min(x + width, rectangle.x + rectangle.width);
		final int bottom = Math.min(y + height, rectangle.y + rectangle.height);
		rectangle.width = right - rectangle.x;
		rectangle.height = bottom - rectangle.y;
		return rectangle;
	}

	static Rectangle intersect(final Rectangle rectangle, final Rectangle rectangle2) {
		return intersect(rectangle, rectangle2.x, rectangle2.y, rectangle2.width, rectangle2.height);
	}

	/**
	 * Repaints whole rows even when only some cells changed.
	 */
	public void invalidateCells(final TwoDDataSourceEvent twoDDataSourceEvent) {
		this.repaintRows(twoDDataSourceEvent.getRowStartIndex(), twoDDataSourceEvent.getRowCount());
	}

	public void invalidateColumns(final TwoDDataSourceEvent twoDDataSourceEvent) {
		this.repaintInterior();
	}

	public void invalidateItems(final OneDDataSourceEvent oneDDataSourceEvent) {
		this.repaintHeader();
	}

	public void invalidateRows(final TwoDDataSourceEvent twoDDataSourceEvent) {
		this.repaintRows(twoDDataSourceEvent.getRowStartIndex(), twoDDataSourceEvent.getRowCount());
	}

	@Override
	public boolean isClippedBySibling() {
		return true;
	}

	@Override
	public boolean isFocusTraversable() {
		return true;
	}

	@Override
	public boolean isHScrollable() {
		return true;
	}

	/**
	 * Compares the row with the rows that overlap the visible body, including rows only partly
	 * shown.
	 */
	public final boolean isRowExposed(final int row) {
		final Rectangle exposedCells = this.getExposedCells();
		return row >= exposedCells.y && row < exposedCells.y + exposedCells.height;
	}

	@Override
	public boolean isVScrollable() {
		return true;
	}

	public void itemsAdded(final OneDDataSourceEvent oneDDataSourceEvent) {
		this.repaintHeader();
	}

	public void itemsRemoved(final OneDDataSourceEvent oneDDataSourceEvent) {
		this.repaintHeader();
	}

	/**
	 * Refreshes font metrics first because the header height and canvas height depend on them.
	 * Then it reserves the header height as the top scroll inset.
	 */
	@Override
	protected Dimension layoutCanvas() {
		this.updateFontMetrics();
		// Calls super directly because this class's own setVScrollInsets always throws.
		super.setVScrollInsets(this.mHeaderHeight, 0);
		final Point canvasOrigin = this.getCanvasOrigin();
		// Re-applying the same origin clamps it against the new canvas and inner sizes.
		this.setCanvasOrigin(canvasOrigin.x, canvasOrigin.y);
		return new Dimension(this.mRowWidth, this.mCanvasHeight);
	}

	/**
	 * Paints the header inside the top inset, then the selection fill, the cell text and the focus
	 * outline for the cells that overlap the clip.
	 */
	@Override
	protected void paintCanvasInterior(final Graphics graphics) {
		final Shape clip = graphics.getClip();
		try {
			if (clip.getBounds().isEmpty()) {
				return;
			}
			this.updateFontMetrics();
			graphics.setFont(this.mFont);
			final ImmInsets scrollInsets = this.getScrollInsets();
			final int innerWidth = this.getInnerWidth() - scrollInsets.left - scrollInsets.right;
			final int innerHeight = this.getInnerHeight() - scrollInsets.top - scrollInsets.bottom;
			final Point canvasOrigin = this.getCanvasOrigin();
			if (this.mHeaderDataSource != null && scrollInsets.top > 0) {
				graphics.clipRect(scrollInsets.left - canvasOrigin.x, -canvasOrigin.y, innerWidth, scrollInsets.top);
				if (!graphics.getClipBounds().isEmpty()) {
					// The header scrolls horizontally with the canvas but cancels the vertical
					// origin, so it stays pinned at the top.
					graphics.translate(scrollInsets.left, -canvasOrigin.y);
					this.paintHeader(graphics);
					graphics.translate(-scrollInsets.left, canvasOrigin.y);
				}
				graphics.setClip(clip);
			}
			final Rectangle bounds = clip.getBounds();
			// Limits the clip to the body area below the header, in canvas coordinates.
			intersect(bounds, scrollInsets.left - canvasOrigin.x, scrollInsets.top - canvasOrigin.y, innerWidth, innerHeight);
			final Rectangle cells = this.pixelsToCells(bounds.x, bounds.y, bounds.width, bounds.height);
			// Clamps the cell range to existing cells, so an area past the last row or column
			// paints nothing.
			intersect(cells, 0, 0, this.mColumnCount, this.mRowCount);
			if (cells.isEmpty()) {
				return;
			}
			graphics.clipRect(bounds.x, bounds.y, bounds.width, bounds.height);
			graphics.translate(scrollInsets.left, scrollInsets.top);
			final int endRow = cells.y + cells.height;
			final int mSelectedRow = this.mSelectedRow;
			if (cells.y <= mSelectedRow && mSelectedRow < endRow) {
				// The selection fill spans the full row width and is drawn before the cells so
				// that the text lies on top.
				graphics.setColor(this.mSelectBackground);
				graphics.fillRect(0, mSelectedRow * this.mRowHeight, this.mRowWidth, this.mRowHeight);
			}
			this.paintCells(graphics, cells.x, cells.y, cells.width, cells.height);
			if (this.hasGlobalFocus()) {
				final int mFocusedRow = this.mFocusedRow;
				if (cells.y <= mFocusedRow && mFocusedRow < endRow) {
					// dotted focus rectangle around the focused row
					final int top = mFocusedRow * this.mRowHeight;
					final int mRowWidth = this.mRowWidth;
					final int bottom = top + this.mRowHeight - 1;
					if (mSelectedRow == mFocusedRow) {
						// On the selected row the outline uses the selected-focus color so it
						// stays visible against the selection fill.
						graphics.setColor(this.mSelectedFocusColor);
					} else {
						graphics.setColor(this.getForeground());
					}
					GraphicUtils.drawDottedLine(graphics, 0, top, mRowWidth - 1, top);
					GraphicUtils.drawDottedLine(graphics, mRowWidth - 1, top, mRowWidth - 1, bottom);
					GraphicUtils.drawDottedLine(graphics, mRowWidth - 1, bottom, 0, bottom);
					GraphicUtils.drawDottedLine(graphics, 0, bottom, 0, top);
				}
			}
		} catch (Exception e) {
		} finally {
			graphics.setClip(clip);
		}
	}

	/**
	 * Draws the text of a block of cells in body coordinates. The x position starts at the left
	 * edge of the first column, or at its right edge in right-to-left layouts, and moves one
	 * column width per cell.
	 */
	private void paintCells(final Graphics graphics, final int column, final int row, final int columnCount,
			final int rowCount) {
		int x = 0;
		for (int i = 0; i < column; ++i) {
			x += this.getActualColumnWidth(i);
		}
		final boolean rightToLeft = this.getActualReadingDirection() == 2;
		if (rightToLeft) {
			x = this.mRowWidth - x;
		}
		final int alignmentForReadingDirection = LocaleUtils.getAlignmentForReadingDirection(this
				.getActualReadingDirection());
		final Color foreground = this.getForeground();
		final String mNullText = this.mNullText;
		// borrow the shared row buffer so concurrent paints do not share it
		Object[] rowData;
		synchronized (this.mRowDataLock) {
			rowData = this.mRowData;
			this.mRowData = null;
		}
		// A missing or too-short buffer is replaced by one sized to the current column count.
		if (rowData == null || rowData.length < this.mColumnCount) {
			rowData = new Object[this.mColumnCount];
		}
		final Shape clip = graphics.getClip();
		try {
			for (int j = row; j < row + rowCount; ++j) {
				final int rowTop = this.mRowHeight * j;
				boolean hasNull = false;
				// Every column of the row is fetched, not only the visible ones, so that a null
				// anywhere marks the whole row.
				for (int k = 0; k < this.mColumnCount; ++k) {
					rowData[k] = this.mDataSource.getData(k, j);
					if (rowData[k] == null) {
						hasNull = true;
						break;
					}
				}
				// A row with any null cell is drawn as a single null-text string across the row,
				// or left blank when no null text is set.
				if (!hasNull) {
					if (j == this.mSelectedRow) {
						graphics.setColor(this.mSelectForeground);
					} else {
						graphics.setColor(foreground);
					}
					int cellX = x;
					for (int l = column; l < column + columnCount; ++l) {
						final int actualColumnWidth = this.getActualColumnWidth(l);
						if (rightToLeft) {
							cellX -= actualColumnWidth;
						}
						final int textWidth = actualColumnWidth - this.mBorderInsets.left - this.mBorderInsets.right;
						if (textWidth > 0) {
							final int textX = cellX + this.mBorderInsets.left;
							final int alignment = this.getColumn(l).alignment;
							// Clips to the column's text area so that long text cannot spill into
							// neighbouring columns.
							graphics.clipRect(textX, 0, textWidth, this.mRowHeight * (row + rowCount));
							final String string = rowData[l].toString();
							if (string != null) {
								// The baseline sits one pixel below the row top plus the font's
								// maximum baseline, which matches the 2 extra pixels added to the
								// row height.
								drawString(graphics, alignment, alignmentForReadingDirection, string, textX, rowTop
										+ this.mFontMaxBaseLine + 1, textWidth, this.mPaintContext, this.mFontMetrics);
							}
							graphics.setClip(clip);
						}
						if (!rightToLeft) {
							cellX += actualColumnWidth;
						}
					}
				} else if (mNullText != null) {
					if (j == this.mSelectedRow) {
						graphics.setColor(this.mSelectNullFG);
					} else {
						graphics.setColor(this.mNormalNullFG);
					}
					// Null text is laid out across the whole row width minus the border padding,
					// ignoring column boundaries.
					final int nullWidth = this.mRowWidth - this.mBorderInsets.left - this.mBorderInsets.right;
					graphics.clipRect(this.mBorderInsets.left, 0, nullWidth, this.mCanvasHeight);
					drawString(graphics, alignmentForReadingDirection, alignmentForReadingDirection, mNullText,
							this.mBorderInsets.left, rowTop + this.mFontMaxBaseLine + 1, nullWidth, this.mPaintContext,
							this.mFontMetrics);
					graphics.setClip(clip);
				}
			}
		} finally {
			graphics.setClip(clip);
		}
		// Slots are cleared so that the stored buffer holds no data objects between paints.
		for (int i = 0; i < this.mColumnCount; ++i) {
			rowData[i] = null;
		}
		synchronized (this.mRowDataLock) {
			this.mRowData = rowData;
		}
	}

	/**
	 * Fills the clipped header area, then draws each visible header's text and border. It finishes
	 * with one filler item past the last column so that the header band has a border to the edge.
	 */
	private void paintHeader(final Graphics graphics) {
		final Rectangle bounds = graphics.getClip().getBounds();
		graphics.setColor(this.mHeaderBackground);
		graphics.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
		this.getColumnCount();
		// Finds the columns that overlap the clip, then their pixel start, so that drawing begins
		// on a column boundary.
		final Rectangle cells = this.pixelsToCells(bounds.x, 0, bounds.width, 1);
		final Rectangle pixels = this.cellsToPixels(cells.x, 0, cells.width, 1);
		final boolean rightToLeft = this.getActualReadingDirection() == 2;
		int x = pixels.x;
		if (rightToLeft) {
			x += pixels.width;
		}
		this.getCanvasHeight();
		graphics.setColor(this.getForeground());
		final int alignmentForReadingDirection = LocaleUtils.getAlignmentForReadingDirection(this
				.getActualReadingDirection());
		final int baseline = this.mFontMaxBaseLine + this.mBorderInsets.top;
		final Rectangle clipBounds = graphics.getClipBounds();
		for (int end = cells.x + cells.width, i = cells.x; i < end; ++i) {
			final int actualColumnWidth = this.getActualColumnWidth(i);
			if (rightToLeft) {
				x -= actualColumnWidth;
			}
			final int textWidth = actualColumnWidth - this.mBorderInsets.left - this.mBorderInsets.right;
			if (textWidth > 0) {
				final int textX = x + this.mBorderInsets.left;
				graphics.clipRect(textX, 0, textWidth, this.mHeaderHeight);
				try {
					final Object data;
					if ((data = this.mHeaderDataSource.getData(i)) != null) {
						drawString(graphics, this.getColumn(i).alignment, alignmentForReadingDirection, data.toString(),
								textX, baseline, textWidth, this.mPaintContext, this.mFontMetrics);
					}
				} catch (Exception ex) {
				}
				graphics.setClip(clipBounds);
			}
			// The border painter covers the full column width, including the padding the text
			// avoided.
			this.mBorderPainter.paint(this.mPaintContext, graphics, x, 0, actualColumnWidth, this.mHeaderHeight);
			if (!rightToLeft) {
				x += actualColumnWidth;
			}
		}
		// filler header item past the last column
		int width = bounds.width;
		width += this.mBorderInsets.left + this.mBorderInsets.right;
		if (rightToLeft) {
			x = -width;
		}
		// The filler is as wide as the clip plus the padding and starts where the last column
		// ended. In right-to-left layouts it starts one filler width left of 0.
		this.mBorderPainter.paint(this.mPaintContext, graphics, x, 0, width, this.mHeaderHeight);
	}

	/**
	 * Maps a pixel box to a cell rectangle of columns and rows. firstColumn is the first column
	 * whose right edge lies past the left side, or the column count if none does. With widths 100,
	 * 128 and 80, left 150 and width 100, it starts at column 1, whose edge is at 228; 22 pixels
	 * remain, so it covers 2 columns.
	 */
	Rectangle pixelsToCells(final int x, final int y, final int width, final int height) {
		final ImmInsets scrollInsets = this.getScrollInsets();
		int left = x - scrollInsets.left;
		final int top = y - scrollInsets.top;
		if (this.getActualReadingDirection() == 2) {
			left = this.mRowWidth - left - width;
		}
		int firstColumn = this.mColumnCount;
		int right = 0;
		for (int i = 0; i < this.mColumnCount; ++i) {
			right += this.getActualColumnWidth(i);
			if (right > left) {
				firstColumn = i;
				break;
			}
		}
		int columns;
		if (width <= 0) {
			columns = 0;
		} else {
			columns = 1;
			int column = firstColumn + 1;
			for (int remaining = left + width - right; remaining > 0 && column < this.mColumnCount; remaining -= this
					.getActualColumnWidth(column++)) {
				++columns;
			}
		}
		// Rows use integer division on the first and last pixel. With rows of 20, a top of 30 and
		// a height of 25, the first row is 1 and the last is 54 / 20 = 2, so 2 rows.
		final int firstRow = top / this.mRowHeight;
		final int rows = (top + height - 1) / this.mRowHeight - firstRow + 1;
		return new Rectangle(firstColumn, firstRow, columns, rows);
	}

	/**
	 * Repaints the focused row only when global focus actually changed, because the dotted outline
	 * appears only with focus.
	 */
	@Override
	protected void processFocusEvent(final FocusEvent focusEvent) {
		final boolean hasGlobalFocus = this.hasGlobalFocus();
		super.processFocusEvent(focusEvent);
		if (hasGlobalFocus != this.hasGlobalFocus()) {
			this.repaintRows(this.mFocusedRow, 1);
		}
	}

	@Override
	protected void processKeyEvent(final KeyEvent keyEvent) {
		super.processKeyEvent(keyEvent);
		if (this.isEnabled() && !keyEvent.isConsumed()) {
			// 401 is KEY_PRESSED.
			if (keyEvent.getID() != 401) {
				return;
			}
			final Point canvasOrigin = this.getCanvasOrigin();
			boolean scroll = false;
			final int mFocusedRow = this.mFocusedRow;
			int firstRow = 0;
			int visibleRows = this.mRowCount;
			final ImmInsets scrollInsets = this.getScrollInsets();
			if (this.mRowHeight > 0) {
				firstRow = this.getExposedCells().y;
				// visibleRows counts the whole rows that fit in the body; it stays at the row
				// count when the row height is not yet known.
				visibleRows = (this.getInnerHeight() - scrollInsets.top - scrollInsets.bottom) / this.mRowHeight;
			}
			final int lastRow = Math.max(firstRow + visibleRows - 1, firstRow);
			int newRow = mFocusedRow;
			boolean handled = true;
			// Key codes: 40 down, 38 up, 34 Page Down, 33 Page Up, 36 Home, 35 End, 39 right, 37
			// left.
			switch (keyEvent.getKeyCode()) {
			case 40: {
				++newRow;
				break;
			}
			case 38: {
				--newRow;
				break;
			}
			// With first visible row 10 and 8 visible rows, the last is 17. From row 12, Page Down
			// goes to 17; from 17, it goes to 24 and scrolls 7 rows.
			case 34: {
				if (visibleRows <= 1) {
					++newRow;
					break;
				}
				if (mFocusedRow == lastRow) {
					newRow = mFocusedRow + visibleRows - 1;
					break;
				}
				newRow = lastRow;
				break;
			}
			case 33: {
				// Focus on the last visible row is treated as if it were on the first. In the
				// example above, Page Up from 17 or 10 goes to 3, and from 12 it goes to 10.
				int current = mFocusedRow;
				if (current == lastRow) {
					current = firstRow;
				}
				if (visibleRows <= 1) {
					newRow = current - 1;
					break;
				}
				if (current == firstRow) {
					newRow = current - visibleRows + 1;
					break;
				}
				newRow = firstRow;
				break;
			}
			case 36: {
				newRow = 0;
				break;
			}
			case 35: {
				newRow = this.mRowCount - 1;
				break;
			}
			case 39: {
				// The right arrow moves the origin left by the widest character advance, revealing
				// content further right; the left arrow does the opposite.
				canvasOrigin.x -= this.mFontMaxAdvance;
				scroll = true;
				break;
			}
			case 37: {
				canvasOrigin.x += this.mFontMaxAdvance;
				scroll = true;
				break;
			}
			default: {
				handled = false;
				break;
			}
			}
			if (handled) {
				keyEvent.consume();
			}
			if (newRow != mFocusedRow) {
				// Clamps to existing rows; with no rows, min gives -1 and max raises it to 0. The
				// origin then shifts by exactly the rows needed to bring the new row into view.
				newRow = Math.max(Math.min(newRow, this.mRowCount - 1), 0);
				if (newRow < firstRow) {
					canvasOrigin.y += this.mRowHeight * (firstRow - newRow);
					scroll = true;
				} else if (lastRow < newRow) {
					canvasOrigin.y -= this.mRowHeight * (newRow - lastRow);
					scroll = true;
				}
			}
			// Freezing combines the scroll and focus repaints into one pass.
			this.freezeRepaints();
			try {
				if (scroll) {
					this.setCanvasOrigin(canvasOrigin.x, canvasOrigin.y);
				}
				this.userSetFocus(newRow);
			} finally {
				this.unfreezeRepaints();
			}
		}
	}

	/**
	 * A press (501, MOUSE_PRESSED) always requests focus, and then focuses the row under the
	 * pointer if it lies inside the body.
	 */
	@Override
	protected void processMouseEvent(final MouseEvent mouseEvent) {
		super.processMouseEvent(mouseEvent);
		if (this.isEnabled() && !mouseEvent.isConsumed()) {
			switch (mouseEvent.getID()) {
			case 501: {
				this.requestFocus();
				if (this.mRowHeight > 0) {
					final Point point = mouseEvent.getPoint();
					final Rectangle innerBounds = this.getInnerBounds();
					final ImmInsets scrollInsets = this.getScrollInsets();
					innerBounds.x += scrollInsets.left;
					innerBounds.y += scrollInsets.top;
					innerBounds.width -= scrollInsets.left + scrollInsets.right;
					innerBounds.height -= scrollInsets.top + scrollInsets.bottom;
					if (innerBounds.contains(point)) {
						final Point canvasOrigin = this.getCanvasOrigin();
						// Converts the point to canvas coordinates inside the inner area. For
						// example, with an inner y of 2, an origin of -40 and a click at 65, y
						// becomes 103, and after the 20-pixel header inset row 83 / 20 = 4.
						point.translate(scrollInsets.left - innerBounds.x - canvasOrigin.x, scrollInsets.top
								- innerBounds.y - canvasOrigin.y);
						final int row = (point.y - scrollInsets.top) / this.mRowHeight;
						if (row >= 0 && row < this.mRowCount && point.x >= scrollInsets.left
								&& point.x < this.mRowWidth - scrollInsets.left - scrollInsets.right) {
							this.userSetFocus(row);
							mouseEvent.consume();
						}
					}
				}
				break;
			}
			}
		}
	}

	/**
	 * 503 is MOUSE_MOVED and 506 is MOUSE_DRAGGED; these run even when the component is disabled.
	 */
	@Override
	protected void processMouseMotionEvent(final MouseEvent mouseEvent) {
		super.processMouseMotionEvent(mouseEvent);
		switch (mouseEvent.getID()) {
		case 503: {
			this.handleMouseMoved(mouseEvent);
			break;
		}
		case 506: {
			this.handleMouseDragged(mouseEvent);
			break;
		}
		}
	}

	/**
	 * Until a font is known the row height is zero, so the whole canvas is invalidated instead of
	 * a cell area.
	 */
	private void repaintCells(final int column, final int columnCount, final int row, final int rowCount) {
		if (this.isVisible()) {
			if (this.mFont == null) {
				this.invalidateCanvas();
			} else {
				final Rectangle cellsToPixels = this.cellsToPixels(column, row, columnCount, rowCount);
				this.repaintCanvas(cellsToPixels.x, cellsToPixels.y, cellsToPixels.width, cellsToPixels.height);
			}
		}
	}

	private void repaintColumns(final int column, final int columnCount) {
		this.repaintCells(column, columnCount, 0, this.mRowCount);
	}

	private void repaintHeader() {
		this.repaintInterior(0, 0, this.getInnerWidth(), this.mHeaderHeight);
	}

	/**
	 * Repaints full-width bands offset by the header inset; the same font check as repaintCells
	 * applies.
	 */
	private void repaintRows(final int row, final int rowCount) {
		if (this.isVisible()) {
			if (this.mFont == null) {
				this.invalidateCanvas();
			} else {
				this.repaintCanvas(0, this.getScrollInsets().top + row * this.mRowHeight, this.mRowWidth, rowCount
						* this.mRowHeight);
			}
		}
	}

	/**
	 * Repaints from the first inserted row to the new end, because rows after the insert point
	 * shift down.
	 */
	public void rowsAdded(final TwoDDataSourceEvent twoDDataSourceEvent) {
		final int rowStartIndex = twoDDataSourceEvent.getRowStartIndex();
		this.mRowCount += twoDDataSourceEvent.getRowCount();
		this.updateCanvasHeight();
		this.repaintRows(rowStartIndex, this.mRowCount - rowStartIndex);
	}

	/**
	 * Repaints from the first removed row to the new end; updateCanvasHeight invalidates the
	 * canvas when the height shrinks.
	 */
	public void rowsRemoved(final TwoDDataSourceEvent twoDDataSourceEvent) {
		final int rowStartIndex = twoDDataSourceEvent.getRowStartIndex();
		this.mRowCount -= twoDDataSourceEvent.getRowCount();
		this.updateCanvasHeight();
		this.repaintRows(rowStartIndex, this.mRowCount - rowStartIndex);
	}

	@Override
	public void setBackground(final Color mUserBackground) {
		this.mUserBackground = mUserBackground;
		this.updateBackground(this.getUIDefaults());
		this.mNormalNullFG = blendColors(this.getForeground(), this.getBackground());
		this.repaintInterior();
	}

	/**
	 * Snaps the vertical origin to whole rows and clamps both axes to the canvas, also on internal
	 * calls such as layoutCanvas.
	 */
	@Override
	public void setCanvasOrigin(int x, int y) {
		this.getScrollInsets();
		// snap the vertical origin to whole rows
		if (this.mRowHeight > 0 && y < 0) {
			// Rounds to the nearest row. With rows of 20, y = -35 gives (10 + 35) / 20 = 2, so
			// -40, while y = -29 gives -20.
			y = (this.mRowHeight / 2 - y) / this.mRowHeight * -this.mRowHeight;
		}
		// The lowest origin shows the canvas bottom at the inner bottom. updateCanvasHeight pads
		// the canvas so that this limit is also a whole number of rows.
		final int originY = Math.min(Math.max(y, this.getInnerHeight() - this.mCanvasHeight), 0);
		final int innerWidth = this.getInnerWidth();
		final boolean rightToLeft = this.getActualReadingDirection() == 2;
		if (rightToLeft) {
			// In right-to-left layouts a change in inner width resets x so that the right end of
			// the rows is shown.
			if (innerWidth != this.mOldInnerWidth) {
				x = innerWidth - this.mRowWidth;
			}
			this.mOldInnerWidth = innerWidth;
		}
		int maxX = 0;
		// x ranges from innerWidth - rowWidth to 0. When right-to-left rows are narrower than the
		// view, both limits become the positive gap; with an inner width of 400 and a row width of
		// 300, x is fixed at 100 and the rows sit against the right edge.
		final int minX = innerWidth - this.mRowWidth;
		if (rightToLeft && minX > 0) {
			maxX = minX;
		}
		super.setCanvasOrigin(Math.min(maxX, Math.max(minX, x)), originY);
	}

	@Override
	protected void setCanvasSize(final int width, final int height) {
		if (this.getActualReadingDirection() == 2) {
			final int canvasWidth = this.getCanvasWidth();
			final Point canvasOrigin = this.getCanvasOrigin();
			this.freezeRepaints();
			try {
				super.setCanvasSize(width, height);
				if (canvasWidth != width) {
					canvasOrigin.x -= width - canvasWidth;
					this.setCanvasOrigin(canvasOrigin.x, canvasOrigin.y);
				} else {
					final Adjustable hAdjustable = this.getHAdjustable();
					// With an unchanged width, only the horizontal adjustable is brought back in
					// line with the current origin.
					if (hAdjustable != null && this.getProxyConfigurer() == null) {
						hAdjustable.setValue(this.getHValueOfOffset(this.getCanvasOriginX()));
					}
				}
			} finally {
				this.unfreezeRepaints();
			}
		} else {
			super.setCanvasSize(width, height);
			this.updateCanvasHeight();
		}
	}

	/**
	 * Alignment 0 follows the reading direction; other values are read by drawString.
	 */
	public void setColumnAlignment(final int column, final int alignment) {
		this.getColumn(column).alignment = alignment;
		this.repaintColumns(column, 1);
	}

	/**
	 * A negative width returns the column to the default width. The old actual width is subtracted
	 * and the new one added, so mRowWidth stays the sum of all widths.
	 */
	public void setColumnWidth(final int column, final int width) {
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
	 * Negative widths become 0. Only columns that follow the default change, so with three of
	 * them, going from 128 to 100 reduces the row width by 84.
	 */
	public void setDefaultColumnWidth(final int width) {
		final int newWidth = Math.max(width, 0);
		final int delta = newWidth - this.mDefaultColumnWidth;
		if (delta == 0) {
			return;
		}
		this.mDefaultColumnWidth = newWidth;
		for (int i = 0; i < this.mColumnCount; ++i) {
			if (this.getColumn(i).width < 0) {
				this.mRowWidth += delta;
			}
		}
		this.invalidateCanvas();
	}

	/**
	 * Places the given row at the top of the body; setCanvasOrigin clamps the value near the end
	 * of the list.
	 */
	public void setFirstRowOnScreen(final int row) {
		this.setCanvasOrigin(this.getCanvasOriginX(), -row * this.mRowHeight);
	}

	/**
	 * Repaints the old and new rows together and reports the change as AccessibleActiveDescendant,
	 * using a null child for a negative row.
	 */
	public void setFocusedRow(final int mFocusedRow) {
		if (mFocusedRow != this.mFocusedRow) {
			final int mFocusedRow2 = this.mFocusedRow;
			this.mFocusedRow = mFocusedRow;
			this.freezeRepaints();
			try {
				this.repaintRows(mFocusedRow2, 1);
				this.repaintRows(mFocusedRow, 1);
			} finally {
				this.unfreezeRepaints();
			}
			final AccessibleContext accessAccessibleContext = this.accessAccessibleContext();
			if (accessAccessibleContext != null) {
				this.fireAccessiblePropertyChange(
						"AccessibleActiveDescendant",
						(mFocusedRow2 >= 0) ? accessAccessibleContext.getAccessibleChild(mFocusedRow2) : null,
						(mFocusedRow >= 0) ? accessAccessibleContext.getAccessibleChild(mFocusedRow) : null);
			}
		}
	}

	@Override
	public void setFont(final Font font) {
		this.freezeRepaints();
		try {
			final Font oldFont = this.mFont;
			super.setFont(font);
			this.updateFontMetrics();
			if (oldFont != this.mFont) {
				this.invalidateCanvas();
			}
		} finally {
			this.unfreezeRepaints();
		}
	}

	@Override
	public void setForeground(final Color mUserForeground) {
		this.mUserForeground = mUserForeground;
		this.updateForeground(this.getUIDefaults());
		this.mNormalNullFG = blendColors(this.getForeground(), this.getBackground());
		this.repaintInterior();
	}

	/**
	 * Null returns to the look-and-feel control color. No repaint is requested here.
	 */
	public void setHeaderBackground(final Color mUserHeaderBackground) {
		this.mUserHeaderBackground = mUserHeaderBackground;
		if (mUserHeaderBackground != null) {
			this.mHeaderBackground = mUserHeaderBackground;
		} else {
			this.mHeaderBackground = this.getLookAndFeel().getDefaults(this.mPaintContext).getColor(
					LookAndFeel.CONTROL);
		}
	}

	/**
	 * A hidden header has a height of 0, which also removes its top inset at the next layout.
	 */
	public void setHeaderVisible(final boolean mHeaderVisible) {
		this.mHeaderVisible = mHeaderVisible;
		this.updateCanvasHeight();
	}

	/**
	 * An empty string is stored as null, so rows with null data are then left blank.
	 */
	public void setNullText(final String mNullText) {
		this.mNullText = mNullText;
		if ("".equals(this.mNullText)) {
			this.mNullText = null;
		}
		this.repaintInterior();
	}

	/**
	 * While read-only, user input moves focus without changing the selection (see userSetFocus).
	 */
	public void setReadOnly(final boolean mReadOnly) {
		if (mReadOnly != this.mReadOnly) {
			this.mReadOnly = mReadOnly;
			this.repaintInterior();
		}
	}

	/**
	 * The selected row is repainted with the new colors, and the null-text color is blended again.
	 */
	public void setSelectBackground(final Color mUserSelectBackground) {
		this.mUserSelectBackground = mUserSelectBackground;
		this.updateSelectBackground(this.getUIDefaults());
		this.mSelectNullFG = blendColors(this.mSelectForeground, this.mSelectBackground);
		this.repaintRows(this.mSelectedRow, 1);
	}

	public void setSelectForeground(final Color mUserSelectForeground) {
		this.mUserSelectForeground = mUserSelectForeground;
		this.updateSelectForeground(this.getUIDefaults());
		this.mSelectNullFG = blendColors(this.mSelectForeground, this.mSelectBackground);
		this.repaintRows(this.mSelectedRow, 1);
	}

	/**
	 * Repaints the old and new rows. The accessible event always reports the change as false to
	 * true.
	 */
	public void setSelectedRow(final int mSelectedRow) {
		if (mSelectedRow != this.mSelectedRow) {
			final int mSelectedRow2 = this.mSelectedRow;
			this.mSelectedRow = mSelectedRow;
			this.freezeRepaints();
			try {
				this.repaintRows(mSelectedRow2, 1);
				this.repaintRows(mSelectedRow, 1);
			} finally {
				this.unfreezeRepaints();
			}
			this.fireAccessiblePropertyChange("AccessibleSelection", Boolean.FALSE, Boolean.TRUE);
		}
	}

	/**
	 * The top inset must match the header height, which layoutCanvas sets through super; any
	 * outside call throws.
	 */
	@Override
	public final void setVScrollInsets(final int top, final int bottom) {
		throw new IllegalArgumentException("Don't call me!");
	}

	private void updateBackground(final UIDefaults uiDefaults) {
		this.mDefaultBackground = uiDefaults.getColor(LookAndFeel.TEXT);
		if (this.mUserBackground == null) {
			super.setBackground(this.mDefaultBackground);
		} else {
			super.setBackground(this.mUserBackground);
		}
	}

	/**
	 * The canvas height is rows times row height, plus the remainder of the body height over the
	 * row height, plus the header. With rows of 18, 10 rows, an inner height of 205 and a header
	 * of 20, that is 180 + 185 % 18 + 20 = 205. The padding makes the lowest origin a whole number
	 * of rows.
	 */
	private void updateCanvasHeight() {
		final int mCanvasHeight = this.mCanvasHeight;
		final int mHeaderHeight = this.mHeaderHeight;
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
		if (this.mCanvasHeight != mCanvasHeight || this.mHeaderHeight != mHeaderHeight) {
			this.invalidateCanvas();
		}
	}

	/**
	 * Runs only when the font object changes. For example, leading 0, ascent 12 and descent 3 give
	 * a baseline of 12, a font height of 15 and a row height of 17.
	 */
	private void updateFontMetrics() {
		final Font font = this.getFont();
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

	private void updateForeground(final UIDefaults uiDefaults) {
		this.mDefaultForeground = uiDefaults.getColor(LookAndFeel.TEXT_TEXT);
		if (this.mUserForeground == null) {
			super.setForeground(this.mDefaultForeground);
		} else {
			super.setForeground(this.mUserForeground);
		}
	}

	private void updateSelectBackground(final UIDefaults uiDefaults) {
		if (this.mUserSelectBackground == null) {
			this.mSelectBackground = uiDefaults.getColor(LookAndFeel.TEXT_HIGHLIGHT);
		} else {
			this.mSelectBackground = this.mUserSelectBackground;
		}
	}

	private void updateSelectForeground(final UIDefaults uiDefaults) {
		if (this.mUserSelectForeground == null) {
			this.mSelectForeground = uiDefaults.getColor(LookAndFeel.TEXT_HIGHLIGHT_TEXT);
		} else {
			this.mSelectForeground = this.mUserSelectForeground;
		}
	}

	@Override
	protected void updateUI(final LookAndFeel lookAndFeel) {
		super.updateUI(lookAndFeel);
		final UIDefaults defaults = lookAndFeel.getDefaults(this.mPaintContext);
		// If either user color is null both updates run; each update keeps a user color that is
		// set.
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
		// The look and feel named Oracle gets 5 extra pixels of padding on both sides of each
		// header item and cell.
		if (lookAndFeel.getName().equalsIgnoreCase("Oracle")) {
			this.mBorderPainter = new OracleHeaderItemPainter(true, false, false);
			this.mBorderInsets = this.mBorderPainter.getInsets(this.mPaintContext);
			this.mBorderInsets = new ImmInsets(this.mBorderInsets.top, this.mBorderInsets.left + 5,
					this.mBorderInsets.bottom, this.mBorderInsets.right + 5);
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
	 * Does nothing when the row already has focus. Otherwise it selects the row unless the view is
	 * read-only, then focuses it, within a single repaint.
	 */
	private void userSetFocus(final int row) {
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
	 * Presents the view as a list whose children are the rows, with at most one selected child,
	 * the selected row.
	 */
	private static class AccessibleListView extends AccessibleLWComponent implements AccessibleSelection {
		private final ListView listView;

		AccessibleListView(final ListView listView) {
			super(listView);
			this.listView = listView;
		}

		@Override
		public void addAccessibleSelection(final int selectedRow) {
			this.listView.setSelectedRow(selectedRow);
		}

		@Override
		public void clearAccessibleSelection() {
			this.listView.setSelectedRow(-1);
		}

		/**
		 * Creates a new child context on each call, for indexes from 0 to rowCount - 1 only.
		 */
		@Override
		public Accessible getAccessibleChild(final int row) {
			if (row >= 0 && row < this.listView.getRowCount()) {
				return new AccessibleListViewChild(row);
			}
			return null;
		}

		@Override
		public int getAccessibleChildrenCount() {
			return this.listView.getRowCount();
		}

		@Override
		public AccessibleRole getAccessibleRole() {
			return AccessibleRole.LIST;
		}

		@Override
		public final AccessibleSelection getAccessibleSelection() {
			return this;
		}

		/**
		 * Only index 0 can return a child, and only while a row is selected.
		 */
		@Override
		public final Accessible getAccessibleSelection(final int index) {
			if (index != 0) {
				return null;
			}
			final int selectedRow = this.listView.getSelectedRow();
			if (selectedRow < 0) {
				return null;
			}
			return this.getAccessibleChild(selectedRow);
		}

		@Override
		public final int getAccessibleSelectionCount() {
			if (this.listView.getSelectedRow() < 0) {
				return 0;
			}
			return 1;
		}

		@Override
		public boolean isAccessibleChildSelected(final int row) {
			// The row must be non-negative as well, so -1 is never reported as selected even when
			// nothing is selected.
			return row == this.listView.getSelectedRow() && row >= 0;
		}

		@Override
		public void removeAccessibleSelection(final int row) {
			if (row == this.listView.getSelectedRow()) {
				this.listView.setSelectedRow(-1);
			}
		}

		@Override
		public void selectAllAccessibleSelection() {
		}

		/**
		 * A lightweight context for one row, identified only by its index, that reads live state
		 * from the view on each call.
		 */
		private class AccessibleListViewChild extends AccessibleContext implements Accessible {
			private final int mRow;

			AccessibleListViewChild(final int mRow) {
				this.mRow = mRow;
			}

			@Override
			public Accessible getAccessibleChild(final int index) {
				return null;
			}

			@Override
			public int getAccessibleChildrenCount() {
				return 0;
			}

			@Override
			public AccessibleContext getAccessibleContext() {
				return this;
			}

			@Override
			public int getAccessibleIndexInParent() {
				return this.mRow;
			}

			/**
			 * Joins header:cell pairs with tabs; for example, two columns give "Name:x\tSize:3".
			 * If any header or cell is null, or an exception is thrown, the null text is returned
			 * instead.
			 */
			@Override
			public String getAccessibleName() {
				String string = null;
				final int columnCount = AccessibleListView.this.listView.getColumnCount();
				try {
					final StringBuffer sb = new StringBuffer();
					for (int i = 0; i < columnCount; ++i) {
						final String headerData = AccessibleListView.this.listView.getHeaderData(i);
						final String cellData = AccessibleListView.this.listView.getCellData(i, this.mRow);
						if (headerData == null || cellData == null) {
							return AccessibleListView.this.listView.getNullText();
						}
						sb.append(headerData.toString());
						sb.append(':');
						sb.append(cellData.toString());
						if (i < columnCount - 1) {
							sb.append("\t");
						}
					}
					string = sb.toString();
				} catch (Exception ex) {
					ex.printStackTrace();
					return AccessibleListView.this.listView.getNullText();
				}
				return string;
			}

			@Override
			public Accessible getAccessibleParent() {
				return AccessibleListView.this.listView;
			}

			@Override
			public AccessibleRole getAccessibleRole() {
				return AccessibleRole.LABEL;
			}

			@Override
			public AccessibleStateSet getAccessibleStateSet() {
				// Always selectable, focusable, transient, visible and single-line. Enabled,
				// selected, active and focused are added from the view's current state.
				final AccessibleStateSet set = new AccessibleStateSet();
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
				// Showing requires the parent list to be showing and the row to overlap the
				// visible body.
				if (AccessibleListView.this.getAccessibleStateSet().contains(AccessibleState.SHOWING)
						&& AccessibleListView.this.listView.isRowExposed(this.mRow)) {
					set.add(AccessibleState.SHOWING);
				}
				return set;
			}

			@Override
			public Locale getLocale() throws IllegalComponentStateException {
				return AccessibleListView.this.getLocale();
			}

			@Override
			public void setAccessibleName(final String name) {
			}
		}
	}

	/**
	 * Per-column settings. A width of -1 means the column follows the default width, and alignment
	 * 0 means it follows the reading direction.
	 */
	private static class Column {
		int width;
		int alignment;
		/**
		 * Set by getResizeableColumn while the pointer sits on this column's right edge; dragging
		 * reads it.
		 */
		boolean isResizeable;

		Column() {
			this.width = -1;
			this.alignment = 0;
			this.isResizeable = false;
		}
	}
}
