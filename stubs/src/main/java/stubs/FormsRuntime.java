package stubs;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.forms.engine.Message;
import oracle.forms.engine.TerminalMessage;
import oracle.forms.net.EncryptedInputStream;
import oracle.forms.net.EncryptedOutputStream;
import oracle.forms.net.HTTPHeaderTool;
import oracle.forms.net.SocketConnection;
import oracle.forms.net.StreamMessageReader;
import oracle.forms.net.StreamMessageWriter;

/**
 * Stands in for the forms runtime, the separate native program that runs the forms and drives the
 * client: it plays a script of messages and prints what the client sends. Started either
 * <ul>
 * <li>by the listener servlet (RunformProcess) as {@code runtime server webfile=HTTP-0[,...]}: it
 * reads the working directory from standard input, listens on a free port, writes
 * {@code PORT=<port>:PID=<pid>} to standard output and serves the servlet's connection, each
 * request and answer framed by HTTPHeaderTool's headers, until an empty request. It prints to
 * {@code runtime-<pid>.log} in the working directory. The client's first request is "GDay" and a
 * key, the answer "Mate" and a key; from then on both ways are encrypted.</li>
 * <li>on its own for the client's socket mode as {@code runtime [serverPort=<port>]} (default
 * 9000): it serves each client connection, not encrypted, and prints to standard output.</li>
 * <li>in the client's own process for its in-process mode (connectMode=jni): the client's
 * MemoryConnection calls serve with the two ends of its pipes.</li>
 * </ul>
 * The script is the file named by {@code module=<file>} in the client's serverArgs (property 265
 * of its start-up message), relative to the working directory. One message a line:
 * {@code <action> <handler class> <handler id> <property id>=<value> ...}, where the action is
 * create, update, destroy, get or a number, and the handler class an id or a class name (full or
 * short) of the section oracle.classById of Registry.dat. A line {@code terminal <code>} ends a
 * batch (1 end of set, 2 send deferred and go on, 3 echo and go on). Values: null, true, false, an
 * integer (Integer), Byte(n), "text" (with \" \\ \n), Point(x,y), Rectangle(x,y,w,h),
 * Strings("a","b"), Bytes(1,2), Message(action class id property=value ...). Empty lines and lines
 * starting with # are skipped. Each batch the client sends is answered with the next batch of the
 * script; once the script is played, with an empty batch (a terminal 1). A batch whose first line
 * is {@code when <text>} waits for a client batch with a message whose printed line contains the
 * text; the client's batches before it are answered with empty batches. The printed lines of the
 * client's messages are in the same syntax.
 */
public class FormsRuntime
{
  private static final String[] ACTIONS = { "", "create", "update", "destroy", "get", "", "", "return", "set" };
  private static final Map<String, Integer> sClassIds = new HashMap<String, Integer>();
  private static final Map<Integer, String> sClassNames = new HashMap<Integer, String>();

  private File mDir;
  private PrintStream mLog;
  // the text each batch of the script waits for (when), or null
  private List<String> mGuards = new ArrayList<String>();
  // the line being parsed and the position in it
  private String mText;
  private int mPos;

  private FormsRuntime(File dir, PrintStream log)
  {
    mDir = dir;
    mLog = log;
  }

  public static void main(String[] args) throws Exception
  {
    readRegistry();
    String port = SocketConnection.NET_DEFAULT_PORT;
    boolean http = false;
    for (int i = 0; i < args.length; i++)
    {
      if (args[i].startsWith("webfile=HTTP"))
        http = true;
      else if (args[i].startsWith("serverPort="))
        port = args[i].substring(11);
    }
    if (!http)
    {
      ServerSocket server = new ServerSocket(Integer.parseInt(port));
      System.out.println("Forms runtime stand-in listening on port " + server.getLocalPort());
      while (true)
      {
        final Socket socket = server.accept();
        new Thread(() -> new FormsRuntime(new File("."), System.out).serveSocket(socket)).start();
      }
    }
    File dir = new File(new String(System.in.readAllBytes()).trim());
    if (!dir.isDirectory())
      dir = new File(".");
    ServerSocket server = new ServerSocket(0);
    long pid = ProcessHandle.current().pid();
    System.out.print("PORT=" + server.getLocalPort() + ":PID=" + pid);
    System.out.flush();
    PrintStream log = new PrintStream(new FileOutputStream(new File(dir, "runtime-" + pid + ".log")), true);
    System.setOut(log);
    System.setErr(log);
    Socket socket = server.accept();
    server.close();
    new FormsRuntime(dir, log).serveHttp(socket);
    System.exit(0);
  }

