/*
 * Exercises the Preferences connect dialog against two StandInServer instances started once for
 * the class. One has HTTP and HTTPS listeners and the other runs clustered; both take user u with
 * password p and bind port 0, so the system picks free ports. The connect helper opens the dialog
 * through the menu item, fills it on the event thread, queues a Connect click and settles. The
 * tests check the status-bar text, the selected tab's server and the API document chosen in the
 * explorer drop-down; failures are read back from the Connection Error dialog by polling the open
 * windows.
 */
package galrerel.menubar.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.ServerSocket;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import galrerel.TestWindow;
import galrerel.View;
import galrerel.apiexplorer.APIExplorerPanel;
import standin.StandInServer;

class ConnectDialogTest {

	private static StandInServer sevenMode, cluster;

	@BeforeAll
	static void start() throws Exception {
		TestWindow.open();
		sevenMode = StandInServer.start("--http", "0", "--https", "0", "--user", "u", "--password", "p");
		cluster = StandInServer.start("--http", "0", "--clustered", "--user", "u", "--password", "p");
	}

	@AfterAll
	static void stop() {
		sevenMode.stop();
		cluster.stop();
	}

	/** Opens the dialog as Preferences > Connect does, fills it and presses Connect. */
	private static void connect(boolean dfm, String protocol, int port, String password) throws Exception {
		ConnectDialog d = TestWindow.opening(() -> PreferencesMenu.connectItem.connect(), ConnectDialog.class);
		TestWindow.onEdt(() -> {
			if (dfm)
				d.dfmRadioButton.doClick();
			d.protocolComboBox.setSelectedItem(protocol);
			d.portField.setText(Integer.toString(port));
			d.serverTextField.setText("localhost");
			d.userTextField.setText("u");
			d.passwordField.setText(password);
		});
		// The click is queued with invokeLater, not run through onEdt, so the test thread is not
		// held when the click opens an error dialog, as the failure tests need.
		SwingUtilities.invokeLater(() -> button(d, "Connect").doClick());
		TestWindow.settle();
	}

	/**
	 * Searches the component tree depth first and returns the first button whose text equals the
	 * label, or null if there is none; other test classes also use it to press dialog buttons by
	 * label.
	 */
	static AbstractButton button(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
				return (AbstractButton) k;
			AbstractButton b = k instanceof Container ? button((Container) k, text) : null;
			if (b != null)
				return b;
		}
		return null;
	}

	private static String status() {
		// The text is trimmed so that padding around the status does not affect the comparisons.
		return View.statusBar.getConnectionStatus().trim();
	}

	private static Object selectedDoc() {
		return APIExplorerPanel.apiDropDownComboBox.getSelectedItem();
	}

	@Test
	void connectSetsTheTabStatusAndDocument() throws Exception {
		int port = sevenMode.httpPorts().get(0);
		connect(false, "HTTP", port, "p");
		// The status joins the user, the host, the port, the protocol and the version string
		// reported by the server.
		assertEquals("Connected  u @ localhost : " + port + " (HTTP)  [Stand-in Release 8.1 7-Mode]", status());
		assertNotNull(TestWindow.selectedTab().getServer());
		assertEquals("Ontapi 1.21 7-Mode", selectedDoc());
	}

	@Test
	void clusterDfmAndHttpsSelectTheirDocument() throws Exception {
		connect(false, "HTTP", cluster.httpPorts().get(0), "p");
		assertEquals("Ontapi 1.21 Cluster-Mode", selectedDoc());
		// The DFM radio button switches the document to DFM 5.2, and the status then ends with the
		// DFM version instead of the release string.
		connect(true, "HTTP", sevenMode.httpPorts().get(0), "p");
		assertEquals("DFM 5.2", selectedDoc());
		assertTrue(status().endsWith("(HTTP)  [5.2]"), status());
		int https = sevenMode.httpsPorts().get(0);
		connect(false, "HTTPS", https, "p");
		assertEquals("Connected  u @ localhost : " + https + " (HTTPS)  [Stand-in Release 8.1 7-Mode]", status());
		assertEquals("Ontapi 1.21 7-Mode", selectedDoc());
	}

	@Test
	void wrongPasswordOrNoServerFailsAndLeavesTheTabUnconnected() throws Exception {
		// The server is cleared first, so the final null check shows that neither failed attempt
		// set one.
		TestWindow.selectedTab().setServer(null);
		connect(false, "HTTP", sevenMode.httpPorts().get(0), "wrong");
		assertTrue(closeError().contains("401"));
		int closed;
		// The port comes from a socket that is closed again, so nothing listens on it when the
		// dialog connects.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		connect(false, "HTTP", closed, "p");
		closeError();
		assertNull(TestWindow.selectedTab().getServer());
	}

	@Test
	void aPortOrTimeoutThatIsNoNumberIsReportedAndLeftToCorrect() throws Exception {
		ConnectDialog d = TestWindow.opening(() -> PreferencesMenu.connectItem.connect(), ConnectDialog.class);
		// A port containing a letter must give an error whose message names the bad text.
		TestWindow.onEdt(() -> d.portField.setText("80a"));
		SwingUtilities.invokeLater(() -> button(d, "Connect").doClick());
		assertTrue(closeError().contains("80a"));
		TestWindow.onEdt(() -> {
			// An empty port field passes here; the timeout toggle is turned on and the text field
			// next to it gets "5s", so the next error must name that value.
			d.portField.setText("");
			button(d, "Timeout").doClick();
			((JTextField) button(d, "Timeout").getParent().getComponent(1)).setText("5s");
		});
		SwingUtilities.invokeLater(() -> button(d, "Connect").doClick());
		assertTrue(closeError().contains("5s"));
		// The dialog is still showing after a bad value, so the user can correct it.
		assertTrue(d.isShowing());
		TestWindow.onEdt(d::dispose);
	}

	/** Closes the "Failed to connect" dialog and returns its message. */
	private static String closeError() throws Exception {
		// Polls 200 times at 50 ms, about ten seconds in all, for a showing dialog titled
		// Connection Error, then reads the message from its option pane, disposes the dialog and
		// checks the prefix.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle().equals("Connection Error")) {
					Object message = ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage();
					TestWindow.onEdt(w::dispose);
					TestWindow.settle();
					assertTrue(message.toString().startsWith("Failed to connect: "), message.toString());
					return message.toString();
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no error dialog showed");
	}
}
