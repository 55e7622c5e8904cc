package oracle.forms.net;

import java.io.IOException;
import java.net.Socket;
import java.net.URL;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * HTTPStream over TLS (connectMode=https without serverURL), with the JDK's default trust store.
 * Through a proxy, a CONNECT request opens a tunnel to the host first, and the requests then name
 * only the file.
 */
public class HTTPSStream extends HTTPStream
{
  public HTTPSStream(String proxyHost, int proxyPort, HTTPInputStream his, String host, int port,
                     URL url, int connType)
  {
    super(proxyHost, proxyPort, his, host, port, url, connType, false);
    // Through the tunnel the request names only the file, so the header tool is built without the
    // proxy.
    mHeader = new HTTPHeaderTool(null, 0, host, port, url);
  }

  protected Socket openSocket(String host, int port) throws IOException
  {
    Socket socket = new Socket(host, port);
    if (mProxyHost != null)
    {
      String target = mHost + ":" + mPort;
      // The CONNECT request goes to the proxy in plain text, before TLS starts.
      socket.getOutputStream().write(("CONNECT " + target + " HTTP/1.0\r\nHost: " + target + "\r\n\r\n").getBytes("ISO-8859-1"));
      socket.getOutputStream().flush();
      HTTPHeaderTool answer = new HTTPHeaderTool();
      // A status other than 200 means no tunnel; 0 header bytes means the proxy closed the
      // connection.
      if (answer.parseResponseHeader(socket.getInputStream()) <= 0 || answer.getStatus() != 200)
      {
        socket.close();
        throw new IOException("The proxy " + host + ":" + port + " opened no tunnel to " + target);
      }
    }
    // TLS runs over the tunneled socket, and closing the TLS socket closes that socket too. mHost
    // is the name the certificate is checked against.
    SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, mHost, mPort, true);
    SSLParameters params = ssl.getSSLParameters();
    // Turns on the certificate's host name check, which the factory's socket does not do by
    // itself.
    params.setEndpointIdentificationAlgorithm("HTTPS");
    ssl.setSSLParameters(params);
    return ssl;
  }
}
