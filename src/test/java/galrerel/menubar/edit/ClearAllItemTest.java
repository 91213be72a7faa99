/*
 * Checks the Edit menu's clear-all action on the shared test window. It fills the selected execute
 * tab's input, XML output and tree output, clears them, and asserts that the texts are empty and
 * that the tree models, including the added-APIs tree, are null. It then closes the selected
 * workflow so that no tab is left, and checks that clearing again leaves the tab count at zero and
 * does not throw.
 */
package galrerel.menubar.edit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import galrerel.TestWindow;
import galrerel.addedapisworkflows.addedapis.AddedApisTreePanel;
import galrerel.executedevelop.ExecuteDevelopPane;
import galrerel.executedevelop.execute.ExecuteTabPanel;
import galrerel.menubar.file.FileMenu;
import util.TreeUtil;

class ClearAllItemTest {

	@Test
	void clearAllEmptiesTheSelectedTabAndDoesNothingWithoutOne() throws Exception {
		TestWindow.open();
		ExecuteTabPanel tab = TestWindow.onEdt(() -> TestWindow.selectedTab());
		TestWindow.onEdt(() -> {
			tab.inputPanel.input.setText("<netapp><system-get-version/></netapp>");
			tab.outputTabbedPane.xmlOutputPanel.output.setText("<netapp/>");
			tab.outputTabbedPane.treeOutputPanel.outputTree.setModel(TreeUtil.getTreeModelFromXML("<netapp/>", null));
		});
		// The added-APIs tree is reached statically, so its model is checked as non-null first;
		// the later null check then shows it was clearAll that removed it.
		assertNotNull(AddedApisTreePanel.tree.getModel());

		TestWindow.onEdt(() -> EditMenu.clearAllItem.clearAll());
		assertEquals("", tab.inputPanel.input.getText());
		assertEquals("", tab.outputTabbedPane.xmlOutputPanel.output.getText());
		assertNull(tab.outputTabbedPane.treeOutputPanel.outputTree.getModel());
		assertNull(AddedApisTreePanel.tree.getModel());
		assertNull(tab.inputPanel.treeModel);

		// Closing the one open tab leaves no tabs, so the second clearAll covers the case with no
		// selection, and any exception from it would fail the test.
		TestWindow.onEdt(() -> FileMenu.closeItem.closeSelectedWorkflow());
		assertEquals(0, ExecuteDevelopPane.executeTabbedPane.getTabCount());
		TestWindow.onEdt(() -> EditMenu.clearAllItem.clearAll());
		assertEquals(0, ExecuteDevelopPane.executeTabbedPane.getTabCount());
	}
}
