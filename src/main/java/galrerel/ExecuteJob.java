package galrerel;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;
import javax.swing.SwingWorker;

import model.generator.ZephyrCodeGen;

import util.Base64;

import galrerel.preferences.PreferenceConstant;
import galrerel.preferences.ZapiPreferences;

/*
 * SwingWorker that executes a job's ZAPI request in the background of the GUI
 * and reports the completed job back to its spawner via the done() method.
 */
public class ExecuteJob extends SwingWorker<Job, Void> {

	private final JobSpawner spawner;

	private final String host;
	private final int port;
	private final String username;
	private final String password;

	private final String connectURL;
	private final String protocol;

	private final String input;
	private String output;
	private long executeTime;
	private String HTTPResponse;

	private final Job job;

	private final Vector<String> responses;

	private BufferedReader connReader;
	private DataOutputStream connWriter;
	private SSLSocketFactory socketFactory;

	private final boolean iteratorComprehensionEnabled;
	private final int iteratorFetchSize;

	public ExecuteJob(Job job, JobSpawner jspawner) {
		// preferences
		int counter = ZapiPreferences.getInt(PreferenceConstant.EXEC_COUNT);
		counter++;
		ZapiPreferences.putInt(PreferenceConstant.EXEC_COUNT, counter);

		// extract connection information
		ConnectionInfo connInfo = job.getConnectionInfo();
		this.host = connInfo.getHost();
		this.port = connInfo.getPort();
		this.username = connInfo.getUsername();
		this.password = connInfo.getPassword();
		this.input = job.getInput();

		// keep reference to Job object and update it once execution finishes
		this.job = job;

		// spawner is used to reply to when this Job is complete
		this.spawner = jspawner;

		// ensure the HTTP Response String is initialized
		this.HTTPResponse = "";

		// generate the specific URL this Job needs
		this.connectURL = connInfo.getConnectionType().getURL();
		this.protocol = connInfo.getConnectionType().getProtocol();

		// keep copy of responses
		this.responses = new Vector<String>();

		// iterator handling
		this.iteratorComprehensionEnabled = ZapiPreferences.getBoolean(PreferenceConstant.ENABLE_ITERATORS);
		this.iteratorFetchSize = ZapiPreferences.getInt(PreferenceConstant.ITERATOR_FETCH_SIZE);
	}

	@Override
	protected Job doInBackground() {
		try {
			long startTime = System.currentTimeMillis();

			setupAuthenticator();

			boolean responseOk = true;
			boolean exception = false;

			job.setSuccess(true);

			// BEGIN Execution Stuff!

			// create URI
			String endpoint = protocol + "://" + host + ":" + port + connectURL;
			URL url = new URL(endpoint);

			// send the request and check the response code is a success one
			HttpURLConnection connection = openConnection(url, protocol);
			int responseCode = writeConnection(connection, input);

			String response = "";

			if(responseCode != HttpURLConnection.HTTP_OK) {
				System.err.println("Method failed: " + connection.getResponseMessage());

				// save the error message into output
				response = connection.getResponseMessage();
				responses.add(response);
				responseOk = false;
				exception = true;
			}
			else {
				// all is well, read response
				response = readConnection(connection);
				HTTPResponse = getHTTPHeader(connection);

				responseOk = ZephyrCodeGen.isResponseOk(response);
				responses.add(response);
			}

			// determine if the response contains a tag - if it does, then create
			// new ZAPI requests using tag until all iterators are processed
			if(responseOk &&
					iteratorComprehensionEnabled &&					// check for enabled iterators
					ZephyrCodeGen.isIterator(input) &&				// if the input is an iterator
					ZephyrCodeGen.moreElements(response)) {		// and if the response provided a tag
				// more items to remove - tag is returned in the response

				String tag = ZephyrCodeGen.getTag(response);
				String payload;

				do {
					// create the next payload in the case we read an iterator
					connection = openConnection(url, protocol);
					payload = ZephyrCodeGen.createNextPayload(input, tag, iteratorFetchSize);

					responseCode = writeConnection(connection, payload);

					if(responseCode != HttpURLConnection.HTTP_OK) {
						System.err.println("Method failed: " + connection.getResponseMessage());
						exception = true;

						response = connection.getResponseMessage();
						responses.add(response);
					}
					else {
						// all is well, read response
						response = readConnection(connection);
						responses.add(response);
					}
				} while(ZephyrCodeGen.moreElements(response));

				// generate iterator end payload and issue it
				String endPayload = ZephyrCodeGen.createEndPayload(input, tag);

				connection = openConnection(url, protocol);
				responseCode = writeConnection(connection, endPayload);

				if(responseCode != HttpURLConnection.HTTP_OK) {
					System.err.println("Method failed: " + connection.getResponseMessage());
					exception = true;

					response = connection.getResponseMessage();
					responses.add(response);
				}
				else {
					// all is well, read response
					response = readConnection(connection);
					responses.add(response);
				}
			}

			connection.disconnect();

			// Execution complete - record time taken
			long endTime = System.currentTimeMillis();
			executeTime = endTime - startTime;

			// compile response based on number of responses
			if(!exception) {
				StringBuffer sb = new StringBuffer();

				for(String s : responses) {
					if(ZapiPreferences.getBoolean(PreferenceConstant.FORMAT_OUTPUT)) {
						s = ZephyrCodeGen.beautifyXML(s);
					}

					sb.append(s);
				}

				output = sb.toString().trim();
			}
			else {
				// set last response as output
				output = responses.lastElement();
			}

			// END Execution Stuff!
		}
		catch(Throwable e) {
			// any failure marks the job unsuccessful, with the message as the output
			job.setSuccess(false);
			output = "Fatal protocol violation: " + e.getMessage();

			System.err.println(output);
		}
		finally {
			String endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

			job.setOutput(output);
			job.setEndTime(endTime);
			job.setExecuteTime(executeTime);
			job.setHTTPHeader(HTTPResponse.trim());
		}

		return job;
	}

