package galrerel.apiexplorer;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

//******************************************************************************
/**
 * The model of the API tree. APIParser.expandTree fills in the children of the
 * children of an expanded node, so each node shown already has its children.
 * A field (level 3) or typedef field (level 5) always gets a type node once
 * filled, so while it has none it is not yet filled and is no leaf either;
 * this lets expandPath open such a node before its parent was opened.
 */
//******************************************************************************

public class APITreeModel extends DefaultTreeModel {

	private static final long serialVersionUID = -2916406364523011543L;

	public APITreeModel(DefaultMutableTreeNode root) {
		super(root);
	}

	@Override
	public boolean isLeaf(Object node) {
		DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) node;
		if (treeNode.getChildCount() > 0)
			return false;

		int level = treeNode.getLevel();
		return level != 3 && level != 5;
	}
}
