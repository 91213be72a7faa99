/*
 * Lays out the added-APIs view, with the scrolling tree of the input document in the centre and
 * its button panel across the bottom.
 */
package galrerel.addedapisworkflows.addedapis;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class AddedApisPanel extends JPanel {
	private static final long serialVersionUID = 2716448316702383517L;
	private AddedApisTreePanel treePanel;
	private AddedApisButtonPanel buttonPanel;

	public AddedApisPanel() {
		super();
		setLayout(new BorderLayout());

		// The scroll pane wraps the one static tree, which is shared with other code.
		treePanel = new AddedApisTreePanel();
		add(treePanel, BorderLayout.CENTER);

		buttonPanel = new AddedApisButtonPanel();
		add(buttonPanel, BorderLayout.SOUTH);
	}

}
