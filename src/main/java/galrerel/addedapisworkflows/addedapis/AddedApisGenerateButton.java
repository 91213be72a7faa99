/*
 * Duplicates each selected node of the added-APIs tree, appending the copy as the last child of
 * the same parent, and then rewrites the current execute tab's input text from the tree's
 * generated XML. Like the other tree buttons, it highlights while the mouse is over it and acts on
 * mouse release.
 */
package galrerel.addedapisworkflows.addedapis;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import util.TreeUtil;

import galrerel.IconMap;
import galrerel.KeyOperationsListener;
import galrerel.executedevelop.ExecuteDevelopPane;
import galrerel.executedevelop.execute.ExecuteTabPanel;
import galrerel.executedevelop.execute.InputPanel;

public class AddedApisGenerateButton extends JButton {

	private static final long serialVersionUID = -4641265318841495890L;

	public AddedApisGenerateButton() {
		super(new IconMap().getIcon("left-arrow"));

		this.setToolTipText("Press to Generate codes for selected node");

		this.setContentAreaFilled(false);

		this.addMouseListener(new MouseListener() {

			public void mouseClicked(MouseEvent event) {
			}

			public void mouseEntered(MouseEvent event) {
				setContentAreaFilled(true);

			}

			public void mouseExited(MouseEvent event) {
				setContentAreaFilled(false);

			}

			public void mousePressed(MouseEvent event) {
			}

			public void mouseReleased(MouseEvent event) {
				generate();
			}

		});
		
		this.addKeyListener(new KeyOperationsListener());
	}

	private void generate() {
		DefaultTreeModel treeModel = (DefaultTreeModel) AddedApisTreePanel.tree.getModel();
		TreePath[] paths = AddedApisTreePanel.tree.getSelectionPaths();

		// With no selection, getSelectionPaths returns null and nothing happens.
		if (paths != null && paths.length > 0) {
			// Append a copy of each selected node to the end of its parent
			for (int i = 0; i < paths.length; i++) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[i]
						.getLastPathComponent();
				DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node
						.getParent();
				// The copy, not the node itself, is inserted, so the original stays where it is.
				DefaultMutableTreeNode newNode = TreeUtil.createClonedTreeNode(node);
				// Inserting at getChildCount appends, so children A, B, C with A selected become
				// A, B, C and a copy of A.
				treeModel.insertNodeInto(newNode, parent, parent.getChildCount());
			}
			
			int selectedIndex = ExecuteDevelopPane.executeTabbedPane.getSelectedIndex();
			ExecuteTabPanel executeTabPanel = (ExecuteTabPanel)ExecuteDevelopPane.executeTabbedPane.getComponentAt(selectedIndex);	

			// The flag is cleared only for this programmatic setText, so the text change does not
			// feed back into the tree, and it is restored right after.
			InputPanel.updateAddedApisTree = false;
			executeTabPanel.inputPanel.input.setText(AddedApisTreePanel.tree.generateXML());
			InputPanel.updateAddedApisTree = true;
		}
	}
}
