package oracle.forms.handler;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

import oracle.ewt.dataSource.OneDDataSource;
import oracle.ewt.dataSource.OneDDataSourceEvent;
import oracle.ewt.dataSource.OneDDataSourceListener;
import oracle.ewt.dataSource.TwoDDataSource;
import oracle.ewt.dataSource.TwoDDataSourceEvent;
import oracle.ewt.dataSource.TwoDDataSourceListener;
import oracle.ewt.event.ListenerManager;
import oracle.forms.engine.Message;
import oracle.forms.engine.Runform;
import oracle.forms.test.Test;

/**
 * Background thread that fetches list-of-values rows on demand. It caches received rows by
 * contiguous row ranges and requests missing visible rows from the engine.
 */
class ListValuesData extends Thread implements Test, TwoDDataSource, OneDDataSource
{
    private ListValuesDialog        mLOV = null;
    private int                     mNumRows = 0;
    private Vector                  mHeadingData = new Vector();

    private ListenerManager         mDataListener =  new ListenerManager();
    private ListenerManager         mHeadingListener = new ListenerManager();

    // cache, expose and request regions are Vectors of Point
    /* x = startRow y = #of consecutive rows */
    private Vector      mCacheRegion   = new Vector();
    private Vector      mCacheData     = new Vector();
    private Vector      mExposeRegion  = new Vector();
    private Vector      mRequestRegion = new Vector();
    private boolean     mIsRunning = true;
    private boolean     mQueryCanceled = false;

