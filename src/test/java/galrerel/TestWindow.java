package galrerel;

import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.SwingUtilities;

import galrerel.executedevelop.ExecuteDevelopPane;
import galrerel.executedevelop.execute.ExecuteTabPanel;

/**
 * Test helper: the main window as Application builds it (once per JVM; surefire gives each test
 * class its own), work on the event thread, and the modal dialogs that the program opens.
 */
public final class TestWindow {

	private TestWindow() {
	}

	public static synchronized void open() throws Exception {
		if (View.frame == null)
			SwingUtilities.invokeAndWait(new View());
	}

	public static <T> T onEdt(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<T>(call);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	public static void onEdt(Runnable run) throws Exception {
		SwingUtilities.invokeAndWait(run);
	}

	/** Starts an action that opens a modal dialog, and returns the dialog once it shows. */
	public static <W extends Window> W opening(Runnable action, Class<W> type) throws Exception {
		SwingUtilities.invokeLater(action);
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName() + " showed");
	}

	/** Waits until the event thread has handled everything queued so far. */
	public static void settle() throws Exception {
		SwingUtilities.invokeAndWait(() -> { });
	}

	public static ExecuteTabPanel selectedTab() {
		int index = ExecuteDevelopPane.executeTabbedPane.getSelectedIndex();
		return (ExecuteTabPanel) ExecuteDevelopPane.executeTabbedPane.getComponentAt(index);
	}
}
