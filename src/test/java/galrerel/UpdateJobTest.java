/*
 * Drives one UpdateJob from start to end against a local server started by StandInServer. A
 * default ProxySelector sends every request there, and the test answers the offer dialog with Yes
 * and picks a target file in the chooser. It then waits on the job and checks the saved text. The
 * target lies under /dev/shm, and the test runs only when that is a different file store from
 * java.io.tmpdir, so the save has to cross file systems.
 */
package galrerel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

import standin.StandInServer;

class UpdateJobTest {

	// the content pane's first component of the next dialog showing one of this type
	static <T> T dialogShowing(Class<T> type) throws Exception {
		// Polls 200 times at 50 ms, about ten seconds, for a showing JDialog whose content pane
		// starts with a component of the wanted type, and fails with an AssertionError after that.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()
						&& type.isInstance(((JDialog) w).getContentPane().getComponent(0)))
					return type.cast(((JDialog) w).getContentPane().getComponent(0));
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog with a " + type.getSimpleName() + " showed");
	}

	@Test
	void downloadIsSavedWhereTheUserChoosesOnAnotherFileSystem() throws Exception {
		assumeTrue(Files.isDirectory(Path.of("/dev/shm")));
		Path dir = Files.createTempDirectory(Path.of("/dev/shm"), "update");
		// Skips the test when /dev/shm and the temp directory share one file store, since then
		// nothing crosses file systems.
		assumeFalse(Files.getFileStore(dir).equals(Files.getFileStore(Path.of(System.getProperty("java.io.tmpdir")))));
		// Port 0 lets the server bind any free port, which httpPorts() reports back; the expected
		// text below says version 5 to match --newest.
		StandInServer site = StandInServer.start("--http", "0", "--newest", "5");
		// the update site's name reaches the stand-in
		final InetSocketAddress address = new InetSocketAddress("127.0.0.1", site.httpPorts().get(0));
		// Replaces the JVM-wide default selector: every URI, whatever its host, goes through an
		// HTTP proxy at the server's port, so the update site's host name never has to resolve.
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				return List.of(new Proxy(Proxy.Type.HTTP, address));
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
			}
		});
		File target = dir.resolve("zoom.jar").toFile();
		try {
			UpdateJob job = new UpdateJob(null);
			job.execute();
			JOptionPane offer = dialogShowing(JOptionPane.class);
			// Setting the value on the event thread closes the offer's dialog with Yes, and the
			// job then goes on to the file chooser.
			TestWindow.onEdt(() -> offer.setValue(JOptionPane.YES_OPTION));
			JFileChooser chooser = dialogShowing(JFileChooser.class);
			TestWindow.onEdt(() -> {
				chooser.setSelectedFile(target);
				chooser.approveSelection();
			});
			// Blocks until the job has ended, so the file is complete before it is read.
			job.get();
			assertEquals("Stand-in download zoom.jar, version 5\n", Files.readString(target.toPath()));
		} finally {
			site.stop();
			target.delete();
			Files.delete(dir);
		}
	}
}