    public ListValuesData(ListValuesDialog lov)
    {
        super("List of Values Data Fetching");
        mLOV = lov;
        clearCache();
    }
    /**
     * mCacheRegion is kept sorted by start row, and mCacheData holds one Vector per region at the
     * same index. For example, regions (0,3) and (4,2) with row 3 added extend the first region to
     * (0,4), then merge it with the second into (0,6).
     */
    private synchronized void addCacheRow(int row, String[] values)
    {
        // x = startRow y = #of consecutive Rows

        int         idx;
        int         nCacheRegionSize;
        Point       pt;
        Vector      v;
        boolean     added = false;

        // cache element must aligned with cache region
        synchronized(mCacheRegion)
        {


        for (idx = 0, nCacheRegionSize = mCacheRegion.size(); idx < nCacheRegionSize; idx += 1)
        {
            pt = (Point)mCacheRegion.elementAt(idx);

            // The row lies at least two rows before this region, so the new region is inserted
            // here to keep the list sorted.
            if (row < (pt.x - 1))
            {
                // this new row does not extend beyond this region, that is its >= 2 before the beginning
                // we have a NEW region fully disjoint from all others so far

                mCacheRegion.insertElementAt(new Point(row, 1), idx);
                mCacheData.insertElementAt(v = new Vector(), idx);
                v.addElement(values);
                added = true;
                break;
            }
            else if (row == (pt.x - 1))
            {
                // this new row is 1 before this regions start, we can extend this region
                // and prepend the values array to our data vector
                pt.x -= 1;
                pt.y += 1;
                ((Vector)mCacheData.elementAt(idx)).insertElementAt(values, 0);
                added = true;
                break;
            }
            else if (row == (pt.x + pt.y))
            {
                // this new row is just the next in a cached region, extend this region
                // and then check to see if we fall just on the boundary of the next region,
                // if we do we can fold both of our regions AND our cache data into one thing

                pt.y += 1;
                ((Vector)mCacheData.elementAt(idx)).addElement(values);

                // After extending the region, its end may touch the next region's start. In that
                // case both the regions and their data vectors are merged, keeping the two lists
                // aligned.
                if (idx != (mCacheRegion.size() - 1))
                {
                    Point ptNext = (Point)mCacheRegion.elementAt(idx+1);
                    if ((pt.x + pt.y) == ptNext.x)
                    {
                        // transfer all of region idx + 1 to be in region idx
                        pt.y += ptNext.y;

                        for (int tRow = 0; tRow < ptNext.y; tRow += 1)
                            ((Vector)mCacheData.elementAt(idx)).addElement(((Vector)mCacheData.elementAt(idx+1)).elementAt(tRow));


                        // We are done need to get rid of idx + 1
                        mCacheRegion.removeElementAt(idx+1);
                        mCacheData.removeElementAt(idx+1);
                    }
                }

                added = true;
                break;
            }
        }

        // The row lies past every region, so a new region is appended at the end.
        if (added == false)
        {
            // if we get here then we have a row in its own cache region
            mCacheRegion.addElement(new Point(row, 1));
            mCacheData.addElement((v = new Vector()));
            v.addElement(values);
        }
        }
    }
    //////////////////////////////////////////
    ///////////////////////////// OneDDataSource
    public void addColumn(String name)
    {
        int                 nRangeStart = getItemCount();
        OneDDataSourceEvent evt;
        TwoDDataSourceEvent evt1;

        mHeadingData.addElement(name);

        // Event type 2001 with the new column index and a count of 1 is sent to both the heading
        // listeners and the data listeners.
        evt = new OneDDataSourceEvent(this, 2001, nRangeStart, 1);
        for (Enumeration enumeration = mHeadingListener.getListeners(); enumeration.hasMoreElements();)
            ((OneDDataSourceListener)enumeration.nextElement()).itemsAdded(evt);

        evt1 = new TwoDDataSourceEvent(this, 2001, nRangeStart, 1);
        for (Enumeration enumeration = mDataListener.getListeners(); enumeration.hasMoreElements();)
            ((TwoDDataSourceListener)enumeration.nextElement()).columnsAdded(evt1);

    }
    public void addDataSourceListener(OneDDataSourceListener evtListener)
    {
        mHeadingListener.addListener(evtListener);
    }
    public void addDataSourceListener(TwoDDataSourceListener evtListener)
    {
        mDataListener.addListener(evtListener);
    }
    public synchronized void addExposeRegion(int row, int number)
    {
        fold(new Point(row, number), mExposeRegion);
        // This nested lock is re-entrant because the method is already synchronized. notify wakes
        // run(), which waits on this object.
        synchronized(this)
        {
            this.notify();
        }
    }
    private void addRequestEntry(int row)
    {
        fold(new Point(row, 1), mRequestRegion);

    }
    public synchronized void clearCache()
    {
        // The cache Vectors are replaced rather than cleared, so readers that already hold the old
        // references still see consistent data.
        synchronized(mCacheRegion)
        {
            mCacheRegion = new Vector();
            mCacheData = new Vector();
        }
    }
    /**
     * Merges pt into a list of ranges sorted by start row, where x is the start and y is the
     * count. Ranges that overlap or touch are joined. For example, folding (5,2) into
     * [(3,2),(7,1)] yields [(3,5)].
     */
    private void fold(Point pt, Vector rgn)
    {
        int idx;
        boolean done = false;

        for (idx = 0; idx < rgn.size(); idx += 1)
        {
            Point       ptFold = (Point)rgn.elementAt(idx);
            if (isAdjoining(pt, ptFold) == true)
            {
                int     nCurrentPtFoldStart = ptFold.x;
                // ptFold now becomes the boundary of this folder
                ptFold.x = Math.min(pt.x, ptFold.x);
                // The new count is the highest end row of either range, minus the new start, plus
                // one.
                ptFold.y = Math.max((pt.x + pt.y) - 1, (nCurrentPtFoldStart + ptFold.y) - 1) - ptFold.x + 1;

                // now check and we merge further if necessary
                for (int nNextIdx = idx+1; nNextIdx < rgn.size(); ++nNextIdx)
                {
                    Point ptNext = (Point)rgn.elementAt(nNextIdx);
                    if (isAdjoining(ptFold, ptNext) == true)
                    {
                        int nCurrentPtNextStart = ptNext.x;

                        ptFold.x = Math.min(ptFold.x, ptNext.x);
                        // After the first merge, any following ranges that now touch are absorbed
                        // as well. The scan stops at the first gap because the list is sorted.
                        ptFold.y = Math.max((ptFold.x + ptFold.y) - 1, (nCurrentPtNextStart+ptNext.y) - 1) - ptFold.x + 1;
                        rgn.removeElementAt(nNextIdx--);
                    }
                    else
                        break;
                }

                done = true;
                break;
            }
            else
                // check if the new request is entirely before this region
                if (pt.x < ptFold.x)
                {
                    rgn.insertElementAt(pt, idx);
                    done = true;
                    break;
                }

        }

        if (!done)
            rgn.addElement(pt);
    }
    private String[] getCacheRow(int row)
    {
        String[]        values = null;

        // cache element must aligned with cache region
        synchronized(mCacheRegion)
        {
            // Returns null when the row is in no cached region. Index row - x inside the region's
            // Vector is valid because regions and data are kept aligned.
            for (int idx = mCacheRegion.size() - 1; idx >= 0; idx -= 1)
            {
                Point ptRegion = (Point)mCacheRegion.elementAt(idx);
                if (isRowInRange(row, ptRegion.x, ptRegion.y))
                {
                    values = (String[])(((Vector)mCacheData.elementAt(idx)).elementAt(row - ptRegion.x));
                    break;
                }
            }
        }
        return values;
    }
    //////////////////////////////////////////
    //////////////////// OneD/TwoDDataSource
    public int getColumnCount()
    {
        return mHeadingData.size();
    }
    public Object getData(int type)
    {
        return mHeadingData.elementAt(type);
    }
    public Object getData(int column, int row)
    {
        String[]        values;


        // A cache miss returns null and queues the row for fetching. The table is then filled
        // later through defineRow.
        if ((values = getCacheRow(row)) == null)
        {
            addExposeRegion(row, 1);
            return null;
        }
        else
        {
            return values[column];
        }

    }
    public int getItemCount()
    {
        // same thing over again
        return getColumnCount();
    }
    //////////////////////////////////////////
    /////////////////////////// TwoDDataSource
    public int getRowCount()
    {
        return mNumRows;
    }

