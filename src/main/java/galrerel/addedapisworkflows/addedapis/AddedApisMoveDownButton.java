/*
 * Moves each selected node of the added-APIs tree one place down among its siblings, then rewrites
 * the current execute tab's input text from the tree's XML and reselects the moved nodes. Selected
 * siblings that sit next to each other move as a block. A block that is already at the bottom of
 * its parent stays put.
 */
package galrerel.addedapisworkflows.addedapis;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import galrerel.IconMap;
import galrerel.KeyOperationsListener;
import galrerel.executedevelop.ExecuteDevelopPane;
import galrerel.executedevelop.execute.ExecuteTabPanel;
import galrerel.executedevelop.execute.InputPanel;

public class AddedApisMoveDownButton extends JButton {
	private static final long serialVersionUID = 7222613822276615768L;

	public AddedApisMoveDownButton() {
		super(new IconMap().getIcon("down-arrow"));

		this.setToolTipText("Press to Move the node down");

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
				moveDown();
			}

		});
		
		this.addKeyListener(new KeyOperationsListener());
	}

	private void moveDown() {
		DefaultTreeModel treeModel = (DefaultTreeModel) AddedApisTreePanel.tree
				.getModel();
		TreePath[] paths = AddedApisTreePanel.tree.getSelectionPaths();

		if (paths != null && paths.length > 0) {
			// Rows are sorted so the loop below can work from the lowest row upwards, letting each
			// node check whether the selected node under it has already moved.
			int[] selectedRows = new int[paths.length];
			for (int i = 0; i < paths.length; i++) {
				selectedRows[i] = AddedApisTreePanel.tree.getRowForPath(paths[i]);
			}
			Arrays.sort(selectedRows);

			for (int i = selectedRows.length - 1; i >= 0; i--) {
				TreePath path = AddedApisTreePanel.tree.getPathForRow(selectedRows[i]);
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
				DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node.getParent();
				int index = treeModel.getIndexOfChild(parentNode, node);
				// The last child has nowhere to go, so it stays.
				if (index != parentNode.getChildCount() - 1) {
					DefaultMutableTreeNode belowNode = (DefaultMutableTreeNode) parentNode.getChildAt(index + 1);
					TreePath belowPath = new TreePath(belowNode.getPath());
					// For example, take siblings A, B, C at rows 1, 2, 3 with A and B selected. B
					// moves first, giving A, C, B and rows [1, 3]. A's lower sibling C is then at
					// row 2, not 3, so A moves too, giving C, A, B. If B were the last child it
					// would stay at row 2, and A would see that match and stay as well.
					int belowRow = AddedApisTreePanel.tree.getRowForPath(belowPath);
					// If the sibling below is also selected and stayed in
					// place, this node must not move down either.
					if (i != (selectedRows.length - 1)
							&& (selectedRows[i + 1] == belowRow)) {
						continue;
					}

					treeModel.removeNodeFromParent(node);
					// After the removal the later siblings shift left, so index + 1 puts the node
					// just after its old lower neighbour: moving A in A, B, C gives B, A, C.
					treeModel.insertNodeInto(node, parentNode, index + 1);

					// Records the node's new row so that the block check for the node above and
					// the reselection below use its current position.
					selectedRows[i] += 1;
				}
			}
			
	        int selectedIndex = ExecuteDevelopPane.executeTabbedPane.getSelectedIndex();
	        ExecuteTabPanel executeTabPanel = (ExecuteTabPanel)ExecuteDevelopPane.executeTabbedPane.getComponentAt(selectedIndex);
	        
			// The flag is cleared only while the XML is written into the input, so the text change
			// does not rebuild the tree.
			InputPanel.updateAddedApisTree = false;
			executeTabPanel.inputPanel.input.setText(AddedApisTreePanel.tree.generateXML());
			InputPanel.updateAddedApisTree = true;
			// Removal drops the moved nodes from the JTree selection, so they are reselected at
			// their updated rows.
			AddedApisTreePanel.tree.setSelectionRows(selectedRows);
		}
	}

}
