/*
 * Connects to the runtime over TCP, then runs a reader thread that decodes incoming items into a
 * queue and a writer thread that sends queued items. get() takes from the reader, while putMessage
 * and putTerminal queue to the writer. A subclass can hand other streams to startStreams, which
 * must run before get, put or getBytesCount are used. disconnect stops both threads before closing
 * the socket.
 */
package oracle.forms.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import oracle.forms.engine.Message;
import oracle.forms.engine.TerminalMessage;

/**
 * The socket mode: one TCP connection to the runtime listening on serverHost:serverPort, with the
 * messages in the wire format of StreamMessageReader in both directions, not encrypted.
 */
public class SocketConnection implements Connection
{
  public static final String NET_DEFAULT_PORT = "9000";

  private String mHost;
  private int mPort;
  private boolean mPrintDetails;
  private Socket mSocket;
  private DataOutputStream mOut;
  private int mBytesReceived = 0;
  private StreamMessageReader mReader;
  private StreamMessageWriter mWriter;
  private int mRoundTripsCount = 0;

  public SocketConnection(String host, int port, boolean printDetails)
  {
    mHost = host;
    mPort = port;
    mPrintDetails = printDetails;
  }

  public void connect() throws Exception
  {
    if (mPrintDetails)
      System.out.println("connectMode=Socket, host=" + mHost + ", port=" + mPort);
    mSocket = new Socket(mHost, mPort);
    startStreams(mSocket.getInputStream(), mSocket.getOutputStream());
  }

  /**
   * Starts the reader and the writer of the messages on the two streams of the connection.
   */
  protected void startStreams(InputStream connectionIn, OutputStream connectionOut)
  {
    // Counts each byte the reader takes from the connection; an end of stream (-1) adds nothing.
    InputStream in = new FilterInputStream(connectionIn)
    {
      public int read() throws IOException
      {
        int b = super.read();
        if (b >= 0)
          mBytesReceived++;
        return b;
      }

      public int read(byte[] buf, int off, int len) throws IOException
      {
        int n = super.read(buf, off, len);
        if (n > 0)
          mBytesReceived += n;
        return n;
      }
    };
    // mOut is kept so that getBytesCount can use its size(), the count of bytes written through
    // it.
    mOut = new DataOutputStream(connectionOut);
    mReader = new StreamMessageReader(new DataInputStream(in), 512, Message.createMessageCache());
    // The writer's queue starts with room for 4 and, with an increment of -1, doubles whenever it
    // is full.
    mWriter = new StreamMessageWriter(mOut, 4, -1);
    mReader.start();
    mWriter.start();
  }

  public void disconnect() throws Exception
  {
    if (mReader != null)
      mReader.kill();
    if (mWriter != null)
      mWriter.kill();
    // mSocket is set only by connect(), so it stays null when a subclass supplies its own streams.
    if (mSocket != null)
      mSocket.close();
  }

  public Object get() throws Exception
  {
    return mReader.get();
  }

  public void putMessage(Message m) throws Exception
  {
    mWriter.put(m);
  }

  public void putTerminal(TerminalMessage m) throws Exception
  {
    mWriter.put(m);
    // Only terminals are counted, since each one ends a batch sent to the runtime.
    mRoundTripsCount++;
  }

  /**
   * The bytes sent and received so far.
   */
  public int getBytesCount()
  {
    // For example, 120 bytes written and 80 bytes read give 200.
    return mOut.size() + mBytesReceived;
  }

  public int getRoundTripsCount()
  {
    return mRoundTripsCount;
  }
}