    private boolean isAdjoining(Point ptLeft, Point ptRight)
    {
        int leftMin = Math.max(ptLeft.x, ptRight.x);
        if (leftMin == ptLeft.x)
        {
            // ptRight takes the left position
            int remain = (ptRight.x + ptRight.y) - ptLeft.x;
            remain = Math.min(remain, ptLeft.y);

            return (remain >= 0) ? true : false;

        }
        else
        {
            // ptLeft takes the left position
            int remain = (ptLeft.x + ptLeft.y) - ptRight.x;
            remain = Math.min(remain, ptRight.y);

            return (remain >= 0) ? true : false;
        }
    }
    // a row is a cache candidate if it is exposed in the table and within the row count
    // Dependency: mLOV.table not null

    private boolean isRowCacheCandidate(int row)
    {
        if (mLOV.getTable().isRowExposed(row) == true && row < getRowCount())
            return true;
        else
            return false;
    }
    private boolean isRowCached(int row)
    {
        boolean fCached = false;
        synchronized(mCacheRegion)
        {
            for (int idx = mCacheRegion.size() - 1; idx >= 0; idx -= 1)
            {
                Point ptRegion = (Point)mCacheRegion.elementAt(idx);

                if (isRowInRange(row, ptRegion.x, ptRegion.y))
                {
                    fCached = true;
                    break;
                }
            } // thru cached regions
        } // sync

        return fCached;
    }
    private boolean isRowInRange(int row, int startRow, int numRows)
    {
        return ((row >= startRow) && (row < (startRow + numRows))) ? true : false;
    }

    private final boolean isRunning()
    {
        return mIsRunning;
    }

    protected void listCache(PrintStream out, String indent)
    {}

