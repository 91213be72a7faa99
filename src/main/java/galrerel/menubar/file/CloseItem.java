/*
 * Menu item that closes the selected execute tab together with its matching develop tab;
 * ImportItem also calls closeSelectedWorkflow to drop the tab a failed import added.
 */
package galrerel.menubar.file;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.JMenuItem;

import galrerel.IconMap;
import galrerel.executedevelop.ExecuteDevelopPane;

/**
 * The close menu item
 */
public class CloseItem extends JMenuItem
{
	private static final long serialVersionUID = 438788946036904161L;

	/**
     * Method CloseItem is the constructor
	 */
	public CloseItem()
	{
		this.setText("Close              Ctrl+W");
		this.setMnemonic(KeyEvent.VK_C);
		IconMap iconMap = new IconMap();
		Icon closeButtonIcon = iconMap.getIcon("close");
		this.setIcon(closeButtonIcon);
		this.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				closeSelectedWorkflow();
			}
		});
	}

	/**
	 * Method closeSelectedWorkflow closes the selected workflow
	 */
	public void closeSelectedWorkflow()
	{
		// getSelectedIndex gives -1 when no tab is open, so Close then does nothing.
		int selectedIndex = ExecuteDevelopPane.executeTabbedPane.getSelectedIndex();
		if (selectedIndex >= 0)
		{
			// Passing true makes the execute pane remove the develop tab at the same index too,
			// keeping both panes aligned.
			ExecuteDevelopPane.executeTabbedPane.removeSelectedTab(selectedIndex, true);
		}
	}
}
