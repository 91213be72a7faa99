// Stand-in for a storage system, a DFM server and the program's update site, on this machine only:
// one process answering the management API (StandInApi) over HTTP and HTTPS, with in-memory state.
//   java standin.StandInServer [--http PORT]... [--https PORT]... [--user NAME] [--password WORD]
//                              [--clustered] [--newest N] [--truststore FILE]
// With neither --http nor --https it listens on HTTP 80 and 8088 and HTTPS 443 and 8488. Port 0
// takes a free port. --truststore writes the HTTPS certificate (for localhost) to FILE, a JKS
// store for -Djavax.net.ssl.trustStore. Tests: StandInServer.start(args) ... stop().
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class StandInServer {

	private static final String FILER_PATH = "/servlets/netapp.servlets.admin.XMLrequest_filer";
	private static final String DFM_PATH = "/apis/XMLrequest";

	private final List<HttpServer> servers = new ArrayList<HttpServer>();
	private final List<Integer> httpPorts = new ArrayList<Integer>();
	private final List<Integer> httpsPorts = new ArrayList<Integer>();
	private String user = "admin";
	private String password = "secret";
	private boolean clustered = false;
	private int newest = 1;
	private StandInApi api;

	public static void main(String[] args) throws IOException {
		StandInServer server = start(args);
		System.out.println("Stand-in server: HTTP " + server.httpPorts() + ", HTTPS " + server.httpsPorts()
				+ ", login " + server.user + "/" + server.password + (server.clustered ? ", cluster mode" : ""));
	}

	/** Starts listening with the command line's options; throws IllegalArgumentException on a bad one. */
	public static StandInServer start(String... args) throws IOException {
		StandInServer s = new StandInServer();
		List<Integer> http = new ArrayList<Integer>();
		List<Integer> https = new ArrayList<Integer>();
		String trustStore = null;
		for (int i = 0; i < args.length; i++) {
			String option = args[i];
			if (option.equals("--clustered")) {
				s.clustered = true;
				continue;
			}
			if (i + 1 >= args.length)
				throw new IllegalArgumentException("Option needs a value or is unknown: " + option);
			String value = args[++i];
			switch (option) {
			case "--http": http.add(Integer.parseInt(value)); break;
			case "--https": https.add(Integer.parseInt(value)); break;
			case "--user": s.user = value; break;
			case "--password": s.password = value; break;
			case "--newest": s.newest = Integer.parseInt(value); break;
			case "--truststore": trustStore = value; break;
			default: throw new IllegalArgumentException("Unknown option: " + option);
			}
		}
		if (http.isEmpty() && https.isEmpty()) {
			http.add(80);
			http.add(8088);
			https.add(443);
			https.add(8488);
		}
		s.api = new StandInApi(s.clustered);
		try {
			for (int port : http)
				s.httpPorts.add(s.listen(HttpServer.create(), port));
			SSLContext ssl = https.isEmpty() ? null : selfSigned(trustStore);
			for (int port : https) {
				HttpsServer server = HttpsServer.create();
				server.setHttpsConfigurator(new HttpsConfigurator(ssl));
				s.httpsPorts.add(s.listen(server, port));
			}
		} catch (IOException e) {
			s.stop();
			throw e;
		}
		return s;
	}

	public List<Integer> httpPorts() {
		return this.httpPorts;
	}

	public List<Integer> httpsPorts() {
		return this.httpsPorts;
	}

	public void stop() {
		for (HttpServer server : this.servers)
			server.stop(0);
	}

	private int listen(HttpServer server, int port) throws IOException {
		// The servers bind only to the loopback address, unlike a real storage system or DFM
		// server, so clients on other machines cannot reach them.
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
		this.servers.add(server);
		return server.getAddress().getPort();
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			boolean get = exchange.getRequestMethod().equals("GET");
			if (path.equals(FILER_PATH) || path.equals(DFM_PATH)) {
				String auth = exchange.getRequestHeaders().getFirst("Authorization");
				String login = Base64.getEncoder().encodeToString(
						(this.user + ":" + this.password).getBytes(StandardCharsets.UTF_8));
				if (!("Basic " + login).equals(auth)) {
					exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"stand-in\"");
					reply(exchange, 401, "text/plain", "Unauthorized\n");
					return;
				}
				String host = exchange.getRequestHeaders().getFirst("Host");
				host = host == null ? "localhost" : host.replaceFirst(":\\d+$", "");
				String answer = this.api.answer(path.equals(DFM_PATH), exchange.getRequestBody().readAllBytes(), host);
				if (answer == null)
					reply(exchange, 400, "text/plain", "Bad Request: not a netapp document\n");
				else
					reply(exchange, 200, "text/xml; charset=UTF-8", answer);
			} else if (get && path.equals("/dl")) {
				// The query is SITE&TYPE-VERSION-LAUNCHES-EXECUTIONS-CONNECTIONS.
				String query = String.valueOf(exchange.getRequestURI().getQuery());
				String[] asked = query.substring(query.indexOf('&') + 1).split("-");
				reply(exchange, 200, "text/plain", this.newest + "\n"
						+ "Release notes for version " + this.newest + " (stand-in update site).\n"
						+ "Asked by a " + asked[0] + " install of version " + (asked.length > 1 ? asked[1] : "?") + ".\n");
			} else if (get && path.length() > 1) {
				reply(exchange, 200, "application/octet-stream",
						"Stand-in download " + path.substring(1) + ", version " + this.newest + "\n");
			} else {
				reply(exchange, 404, "text/plain", "Not Found\n");
			}
		} finally {
			exchange.close();
		}
	}

	private static void reply(HttpExchange exchange, int code, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/**
	 * A TLS context with a new self-signed key for localhost, made by the JDK's keytool in a
	 * temporary folder; its certificate is written to trustStore unless that is null.
	 */
	private static SSLContext selfSigned(String trustStore) throws IOException {
		Path dir = Files.createTempDirectory("standin");
		File store = dir.resolve("key.p12").toFile();
		char[] pass = "standin".toCharArray();
		String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		try {
			Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA",
					"-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost",
					"-storetype", "PKCS12",
					"-keystore", store.getPath(), "-storepass", "standin", "-keypass", "standin")
					.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			if (p.waitFor() != 0)
				throw new IOException("keytool failed with exit code " + p.exitValue());
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(store)) {
				keys.load(in, pass);
			}
			if (trustStore != null) {
				KeyStore trust = KeyStore.getInstance("JKS");
				trust.load(null, null);
				trust.setCertificateEntry("standin", keys.getCertificate("standin"));
				try (OutputStream out = new FileOutputStream(trustStore)) {
					trust.store(out, pass);
				}
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, pass);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException | InterruptedException e) {
			throw new IOException(e);
		} finally {
			store.delete();
			dir.toFile().delete();
		}
	}
}
