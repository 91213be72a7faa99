package galrerel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;

import org.junit.jupiter.api.Test;

import standin.StandInServer;

class ServerTest {

	@Test
	void timeoutIsHonoured() throws Exception {
		// accepts the connection (backlog) and never answers
		try (ServerSocket silent = new ServerSocket(0)) {
			long start = System.currentTimeMillis();
			// With a timeout argument of 1 the constructor must throw an IOException, and the
			// check allows less than 5000 ms for it.
			assertThrows(IOException.class,
					() -> new Server("ontap", "localhost", "u", "p", "HTTP", silent.getLocalPort(), 1, null));
			assertTrue(System.currentTimeMillis() - start < 5000);
		}
	}

	@Test
	void executeSendsValuesAsEnteredAndStopsAtInputThatDoesNotParse() throws Exception {
		StandInServer standIn = StandInServer.start("--http", "0");
		try {
			TestWindow.open();
			Server server = new Server("ontap", "localhost", "admin", "secret", "HTTP", standIn.httpPorts().get(0), 0, null);
			String reply = server.executeXMLApi("<netapp version=\"1.21\" xmlns=\"http://www.netapp.com/filer/admin\">\n"
					+ "  <volume-list-info>\n    <volume>my vol</volume>\n  </volume-list-info>\n</netapp>");
			assertTrue(reply.contains("No volume named my vol"), reply);

			AtomicReference<String> result = new AtomicReference<String>();
			JDialog error = TestWindow.opening(() -> result.set(server.executeXMLApi(
					"<netapp><volume-list-info></netapp>")), JDialog.class);
			TestWindow.onEdt(() -> error.dispose());
			// The pause and settle give a second error dialog time to appear before every window
			// is checked.
			Thread.sleep(500);
			TestWindow.settle();
			for (Window w : Window.getWindows())
				assertTrue(!(w instanceof JDialog) || !w.isShowing(), "a second error showed");
			assertEquals("", result.get());
		} finally {
			standIn.stop();
		}
	}
}
