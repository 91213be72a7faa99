package galrerel.addedapisworkflows.addedapis;

import javax.swing.JScrollPane;

public class AddedApisTreePanel extends JScrollPane {
	private static final long serialVersionUID = -6342751840374469316L;
	// created at class load, since the execute tabs use it before this panel exists
	public static AddedApisTree tree = new AddedApisTree();

	public AddedApisTreePanel() {
		super();
		getViewport().add(tree);
	}

}