    //////////////////////////////////////////
    /////////////////////////////////// Object
    public void listProperties(PrintStream out, String indent)
    {}
    private synchronized void pruneCache()
    {


    }
    public void removeDataSourceListener(OneDDataSourceListener evtListener)
    {
        mHeadingListener.removeListener(evtListener);
    }
    public void removeDataSourceListener(TwoDDataSourceListener evtListener)
    {
        mDataListener.removeListener(evtListener);
    }
    public void run()
    {
        try
        {
            int             idx;
            Vector          rgn;                    // rgnExpose
            Rectangle       rViewRegion;
            int             viewStart, viewNum;


            while (isRunning() == true)
            {
                // block processing until we have something new
                synchronized(this)
                {
                    // The wait happens only when nothing is pending, so a notify that arrives
                    // before wait is not lost while expose regions are queued.
                    if (mExposeRegion.size() == 0)
                        wait();

                    // it could be that we were awakened because of a STOP
                    // then bail
                    if (isRunning() == false) return;
                }
                while (mExposeRegion.size() > 0)
                {
                    // take the pending expose regions and start a new queue
                    synchronized(this)
                    {
                        // The queue is swapped for a new Vector, so addExposeRegion can keep
                        // adding entries while this batch is processed.
                        rgn = mExposeRegion;
                        mExposeRegion = new Vector();
                    }

                    rViewRegion = mLOV.getTable().getExposedCells();
                    viewStart = rViewRegion.y;
                    viewNum = rViewRegion.height;

                    //////////////////////////////////////
                    //
                    // Consider each exposed row: define it from the cache
                    // when cached and visible, otherwise queue a request
                    for (idx = rgn.size() - 1; idx >= 0; idx -= 1)
                    {
                        Point       pt = (Point)rgn.elementAt(idx);

                        for (int nOffset = 0; nOffset < pt.y; nOffset += 1)
                        {
                            int tRow = pt.x + nOffset;

                            // A cached row is shown only when it is inside the currently exposed
                            // cells. Other rows are requested only if they are exposed and below
                            // the row count.
                            if (isRowCached(tRow) == true && isRowInRange(tRow, viewStart, viewNum) == true)
                            {
                                // define the row NOW!
                                mLOV.defineRow(getCacheRow(tRow), tRow); // display it on the table
                            }
                            else
                            {
                                // not cached or not visible: only request
                                // rows that are cache candidates
                                if (isRowCacheCandidate(tRow) == true)
                                    addRequestEntry(tRow);
                            }
                        } // thru each row in pt on mExposedRegion
                    } // thru each expose region

                    // now we try to send the request off immediately
                    sendRequestEntry();

                    // and then prune the cache
                    if (isRunning() == true) pruneCache();

                } // pop region off the stack until we got nothing left
            } // go until told to stop
        }
        catch(Exception e)
        {}
        catch(ThreadDeath ex)
        {}
    }
    private void sendRequestEntry()
    {
        Vector rgn;
        int     nRequestRegionSize;
        int     idx;


        // nothing to do
        if (mRequestRegion.size() == 0) return;


        Runform dispatcher = mLOV.getDispatcher();

        synchronized(mRequestRegion)
        {
            rgn = mRequestRegion;
            mRequestRegion = new Vector();
        }

        nRequestRegionSize = rgn.size();



        synchronized(dispatcher.getOnMessageLock())
        {
            if (isRunning() == true)
            {
                for (idx = 0; idx < nRequestRegionSize; idx += 1)
                {   // Rows are sent 1-based; values above Short.MAX_VALUE are not sent as a Point
                    // The Point is copied so the range check does not change the queued region.
                    // Only the branch that sends the Point increments the stored x to make it
                    // 1-based.
                    Point ptTmp = new Point((Point)rgn.elementAt(idx));
                    ++ptTmp.x;
                    if((ptTmp.x <= Short.MAX_VALUE) && (ptTmp.y <= Short.MAX_VALUE))
                    {
                        ++((Point)rgn.elementAt(idx)).x;
                        // The second argument is 0 only for the last request in the batch, and 1
                        // for the others.
                        dispatcher.onMessage(new Message(mLOV, 451, (Point)rgn.elementAt(idx)), idx == nRequestRegionSize - 1 ? 0 : 1);
                    }
                    else
                    {
                        // Send start row and count as two integers.
                        Message msg = new Message(mLOV, 451, new Integer(ptTmp.x));
                        msg.add(451, new Integer(ptTmp.y));
                        dispatcher.onMessage(msg, idx == nRequestRegionSize - 1 ? 0 : 1);
                    }
                }
            }

        } // synch'ed
    }
    public void setData(int column, int row, Object obj)
    {
        TwoDDataSourceEvent evt = new TwoDDataSourceEvent(this, 2006, row, 1);
        Enumeration e = mDataListener.getListeners();
        while (e.hasMoreElements())
            ((TwoDDataSourceListener)e.nextElement()).invalidateRows(evt);
    }
    public void setData(int c, Object obj)
    {
        throw new NoSuchMethodError("This should never be called");
    }
    public void setQueryCanceled(boolean newVal)
    {
        mQueryCanceled = newVal;
    }


