package oracle.forms.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.Method;

/**
 * The in-process mode (connectMode=jni): the runtime runs in the client's own process, on its own
 * thread, and the messages pass between them in memory: SocketConnection's reader and writer work
 * on pipes instead of a socket. The runtime is the class RUNTIME_CLASS on the class path (the
 * runtime stand-in), whose static method serve(InputStream, OutputStream) plays one session on
 * the two streams.
 */
public class MemoryConnection extends SocketConnection
{
  static final String RUNTIME_CLASS = "stubs.FormsRuntime";
  private static final int PIPE_SIZE = 65536;

  private PipedOutputStream mToRuntime;

  public MemoryConnection()
  {
    // The host is never used to open a socket, because connect is overridden.
    super("in-process", 0, false);
  }

  public void connect() throws Exception
  {
    // The lookup comes first, so a missing class or method fails connect before any pipe or thread
    // exists.
    final Method serve = Class.forName(RUNTIME_CLASS).getMethod("serve", InputStream.class, OutputStream.class);
    mToRuntime = new PipedOutputStream();
    // Each direction has its own 64 KB pipe; a writer blocks while its pipe is full.
    final PipedInputStream runtimeIn = new PipedInputStream(mToRuntime, PIPE_SIZE);
    final PipedOutputStream runtimeOut = new PipedOutputStream();
    Thread runtime = new Thread("Forms runtime")
    {
      public void run()
      {
        try
        {
          serve.invoke(null, runtimeIn, runtimeOut);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        finally
        {
          // the client's reader sees the end of the session
          try
          {
            runtimeOut.close();
          }
          catch (IOException e)
          {
          }
        }
      }
    };
    // The thread is a daemon, so a runtime that never returns does not keep the process alive.
    runtime.setDaemon(true);
    // The client's reader and writer start before the runtime thread; both pipes are already
    // connected.
    startStreams(new PipedInputStream(runtimeOut, PIPE_SIZE), mToRuntime);
    runtime.start();
  }

  public void disconnect() throws Exception
  {
    // Stops the reader and writer first; closing the pipe then ends the runtime's input.
    super.disconnect();
    if (mToRuntime != null)
      mToRuntime.close();
  }
}