	@Override
	protected void done() {
		try {
			// reply to spawner with completed job
			Job job = get();
			spawner.jobComplete(job);
		}
		catch(InterruptedException e) {
			e.printStackTrace();
		}
		catch(ExecutionException e) {
			e.printStackTrace();
		}
	}

	private String getHTTPHeader(URLConnection conn) {
		String s = "";

		Map<String, List<String>> headers = conn.getHeaderFields();
		Set<String> headerKeys = headers.keySet();

		for(String key : headerKeys) {
			List<String> vals = headers.get(key);

			if(null != key) {
				s += key;
			}

			for(String val : vals) {
				if(null != key) {
					s += "  ";
				}

				s += val;
			}

			s += "\n";
		}

		return s;
	}

	private HttpURLConnection openConnection(URL url, String protocol) throws Exception {
		if(protocol.equals("http")) {
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();

			String auth = username + ":" + password;
			conn.setRequestProperty("Authorization", "Basic " + Base64.encodeBytes(auth.getBytes()));

			return conn;
		}
		else if(protocol.equals("https")) {
			HttpsURLConnection conn = (HttpsURLConnection)url.openConnection();

			String auth = username + ":" + password;
			conn.setRequestProperty("Authorization", "Basic " + Base64.encodeBytes(auth.getBytes()));

			conn.setSSLSocketFactory(socketFactory);

			return conn;
		}
		else {
			throw new Exception("invalid protocol specified: " + protocol);
		}
	}

	private int writeConnection(HttpURLConnection conn, String input) throws IOException {
		conn.setDoOutput(true);

		connWriter = new DataOutputStream(conn.getOutputStream());
		connWriter.writeBytes(input);
		connWriter.close();
		return conn.getResponseCode();
	}

	private String readConnection(HttpURLConnection conn) throws IOException {
		StringBuffer buf = new StringBuffer();
		String line;

		connReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

		while((line = connReader.readLine()) != null) {
			buf.append(line + "\n");
		}
		connReader.close();

		return buf.toString();
	}

    private void setupAuthenticator() {
    	SSLContext sslcontext = null;
    	try {
			sslcontext = SSLContext.getInstance("SSL");
			sslcontext.init(null, null, new SecureRandom());
		}
    	catch (NoSuchAlgorithmException | KeyManagementException e) {}

    	socketFactory = new CustomSocketFactory(sslcontext);
    }

	public class VerifyEverythingHostnameVerifier implements HostnameVerifier {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return true;
		}
	}

	public class TrustEverythingTrustManager implements X509TrustManager {
		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}

		@Override
		public void checkClientTrusted(X509Certificate[] certs, String authType) {}

		@Override
		public void checkServerTrusted(X509Certificate[] certs, String authType) {}
	}
}
