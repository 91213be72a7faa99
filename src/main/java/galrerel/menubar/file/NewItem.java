package galrerel.menubar.file;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.JMenuItem;

import galrerel.IconMap;
import galrerel.executedevelop.ExecuteDevelopPane;

/**
 * The new menu item
 */
public class NewItem extends JMenuItem
{
	private static final long serialVersionUID = 8599915878204039887L;
	
	/**
     * Method NewItem is the constructor
	 */
	public NewItem()
	{
		this.setText("New                Ctrl+N");
		this.setMnemonic(KeyEvent.VK_N);
		IconMap iconMap = new IconMap();
		Icon newButtonIcon = iconMap.getIcon("new");
		this.setIcon(newButtonIcon);
		this.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				addNewWorkflow();
			}
		});
	}

	/**
	 * Method addNewWorkflow adds a new tab in the execute and develop tabs
	 */
	public void addNewWorkflow()
	{
		// Both panes gain a tab so their indexes stay paired. Execute goes first, so its change
		// listener sees unequal tab counts and does not select in develop.
		ExecuteDevelopPane.executeTabbedPane.addNewTab();
		ExecuteDevelopPane.developTabbedPane.addNewTab();
	}
}
