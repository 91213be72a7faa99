package galrerel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URL;

import javax.net.ssl.SSLHandshakeException;

import org.junit.jupiter.api.Test;

import standin.StandInServer;

class ExecuteJobTest {

	private static Job run(String host, ConnectionType type, int port, String password) {
		ConnectionInfo info = new ConnectionInfo(host, type.getProtocol(), port, "admin", password, type, null);
		Job job = new Job(info, "<netapp xmlns=\"http://www.netapp.com/filer/admin\" version=\"1.0\">"
				+ "<system-get-ontapi-version/></netapp>", null, null, null, "<system-get-ontapi-version/>");
		return new ExecuteJob(job, done -> { }).doInBackground();
	}

	@Test
	void executeJobGetsTheReplyOrUnauthorized() throws Exception {
		StandInServer standIn = StandInServer.start("--http", "0");
		try {
			int port = standIn.httpPorts().get(0);
			Job job = run("localhost", ConnectionType.FILER, port, "secret");
			assertTrue(job.getSuccess() && job.getOutput().contains("<minor-version>21</minor-version>"), job.getOutput());
			assertEquals("Unauthorized", run("localhost", ConnectionType.FILER, port, "wrong").getOutput());
		} finally {
			standIn.stop();
		}
	}

	@Test
	void httpsJobChecksTheCertificateAndHostName() throws Exception {
		File trustStore = File.createTempFile("standin", ".jks");
		StandInServer standIn = StandInServer.start("--https", "0", "--truststore", trustStore.getPath());
		try {
			int port = standIn.httpsPorts().get(0);
			// untrusted certificate
			assertFalse(run("localhost", ConnectionType.FILER_SECURE, port, "secret").getSuccess());
			// the job leaves the other HTTPS connections of the program checking certificates
			URL url = new URL("https://localhost:" + port + "/");
			assertThrows(SSLHandshakeException.class, () -> url.openConnection().getInputStream());
			System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
			Job job = run("localhost", ConnectionType.FILER_SECURE, port, "secret");
			assertTrue(job.getSuccess() && job.getOutput().contains("<minor-version>21</minor-version>"), job.getOutput());
			// the certificate names localhost only
			assertFalse(run("127.0.0.1", ConnectionType.FILER_SECURE, port, "secret").getSuccess());
		} finally {
			System.clearProperty("javax.net.ssl.trustStore");
			standIn.stop();
			trustStore.delete();
		}
	}
}
