package oracle.forms.net;

import java.io.IOException;
import java.io.InputStream;

/**
 * The runtime's side of an HTTP connection as one stream: each response body is put in with
 * filldata (by HTTPStream or HTTPNStream, on the writer's thread) and read out in order (by the
 * StreamMessageReader). filldata with length 0 tells of a failure, after which a read that finds
 * no more data throws; after notifyClose it returns the end of the stream.
 */
public class HTTPInputStream extends InputStream
{
  private byte[] mBuf = new byte[1024];
  private int mStart = 0;
  private int mEnd = 0;
  private boolean mFailed = false;
  private boolean mClosed = false;

  public synchronized void filldata(byte[] data, int len)
  {
    if (len == 0)
    {
      // After a failure, buffered data can still be read; read throws only once the buffer is
      // empty.
      mFailed = true;
    }
    else
    {
      // When the new data does not fit after mEnd, the unread bytes move to the front of a larger
      // buffer. For example, 100 unread bytes plus 1000 new ones give a buffer of 2200.
      if (mEnd + len > mBuf.length)
      {
        byte[] buf = new byte[Math.max(mBuf.length, 2 * (mEnd - mStart + len))];
        System.arraycopy(mBuf, mStart, buf, 0, mEnd - mStart);
        mBuf = buf;
        mEnd -= mStart;
        mStart = 0;
      }
      System.arraycopy(data, 0, mBuf, mEnd, len);
      mEnd += len;
    }
    // Wakes a reader that is blocked in read.
    notifyAll();
  }

  public synchronized void notifyClose()
  {
    mClosed = true;
    notifyAll();
  }

  public int read() throws IOException
  {
    byte[] one = new byte[1];
    return (read(one, 0, 1) < 1) ? -1 : (one[0] & 0xff);
  }

  public synchronized int read(byte[] buf, int off, int len) throws IOException
  {
    try
    {
      // Blocks until there is data, a failure, or a close.
      while (mStart == mEnd && !mFailed && !mClosed)
        wait();
    }
    catch (InterruptedException e)
    {
      throw new IOException("Interrupted while waiting for the runtime's response");
    }
    // With no data left, a failure throws even if close was also called.
    if (mStart == mEnd)
    {
      if (mFailed)
        throw new IOException("The connection to the runtime failed");
      return -1;
    }
    // Returns what is buffered, which may be less than len.
    int n = Math.min(len, mEnd - mStart);
    System.arraycopy(mBuf, mStart, buf, off, n);
    mStart += n;
    return n;
  }

  public synchronized int available()
  {
    return mEnd - mStart;
  }
}
