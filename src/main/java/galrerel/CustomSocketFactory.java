/*
 * Wraps the socket factory of a given SSLContext so that every SSL socket it creates has TLSv1
 * removed from its enabled protocols, leaving the rest as the context enabled them. Each
 * createSocket overload delegates to the wrapped factory, casts the result to SSLSocket and passes
 * it through fixSocket; cipher-suite queries, equals, hashCode and toString simply forward.
 */
package galrerel;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class CustomSocketFactory extends SSLSocketFactory {
    /**
     * Set once by the constructor from the context; a null context makes the constructor throw a
     * NullPointerException.
     */
    SSLSocketFactory defaultFactory;

    public Socket createSocket() throws IOException {
        return fixSocket((SSLSocket)defaultFactory.createSocket());
    }

    public Socket createSocket(InetAddress address, int port,
            InetAddress localAddress, int localPort) throws IOException {
        return fixSocket((SSLSocket)defaultFactory.createSocket(address,port,localAddress,localPort));
    }

    public Socket createSocket(InetAddress address, int port)
            throws IOException {
        return fixSocket((SSLSocket)defaultFactory.createSocket(address,port));
    }

    private SSLSocket fixSocket(SSLSocket socket){
        String[] enabledProtocols = socket.getEnabledProtocols();
        List<String> newProtocols = new ArrayList<String>(Arrays.asList(enabledProtocols));
        // List.remove(Object) deletes only an exact match, so TLSv1.1 and TLSv1.2 stay enabled; if
        // TLSv1 is absent the list is unchanged.
        newProtocols.remove("TLSv1");
        socket.setEnabledProtocols(newProtocols.toArray(new String[0]));
        return socket;
    }

    /**
     * Layers SSL over an already connected socket; autoClose decides whether closing the SSL
     * socket also closes the underlying one.
     */
    public Socket createSocket(Socket socket, String host, int port,
            boolean autoClose) throws IOException {
        return fixSocket((SSLSocket)defaultFactory.createSocket(socket,host,port,autoClose));
    }

    public Socket createSocket(String host, int port, InetAddress localHost,
            int localPort) throws IOException, UnknownHostException {
        return fixSocket((SSLSocket)defaultFactory.createSocket(host,port,localHost,localPort));
    }

    public Socket createSocket(String host, int port) throws IOException,
            UnknownHostException {
        return fixSocket((SSLSocket)defaultFactory.createSocket(host,port));
    }

    public boolean equals(Object obj) {
        return defaultFactory.equals(obj);
    }

    public String[] getDefaultCipherSuites() {
        return defaultFactory.getDefaultCipherSuites();
    }

    public String[] getSupportedCipherSuites() {
        return defaultFactory.getSupportedCipherSuites();
    }

    public int hashCode() {
        return defaultFactory.hashCode();
    }

    public String toString() {
        return defaultFactory.toString();
    }

    public CustomSocketFactory(SSLContext con){
        this.defaultFactory = con.getSocketFactory();
    }
}
