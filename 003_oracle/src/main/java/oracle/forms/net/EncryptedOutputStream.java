package oracle.forms.net;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Encrypts what is written through it with the RC4 stream cipher once a key is set; until then the
 * bytes pass unchanged. The cipher state, a seed buffer of 256 entries and two index variables,
 * can be taken from one stream and given to the next, so a session that sends each request on a
 * new connection keeps one running cipher. Each direction has its own key stream: the key is the
 * 5 bytes both ends derive after the GDay/Mate exchange and a byte for the direction (0 from the
 * client to the runtime, 1 back). EncryptedInputStream decrypts.
 */
public class EncryptedOutputStream extends FilterOutputStream
{
  private boolean mServer;
  private int[] mSeed;
  private int[] mIndex = new int[2];

  /**
   * @param server true at the runtime's end of the connection, false at the client's
   */
  public EncryptedOutputStream(OutputStream out, boolean server)
  {
    super(out);
    mServer = server;
  }

  public void write(int b) throws IOException
  {
    write(new byte[] { (byte) b }, 0, 1);
  }

  public void write(byte[] buf, int off, int len) throws IOException
  {
    // The data is copied first, so the XOR never changes the caller's buffer.
    byte[] data = new byte[len];
    System.arraycopy(buf, off, data, 0, len);
    if (mSeed != null)
      crypt(mSeed, mIndex, data, 0, len);
    out.write(data, 0, len);
  }

  /**
   * Flushes at the end of a message of the given type (8 the closing one). The cipher adds no
   * framing, so every type flushes as flush() does.
   */
  public void eflush(int type) throws IOException
  {
    flush();
  }

  public void setEncryptKey(byte[] key)
  {
    // The client writes with direction 0 and the runtime with 1, matching EncryptedInputStream at
    // the other end.
    mSeed = schedule(key, mServer ? 1 : 0);
    // A new key restarts both index variables at 0.
    mIndex = new int[2];
  }

  public int[] getSeedBuffer()
  {
    // This is the live array: a stream given it advances this same cipher state.
    return mSeed;
  }

  public int[] getSeedBufferCopy()
  {
    // Unlike getSeedBuffer, later writes do not change this copy.
    return (mSeed == null) ? null : (int[]) mSeed.clone();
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

  /**
   * The RC4 key schedule for the key followed by the direction byte.
   */
  static int[] schedule(byte[] key, int direction)
  {
    int[] s = new int[256];
    for (int i = 0; i < 256; i++)
      s[i] = i;
    for (int i = 0, j = 0; i < 256; i++)
    {
      // The key repeats with the direction byte after each pass. For a 5-byte key, positions 0 to
      // 4 take the key bytes, position 5 the direction, and position 6 the first key byte again.
      // Signed key bytes give the same j as unsigned ones, because the sum is taken mod 256.
      int k = (i % (key.length + 1) == key.length) ? direction : key[i % (key.length + 1)];
      j = (j + s[i] + k) & 0xff;
      int t = s[i];
      s[i] = s[j];
      s[j] = t;
    }
    return s;
  }

  /**
   * XORs len bytes of buf with the next bytes of the key stream of seed and index.
   */
  static void crypt(int[] s, int[] index, byte[] buf, int off, int len)
  {
    // Starting from the saved indexes lets consecutive calls continue one key stream.
    int i = index[0];
    int j = index[1];
    for (int n = off; n < off + len; n++)
    {
      i = (i + 1) & 0xff;
      j = (j + s[i]) & 0xff;
      int t = s[i];
      s[i] = s[j];
      s[j] = t;
      buf[n] ^= s[(s[i] + s[j]) & 0xff];
    }
    // The indexes are saved back, so the next call, or the next stream given them, continues where
    // this one stopped.
    index[0] = i;
    index[1] = j;
  }
}
