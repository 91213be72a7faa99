package galrerel.executedevelop.execute;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;

import galrerel.IconMap;
import galrerel.KeyOperationsListener;
import galrerel.Server;
import galrerel.View;
import galrerel.addedapisworkflows.addedapis.AddedApisTreePanel;
import galrerel.addedapisworkflows.workflows.WorkflowsTreePanel;
import galrerel.apiexplorer.APIExplorerPanel;
import galrerel.executedevelop.ExecuteDevelopPane;

/**
 * The execute tabs
 */
public class ExecuteTabbedPane extends JTabbedPane
{
	private static final long serialVersionUID = 2295578573631308254L;
	/**
	 * Shared by all instances and never reset, so titles keep counting up after tabs close: "New
	 * 3" can follow closing "New 1" and "New 2".
	 */
	private static int newTabIndex = 0;

	/**
	 * Method ExecuteTabbedPane is the constructor
	 */
	public ExecuteTabbedPane()
	{
		addNewTab();

		addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				// sync the selected tab in develop when both have the same number of tabs
				if (getTabCount() == ExecuteDevelopPane.developTabbedPane.getTabCount())
				{
					ExecuteDevelopPane.developTabbedPane.setSelectedIndex(getSelectedIndex());
				}

				int currentIndex = getSelectedIndex();
				// The index is -1 once the last tab is closed; the else branch then clears the
				// added apis tree and the status bar.
				if (currentIndex >= 0)
				{
					// Every tab component here is an ExecuteTabPanel, since addNewTab is the only
					// place in this class that adds tabs.
					ExecuteTabPanel executeTabPanel = (ExecuteTabPanel)getComponentAt(currentIndex);

					// sync the added apis tree with the input panel
					AddedApisTreePanel.tree.setModel(executeTabPanel.inputPanel.treeModel);

					// set the server
					Server server = executeTabPanel.getServer();
					View.statusBar.setServerStatus(server);

					// set the drop down combo box
					if (server != null)
					{
						APIExplorerPanel.apiDropDownComboBox.selectApiDocVersion(server.getApiDocVersion());
					}
				}
				else
				{
					AddedApisTreePanel.tree.setModel(null);
					View.statusBar.setDefaultStatus();
				}
			}
		});

		addKeyListener(new KeyOperationsListener());
	}

	/**
	 * Method addNewTab adds a new tab
	 */
	public void addNewTab()
	{
		final String title = "New " + Integer.toString(++newTabIndex);

		final JPanel tabLabelButtonPanel = new JPanel();
		tabLabelButtonPanel.setOpaque(false);

		JLabel tabLabelText = new JLabel(title);
		tabLabelButtonPanel.add(tabLabelText);

		IconMap iconMap = new IconMap();
		Icon closeIcon = iconMap.getIcon("close");
		JButton tabLabelButton = new JButton(closeIcon);
		// The icon width is used for both sides, giving a square button.
		tabLabelButton.setPreferredSize(new Dimension(closeIcon.getIconWidth(), closeIcon.getIconWidth()));

		tabLabelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The index is looked up at click time because tabs before this one may have been
				// removed since it was created.
				removeSelectedTab(indexOfTabComponent(tabLabelButtonPanel), true);
			}
		});

		tabLabelButton.addKeyListener(new KeyOperationsListener());

		tabLabelButtonPanel.add(tabLabelButton);

		ExecuteTabPanel executeTabPanel = new ExecuteTabPanel();
		addTab(title, executeTabPanel);

		// renameTab relies on the label being component 0 of this panel.
		setTabComponentAt(getTabCount()-1, tabLabelButtonPanel);

		// Selecting fires the change listener before the server is copied below, so the status is
		// set again afterwards.
		setSelectedIndex(getTabCount() - 1);

		// set the same server as the others
		if (getTabCount() > 1)
		{
			// The tab just before the new last tab is the previous last tab.
			ExecuteTabPanel oldExecuteTabPanel = (ExecuteTabPanel)getComponentAt(getTabCount()-2);
			executeTabPanel.setServer(oldExecuteTabPanel.getServer());
			View.statusBar.setServerStatus(executeTabPanel.getServer());
		}

		// clear the added apis tree
		AddedApisTreePanel.tree.setModel(null);

		if (isShowing())
		{
			requestFocus();
		}
	}

	/**
	 * Method removeSelectedTab removes the selected tab
	 * @param index 				int Index
	 * @param removeFromDevelop    	true if to remove from develop
	 */
	public void removeSelectedTab(int index, boolean removeFromDevelop)
	{
		// Runs before remove because removeWorkflow reads the tab component at this index.
		removeWorkflow(index);
		remove(index);

		if (removeFromDevelop)
		{
			// The develop pane is addressed by the same index as this pane.
			ExecuteDevelopPane.developTabbedPane.removeSelectedTab(index, false);
		}

		if (isShowing())
		{
			requestFocus();
		}
	}

	/**
	 * Method renameTab renames the tab
	 * @param index 	int    Index
	 * @param title 	String New name
	 */
	public void renameTab(int index, String title)
	{
		JLabel tabLabelText = (JLabel)((JPanel)getTabComponentAt(index)).getComponent(0);
		// An unchanged title returns early, so neither this pane nor the develop pane is touched.
		if (tabLabelText.getText().equals(title))
		{
			return;
		}
		tabLabelText.setText(title);

		setTitleAt(index, title);

		// The develop tab at the same index gets the same title.
		ExecuteDevelopPane.developTabbedPane.renameTab(index, title);
	}

	/**
	 * Method removeWorkflow removes the workflow
	 * @param index int  Index
	 */
	private void removeWorkflow(int index)
	{
		ExecuteTabPanel executeTabPanel = (ExecuteTabPanel)getComponentAt(index);

		int nodeIndex = executeTabPanel.getWorkflowNodeIndex();
		if (nodeIndex < 0)
		{
			return;
		}

		// decrement any node and executeTabPanel indexes greater than nodeIndex
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)WorkflowsTreePanel.tree.getModel().getRoot();
		// Nodes after the removed one shift down by one, e.g. removing node 2 of 5 moves nodes 3
		// and 4 to 2 and 3, and each linked tab is given its new node index.
		for (int i=nodeIndex+1; i<root.getChildCount(); ++i)
		{
			int executeTabPanelIndex = WorkflowsTreePanel.tree.getExecuteTabPanelIndex(i);
			executeTabPanel = (ExecuteTabPanel)getComponentAt(executeTabPanelIndex);
			executeTabPanel.setWorkflowNodeIndex(i-1);
			WorkflowsTreePanel.tree.setExecuteTabPanelIndex(i-1, executeTabPanelIndex);
		}

		// remove the node
		WorkflowsTreePanel.tree.removeUserDefinedWorkflow(nodeIndex);
	}
}