    public void setRowCount(int count)
    {
        TwoDDataSourceEvent evt;
        int             nRowCountLocal = mNumRows;
        Enumeration     e;

        // If query is already canceled, no need to process this
        // message; just clear the cache.
        if(mQueryCanceled)
        {
            clearCache();
            return;
        }


        // A negative count turns on cancel mode, and its absolute value is used as the row count.
        if(count < 0)
        {
            count = Math.abs(count);
            mLOV.setCancelLllMode(true);
        }
        else if(mLOV.isCancelLllMode() && count > 0)
            mLOV.setCancelLllMode(false);
        else
            clearCache();

        // Listeners are told that all old rows were removed and invalidated before the new count
        // is added, so no stale rows stay visible.
        if(mNumRows != 0)
        {
            mNumRows = 0;
            evt = new TwoDDataSourceEvent(this, 2005, 0, nRowCountLocal);

            for (e = mDataListener.getListeners(); e.hasMoreElements();)
                ((TwoDDataSourceListener)e.nextElement()).rowsRemoved(evt);

            evt = new TwoDDataSourceEvent(this, 2006, 0, nRowCountLocal);
            for (e = mDataListener.getListeners(); e.hasMoreElements();)
                ((TwoDDataSourceListener)e.nextElement()).invalidateRows(evt);

        }

        mNumRows = count;
        if(mNumRows != 0)
        {
            evt = new TwoDDataSourceEvent(this, 2004, 0, count);

            for (e = mDataListener.getListeners(); e.hasMoreElements();)
                ((TwoDDataSourceListener)e.nextElement()).rowsAdded(evt);

        }
    }


    public synchronized void setRowData(int row, String[] values)
    {
        // if we can, cache, if we cannot cache, but need then dispatch

        // Dependency: mLOV.getTable.isRowExposed

        if (isRowCacheCandidate(row) == true)
        {
            // A row is cached only when it is exposed and within the row count. An exposed row is
            // still drawn even if it is not cached.
            addCacheRow(row, values);
        }

        if (mLOV.getTable().isRowExposed(row) == true)
            mLOV.defineRow(values, row);

    }
    public void stopFetching(boolean waitNeeded)
    {
        synchronized(this)
        {
            // Clearing the flag and calling notify under the lock wakes a waiting run() so it can
            // exit.
            mIsRunning = false;
            this.notify();
        }

        // join is skipped on the fetching thread itself, because a thread joining itself would
        // never return.
        if ((waitNeeded == true) && (Thread.currentThread() != this))
            try
		{
                    this.join();
		}
            catch(InterruptedException ex)
            {
                System.out.println(getClass().getName()+".stopFetching: Interrupted Exception");
            }
    }
}
