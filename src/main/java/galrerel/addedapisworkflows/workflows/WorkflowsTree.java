package galrerel.addedapisworkflows.workflows;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import galrerel.IconMap;
import galrerel.KeyOperationsListener;
import galrerel.executedevelop.ExecuteDevelopPane;

/**
 * The workflows tree: a node under the root for each imported workflow, with the API calls of its
 * content as children.
 */
public class WorkflowsTree extends JTree {
	private static final long serialVersionUID = -8840310563925131075L;

	private DefaultMutableTreeNode root;
	private DefaultTreeModel treeModel;
	// the execute tab of each workflow node, by node index; the tab is kept rather than its
	// index, so the index follows the tab when tabs before it close
	private List<Component> executeTabPanels = new ArrayList<Component>();

	public WorkflowsTree() {
		super();
		root = new DefaultMutableTreeNode("Workflows");
		treeModel = new DefaultTreeModel(root);
		setModel(treeModel);

		final Icon workflowIcon = new IconMap().getIcon("user_workflow");
		setCellRenderer(new DefaultTreeCellRenderer() {
			private static final long serialVersionUID = 3410839305196410563L;

			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
					boolean expanded, boolean leaf, int row, boolean hasFocus) {
				super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
				if (((DefaultMutableTreeNode) value).getLevel() == 1) {
					setIcon(workflowIcon);
				}
				return this;
			}
		});

		addKeyListener(new KeyOperationsListener());
	}

	/**
	 * Adds a workflow node at index (at the end for -1) and returns its index
	 */
	public int addUserDefinedWorkflow(String content, String name, int index) {
		if (index < 0) {
			index = root.getChildCount();
		}
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(name);
		addApiNodes(node, content);
		treeModel.insertNodeInto(node, root, index);
		executeTabPanels.add(index, null);
		expandPath(new TreePath(root.getPath()));
		return index;
	}

	public void setExecuteTabPanelIndex(int nodeIndex, int tabIndex) {
		executeTabPanels.set(nodeIndex, ExecuteDevelopPane.executeTabbedPane.getComponentAt(tabIndex));
	}

	/**
	 * Returns the current index of the node's execute tab, -1 if it has none
	 */
	public int getExecuteTabPanelIndex(int nodeIndex) {
		return ExecuteDevelopPane.executeTabbedPane.indexOfComponent(executeTabPanels.get(nodeIndex));
	}

	public void removeUserDefinedWorkflow(int nodeIndex) {
		treeModel.removeNodeFromParent((DefaultMutableTreeNode) root.getChildAt(nodeIndex));
		// ExecuteTabbedPane.removeWorkflow has already moved the tabs of the later nodes down one
		// place, so the last entry is the one left over
		executeTabPanels.remove(executeTabPanels.size() - 1);
	}

	/**
	 * Shows the API calls of the new content under the node and returns its index
	 */
	public int updateUserDefinedWorkflow(String content, int nodeIndex) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getChildAt(nodeIndex);
		node.removeAllChildren();
		addApiNodes(node, content);
		treeModel.nodeStructureChanged(node);
		return nodeIndex;
	}

	// a child for each API call; content that does not parse gives none
	private void addApiNodes(DefaultMutableTreeNode node, String content) {
		try {
			for (Element api : DocumentHelper.parseText(content).getRootElement().elements()) {
				node.add(new DefaultMutableTreeNode(api.getName()));
			}
		} catch (DocumentException e) {
		}
	}
}
