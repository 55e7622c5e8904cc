package oracle.forms.net;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decrypts what EncryptedOutputStream wrote at the other end, once the same key is set; until then
 * the bytes pass unchanged. Its cipher state can be carried from one stream to the next as
 * EncryptedOutputStream's.
 */
public class EncryptedInputStream extends FilterInputStream
{
  private boolean mServer;
  private int[] mSeed;
  /**
   * The RC4 index variables i and j, both 0 until the key stream is used.
   */
  private int[] mIndex = new int[2];

  /**
   * @param server true at the runtime's end of the connection, false at the client's
   */
  public EncryptedInputStream(InputStream in, boolean server)
  {
    super(in);
    mServer = server;
  }

  public int read() throws IOException
  {
    byte[] one = new byte[1];
    // Goes through read(byte[], int, int), so a single byte is decrypted too.
    return (read(one, 0, 1) < 1) ? -1 : (one[0] & 0xff);
  }

  public int read(byte[] buf, int off, int len) throws IOException
  {
    int n = in.read(buf, off, len);
    // Bytes pass unchanged until a key or a seed buffer is set.
    if (n > 0 && mSeed != null)
      EncryptedOutputStream.crypt(mSeed, mIndex, buf, off, n);
    return n;
  }

  public void setEncryptKey(byte[] key)
  {
    // The direction is the opposite of EncryptedOutputStream's at the same end, so the client
    // reads with 1 what the runtime writes with 1.
    mSeed = EncryptedOutputStream.schedule(key, mServer ? 0 : 1);
    mIndex = new int[2];
  }

  public int[] getSeedBuffer()
  {
    // This is the live array: a stream given it shares and advances the same state.
    return mSeed;
  }

  public void setSeedBuffer(int[] seed)
  {
    mSeed = seed;
  }

  public int[] getIndexVars()
  {
    return (int[]) mIndex.clone();
  }

  public void setIndexVars(int[] index)
  {
    mIndex = (int[]) index.clone();
  }
}
