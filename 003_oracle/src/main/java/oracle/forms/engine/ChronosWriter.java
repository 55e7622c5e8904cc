package oracle.forms.engine;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

/**
 * Posts the monitoring records of the Monitors (one text line each) to their monitoring URL
 * (applet parameter chronosURL) on its own thread, so that sending them never holds up the
 * client. A record that cannot be posted is reported and dropped.
 */
public class ChronosWriter extends Thread
{
  // URL, record, URL, record...
  private Vector mQueue = new Vector();

  public ChronosWriter()
  {
    super("ChronosWriter");
    // A daemon thread does not keep the JVM alive, so records still queued at exit are lost.
    setDaemon(true);
  }

  void write(URL url, String record)
  {
    synchronized (mQueue)
    {
      // The URL and its record are added under one lock, so the queue always holds whole pairs and
      // run() can take two elements at once.
      mQueue.addElement(url);
      mQueue.addElement(record);
      mQueue.notifyAll();
    }
  }

  public void run()
  {
    while (true)
    {
      URL url;
      String record;
      synchronized (mQueue)
      {
        try
        {
          while (mQueue.isEmpty())
            mQueue.wait();
        }
        catch (InterruptedException e)
        {
          // An interrupt ends the thread, and the records left in the queue are not sent.
          return;
        }
        url = (URL) mQueue.remove(0);
        record = (String) mQueue.remove(0);
      }
      // The post runs outside the lock, so write() never waits for the network.
      try
      {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
        OutputStream out = conn.getOutputStream();
        out.write((record + "\n").getBytes("UTF-8"));
        out.close();
        if (conn.getResponseCode() >= 300)
          System.out.println("Chronos: " + url + " answered " + conn.getResponseCode());
        conn.disconnect();
      }
      catch (Exception e)
      {
        System.out.println("Chronos: cannot post to " + url + ": " + e);
      }
    }
  }
}
