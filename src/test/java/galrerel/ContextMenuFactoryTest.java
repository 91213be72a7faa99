/*
 * Checks the context menu built for API tree nodes: a category node gets no menu, while clicking
 * the first item for two selected API nodes writes both requests into the selected execute tab's
 * input. The tree work runs on the event thread through TestWindow.onEdt, which hands back the
 * input text.
 */
package galrerel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

import galrerel.apiexplorer.APIExplorerPanel;
import galrerel.apiexplorer.APITree;
import galrerel.apiexplorer.APITreePanel;

class ContextMenuFactoryTest {

	@Test
	void generateInTheMenuOfApiNodesAddsTheirRequestsAndCategoriesGetNoMenu() throws Exception {
		TestWindow.open();
		String input = TestWindow.onEdt(() -> {
			APIExplorerPanel.apiDropDownComboBox.setSelectedItem("Ontapi 1.21 7-Mode");
			APITree tree = APITreePanel.tree;
			// The root's first child serves as the category node; its children at indexes 0 and 2
			// yield the system-get-info and system-get-version requests expected below.
			DefaultMutableTreeNode system = (DefaultMutableTreeNode) tree.getModel().getChild(tree.getModel().getRoot(), 0);
			assertNull(ContextMenuFactory.createMenu(Arrays.asList(system), tree.apiParser));

			JPopupMenu menu = ContextMenuFactory.createMenu(Arrays.asList((DefaultMutableTreeNode) system.getChildAt(0),
					(DefaultMutableTreeNode) system.getChildAt(2)), tree.apiParser);
			((JMenuItem) menu.getComponent(0)).doClick();
			return TestWindow.selectedTab().inputPanel.input.getText();
		});
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<netapp  xmlns=\"http://www.netapp.com/filer/admin\" version=\"1.21\">\n"
				+ "  <system-get-info/>\n\n  <system-get-version/>\n</netapp>\n", input);
	}
}
