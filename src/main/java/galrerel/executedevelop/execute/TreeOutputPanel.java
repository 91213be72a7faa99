package galrerel.executedevelop.execute;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

import galrerel.KeyOperationsListener;

/**
 * The tree output panel
 */
public class TreeOutputPanel extends JScrollPane
{
	private static final long serialVersionUID = -2093391406316329746L;

	public JTree outputTree = null;

	/**
	 * Method TreeOutputPanel is the constructor
	 */
	public TreeOutputPanel()
	{
		// empty until the first execute
		outputTree = new JTree((TreeModel)null);
		this.getViewport().add(outputTree);

		outputTree.addKeyListener(new KeyOperationsListener());
	}
}