  /**
   * Plays one session for a client in the same process, on the two streams, not encrypted,
   * printing to standard output; returns when the client is gone.
   */
  public static void serve(InputStream in, OutputStream out)
  {
    try
    {
      synchronized (sClassIds)
      {
        if (sClassIds.isEmpty())
          readRegistry();
      }
      new FormsRuntime(new File("."), System.out).play(new DataInputStream(in), new DataOutputStream(out));
    }
    catch (IOException e)
    {
      System.out.println("session ended: " + e);
    }
  }

  private void serveSocket(Socket socket)
  {
    try
    {
      play(new DataInputStream(new BufferedInputStream(socket.getInputStream())),
           new DataOutputStream(socket.getOutputStream()));
    }
    catch (IOException e)
    {
      mLog.println("session ended: " + e);
    }
    finally
    {
      try
      {
        socket.close();
      }
      catch (IOException e)
      {
      }
    }
  }

  private void serveHttp(Socket socket) throws IOException
  {
    HttpExchange exchange = new HttpExchange(socket);
    EncryptedInputStream ein = new EncryptedInputStream(exchange, true);
    EncryptedOutputStream eout = new EncryptedOutputStream(exchange.mResponse, true);
    exchange.mNullResponse = eout;
    DataInputStream in = new DataInputStream(ein);
    DataOutputStream out = new DataOutputStream(eout);
    try
    {
      int gday = in.readInt();
      int clientKey = in.readInt();
      int serverKey = new SecureRandom().nextInt();
      mLog.println("client: " + new String(new byte[] { (byte) (gday >> 24), (byte) (gday >> 16), (byte) (gday >> 8), (byte) gday }, "ISO-8859-1"));
      out.writeInt(0x4D617465); // "Mate"
      out.writeInt(serverKey);
      out.flush();
      byte[] key = { (byte) (clientKey >> 8), (byte) (serverKey >> 4), (byte) 0xae, (byte) (clientKey >> 16), (byte) (serverKey >> 12) };
      ein.setEncryptKey(key);
      eout.setEncryptKey(key);
      play(in, out);
    }
    catch (EOFException e)
    {
      mLog.println("session ended");
    }
  }

  /**
   * Reads the client's start-up batch, then answers each batch of the client with the next batch
   * of the script; a heartbeat (a batch of nothing but empty updates to the dispatcher, class 1
   * id 1) with an empty batch.
   */
  private void play(DataInputStream in, DataOutputStream out) throws IOException
  {
    List<List<Object>> batches = null;
    for (int next = 0; true; next++)
    {
      String serverArgs = null;
      boolean heartbeat = true;
      StringBuffer received = new StringBuffer();
      Object item;
      do
      {
        item = StreamMessageReader.read(in, null);
        mLog.println("client: " + describe(item));
        received.append(describe(item)).append('\n');
        if (item instanceof Message)
        {
          Message msg = (Message) item;
          heartbeat &= msg.getActionCode() == 2 && msg.getHandlerId() == 1 && msg.size() == 0;
          for (int i = 0; i < msg.size(); i++)
            if (msg.getPropertyAt(i) == 265)
              serverArgs = (String) msg.getValueAt(i);
        }
      }
      while (!(item instanceof TerminalMessage));
      if (heartbeat && batches != null)
      {
        StreamMessageWriter.write(out, new TerminalMessage(1));
        out.flush();
        next--;
        continue;
      }
      if (batches == null)
        batches = readScript(serverArgs);
      if (next < batches.size() && mGuards.get(next) != null && received.indexOf(mGuards.get(next)) < 0)
      {
        StreamMessageWriter.write(out, new TerminalMessage(1));
        out.flush();
        next--;
        continue;
      }
      List<Object> batch = (next < batches.size()) ? batches.get(next) : List.of(new TerminalMessage(1));
      for (int i = 0; i < batch.size(); i++)
        StreamMessageWriter.write(out, batch.get(i));
      out.flush();
      mLog.println("runtime: sent " + ((next < batches.size()) ? "batch " + (next + 1) + " of " + batches.size() : "an empty batch"));
    }
  }

