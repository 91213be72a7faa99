/*
 * Removes every selected node of the added-APIs tree, together with its subtree, and then rewrites
 * the input text of the current execute tab from the tree's generated XML. The button fills its
 * background only while the mouse is over it, and it runs the deletion on mouse release rather
 * than through an action listener.
 */
package galrerel.addedapisworkflows.addedapis;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import galrerel.IconMap;
import galrerel.KeyOperationsListener;
import galrerel.executedevelop.ExecuteDevelopPane;
import galrerel.executedevelop.execute.ExecuteTabPanel;
import galrerel.executedevelop.execute.InputPanel;

public class AddedApisDeleteButton extends JButton {
	private static final long serialVersionUID = 741796183363181653L;

	public AddedApisDeleteButton() {
		super(new IconMap().getIcon("close"));

		this.setToolTipText("Press to Delete the node");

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
				delete();
			}

		});
		
		this.addKeyListener(new KeyOperationsListener());
	}

	private void delete() {
		DefaultTreeModel treeModel = (DefaultTreeModel)AddedApisTreePanel.tree.getModel();
		
		TreePath[] paths = AddedApisTreePanel.tree.getSelectionPaths();
		
		// getSelectionPaths returns null when nothing is selected, and then nothing changes, not
		// even the input text.
		if(paths != null && paths.length > 0){
			for(int i = 0 ; i < paths.length; i ++){
				// Removing through the model fires removal events, so the tree view updates.
				treeModel.removeNodeFromParent((DefaultMutableTreeNode )paths[i].getLastPathComponent());
			}
			
			// The XML goes to the input panel of whichever execute tab is selected.
			int selectedIndex = ExecuteDevelopPane.executeTabbedPane.getSelectedIndex();
			ExecuteTabPanel executeTabPanel = (ExecuteTabPanel)ExecuteDevelopPane.executeTabbedPane.getComponentAt(selectedIndex);
			
			// Keep the input text from rebuilding the tree while it is being synced
			InputPanel.updateAddedApisTree = false;
			executeTabPanel.inputPanel.input.setText(AddedApisTreePanel.tree.generateXML());
			// The flag is turned back on so later edits of the input text behave as before.
			InputPanel.updateAddedApisTree = true;
		}
	}
}
