package galrerel.executedevelop.execute;

import java.awt.Dimension;

import javax.swing.JTabbedPane;

import galrerel.KeyOperationsListener;

/**
 * The output of an execute tab: the reply as XML text and as a tree
 */
public class OutputTabbedPane extends JTabbedPane
{
	private static final long serialVersionUID = -5310569471282934180L;

	public XMLOutputPanel xmlOutputPanel = null;
	public TreeOutputPanel treeOutputPanel = null;

	/**
	 * Method OutputTabbedPane is the constructor
	 */
	public OutputTabbedPane()
	{
		xmlOutputPanel = new XMLOutputPanel();
		addTab("XML Output", xmlOutputPanel);

		treeOutputPanel = new TreeOutputPanel();
		addTab("Tree Output", treeOutputPanel);

		setPreferredSize(new Dimension(400, 150));

		addKeyListener(new KeyOperationsListener());
	}
}
