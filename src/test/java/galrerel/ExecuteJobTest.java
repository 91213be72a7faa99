package galrerel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;

import javax.net.ssl.SSLHandshakeException;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import galrerel.apiexplorer.APIExplorerPanel;
import standin.StandInServer;

class ExecuteJobTest {

	/**
	 * Builds connection details for the admin user and runs one system-get-ontapi-version request
	 * by calling doInBackground directly on the calling thread with an empty completion callback,
	 * so no worker thread or event thread is involved.
	 */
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

	@Test
	void connectionPanelShowsTheConnectionAndItsApis() throws Exception {
		StandInServer standIn = StandInServer.start("--http", "0");
		try {
			TestWindow.open();
			ConnectionPanel panel = TestWindow.onEdt(() -> new ConnectionPanel(null, "filer"));
			// The panel's fields are private, so reflection fills the host, port, user and
			// password text before the private connect method is invoked on the event thread.
			String[][] fields = { { "host", "localhost" }, { "portField", "" + standIn.httpPorts().get(0) },
					{ "user", "admin" }, { "password", "secret" } };
			for (String[] field : fields) {
				Field f = ConnectionPanel.class.getDeclaredField(field[0]);
				f.setAccessible(true);
				((JTextComponent) f.get(panel)).setText(field[1]);
			}
			Method connect = ConnectionPanel.class.getDeclaredMethod("connect");
			connect.setAccessible(true);
			TestWindow.onEdt(() -> connect.invoke(panel));
			// Connecting completes asynchronously, so the status bar is polled up to 100 times at
			// 100 ms, about ten seconds in all.
			for (int i = 0; i < 100 && !View.statusBar.getConnectionStatus().contains("Connected to"); i++)
				Thread.sleep(100);
			assertTrue(View.statusBar.getConnectionStatus().contains("Connected to localhost (admin@localhost:"),
					View.statusBar.getConnectionStatus());
			assertEquals("Ontapi 1.21 7-Mode", TestWindow.onEdt(() -> APIExplorerPanel.apiDropDownComboBox.getSelectedItem()));
		} finally {
			standIn.stop();
		}
	}
}
