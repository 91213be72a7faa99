/*
 * Launches the whole application through its main method and, once the event queue settles, checks
 * the main window's title, the menus in order, the tool bar, the API tree, the Execute and Develop
 * tabs, a first New 1 tab, the Added APIs and Workflows tabs and a disconnected status.
 */
package galrerel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JMenuBar;

import org.junit.jupiter.api.Test;

import galrerel.addedapisworkflows.AddedApisWorkflowsPane;
import galrerel.executedevelop.ExecuteDevelopPane;
import galrerel.toolbar.ToolBar;

class ApplicationTest {

	@Test
	void launchingBuildsTheMainWindow() throws Exception {
		Application.main(new String[0]);
		TestWindow.settle();

		assertEquals("GalreRel Development Interface", View.frame.getTitle());
		assertTrue(View.frame.isShowing());
		JMenuBar bar = View.frame.getJMenuBar();
		String menus = "";
		// Each menu text gets a trailing comma, so the expected string fixes the count and the
		// order in which MenuBar adds the menus.
		for (int i = 0; i < bar.getMenuCount(); i++)
			menus += bar.getMenu(i).getText() + ",";
		assertEquals("File,Edit,Preferences,Help,", menus);
		assertTrue(ToolBar.executeButton.isShowing());
		assertTrue(galrerel.apiexplorer.APITreePanel.tree.isShowing());
		assertEquals("Execute", View.executeDevelopPane.getTitleAt(0));
		assertEquals("Develop", View.executeDevelopPane.getTitleAt(1));
		assertEquals("New 1", ExecuteDevelopPane.executeTabbedPane.getTitleAt(0));
		assertEquals("Added APIs", View.addedApisWorkflowsPane.getTitleAt(0));
		assertEquals("Workflows", View.addedApisWorkflowsPane.getTitleAt(1));
		assertTrue(View.statusBar.getConnectionStatus().contains("Disconnected"));
		assertTrue(AddedApisWorkflowsPane.addedApisPanel.isShowing());
	}
}
