package oracle.forms.net;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;

/**
 * The client's own HTTP connection to the runtime (connectMode=http without serverURL): what is
 * written is sent, at each flush, as the body of one POST request to serverHost:serverPort
 * (through the proxy when one is given), framed by HTTPHeaderTool's headers, on one connection
 * kept open (a new one for each request when dropConn is set). The body of each response goes to
 * the HTTPInputStream, except an answer "NULLRESP", which only asks for more. Once setEncryptKey
 * has been called, both ways are encrypted (EncryptedOutputStream).
 */
public class HTTPStream extends OutputStream
{
  protected String mProxyHost;
  private int mProxyPort;
  private HTTPInputStream mHis;
  protected String mHost;
  protected int mPort;
  protected HTTPHeaderTool mHeader;
  private boolean mDropConn;

  private Socket mSocket;
  private InputStream mIn;
  private OutputStream mOut;
  private ByteArrayOutputStream mBody = new ByteArrayOutputStream();
  /**
   * Writes are encrypted into mBody, so each request body is the encrypted form of what was
   * written since the last flush.
   */
  private EncryptedOutputStream mEout = new EncryptedOutputStream(mBody, false);
  private EncryptedInputStream mEin;
  private byte[] mKey;
  private int mBytesCount = 0;

  /**
   * @param url the URL whose file the requests name, null for "/"
   * @param connType the connection type (Runform.RUNFORM_HTTP_CONNECTION)
   */
  public HTTPStream(String proxyHost, int proxyPort, HTTPInputStream his, String host, int port,
                    URL url, int connType, boolean dropConn)
  {
    mProxyHost = proxyHost;
    mProxyPort = proxyPort;
    mHis = his;
    mHost = host;
    mPort = port;
    mHeader = new HTTPHeaderTool(proxyHost, proxyPort, host, port, url);
    mDropConn = dropConn;
  }

  public void connect() throws IOException
  {
    // With a proxy, the socket goes to the proxy and the request line names the full URL.
    mSocket = (mProxyHost != null) ? openSocket(mProxyHost, mProxyPort) : openSocket(mHost, mPort);
    mIn = new BufferedInputStream(mSocket.getInputStream());
    mOut = mSocket.getOutputStream();
    EncryptedInputStream ein = new EncryptedInputStream(mIn, false);
    // When the session reconnects with a key, the new input stream takes over the old stream's
    // live seed buffer and indexes, so decryption goes on without a restart.
    if (mEin != null && mKey != null)
    {
      // a new connection of the same session: the cipher goes on where it was
      ein.setSeedBuffer(mEin.getSeedBuffer());
      ein.setIndexVars(mEin.getIndexVars());
    }
    else if (mKey != null)
    {
      // On the first connection after setEncryptKey, the input key stream starts here.
      ein.setEncryptKey(mKey);
    }
    mEin = ein;
  }

  /**
   * The connected socket to the host and port, which are the proxy's when mProxyHost is set.
   */
  protected Socket openSocket(String host, int port) throws IOException
  {
    return new Socket(host, port);
  }

  public void write(int b) throws IOException
  {
    mEout.write(b);
  }

  public void write(byte[] buf, int off, int len) throws IOException
  {
    mEout.write(buf, off, len);
  }

  /**
   * Sends what was written as one request and passes on the response.
   */
  public synchronized void flush() throws IOException
  {
    // With nothing written, a flush sends no request and makes no round trip.
    if (mBody.size() == 0)
      return;
    try
    {
      // Connects on the first request, and again after dropConn or a failure has closed the
      // socket.
      if (mSocket == null)
        connect();
      // Content-Length is the size of the encrypted body, which equals the plain size because the
      // cipher adds no bytes.
      byte[] header = mHeader.makeShortRequestHeader(mBody.size()).getBytes("ISO-8859-1");
      mOut.write(header);
      mBody.writeTo(mOut);
      mOut.flush();
      mBytesCount += header.length + mBody.size();
      // The body is cleared only after it has been written whole; the catch clears it as well.
      mBody.reset();
      int headerLength = mHeader.parseResponseHeader(mIn);
      if (headerLength <= 0)
        throw new IOException("The runtime closed the connection");
      if (mHeader.getStatus() != 200)
        throw new IOException("The runtime answered with HTTP status " + mHeader.getStatus());
      // A missing or invalid Content-Length (-1) means no body is read.
      byte[] data = new byte[Math.max(mHeader.getContentLength(), 0)];
      for (int n = 0, read; n < data.length; n += read)
      {
        // The body is decrypted as it is read, through mEin over mIn.
        read = mEin.read(data, n, data.length - n);
        if (read < 0)
          throw new IOException("The runtime's response ended early");
      }
      mBytesCount += headerLength + data.length;
      // An 8-byte "NULLRESP" body is not passed to the reader.
      if (data.length > 0 && !(data.length == 8 && new String(data, "ISO-8859-1").equals("NULLRESP")))
        mHis.filldata(data, data.length);
      if (mDropConn)
        closeSocket();
    }
    catch (IOException e)
    {
      // Drops the unsent body, closes the socket so the next flush reconnects, and signals the
      // failure with a length-0 filldata before rethrowing.
      mBody.reset();
      closeSocket();
      mHis.filldata(new byte[0], 0);
      throw e;
    }
  }

  private void closeSocket()
  {
    try
    {
      if (mSocket != null)
        mSocket.close();
    }
    catch (IOException e)
    {
    }
    // Setting null makes the next flush connect again.
    mSocket = null;
  }

  public void close()
  {
    closeSocket();
    // The reader gets the end of the stream once the buffered data has been read.
    mHis.notifyClose();
  }

  public void setEncryptKey(byte[] key)
  {
    mKey = key;
    // Bytes already in mBody stay plain; only later writes are encrypted.
    mEout.setEncryptKey(key);
    // Before the first connection, connect sets the input key from mKey.
    if (mEin != null)
      mEin.setEncryptKey(key);
  }

  /**
   * The bytes sent and received so far, headers included.
   */
  public int getBytesCount()
  {
    return mBytesCount;
  }
}
