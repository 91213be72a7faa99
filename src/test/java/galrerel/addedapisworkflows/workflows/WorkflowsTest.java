/*
 * Tests how the workflows tree stays tied to Execute tabs. It imports files through the real
 * import chooser, saves one tab or all of them, and closes tabs in a mixed order. After each step,
 * assertNodes checks that every node under the root carries its tab's title, lists that tab's
 * calls as children, and maps to its tab and back by index.
 */
package galrerel.addedapisworkflows.workflows;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import galrerel.TestWindow;
import galrerel.executedevelop.ExecuteDevelopPane;
import galrerel.executedevelop.execute.ExecuteTabPanel;
import galrerel.executedevelop.execute.ExecuteTabbedPane;
import galrerel.menubar.file.FileMenu;
import galrerel.menubar.preferences.WorkflowsPathItem;

class WorkflowsTest {

	/**
	 * JUnit gives each test a fresh directory and removes it afterwards, so the imported files
	 * never outlive a test.
	 */
	@TempDir
	File dir;

	/**
	 * Set by each test once the window is open, because the tabbed pane exists only after
	 * TestWindow.open.
	 */
	static ExecuteTabbedPane TABS;

	/**
	 * Builds a root holding one self-closing element per call, with no trailing newline; flow("a",
	 * "b") gives four lines ending in "</netapp>".
	 */
	static String flow(String... calls) {
		String xml = "<netapp version=\"1.21\" xmlns=\"http://www.netapp.com/filer/admin\">\n";
		for (String call : calls)
			xml += "  <" + call + "/>\n";
		return xml + "</netapp>";
	}

	void importFile(String name, String content) throws Exception {
		File file = new File(dir, name);
		Files.writeString(file.toPath(), content);
		int tabs = TABS.getTabCount();
		// The chooser opens in a JDialog whose content pane holds the JFileChooser as its first
		// component.
		JDialog dialog = TestWindow.opening(() -> FileMenu.importItem.importWorkflow(), JDialog.class);
		JFileChooser chooser = (JFileChooser) dialog.getContentPane().getComponent(0);
		TestWindow.onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		// The new tab may appear after the chooser closes, so this polls on the event thread every
		// 20 ms until the tab count changes.
		while (TestWindow.onEdt(() -> TABS.getTabCount()) == tabs)
			Thread.sleep(20);
	}

	/** Each node, named as expected and showing its calls, is tied to the tab of the same title. */
	static void assertNodes(String... nodes) throws Exception {
		TestWindow.onEdt(() -> {
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) WorkflowsTreePanel.tree.getModel().getRoot();
			assertEquals(nodes.length, root.getChildCount());
			for (int i = 0; i < nodes.length; i++) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getChildAt(i);
				// The shown text is the node's title, a colon, then each child followed by a
				// space, trimmed at the end: a node b with two calls gives "b:dfm-about
				// volume-list-info", and one with no children gives "b:".
				String shown = node + ":";
				for (int j = 0; j < node.getChildCount(); j++)
					shown += node.getChildAt(j) + " ";
				assertEquals(nodes[i], shown.trim());
				int tab = WorkflowsTreePanel.tree.getExecuteTabPanelIndex(i);
				assertEquals(node.toString(), TABS.getTitleAt(tab));
				// The tab must hold the node's index i, so the tie is checked in both directions.
				assertEquals(i, ((ExecuteTabPanel) TABS.getComponentAt(tab)).getWorkflowNodeIndex());
			}
		});
	}

	static void close(String title) throws Exception {
		TestWindow.onEdt(() -> TABS.removeSelectedTab(TABS.indexOfTab(title), true));
	}

	@Test
	void importSaveAndClosingInAnyOrderKeepNodesTiedToTheirTabs() throws Exception {
		TestWindow.open();
		TABS = ExecuteDevelopPane.executeTabbedPane;
		importFile("a.xml", flow("system-get-version"));
		TestWindow.onEdt(() -> FileMenu.newItem.addNewWorkflow());
		// This tab was not imported, so it gets no node, and assertNodes still expects only a, b
		// and c.
		String plain = TABS.getTitleAt(TABS.getTabCount() - 1);
		importFile("b.xml", flow("volume-list-info"));
		importFile("c.xml", flow("system-get-info"));
		assertNodes("a:system-get-version", "b:volume-list-info", "c:system-get-info");

		// Save of an imported tab writes back to its file and updates its node only
		TestWindow.onEdt(() -> {
			TABS.setSelectedIndex(TABS.indexOfTab("b"));
			// The typed text ends in a newline, but the file checked below equals flow(...) with
			// none.
			TestWindow.selectedTab().inputPanel.input.setText(flow("dfm-about", "volume-list-info") + "\n");
			FileMenu.saveItem.saveSelectedWorkflow();
		});
		assertEquals(flow("dfm-about", "volume-list-info"), Files.readString(new File(dir, "b.xml").toPath()));
		assertNodes("a:system-get-version", "b:dfm-about volume-list-info", "c:system-get-info");

		close("a");
		assertNodes("b:dfm-about volume-list-info", "c:system-get-info");
		// The Develop pane is given the Execute tab's index, so the test expects both panes to
		// keep their tabs at matching positions; closing this tab leaves every node in place.
		TestWindow.onEdt(() -> ExecuteDevelopPane.developTabbedPane.removeSelectedTab(TABS.indexOfTab(plain), true));
		assertNodes("b:dfm-about volume-list-info", "c:system-get-info");
		close("c");
		assertNodes("b:dfm-about volume-list-info");
		close("b");
		assertNodes();
	}

	@Test
	void saveAllLeavesEachImportedNodeShowingItsOwnTabsCalls() throws Exception {
		TestWindow.open();
		TABS = ExecuteDevelopPane.executeTabbedPane;
		// tabs that were not imported are saved here
		Field path = WorkflowsPathItem.class.getDeclaredField("workflowsPath");
		path.setAccessible(true);
		path.set(null, dir);
		importFile("alpha.xml", flow("system-get-version"));
		importFile("beta.xml", flow("volume-list-info"));
		importFile("gamma.xml", flow("system-get-info"));
		TestWindow.onEdt(() -> {
			TABS.setSelectedIndex(TABS.indexOfTab("beta"));
			TestWindow.selectedTab().inputPanel.input.setText(flow("dfm-about"));
			TABS.setSelectedIndex(TABS.indexOfTab("alpha"));
			// Beta is edited but alpha is selected when Save All runs, so each node has to take
			// its calls from its own tab, not from the selected one.
			FileMenu.saveAllItem.saveAllWorkflows();
		});
		assertNodes("alpha:system-get-version", "beta:dfm-about", "gamma:system-get-info");
		for (String title : new String[] { "alpha", "beta", "gamma" })
			close(title);
	}
}
