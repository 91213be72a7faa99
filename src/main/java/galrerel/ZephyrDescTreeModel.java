/*
 * Exposes a ZephyrDesc hierarchy to a JTree by reading each node's children list when the tree
 * asks for it. Listener registration and value edits are ignored, so the model never fires change
 * events and a view is not told when the hierarchy changes.
 */
package galrerel;

import java.io.Serializable;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import model.ZephyrDesc;

public class ZephyrDescTreeModel implements TreeModel, Serializable {
	private static final long serialVersionUID = -8893451048268266250L;
	
	private final ZephyrDesc root;
	
	public ZephyrDescTreeModel(ZephyrDesc root) {
		this.root = root;
	}
	
	public void addTreeModelListener(TreeModelListener listener) {
	}
	
	public Object getChild(Object parent, int index) {
		return ((ZephyrDesc)parent).getChildren().get(index);
	}
	
	public int getChildCount(Object parent) {
		return ((ZephyrDesc)parent).getChildren().size();
	}
	
	public int getIndexOfChild(Object parent, Object child) {
		return ((ZephyrDesc)parent).getChildren().indexOf((ZephyrDesc)child);
	}
	
	public Object getRoot() {
		return root;
	}
	
	/**
	 * A node with zero children is a leaf.
	 */
	public boolean isLeaf(Object node) {
		return ((ZephyrDesc)node).getChildren().size()==0;
	}
	
	public void removeTreeModelListener(TreeModelListener listener) {
	}
	
	public void valueForPathChanged(TreePath path, Object newValue) {
	}
}
