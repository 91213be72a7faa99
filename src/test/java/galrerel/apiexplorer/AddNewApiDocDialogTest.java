/*
 * Tests AddNewApiDocDialog, which opens when the drop-down's last item is picked. A missing file
 * shows a File Error and an unparsable one a Parse Error, each while the dialog stays open. A good
 * file is shown in the API tree and, with Remember ticked, is listed again by a newly built
 * APIDropDownComboBox. A name already listed is replaced, not added twice, and Ctrl+Shift+Z on the
 * drop-down stops Kept Doc from being listed. A remembered file that has gone is reported once,
 * and the other remembered documents stay listed.
 */
package galrerel.apiexplorer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import galrerel.TestWindow;

class AddNewApiDocDialogTest {

	private static final APIDropDownComboBox comboBox = APIExplorerPanel.apiDropDownComboBox;

	// Leaves no remembered document behind for the next tests, even when one fails
	@AfterEach
	void forget() throws Exception {
		// Remembered documents live under the user Preferences node named after
		// APIDropDownComboBox, so clearing it here keeps one test's documents from reaching the
		// next.
		Preferences.userRoot().node(APIDropDownComboBox.class.getName()).clear();
	}

	/**
	 * Searches depth first in component order, so fill can rely on the first text field found
	 * being the file and the second the names.
	 */
	private static <T extends Component> List<T> all(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component))
				found.add(type.cast(component));
			if (component instanceof Container)
				found.addAll(all((Container) component, type));
		}
		return found;
	}

	/**
	 * Returns the first button whose text matches exactly, such as the Remember box or OK, and
	 * fails with that text if none does.
	 */
	private static AbstractButton button(Container container, String text) {
		for (AbstractButton button : all(container, AbstractButton.class))
			if (text.equals(button.getText()))
				return button;
		throw new AssertionError(text);
	}

	// Fills the dialog and presses OK
	private static void fill(AddNewApiDocDialog dialog, String file, String names, boolean remember) throws Exception {
		TestWindow.onEdt(() -> {
			List<JTextField> fields = all(dialog.getContentPane(), JTextField.class);
			fields.get(0).setText(file);
			fields.get(1).setText(names);
			button(dialog.getContentPane(), "Remember").setSelected(remember);
		});
	}

	// Presses OK on a file that fails, and closes the error that shows
	private static void failing(AddNewApiDocDialog dialog, String file, String title) throws Exception {
		fill(dialog, file, "Kept Doc", true);
		// OK is clicked with invokeLater, so the test thread is not held while the error dialog
		// shows and can go on polling for it.
		SwingUtilities.invokeLater(button(dialog.getContentPane(), "OK")::doClick);
		Dialog error = null;
		for (int i = 0; i < 200 && error == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing() && w != dialog)
					error = (Dialog) w;
		}
		assertEquals(title, error.getTitle());
		TestWindow.onEdt(error::dispose);
	}

	private static AddNewApiDocDialog openDialog() throws Exception {
		// Picking the last item opens the dialog instead of showing a document.
		return TestWindow.opening(() -> comboBox.setSelectedIndex(comboBox.getItemCount() - 1),
				AddNewApiDocDialog.class);
	}

	private static String apis() throws Exception {
		return TestWindow.onEdt(() -> {
			TreeModel model = APITreePanel.tree.getModel();
			// Reads the first category under the root and lists its APIs after the selected title,
			// as "DFM 5.2: dfm-about".
			Object dfm = model.getChild(model.getRoot(), 0);
			String apis = comboBox.getSelectedItem() + ":";
			for (int i = 0; i < model.getChildCount(dfm); i++)
				apis += " " + model.getChild(dfm, i);
			return apis;
		});
	}

	private static List<String> listed(APIDropDownComboBox box) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < box.getItemCount(); i++)
			items.add(box.getItemAt(i).toString());
		return items;
	}

	@Test
	void addingADocumentListsItRemembersItAndReplacesAListedOne(@TempDir Path dir) throws Exception {
		TestWindow.open();
		// Each good file is the bundled DFM document with one extra public API appended, so the
		// new API shows which file was loaded.
		String dfm = new String(Files.readAllBytes(Paths.get("src/main/resources/docs/dfm-5.2.zapidoc")));
		Path kept = Files.writeString(dir.resolve("kept.zapidoc"),
				dfm + "@api dfm-ping\n@status public\n@namespace dfm\n");
		Path newer = Files.writeString(dir.resolve("newer.zapidoc"),
				dfm + "@api dfm-zap\n@status public\n@namespace dfm\n");
		Path bad = Files.writeString(dir.resolve("bad.zapidoc"), "@api orphan\n");

		AddNewApiDocDialog dialog = openDialog();
		failing(dialog, dir.resolve("missing.zapidoc").toString(), "File Error");
		failing(dialog, bad.toString(), "Parse Error");
		fill(dialog, kept.toString(), "Kept Doc", true);
		// doClick is overloaded, so the cast picks the Runnable form of onEdt.
		TestWindow.onEdt((Runnable) button(dialog.getContentPane(), "OK")::doClick);
		assertEquals("Kept Doc: dfm-about dfm-ping", apis());
		// A newly built drop-down reads the remembered documents, so this checks that Kept Doc was
		// stored.
		assertTrue(TestWindow.onEdt(() -> listed(new APIDropDownComboBox())).contains("Kept Doc"));

		TestWindow.onEdt(() -> comboBox.setSelectedItem("DFM 5.2"));
		assertEquals("DFM 5.2: dfm-about", apis());
		dialog = openDialog();
		// Reuses the listed name DFM 5.2 with Remember off; the tree then shows dfm-zap, and the
		// name appears only once in the list.
		fill(dialog, newer.toString(), "DFM 5.2", false);
		TestWindow.onEdt((Runnable) button(dialog.getContentPane(), "OK")::doClick);
		assertEquals("DFM 5.2: dfm-about dfm-zap", apis());
		List<String> items = listed(comboBox);
		assertEquals(items.indexOf("DFM 5.2"), items.lastIndexOf("DFM 5.2"));

		// Sends Ctrl+Shift+Z to the drop-down; afterwards a newly built one no longer lists Kept
		// Doc.
		TestWindow.onEdt(() -> comboBox.dispatchEvent(new KeyEvent(comboBox, KeyEvent.KEY_PRESSED,
				System.currentTimeMillis(), KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK, KeyEvent.VK_Z, 'Z')));
		assertFalse(TestWindow.onEdt(() -> listed(new APIDropDownComboBox())).contains("Kept Doc"));
	}

	@Test
	void aRememberedDocumentWhoseFileIsGoneIsForgottenAndTheOthersStayListed(@TempDir Path dir) throws Exception {
		TestWindow.open();
		Path first = Files.copy(Paths.get("src/main/resources/docs/ontapi-1.21.zapidoc"), dir.resolve("first.zapidoc"));
		Path second = Files.copy(first, dir.resolve("second.zapidoc"));
		for (String[] doc : new String[][] { { first.toString(), "Ontapi 1.22 First" }, { second.toString(), "Ontapi 1.23 Second" } }) {
			AddNewApiDocDialog dialog = openDialog();
			fill(dialog, doc[0], doc[1], true);
			TestWindow.onEdt((Runnable) button(dialog.getContentPane(), "OK")::doClick);
		}
		// Removing the first file leaves its name remembered but its file gone.
		Files.delete(first);

		// the first start shows the File Error once; every later start lists the second document
		List<List<String>> starts = new ArrayList<List<String>>();
		// The construction runs through invokeLater inside opening, so the test can find and close
		// the File Error it raises.
		Dialog error = TestWindow.opening(() -> starts.add(listed(new APIDropDownComboBox())), Dialog.class);
		assertEquals("File Error", error.getTitle());
		TestWindow.onEdt(error::dispose);
		// Waits until the first construction has finished and added its list before the second one
		// runs.
		TestWindow.settle();
		starts.add(TestWindow.onEdt(() -> listed(new APIDropDownComboBox())));
		for (List<String> items : starts)
			assertEquals(List.of(false, true), List.of(items.contains("Ontapi 1.22 First"), items.contains("Ontapi 1.23 Second")));
	}
}
