// Stand-in for the management API client library's NaServer: sends NaElement calls to a storage
// system or DFM server as one XML request over HTTP or HTTPS (Basic authentication) and parses the
// reply with dom4j.
package netapp.manage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

public class NaServer {

	private static final String NAMESPACE = "http://www.netapp.com/filer/admin";

	private final String host;
	private final int majorVersion;
	private final int minorVersion;
	private int serverType = 1;
	private int transportType = 1;
	private int port = 80;
	private String user;
	private String password;
	private int timeout = 0;
	private String vfiler;

	public NaServer(String host, int majorVersion, int minorVersion) {
		this.host = host;
		this.majorVersion = majorVersion;
		this.minorVersion = minorVersion;
	}

	/** 1 storage system, 4 DFM server. */
	public void setServerType(int serverType) {
		this.serverType = serverType;
	}

	public int getServerType() {
		return this.serverType;
	}

	/** 1 HTTP, 2 HTTPS. */
	public void setTransportType(int transportType) {
		this.transportType = transportType;
	}

	public void setPort(int port) {
		this.port = port;
	}

	/** Only style 1, login and password, is known here. */
	public void setStyle(int style) {
	}

	public void setAdminUser(String user, String password) {
		this.user = user;
		this.password = password;
	}

	/** Connect and read timeout in seconds. */
	public void setTimeout(int seconds) {
		this.timeout = seconds;
	}

	public void setVfilerTunneling(String vfiler) {
		this.vfiler = vfiler;
	}

	/**
	 * In this stub the result is always null and no vserver can be set. The SDK's NaServer returns
	 * the vserver set for tunneling.
	 */
	public String getVserver() {
		return null;
	}

	/**
	 * An element named netapp sends its children and returns the reply root; any other element is
	 * sent alone and its results element is returned.
	 */
	public NaElement invokeElem(NaElement elem) throws NaAuthenticationException, NaAPIFailedException,
			NaProtocolException, IOException {
		NaElement reply = getXMLParseInput(send(elem));
		NaElement results = check(elem, reply);
		return elem.getName().equals("netapp") ? reply : results;
	}

	/** The same request as invokeElem; returns the reply text as received. */
	public String invokeElemForXML(NaElement elem) throws NaAuthenticationException, NaAPIFailedException,
			NaProtocolException, IOException {
		String text = send(elem);
		check(elem, getXMLParseInput(text));
		return text;
	}

	public NaElement getXMLParseInput(String xml) throws NaProtocolException {
		try {
			return NaElement.fromDom(new SAXReader().read(new StringReader(xml)).getRootElement());
		} catch (DocumentException e) {
			throw new NaProtocolException(e.getMessage());
		}
	}

	@Override
	public String toString() {
		return "[server=" + this.host + ",port=" + this.port + ",protocol=" + (isHttps() ? "HTTPS" : "HTTP")
				+ ",login=" + this.user + "]";
	}

	private boolean isHttps() {
		return this.transportType == 2;
	}

	private static List<NaElement> calls(NaElement elem) {
		return elem.getName().equals("netapp") ? elem.getChildren() : Collections.singletonList(elem);
	}

	/**
	 * Checks the reply is a netapp document and returns its first results element (null when
	 * there is none). When the request held a single call that failed, throws its failure.
	 */
	private static NaElement check(NaElement elem, NaElement reply) throws NaAPIFailedException,
			NaProtocolException {
		if (!reply.getName().equals("netapp"))
			throw new NaProtocolException("Unexpected reply element: " + reply.getName());
		NaElement results = null;
		for (NaElement child : reply.getChildren()) {
			if (child.getName().equals("results")) {
				results = child;
				break;
			}
		}
		if (calls(elem).size() == 1) {
			if (results == null)
				throw new NaProtocolException("No results in reply");
			if ("failed".equals(results.getAttr("status")))
				throw new NaAPIFailedException(results.getAttr("errno"), results.getAttr("reason"));
		}
		return results;
	}

	private String send(NaElement elem) throws NaAuthenticationException, NaProtocolException, IOException {
		StringBuilder body = new StringBuilder("<?xml version='1.0' encoding='utf-8' ?>\n");
		body.append("<netapp version=\"" + this.majorVersion + "." + this.minorVersion + "\" xmlns=\""
				+ NAMESPACE + "\"");
		if (this.vfiler != null && !this.vfiler.isEmpty())
			body.append(" vfiler=\"" + this.vfiler + "\"");
		body.append(">");
		for (NaElement call : calls(elem))
			body.append(call.toDom().asXML());
		body.append("</netapp>");

		String path = this.serverType == 4 ? "/apis/XMLrequest" : "/servlets/netapp.servlets.admin.XMLrequest_filer";
		URL url = new URL((isHttps() ? "https" : "http") + "://" + this.host + ":" + this.port + path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		if (conn instanceof HttpsURLConnection) {
			((HttpsURLConnection) conn).setSSLSocketFactory(trustAll());
			((HttpsURLConnection) conn).setHostnameVerifier((hostname, session) -> true);
		}
		conn.setConnectTimeout(this.timeout * 1000);
		conn.setReadTimeout(this.timeout * 1000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		String login = this.user + ":" + this.password;
		conn.setRequestProperty("Authorization",
				"Basic " + Base64.getEncoder().encodeToString(login.getBytes(StandardCharsets.UTF_8)));
		try {
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_UNAUTHORIZED)
				throw new NaAuthenticationException("Authorization failed: " + code + " " + conn.getResponseMessage());
			if (code != HttpURLConnection.HTTP_OK)
				throw new NaProtocolException("Server returned " + code + " " + conn.getResponseMessage());
			try (InputStream in = conn.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} finally {
			conn.disconnect();
		}
	}

	/** Accepts the server's certificate unchecked. */
	private static SSLSocketFactory trustAll() throws IOException {
		TrustManager[] trustAll = { new X509TrustManager() {
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}

			public void checkClientTrusted(X509Certificate[] certs, String authType) {
			}

			public void checkServerTrusted(X509Certificate[] certs, String authType) {
			}
		} };
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, trustAll, null);
			return context.getSocketFactory();
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}
}
