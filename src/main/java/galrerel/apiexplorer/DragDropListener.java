package galrerel.apiexplorer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.TooManyListenersException;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import galrerel.executedevelop.ExecuteDevelopPane;
import galrerel.executedevelop.execute.ExecuteTabPanel;

//******************************************************************************
/**
 * Drag and drop of API nodes from the API tree onto the input of the selected
 * Execute tab, which adds their requests as Generate does. The tree's transfer
 * handler is replaced on each construction, so a new document does not add a
 * second drag. The input's own drop handler refuses the API nodes, so they are
 * never pasted as text; this listener, added once to each input, generates
 * them instead.
 */
//******************************************************************************

public class DragDropListener extends DropTargetAdapter {

	private static final DataFlavor apiNodesFlavor =
			new DataFlavor(DragDropListener.class, "Api nodes");
	private static final String inputListenerKey = "apiNodesDropListener";
	// the drag in progress, null when there is none
	private static DragDropListener draggedApis = null;

	private APIParser parser;
	private List<DefaultMutableTreeNode> nodes = new ArrayList<DefaultMutableTreeNode>();

	public DragDropListener(final APITree tree, APIParser parser) {
		this.parser = parser;

		tree.setDragEnabled(true);
		tree.setTransferHandler(new TransferHandler() {
			private static final long serialVersionUID = 4460960339434637101L;

			public int getSourceActions(JComponent component) {
				return COPY;
			}

			protected Transferable createTransferable(JComponent component) {
				nodes.clear();
				TreePath[] paths = tree.getSelectionPaths();
				if (paths != null) {
					for (TreePath path : paths) {
						DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
						if (node.getLevel() == 2)
							nodes.add(node);
					}
				}
				// only API nodes are dragged
				if (nodes.isEmpty())
					return null;

				addInputDropListener();
				draggedApis = DragDropListener.this;
				return new Transferable() {
					public DataFlavor[] getTransferDataFlavors() {
						return new DataFlavor[] { apiNodesFlavor };
					}

					public boolean isDataFlavorSupported(DataFlavor flavor) {
						return apiNodesFlavor.equals(flavor);
					}

					public Object getTransferData(DataFlavor flavor) {
						return DragDropListener.this;
					}
				};
			}

			protected void exportDone(JComponent source, Transferable data, int action) {
				draggedApis = null;
			}
		});
	}

	//******************************************************************************
	// Adds this listener to the drop target of the selected tab's input, once per input
	private void addInputDropListener() {
		int selectedIndex = ExecuteDevelopPane.executeTabbedPane.getSelectedIndex();
		if (selectedIndex < 0)
			return;

		JEditorPane input = ((ExecuteTabPanel) ExecuteDevelopPane.executeTabbedPane
				.getComponentAt(selectedIndex)).inputPanel.input;
		DropTarget dropTarget = input.getDropTarget();
		if (dropTarget == null || input.getClientProperty(inputListenerKey) != null)
			return;

		try {
			dropTarget.addDropTargetListener(this);
			input.putClientProperty(inputListenerKey, this);
		} catch (TooManyListenersException e) {
			e.printStackTrace();
		}
	}

	// accept API nodes over the input, which its own handler refuses
	public void dragEnter(DropTargetDragEvent event) {
		dragOver(event);
	}

	public void dragOver(DropTargetDragEvent event) {
		if (event.isDataFlavorSupported(apiNodesFlavor))
			event.acceptDrag(DnDConstants.ACTION_COPY);
	}

	// Called after the input's own handler refused the drop, which also hides its flavors
	public void drop(DropTargetDropEvent event) {
		if (draggedApis != null)
			GenerateButtonPanel.generate(draggedApis.nodes, draggedApis.parser);
	}
}
