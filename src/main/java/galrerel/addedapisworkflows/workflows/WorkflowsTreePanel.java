package galrerel.addedapisworkflows.workflows;

import javax.swing.JScrollPane;

public class WorkflowsTreePanel extends JScrollPane {
	private static final long serialVersionUID = 5181207730352745102L;
	// created at class load, since import and the execute tabs use it before this panel exists
	public static WorkflowsTree tree = new WorkflowsTree();

	public WorkflowsTreePanel() {
		super();
		getViewport().add(tree);
	}

}
