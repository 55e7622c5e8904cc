package stubs;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Stands in for the metrics (load balancing) server that FormsServlet asks over UDP for the
 * least-loaded host (the %leastloadedhost% marker): every request is answered with this machine's
 * host name, its length in byte 17 and the name from byte 18 on, as FormsServlet reads it.
 * Run as {@code MetricsServer [port]} (default 9020, FormsServlet's default MetricsServerPort).
 */
public class MetricsServer
{
  public static void main(String[] args) throws Exception
  {
    DatagramSocket socket = new DatagramSocket(args.length > 0 ? Integer.parseInt(args[0]) : 9020);
    byte[] host = InetAddress.getLocalHost().getHostName().getBytes("ISO-8859-1");
    System.out.println("Metrics server stand-in on UDP port " + socket.getLocalPort() + " answers " + new String(host, "ISO-8859-1"));
    byte[] answer = new byte[18 + host.length];
    answer[17] = (byte) host.length;
    System.arraycopy(host, 0, answer, 18, host.length);
    DatagramPacket request = new DatagramPacket(new byte[100], 100);
    while (true)
    {
      socket.receive(request);
      socket.send(new DatagramPacket(answer, answer.length, request.getSocketAddress()));
    }
  }
}
