/*
 * Fills the panel with the scrolling workflows tree.
 */
package galrerel.addedapisworkflows.workflows;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class WorkflowsPanel extends JPanel {
	private static final long serialVersionUID = -1936377285123604419L;
	private WorkflowsTreePanel treePanel;

	public WorkflowsPanel() {
		super();
		setLayout(new BorderLayout());

		// Its tree is the static one that imports fill, even before this panel exists.
		treePanel = new WorkflowsTreePanel();
		add(treePanel, BorderLayout.CENTER);
	}

}
