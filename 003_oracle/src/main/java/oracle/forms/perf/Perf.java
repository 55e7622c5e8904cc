package oracle.forms.perf;

import java.util.Locale;

import oracle.forms.registry.MessageManager;

/**
 * Times the network exchanges of one session and counts their bytes, for the log messages
 * REQINFO (one exchange) and ENDINFO (the whole session) of the servlet bundle. An exchange that
 * takes longer than the long-lap threshold is counted apart and left out of the average.
 */
public class Perf
{
  private int mInstNum;
  private MessageManager mMsgManager;
  private Locale mLocale;
  private int mLongLapThreshold;
  private long mStartTime;
  private long mLapTime;
  private long mTotalTime;
  private long mShortLapsTime;
  private int mLaps;
  private int mLongLaps;
  private long mBytesReceived;
  private long mBytesSent;

  public Perf(int instNum, MessageManager msgManager)
  {
    mInstNum = instNum;
    mMsgManager = msgManager;
    mLocale = Locale.getDefault();
  }

  public void setLongLapThreshold(int milliSeconds)
  {
    mLongLapThreshold = milliSeconds;
  }

  public int getInstNum()
  {
    return mInstNum;
  }

  public void startTimer()
  {
    mStartTime = System.currentTimeMillis();
  }

  public void stopTimer()
  {
    // A lap runs from the last startTimer to this call, and its time adds to the session total
    // whether it is long or short.
    mLapTime = System.currentTimeMillis() - mStartTime;
    mTotalTime += mLapTime;
    mLaps++;
    // A lap exactly at the threshold counts as short. Until setLongLapThreshold is called the
    // threshold is 0, so every lap over 0 ms is long.
    if (mLapTime > mLongLapThreshold)
      mLongLaps++;
    else
      mShortLapsTime += mLapTime;
  }

  public void incrementByteCounts(int received, int sent)
  {
    mBytesReceived += received;
    mBytesSent += sent;
  }

  /**
   * The time of the last exchange with the bytes it received and sent.
   */
  public String getTimerMsg(int received, int sent)
  {
    return mMsgManager.getMessage("REQINFO", mLocale, new Object[] { Integer.valueOf(mInstNum),
        seconds(mLapTime), Integer.valueOf(received), Integer.valueOf(sent) });
  }

  public String getFullStatsMsg()
  {
    int shortLaps = mLaps - mLongLaps;
    // Integer division in milliseconds: 1000 ms over 3 short laps gives 333, shown as 0.333. With
    // no short laps the average is 0, which avoids dividing by zero.
    long average = (shortLaps == 0) ? 0 : mShortLapsTime / shortLaps;
    // The arguments follow the ENDINFO pattern, with sent before received, the reverse of REQINFO.
    return mMsgManager.getMessage("ENDINFO", mLocale, new Object[] { seconds(mTotalTime),
        Integer.valueOf(mLaps), Integer.valueOf(mLongLaps), seconds(mLongLapThreshold),
        seconds(average), Long.valueOf(mBytesSent), Long.valueOf(mBytesReceived) });
  }

  private static Double seconds(long milliSeconds)
  {
    // 1500 ms gives 1.5.
    return Double.valueOf(milliSeconds / 1000.0);
  }
}