  private List<List<Object>> readScript(String serverArgs) throws IOException
  {
    String module = null;
    for (String arg : String.valueOf(serverArgs).split("\\s+"))
      if (arg.startsWith("module="))
        module = arg.substring(7);
    if (module == null)
      throw new IOException("No module=<script> in the client's serverArgs: " + serverArgs);
    File file = new File(module).isAbsolute() ? new File(module) : new File(mDir, module);
    mLog.println("runtime: playing " + file);
    List<List<Object>> batches = new ArrayList<List<Object>>();
    List<Object> batch = new ArrayList<Object>();
    String guard = null;
    BufferedReader reader = new BufferedReader(new FileReader(file, java.nio.charset.StandardCharsets.UTF_8));
    try
    {
      for (String line; (line = reader.readLine()) != null; )
      {
        line = line.trim();
        if (line.length() == 0 || line.startsWith("#"))
          continue;
        mText = line;
        mPos = 0;
        if (line.startsWith("when "))
        {
          guard = line.substring(5).trim();
        }
        else if (line.startsWith("terminal"))
        {
          word();
          batch.add(new TerminalMessage(Integer.parseInt(word())));
          batches.add(batch);
          mGuards.add(guard);
          batch = new ArrayList<Object>();
          guard = null;
        }
        else
        {
          batch.add(parseMessage());
        }
      }
    }
    finally
    {
      reader.close();
    }
    if (!batch.isEmpty())
    {
      batch.add(new TerminalMessage(1));
      batches.add(batch);
      mGuards.add(guard);
    }
    return batches;
  }

  private Message parseMessage() throws IOException
  {
    String action = word();
    int code = List.of(ACTIONS).indexOf(action);
    String handlerClass = word();
    Integer classId = sClassIds.get(handlerClass);
    Message msg = Message.newMessage((byte) (code > 0 ? code : Integer.parseInt(action)),
                                     classId != null ? classId.intValue() : Integer.parseInt(handlerClass),
                                     Integer.parseInt(word()));
    skipSpaces();
    while (mPos < mText.length() && mText.charAt(mPos) != ')')
    {
      int property = Integer.parseInt(mText.substring(mPos, mText.indexOf('=', mPos)).trim());
      mPos = mText.indexOf('=', mPos) + 1;
      msg.add(property, parseValue());
      skipSpaces();
    }
    return msg;
  }

  private Object parseValue() throws IOException
  {
    skipSpaces();
    if (mText.charAt(mPos) == '"')
      return parseString();
    String word = word();
    if (mPos >= mText.length() || mText.charAt(mPos) != '(')
    {
      if (word.equals("null"))
        return null;
      if (word.equals("true") || word.equals("false"))
        return Boolean.valueOf(word);
      return Integer.valueOf(word);
    }
    mPos++;
    Object value;
    if (word.equals("Message"))
    {
      value = parseMessage();
    }
    else
    {
      List<Object> items = new ArrayList<Object>();
      for (skipSpaces(); mText.charAt(mPos) != ')'; skipSpaces())
      {
        items.add(mText.charAt(mPos) == '"' ? parseString() : Integer.valueOf(word()));
        skipSpaces();
        if (mText.charAt(mPos) == ',')
          mPos++;
      }
      value = items;
      if (word.equals("Byte"))
        value = Byte.valueOf(((Integer) items.get(0)).byteValue());
      else if (word.equals("Point"))
        value = new Point((Integer) items.get(0), (Integer) items.get(1));
      else if (word.equals("Rectangle"))
        value = new Rectangle((Integer) items.get(0), (Integer) items.get(1), (Integer) items.get(2), (Integer) items.get(3));
      else if (word.equals("Strings"))
        value = items.toArray(new String[items.size()]);
      else if (word.equals("Bytes"))
      {
        byte[] bytes = new byte[items.size()];
        for (int i = 0; i < bytes.length; i++)
          bytes[i] = ((Integer) items.get(i)).byteValue();
        value = bytes;
      }
      else
        throw new IOException("Unknown value " + word + "(...) in: " + mText);
    }
    mPos++; // ')'
    return value;
  }

  private String parseString()
  {
    StringBuffer text = new StringBuffer();
    for (mPos++; mText.charAt(mPos) != '"'; mPos++)
    {
      char c = mText.charAt(mPos);
      if (c == '\\')
        c = (mText.charAt(++mPos) == 'n') ? '\n' : mText.charAt(mPos);
      text.append(c);
    }
    mPos++;
    return text.toString();
  }

  private String word()
  {
    skipSpaces();
    int start = mPos;
    while (mPos < mText.length() && (Character.isLetterOrDigit(mText.charAt(mPos)) || "-._".indexOf(mText.charAt(mPos)) >= 0))
      mPos++;
    return mText.substring(start, mPos);
  }

  private void skipSpaces()
  {
    while (mPos < mText.length() && mText.charAt(mPos) == ' ')
      mPos++;
  }

