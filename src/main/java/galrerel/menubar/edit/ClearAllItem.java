package galrerel.menubar.edit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.JMenuItem;

import galrerel.IconMap;
import galrerel.executedevelop.ExecuteDevelopPane;
import galrerel.executedevelop.execute.ExecuteTabPanel;

/**
 * The clear all menu item
 */
public class ClearAllItem extends JMenuItem
{
	private static final long serialVersionUID = -5126439904617925512L;

	/**
     * Method ClearAllItem is the constructor
	 */
	public ClearAllItem()
	{
		this.setText("Clear All          Ctrl+D");
		this.setMnemonic(KeyEvent.VK_C);
		IconMap iconMap = new IconMap();
		Icon clearAllButtonIcon = iconMap.getIcon("close");
		this.setIcon(clearAllButtonIcon);
		this.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				clearAll();
			}
		});
	}

	/**
	 * Method clearAll empties the input and the outputs of the selected workflow
	 */
	public void clearAll()
	{
		int selectedIndex = ExecuteDevelopPane.executeTabbedPane.getSelectedIndex();
		// -1 means no tab is open, so nothing is cleared.
		if (selectedIndex < 0)
		{
			return;
		}
		ExecuteTabPanel executeTabPanel = (ExecuteTabPanel)ExecuteDevelopPane.executeTabbedPane.getComponentAt(selectedIndex);
		// The input panel's document listener clears the added apis tree with the input.
		executeTabPanel.inputPanel.input.setText("");
		executeTabPanel.outputTabbedPane.xmlOutputPanel.output.setText("");
		executeTabPanel.outputTabbedPane.treeOutputPanel.outputTree.setModel(null);
	}
}
