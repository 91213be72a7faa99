/*
 * Tests the File menu's new, close, save, save-all and export actions and the import file filter
 * on the shared test window. Before each test, reflection points the static workflows path at a
 * fresh JUnit temporary folder, so saves land there and a directory listing counts only what that
 * test wrote. The titles helper reads the execute and develop tabbed panes together and asserts
 * that they keep the same count, titles and selection, so every test that calls it also checks
 * that the two panes stay paired. Other helpers type into the selected tab and answer the export
 * save dialog from off the event thread.
 */
package galrerel.menubar.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import galrerel.TestWindow;
import galrerel.executedevelop.ExecuteDevelopPane;
import galrerel.executedevelop.develop.DevelopTabPanel;
import galrerel.menubar.preferences.WorkflowsPathItem;

class FileItemsTest {

	/**
	 * This request is compared whole against file contents, so any change the save or export code
	 * made to its spacing or attributes would fail the tests.
	 */
	static final String XML = "<netapp version=\"1.21\" xmlns=\"http://www.netapp.com/filer/admin\">\n"
			+ "  <system-get-version/>\n</netapp>";

	@TempDir
	File dir;

	@BeforeEach
	void setUp() throws Exception {
		TestWindow.open();
		// The field is read by reflection because it is not public, and it is set with a null
		// receiver because it is static.
		Field path = WorkflowsPathItem.class.getDeclaredField("workflowsPath");
		path.setAccessible(true);
		path.set(null, dir);
	}

	/**
	 * Builds a comma-terminated list of titles, so tabs A and B give "A,B,", while asserting that
	 * each execute title equals the develop title at the same index and that both panes share a
	 * count and a selected index.
	 */
	static String titles() {
		String titles = "";
		for (int i = 0; i < ExecuteDevelopPane.executeTabbedPane.getTabCount(); i++) {
			assertEquals(ExecuteDevelopPane.executeTabbedPane.getTitleAt(i), ExecuteDevelopPane.developTabbedPane.getTitleAt(i));
			titles += ExecuteDevelopPane.executeTabbedPane.getTitleAt(i) + ",";
		}
		assertEquals(ExecuteDevelopPane.executeTabbedPane.getTabCount(), ExecuteDevelopPane.developTabbedPane.getTabCount());
		assertEquals(ExecuteDevelopPane.executeTabbedPane.getSelectedIndex(), ExecuteDevelopPane.developTabbedPane.getSelectedIndex());
		return titles;
	}

	static void type(String text) throws Exception {
		TestWindow.onEdt(() -> TestWindow.selectedTab().inputPanel.input.setText(text));
	}

	@Test
	void newAndCloseKeepExecuteAndDevelopPaired() throws Exception {
		String before = titles();
		TestWindow.onEdt(() -> FileMenu.newItem.addNewWorkflow());
		TestWindow.onEdt(() -> FileMenu.newItem.addNewWorkflow());
		String all = titles();
		// New tabs are appended, so the text after the earlier prefix names only the two new tabs,
		// and splitting "X,Y," on commas drops the trailing empty piece and gives two entries.
		String[] added = all.substring(before.length()).split(",");
		assertEquals(2, added.length);
		// Adding a workflow selects it, so the second new tab is the selected one.
		assertEquals(added[1], ExecuteDevelopPane.executeTabbedPane.getTitleAt(ExecuteDevelopPane.executeTabbedPane.getSelectedIndex()));

		// the first new tab closes through the menu item, the second from the develop side
		TestWindow.onEdt(() -> ExecuteDevelopPane.executeTabbedPane.setSelectedIndex(ExecuteDevelopPane.executeTabbedPane.indexOfTab(added[0])));
		TestWindow.onEdt(() -> FileMenu.closeItem.closeSelectedWorkflow());
		assertEquals(before + added[1] + ",", titles());
		// Closing from the develop pane must also drop the matching execute tab, leaving exactly
		// the titles that were there before the test.
		TestWindow.onEdt(() -> ExecuteDevelopPane.developTabbedPane.removeSelectedTab(ExecuteDevelopPane.developTabbedPane.indexOfTab(added[1]), true));
		assertEquals(before, titles());
	}