  /**
   * A message or terminal in the script's syntax.
   */
  private static String describe(Object item)
  {
    if (item instanceof TerminalMessage)
      return "terminal " + ((TerminalMessage) item).getResponseCode();
    Message msg = (Message) item;
    int action = msg.getActionCode();
    String name = sClassNames.get(msg.getHandlerClassId());
    StringBuffer text = new StringBuffer((action < ACTIONS.length && ACTIONS[action].length() > 0) ? ACTIONS[action] : "" + action);
    text.append(' ').append(name != null ? name.substring(name.lastIndexOf('.') + 1) : "" + msg.getHandlerClassId());
    text.append(' ').append(msg.getHandlerId());
    for (int i = 0; i < msg.size(); i++)
      text.append(' ').append(msg.getPropertyAt(i)).append('=').append(describeValue(msg.getValueAt(i)));
    return text.toString();
  }

  private static String describeValue(Object value)
  {
    if (value instanceof String)
      return '"' + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + '"';
    if (value instanceof Byte)
      return "Byte(" + value + ")";
    if (value instanceof Point)
      return "Point(" + ((Point) value).x + "," + ((Point) value).y + ")";
    if (value instanceof Rectangle)
    {
      Rectangle r = (Rectangle) value;
      return "Rectangle(" + r.x + "," + r.y + "," + r.width + "," + r.height + ")";
    }
    if (value instanceof Message)
      return "Message(" + describe(value) + ")";
    StringBuffer text = new StringBuffer();
    if (value instanceof String[])
    {
      for (String s : (String[]) value)
        text.append(text.length() == 0 ? "" : ",").append(describeValue(s));
      return "Strings(" + text + ")";
    }
    if (value instanceof byte[])
    {
      for (byte b : (byte[]) value)
        text.append(text.length() == 0 ? "" : ",").append(b);
      return "Bytes(" + text + ")";
    }
    return String.valueOf(value);
  }

  /**
   * Reads the handler class ids and names of the section oracle.classById of Registry.dat.
   */
  private static void readRegistry() throws IOException
  {
    InputStream in = FormsRuntime.class.getResourceAsStream("/oracle/forms/registry/Registry.dat");
    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
    String section = "";
    for (String line; (line = reader.readLine()) != null; )
    {
      line = line.trim();
      if (line.startsWith("["))
        section = line.substring(1, line.indexOf(']'));
      else if (section.equals("oracle.classById") && line.indexOf('=') > 0)
      {
        Integer id = Integer.valueOf(line.substring(0, line.indexOf('=')).trim());
        String name = line.substring(line.indexOf('=') + 1).trim();
        sClassNames.put(id, name);
        sClassIds.put(name, id);
        sClassIds.put(name.substring(name.lastIndexOf('.') + 1), id);
      }
    }
    reader.close();
  }

  /**
   * The servlet's requests as one stream of their bodies, and the answers: each flush of
   * mResponse goes out as one answer. When a body ends before the batch it carries does (a part
   * of a long batch), it is answered with NULLRESP, which tells the client to send the rest.
   */
  private static class HttpExchange extends InputStream
  {
    private InputStream mIn;
    private OutputStream mOut;
    private int mRemaining = 0;
    private boolean mAnswered = true;
    private OutputStream mNullResponse;
    private ByteArrayOutputStream mResponse = new ByteArrayOutputStream()
    {
      public void flush() throws IOException
      {
        mOut.write(("HTTP/1.0 200 OK\r\nContent-Length: " + size() + "\r\n\r\n").getBytes("ISO-8859-1"));
        writeTo(mOut);
        mOut.flush();
        reset();
        mAnswered = true;
      }
    };

    HttpExchange(Socket socket) throws IOException
    {
      mIn = new BufferedInputStream(socket.getInputStream());
      mOut = socket.getOutputStream();
    }

    public int read() throws IOException
    {
      byte[] one = new byte[1];
      return (read(one, 0, 1) < 1) ? -1 : (one[0] & 0xff);
    }

    public int read(byte[] buf, int off, int len) throws IOException
    {
      while (mRemaining == 0)
      {
        if (!mAnswered)
        {
          mNullResponse.write("NULLRESP".getBytes("ISO-8859-1"));
          mNullResponse.flush();
        }
        HTTPHeaderTool header = new HTTPHeaderTool();
        if (header.parseResponseHeader(mIn) <= 0 || header.getContentLength() <= 0)
          throw new EOFException();
        mRemaining = header.getContentLength();
        mAnswered = false;
      }
      int n = mIn.read(buf, off, Math.min(len, mRemaining));
      if (n < 0)
        throw new EOFException();
      mRemaining -= n;
      return n;
    }
  }
}
