package oracle.forms.engine;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Monitors the client's round trips (applet parameters chronosEnabled, chronosURL): each blocking
 * round trip is a block. Its start time goes to the runtime with the batch (property 535 of the
 * root window, as 8 bytes: the milliseconds since 1970, big-endian); what the runtime reports
 * about it (property 535 of the dispatcher, a message) is kept; at its end a record
 * "start=<ms> duration=<ms>" followed by the runtime's " <property>=<value>" pairs goes to the
 * monitoring URL through the ChronosWriter.
 */
public class Monitor
{
  private URL mURL;
  private ChronosWriter mWriter;
  private long mBlockStart = 0;
  private StringBuffer mServerDetails = new StringBuffer();

  public Monitor(String url, ChronosWriter writer) throws MalformedURLException
  {
    mURL = new URL(url);
    mWriter = writer;
  }

  public synchronized byte[] getBlockStart()
  {
    mBlockStart = System.currentTimeMillis();
    byte[] start = new byte[8];
    // Big-endian order, so byte 0 holds the top 8 bits. A time of 1 ms gives seven zero bytes and
    // then 1.
    for (int i = 0; i < 8; i++)
      start[i] = (byte) (mBlockStart >> (56 - 8 * i));
    return start;
  }

  public synchronized void clearBlockEnd()
  {
    // 0 means no block is open, so a second call, or one before getBlockStart, sends nothing.
    if (mBlockStart == 0)
      return;
    mWriter.write(mURL, "start=" + mBlockStart + " duration=" + (System.currentTimeMillis() - mBlockStart)
                  + mServerDetails);
    mBlockStart = 0;
    mServerDetails.setLength(0);
  }

  public synchronized void updateMonitor(Message msg)
  {
    for (int i = 0; i < msg.size(); i++)
      mServerDetails.append(' ').append(msg.getPropertyAt(i)).append('=').append(msg.getValueAt(i));
  }
}