	@Test
	void saveWritesTheTrimmedInputAsTitleXmlInTheWorkflowsPath() throws Exception {
		// The input is wrapped in extra newlines so the assertion shows that the file, named after
		// the selected tab's title, holds the trimmed text.
		type("\n" + XML + "\n\n");
		TestWindow.onEdt(() -> FileMenu.saveItem.saveSelectedWorkflow());
		String title = ExecuteDevelopPane.executeTabbedPane.getTitleAt(ExecuteDevelopPane.executeTabbedPane.getSelectedIndex());
		assertEquals(XML, Files.readString(new File(dir, title + ".xml").toPath()));
	}

	@Test
	void saveToAMissingFolderIsReported() throws Exception {
		Field path = WorkflowsPathItem.class.getDeclaredField("workflowsPath");
		path.setAccessible(true);
		// A folder that does not exist inside the temporary folder makes the save fail.
		path.set(null, new File(dir, "missing"));
		type(XML);
		// opening runs the action and returns the dialog it shows; the error dialog is disposed
		// afterwards so it does not stay open for later tests.
		JDialog error = TestWindow.opening(() -> FileMenu.saveItem.saveSelectedWorkflow(), JDialog.class);
		assertEquals("Save Error", error.getTitle());
		TestWindow.onEdt(error::dispose);
	}

	@Test
	void saveAllWritesEveryTab() throws Exception {
		type(XML);
		TestWindow.onEdt(() -> FileMenu.newItem.addNewWorkflow());
		type("<netapp/>");
		TestWindow.onEdt(() -> FileMenu.saveAllItem.saveAllWorkflows());
		int count = ExecuteDevelopPane.executeTabbedPane.getTabCount();
		// Every tab, including any that were open before this test, must produce exactly one file
		// in the folder, which starts empty.
		assertEquals(count, dir.list().length);
		// The two tabs written here are the last ones, at count - 2 and count - 1, because new
		// workflows are appended.
		assertEquals(XML, Files.readString(new File(dir, ExecuteDevelopPane.executeTabbedPane.getTitleAt(count - 2) + ".xml").toPath()));
		assertEquals("<netapp/>", Files.readString(new File(dir, ExecuteDevelopPane.executeTabbedPane.getTitleAt(count - 1) + ".xml").toPath()));
	}

	/** Starts an export and answers its save dialog with the file, or cancels it for null. */
	static void export(Runnable action, File file) throws Exception {
		// The chooser is taken as the first component of the dialog's content pane, and it is
		// answered on the event thread; settle is called before returning so the caller reads the
		// file only afterwards.
		JDialog dialog = TestWindow.opening(action, JDialog.class);
		JFileChooser chooser = (JFileChooser) dialog.getContentPane().getComponent(0);
		TestWindow.onEdt(() -> {
			if (file == null)
				chooser.cancelSelection();
			else {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		});
		TestWindow.settle();
	}

	@Test
	void exportsWriteTheInputAndTheSampleCodeToTheChosenFile() throws Exception {
		type(XML);
		File xml = new File(dir, "out.xml");
		export(() -> ExportItem.xmlExportItem.exportSelectedXMLWorkflow(), xml);
		assertEquals(XML, Files.readString(xml.toPath()));

		File code = new File(dir, "out.code");
		export(() -> ExportItem.languageExportItem.exportSelectedLanguageWorkflow(), code);
		// The exported code must equal the develop tab's editor text, read on the event thread, so
		// the export writes what the editor shows.
		String shown = TestWindow.onEdt(() -> ((DevelopTabPanel) ExecuteDevelopPane.developTabbedPane.getSelectedComponent()).editor.getText());
		assertTrue(shown.contains("system-get-version"));
		assertEquals(shown, Files.readString(code.toPath()));

		// a cancelled dialog writes nothing; a chosen file is replaced, not appended to
		export(() -> ExportItem.xmlExportItem.exportSelectedXMLWorkflow(), null);
		// Only out.xml and out.code are present, so the cancelled export created no file.
		assertEquals(2, dir.list().length);
		// writeFile is called directly with shorter content, and the file then holds only that
		// text, which shows that a write replaces the old content.
		XMLExportItem.writeFile(xml, "<netapp/>");
		assertEquals("<netapp/>", Files.readString(xml.toPath()));
	}

	@Test
	void importShowsFoldersAndXmlFilesOnly() {
		// The filter for "xml" accepts a directory and matches the extension without regard to
		// case, but rejects a name that only has ".xml" before another extension.
		CustomFileFilter filter = new CustomFileFilter("xml");
		assertTrue(filter.accept(dir));
		assertTrue(filter.accept(new File(dir, "Flow.XML")));
		assertFalse(filter.accept(new File(dir, "flow.xml.txt")));
	}
}
