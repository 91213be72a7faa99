package galrerel.executedevelop.execute;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

import galrerel.KeyOperationsListener;
import galrerel.Server;

/**
 * The execute tab
 */
public class ExecuteTabPanel extends JPanel
{
	private static final long serialVersionUID = 5820640555828305232L;

	private Server server = null;
	/**
	 * -1 means this tab is not tied to a node in the workflows tree; removeWorkflow and
	 * updateWorkflowTree skip such tabs.
	 */
	private int workflowNodeIndex = -1;
	public InputPanel inputPanel = null;
	public OutputTabbedPane outputTabbedPane = null;

	/**
	 * Method ExecuteTabPanel is the constructor
	 */
	public ExecuteTabPanel()
	{
		inputPanel = new InputPanel();
		outputTabbedPane = new OutputTabbedPane();

		setLayout(new BorderLayout());

		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		// A weight of 1.0 gives all extra height to the input editor on top, so the output pane
		// keeps its size when the window grows.
		splitPane.setResizeWeight(1.0);
		splitPane.setTopComponent(inputPanel);
		splitPane.setBottomComponent(outputTabbedPane);
		add(splitPane, BorderLayout.CENTER);

		addKeyListener(new KeyOperationsListener());
	}

	/**
	 * Method getServer gets the server
	 * @return Server  Server
	 */
	public Server getServer()
	{
		return server;
	}

	/**
	 * Method setServer sets the server
	 * @param server Server
	 */
	public void setServer(Server server)
	{
		this.server = server;
	}

	/**
	 * Method getWorkflowNodeIndex gets the workflow node index
	 * @return int  the workflow node index
	 */
	public int getWorkflowNodeIndex()
	{
		return workflowNodeIndex;
	}

	/**
	 * Method setWorkflowNodeIndex sets the workflow node index
	 * @param workflowNodeIndex int Node index
	 */
	public void setWorkflowNodeIndex(int workflowNodeIndex)
	{
		this.workflowNodeIndex = workflowNodeIndex;
	}
}
