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
 * Data fetching thread for the list of values. Exposed rows are served from
 * the cache; rows which are not cached yet are requested from the server.
 */
class ListValuesData extends Thread implements Test, TwoDDataSource,
        OneDDataSource
{
    private ListValuesDialog mLOV;
    /**
     * Row number
     */
    private int mNumRows = 0;

    /**
     * Cached row regions and the data of each region.
     */
    private Vector mCacheRegion = new Vector();
    private Vector mCacheData = new Vector();

    /**
     * Regions which have been exposed by the scrollbar. This is within this
     * region that the synchronization take place.
     */
    private Vector mExposeRegion = new Vector();

    /**
     * Regions which are asked to be sent to the server.
     */
    private Vector mRequestRegion = new Vector();

    /**
     * Name of the columns
     */
    private Vector mHeadingData = new Vector();

    /**
     * Listeners of this data source
     */
    private ListenerManager mDataListener = new ListenerManager();
    private ListenerManager mHeadingListener = new ListenerManager();
    
    /**
     * Flag indicating whether the query has been canceled
     */
    private boolean mQueryCanceled = false;
    
    /*
     * Running flag
     */

    private boolean mIsRunning = true;

    /**
     * Constructor
     */
    public ListValuesData( ListValuesDialog LOV )
    {
        super( "List of Values Data Fetching" );
        mLOV = LOV; // link to the dialog
        clearCache();
    }

    /**
     * Keeps mCacheRegion sorted by start row, where each Point is (first row, row count) and the
     * matching entry in mCacheData holds exactly that many row arrays in order. Example: regions
     * (0,3) and (5,2) plus row 3 gives (0,4); adding row 4 then merges into (0,7).
     */
    private synchronized void addCacheRow( int row, String[] rowData )
    {
        /**
         * Row added into another row or merged with an adjoining region. <br>
         */
        boolean added = false;

        synchronized( mCacheRegion )
        {

        for( int i = 0; i < mCacheRegion.size(); i++ )
        {
            Point J = (Point) mCacheRegion.elementAt( i );
            // Make it in 2 steps: 1/ lower bound ; 2/upper bound
            if( row < J.x - 1 )
            // Add the row if below but not adjoining an existing region
            // since we can't merge yet.
            {
                // The row lies at least two rows before region i, so neither neighbour can absorb
                // it and a one-row region is inserted at i to keep the list sorted.
                mCacheRegion.insertElementAt( new Point( row, 1 ), i );

                Vector region = new Vector();
                region.addElement( rowData );
                mCacheData.insertElementAt( region, i );
                added = true;
                break;
            }
            else if( row == J.x - 1 )
            // Adjoining row below start of the region
            // Increase that region to include it as first row.
            {
                J.x--;
                J.y++;
                Vector region = (Vector) mCacheData.elementAt( i );
                region.insertElementAt( rowData, 0 );
                added = true;
                break;
            }
            else if( row != (J.x + J.y) )
            // Not adjoining another cache region
            {
                // The row is past the end of region i by more than one, or inside it; rows already
                // inside a region fall through here and are added as a new region when no later
                // region matches.
                continue;
            }
            else
            {
                // Add to the region => check if adjoining the next region
                // in case merge
                J.y++;
                Vector region = (Vector) mCacheData.elementAt( i );
                region.addElement( rowData );

                if( i != mCacheRegion.size() - 1 )
                {
                    // There is a next region
                    Point J1 = (Point) mCacheRegion.elementAt( i + 1 );

                    // Growing a region by one can close the gap to the next region; merging here
                    // keeps regions from touching, which getCacheRow and isRowCached rely on.
                    if( (J.x + J.y) == J1.x )
                    // Adjoining => merging
                    {
                        // Add the data from the next region at the end of
                        // region
                        J.y += J1.y;
                        for( int k = 0; k < J1.y; k++ )
                        {
                            region.addElement( ((Vector) mCacheData
                                    .elementAt( i + 1 )).elementAt( k ) );
                        }
                        // Remove the next region now merged with the previous
                        mCacheRegion.removeElementAt( i + 1 );
                        mCacheData.removeElementAt( i + 1 );
                    }
                }
                added = true;
                break;
            }
        } // for
        if( !added )
        {
            // Outside any region => add a new region with this single row
            mCacheRegion.addElement( new Point( row, 1 ) );
            Vector region = new Vector();
            region.addElement( rowData );
            mCacheData.addElement( region );
        }
        }
    } // addCacheRow

    /**
     * Add a new column with its heading
     * 
     * @param heading
     *            Heading of the new column.
     */
    public void addColumn( String heading )
    {
        // Index of the new column
        int numCols = getItemCount();

        // Store the heading
        mHeadingData.addElement( heading );

        // Syncronize listener with the update
        OneDDataSourceEvent IEvent = new OneDDataSourceEvent( this,
                2001, numCols, 1 );

        // Add its heading
        Enumeration enum1 = mHeadingListener.getListeners();
        while( enum1.hasMoreElements() )
            ((OneDDataSourceListener) enum1.nextElement())
                    .itemsAdded( IEvent );

        // Add the a column inside the table
        TwoDDataSourceEvent event = new TwoDDataSourceEvent( this,
                2001, numCols, 1 );

        Enumeration enum2 = mDataListener.getListeners();
        while( enum2.hasMoreElements() )
            ((TwoDDataSourceListener) enum2.nextElement()).columnsAdded( event );
    }

    /**
     * One more heading listener
     * 
     * @param l
     *            Listener to add.
     */
    public void addDataSourceListener( OneDDataSourceListener l )
    {
        mHeadingListener.addListener( l );
    }

    /**
     * One more data listener
     * 
     * @param l
     *            Listener to add.
     */
    public void addDataSourceListener( TwoDDataSourceListener l )
    {
        mDataListener.addListener( l );
    }

    /**
     * A new region has to be exposed. It is thread safe.
     * 
     * @param x
     *            First row of the region.
     * @param height
     *            Height of the region.
     */
    public synchronized void addExposeRegion( int x, int height )
    {
        // fold is not thread safe on its own; it runs under this object's lock, the same one run()
        // waits on.
        fold( new Point( x, height ), mExposeRegion );

        // Now awake the Waiting Thread
        synchronized( this )
        {
            notify();
        }
    }

    /**
     * A new row is to be requested to the server
     * 
     * @param row
     *            Row to be requested.
     */
    private void addRequestEntry( int row )
    {
        fold( new Point( row, 1 ), mRequestRegion );
    }

    /**
     * Clear any cached data. It is thread safe.
     */
    public synchronized void clearCache()
    {
        // Both vectors are replaced under the lock on the old region vector, so readers holding
        // that lock finish with a consistent pair; later readers lock the new vector.
        synchronized( mCacheRegion )
        {
            mCacheRegion = new Vector();
            mCacheData = new Vector();
        }
    }

    /**
     * Fold a new region into the folding region list. Contiguous regions are
     * merged into a big one.
     * 
     * @param newRegion
     *            New region to be folded.
     * @param foldedRegions
     *            List
     */
    private void fold( Point newRegion, Vector foldedRegions )
    {
        boolean added = false;

        for( int i = 0; i < foldedRegions.size(); i++ )
        {
            Point J = (Point) foldedRegions.elementAt( i );

            if( isAdjoining( newRegion, J ) )
            // NewRegion touch an existing list entry
            {
                // Previous top value of the list entry
                int ax = J.x;

                // Merge the 2 overlapping regions
                // Put in J the merge of newRegion and J (from previous J).
                J.x = Math.min( newRegion.x, J.x );
                // The merged length spans from the lower start to the larger inclusive end.
                // Example: J=(5,3) covering 5..7 with new (7,4) covering 7..10 gives x=5,
                // y=10-5+1=6.
                J.y = (Math.max( newRegion.x + newRegion.y - 1, ax + J.y - 1 ) - J.x) + 1;

                // Search for the next adjoining region to be merged (in case
                // it touch the new folded region).
                for( int k = i + 1; k < foldedRegions.size(); k++ )
                {
                    int bx;
                    Point K = (Point) foldedRegions.elementAt( k );
                    if( isAdjoining( J, K ) )
                    // Merge the 2 adjoining regions
                    {
                        // Top value of the list entry K
                        bx = K.x;

                        J.x = Math.min( J.x, K.x );
                        J.y = (Math.max( J.x + J.y - 1, bx + K.y - 1 ) - J.x) + 1;

                        // Remove the entrie K; the next entry shifts to index k
                        foldedRegions.removeElementAt( k );
                        // The removed entry shifts the next one down to index k, so the index is
                        // stepped back to test it against the grown region.
                        k--;
                    }
                    else
                        break;
                } // for k
                added = true;
                // At this point, J is properly merged
                break;
            }
            else if( newRegion.x < J.x )
            // This J region is not adjoining the NewRegion
            // Insert a new list entry before this J.
            {
                // Not adjoining => insert a new list entry
                foldedRegions.insertElementAt( newRegion, i );
                added = true;
                break;
            }
        } // for i
        if( !added )
        {
            // Insert after the List
            foldedRegions.addElement( newRegion );
        }

    } // fold

    private String[] getCacheRow( int row )
    {
        String[] rowData = null;

        synchronized( mCacheRegion )
        {
            /**
             * Search for the row inside the bounds of each region, starting
             * with the last inserted regions.
             */
            for( int i = mCacheRegion.size() - 1; i >= 0; i-- )
            {
                Point J = (Point) mCacheRegion.elementAt( i );
                if( isRowInRange( row, J.x, J.y ) )
                {
                    Vector rowsData = (Vector) mCacheData.elementAt( i );
                    rowData = (String[]) rowsData.elementAt( row - J.x );
                    break;
                }
            } // for i
        }
        return rowData;
    } // getCacheRow

    /*
     * -------------------------------------------------------------------------
     * TwoDDataSource
     * -------------------------------------------------------------------------
     */

    /**
     * Return the number of columns.
     * 
     * @return Number of columns.
     */
    public int getColumnCount()
    {
        return mHeadingData.size();
    }

    public Object getData( int col )
    {
        return mHeadingData.elementAt( col );
    }

    /**
     * Return the data for the given column and row.
     * 
     * @param col
     *            Column to get data for.
     * @param row
     *            Row to get data for.
     * @return Data for the given cell.
     */
    public Object getData( int col, int row )
    {
        // Try in the cache of cached data
        String[] rowData = getCacheRow( row );
        if( rowData == null )
        {
            // This row has not been yet cached
            // Ask the fetching thread to expose it
            addExposeRegion( row, 1 );
            // Allow the update to proceed.
            return null;
        }
        else
            return rowData[col];
    }

    /**
     * Return the number items in the data source.
     * 
     * @return the number items in the data source.
     */
    public int getItemCount()
    {
        return getColumnCount();
    }

    /**
     * Return the row count for the table.
     * 
     * @return Current number of rows.
     */
    public int getRowCount()
    {
        return mNumRows;
    }

    private boolean isAdjoining( Point J, Point K )
    {
        boolean adjoining = true;

        // Regions count as adjoining when the gap between them is zero, so (0,3) and (3,2) are
        // merged; a gap of one row or more keeps them apart.
        if( Math.max( J.x, K.x ) == J.x )
        {
            // J is more close to the end of list so: J is after K (view from
            // top to bot).
            if( Math.min( K.x + K.y - J.x, J.y ) < 0 )
                adjoining = false;
        }
        else
        // J is close to the top of the list (so K is after J).
        {
            if( Math.min( J.x + J.y - K.x, K.y ) < 0 )
                adjoining = false;
        }
        return adjoining;
    }

    /**
     * Return true if the specified row is a candidate to be cached. In
     * practice, every row which is exposed by the table.
     * 
     * @param row
     *            Row to be tested.
     * @return true if the row is candidate to be cached.
     */
    private boolean isRowCacheCandidate( int row )
    {
        // Only rows the table currently shows and that lie below the row count are cached or
        // requested, which bounds how much is fetched while scrolling.
        if( mLOV.getTable().isRowExposed( row ) && row < getRowCount() )
            return true;
        else
            return false;
    }

    private boolean isRowCached( int row )
    {
        boolean alreadyCached = false;
        synchronized( mCacheRegion )
        {
            for( int i = mCacheRegion.size() - 1; i >= 0; i-- )
            {
                Point J = (Point) mCacheRegion.elementAt( i );
                if( isRowInRange( row, J.x, J.y ) )
                {
                    alreadyCached = true;
                    break;
                }
            }
        }
        return alreadyCached;
    }

    private boolean isRowInRange( int rowToCheck, int rangeStart, int rangeLength )
    {
        return (rowToCheck >= rangeStart && rowToCheck < rangeStart + rangeLength);
    }

    private final boolean isRunning()
    {
        return mIsRunning;
    }

    protected void listCache( PrintStream out, String prefix )
    {
    } // listCache

    /**
     * List a single record. Unimplemented method required by the Test
     * interface.
     * 
     * @param out
     *            Stream to write the property list on.
     * @param prefix
     *            Prefix to prepend to any component names printed.
     */
    public void listProperties( PrintStream out, String prefix )
    {
    }

    /*
     * -------------------------------------------------------------------------
     * Private Method
     * -------------------------------------------------------------------------
     */

    /**
     * Remove old references to flush the list cache.
     */
    private synchronized void pruneCache()
    {
        /**
         * Not implemented.
         */
    }

    /**
     * Remove a heading listener
     * 
     * @param l
     *            Listener to remove.
     */
    public void removeDataSourceListener( OneDDataSourceListener l )
    {
        mHeadingListener.removeListener( l );
    }

    /**
     * Remove a data listener from the table
     * 
     * @param l
     *            Listener to remove.
     */
    public void removeDataSourceListener( TwoDDataSourceListener l )
    {
        mDataListener.removeListener( l );
    }

    /**
     * Main thread to expose the data within the cached. If the list is not
     * available into this cache make request to the server.
     */
    public void run()
    {
        try
        {
            while( this.isRunning() )
            {
                synchronized( this )
                {
                    // Don't go further until something is exposed
                    if( mExposeRegion.size() == 0 )
                        wait();

                    if( !this.isRunning() )
                    {
                        return;
                    }
                }

                while( mExposeRegion.size() > 0 )
                {
                    Vector visibleRegions;
                    // Capture the current expose region
                    synchronized( this )
                    {
                        // The pending vector is swapped for a new one, so rows exposed while this
                        // batch is processed collect in the fresh vector and are handled on the
                        // next pass.
                        visibleRegions = mExposeRegion;
                        mExposeRegion = new Vector();
                    }

                    // Row number that the table is ready to expose
                    Rectangle exposedCells = mLOV.getTable().getExposedCells();
                    int startRow = exposedCells.y;
                    int numberOfRows = exposedCells.height;

                    // For all exposed region
                    for( int i = visibleRegions.size() - 1; i >= 0; i-- )
                    {
                        Point J = (Point) visibleRegions.elementAt( i );

                        // Check if we need to request the data or expose them
                        for( int row = 0; row < J.y; row++ )
                        {
                            int rowToBeExposed = J.x + row;

                            // A cached row is only handed to the dialog if it is still inside the
                            // visible cells; uncached visible rows become requests instead.
                            if( isRowCached( rowToBeExposed )
                                    && isRowInRange( rowToBeExposed, startRow,
                                            numberOfRows ) )
                                mLOV.defineRow( getCacheRow( rowToBeExposed ),
                                        rowToBeExposed );
                            else if( isRowCacheCandidate( rowToBeExposed ) )
                                addRequestEntry( rowToBeExposed );
                        }
                    } // for i

                    // Send request to the server for the missing blocks.
                    sendRequestEntry();

                    if( this.isRunning() )
                        pruneCache();

                } // while
            }
        }
        catch( Exception e )
        {
            // If anything goes wrong exit
        }
        catch( ThreadDeath death )
        {
        }
    } // run

    /**
     * Send request entries to the server.
     */
    private void sendRequestEntry()
    {
        // Check if there is data to be sent
        if( mRequestRegion.size() == 0 )
            return;

        // Capture and re-initialize the current request region
        Runform myDispatcher = mLOV.getDispatcher();
        Vector requestRegions;

        synchronized( mRequestRegion )
        {
            requestRegions = mRequestRegion;
            mRequestRegion = new Vector();
        }

        int requestRegionCount = requestRegions.size();

        // Requests are sent while holding the dispatcher's message lock, so other senders cannot
        // interleave messages with this batch.
        synchronized( myDispatcher.getOnMessageLock() )
        {
            // Send request entries
            if( this.isRunning() )
            {
                for( int i = 0; i < requestRegionCount; i++ )
                {
                    Point J = new Point(
                            (Point) requestRegions.elementAt( i ) );
                    // The server counts rows from one while the cache counts from zero.
                    J.x++; // One based indexing

                    // Values of 32768 or more are sent as two separate Integer entries instead of
                    // one Point.
                    if( J.x >= 32768 || J.y >= 32768 )
                    // row or block data so large it will not fit into
                    // a Point message. Need to add data directly
                    // to the message.
                    {
                        Message msg = new Message( mLOV,
                                451, new Integer( J.x ) );
                        msg.add( 451, new Integer( J.y ) );

                        // Every message except the last in the batch is sent with flag 1 and the
                        // last with 0, so the batch goes out as a group.
                        myDispatcher.onMessage( msg,
                                (i == requestRegionCount - 1) ? 0 : 1 );
                    }
                    else
                    // row and block data will fit into onMessage
                    {
                        // One based indexing
                        ((Point) requestRegions.elementAt( i )).x++;
                        myDispatcher.onMessage( new Message( mLOV,
                                451, (Point) requestRegions
                                        .elementAt( i ) ),
                                (i == requestRegionCount - 1) ? 0 : 1 );
                    }
                }
            }
        }
    } // sendRequestEntry

    public void setData( int col, int row, Object data )
    {
        // A cell is invalidated when there is no data for it
        TwoDDataSourceEvent event = new TwoDDataSourceEvent( this,
                2006, row, 1 );

        Enumeration enumDataListener = mDataListener.getListeners();
        while( enumDataListener.hasMoreElements() )
            ((TwoDDataSourceListener) enumDataListener.nextElement())
                    .invalidateRows( event );
    }

    public void setData( int col, Object value )
    {
        throw new NoSuchMethodError( "This should never be called" );
    }

    public void setQueryCanceled(boolean queryCanceled)
    {
        mQueryCanceled = queryCanceled;
    }

    /**
     * Set the number of visible rows in the table.
     * 
     * @param rc
     *            The number of visible rows in the table.
     */
    public void setRowCount( int rc )
    {
        int oldRC = mNumRows;

        if (mQueryCanceled)
        {
            clearCache();
            return;
        }
        // A negative count carries the row count as its absolute value and turns on the cancel
        // mode of the dialog; a later positive count turns it off without clearing the cache.
        if ( rc < 0 )
        {
            rc = Math.abs( rc );
            mLOV.setCancelLllMode(true);
        }
        else if (mLOV.isCancelLllMode() && rc > 0)
        {
            mLOV.setCancelLllMode(false);
        }
        else
        {
          clearCache();
        }

        // Old rows are removed and invalidated before the new count is announced, so listeners
        // never see stale rows past the new size.
        if( mNumRows != 0 )
        {
            mNumRows = 0;
            TwoDDataSourceEvent event = new TwoDDataSourceEvent( this,
                    2005, 0, oldRC );

            Enumeration enumDataListener = mDataListener.getListeners();
            while( enumDataListener.hasMoreElements() )
                ((TwoDDataSourceListener) enumDataListener.nextElement())
                        .rowsRemoved( event );

            // The cell are invalidated
            event = new TwoDDataSourceEvent( this,
                    2006, 0, oldRC );

            enumDataListener = mDataListener.getListeners();
            while( enumDataListener.hasMoreElements() )
                ((TwoDDataSourceListener) enumDataListener.nextElement())
                        .invalidateRows( event );
        }
        mNumRows = rc;

        if( mNumRows != 0 )
        {
            TwoDDataSourceEvent event = new TwoDDataSourceEvent( this,
                    2004, 0, rc );

            Enumeration enumDataListener = mDataListener.getListeners();
            while( enumDataListener.hasMoreElements() )
                ((TwoDDataSourceListener) enumDataListener.nextElement())
                        .rowsAdded( event );
        }
    } // setRowCount

    /**
     * Set the data for the given row.
     * 
     * @param row
     *            Row to set data for.
     * @param rowData
     *            A vector of values for a given row.
     */
    public synchronized void setRowData( int row, String[] rowData )
    {
        // Check to see if the cache contains the row
        if( isRowCacheCandidate( row ) )
            addCacheRow( row, rowData );

        // Check to see if the row has to be exposed
        if( mLOV.getTable().isRowExposed( row ) )
            mLOV.defineRow( rowData, row );
    }
    
    /*
     * stopFetching
     * To stop fetching the data from server
     */
    public void stopFetching(boolean waitForDeath)
    {
        synchronized( this )
        {
            mIsRunning = false;
            notify(); // awake the thread
        }

        // The thread never joins itself, which would block forever; callers running on this thread
        // only set the stop flag.
        if( waitForDeath &&
                (Thread.currentThread() != this) )
        {
            try
            {
                this.join();
            }
            catch( InterruptedException e )
            {
                System.out.println( this.getClass().getName() +
                        ".stopFetching: Interrupted Exception" );
            }
        }       
    }

}
