package stubs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import oracle.forms.engine.Message;
import oracle.forms.engine.TerminalMessage;
import oracle.forms.net.EncryptedInputStream;
import oracle.forms.net.EncryptedOutputStream;
import oracle.forms.net.StreamMessageReader;
import oracle.forms.net.StreamMessageWriter;
import oracle.forms.servlet.ListenerServlet;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * S3: ListenerServlet in Jetty with the runtime stand-in, which it starts through the native
 * library's nGetExecutableName.
 */
public class RuntimeSessionTest
{
  private static File sDir;
  private static Server sServer;
  private static String sBase;

  @BeforeClass
  public static void start() throws Exception
  {
    sDir = Files.createTempDirectory("standins").toFile();
    Files.writeString(new File(sDir, "t.txt").toPath(), "update Runform 1 279=true 287=Message(update 1 1 383=\"Dialog\")\nterminal 1\n");
    sServer = new Server(new InetSocketAddress("localhost", 0));
    ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
    context.setContextPath("/forms");
    ServletHolder listener = context.addServlet(ListenerServlet.class, "/listener/*");
    listener.setInitParameter("WorkingDirectory", sDir.getPath());
    listener.setInitParameter("MaxBlockTime", "30000");
    sServer.setHandler(context);
    sServer.start();
    sBase = "http://localhost:" + ((ServerConnector) sServer.getConnectors()[0]).getLocalPort();
  }

  @AfterClass
  public static void stop() throws Exception
  {
    sServer.stop();
  }

  private static byte[] request(String path, int seq, byte[] data) throws IOException
  {
    HttpURLConnection c = (HttpURLConnection) new URL(sBase + path).openConnection();
    if (data != null)
    {
      c.setDoOutput(true);
      c.setRequestProperty("Pragma", "" + seq);
      c.setRequestProperty("Content-Type", "application/octet-stream");
      c.getOutputStream().write(data);
    }
    return c.getInputStream().readAllBytes();
  }

  /**
   * S3: getinfo starts the runtime stand-in; GDay gets Mate, the encrypted start-up message gets
   * the script's first batch, a repeated Pragma the same answer; endsession ends the process, and a
   * POST after it gets the no-session error.
   */
  @Test
  public void runtimeSession() throws Exception
  {
    String url = new String(request("/forms/listener?ifcmd=getinfo", 0, null), "ISO-8859-1");
    assertTrue(url, url.startsWith("/forms/listener;jsessionid="));

    DataInputStream mate = new DataInputStream(new ByteArrayInputStream(
        request(url, 1, new byte[] { 'G', 'D', 'a', 'y', 0, 0, 0x12, 0x34 })));
    assertEquals(0x4D617465, mate.readInt());
    int serverKey = mate.readInt();
    byte[] key = { 0x12, (byte) (serverKey >> 4), (byte) 0xae, 0, (byte) (serverKey >> 12) };

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    EncryptedOutputStream eout = new EncryptedOutputStream(bytes, false);
    eout.setEncryptKey(key);
    DataOutputStream out = new DataOutputStream(eout);
    Message startup = Message.newMessage((byte) 2, 1, 1);
    startup.add(265, "server module=t.txt userid=");
    StreamMessageWriter.write(out, startup);
    StreamMessageWriter.write(out, new TerminalMessage());
    byte[] answer = request(url, 3, bytes.toByteArray());
    assertArrayEquals(answer, request(url, 3, bytes.toByteArray()));

    EncryptedInputStream ein = new EncryptedInputStream(new ByteArrayInputStream(answer), false);
    ein.setEncryptKey(key);
    DataInputStream in = new DataInputStream(ein);
    Message batch = (Message) StreamMessageReader.read(in, null);
    assertEquals(2, batch.getActionCode());
    assertEquals(279, batch.getPropertyAt(0));
    assertEquals(Boolean.TRUE, batch.getValueAt(0));
    assertEquals("Dialog", ((Message) batch.getValueAt(1)).getValueAt(0));
    assertEquals(1, ((TerminalMessage) StreamMessageReader.read(in, null)).getResponseCode());

    File[] logs = sDir.listFiles((dir, name) -> name.startsWith("runtime-"));
    assertEquals(1, logs.length);
    assertTrue(Files.readString(logs[0].toPath()).contains("client: update Runform 1 265=\"server module=t.txt userid=\""));
    long pid = Long.parseLong(logs[0].getName().replaceAll("\\D", ""));
    assertTrue(ProcessHandle.of(pid).isPresent());

    request(url + "?ifcmd=endsession", 0, null);
    ProcessHandle.of(pid).ifPresent(p -> p.onExit().orTimeout(10, TimeUnit.SECONDS).join());
    assertFalse(ProcessHandle.of(pid).map(ProcessHandle::isAlive).orElse(false));
    assertEquals("ifError:7/500", new String(request(url, 4, new byte[] { 1 }), "ISO-8859-1"));
  }
}
