/*
 * Saves every open workflow by handing each execute tab's title and input panel to
 * SaveItem.saveFile, which writes imported workflows back to their own file and the others to the
 * preferences workflows folder as title.xml.
 */
package galrerel.menubar.file;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.JMenuItem;

import galrerel.IconMap;
import galrerel.executedevelop.ExecuteDevelopPane;
import galrerel.executedevelop.execute.ExecuteTabPanel;

/**
 * The save all menu item
 */
public class SaveAllItem extends JMenuItem
{
	private static final long serialVersionUID = 8599915878204039887L;

	/**
     * Method SaveAllItem is the constructor
	 */
	public SaveAllItem()
	{
		this.setText("Save All          Ctrl+Shift+S");
		this.setMnemonic(KeyEvent.VK_A);
		IconMap iconMap = new IconMap();
		Icon saveAllButtonIcon = iconMap.getIcon("save-all");
		this.setIcon(saveAllButtonIcon);
		this.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				saveAllWorkflows();
			}
		});
	}

	/**
	 * Method saveAllWorkflows saves all workflows in their corresponding path locations
	 */
	public void saveAllWorkflows()
	{
		// Read once, before the loop; saving neither adds nor removes tabs.
		int tabCount = ExecuteDevelopPane.executeTabbedPane.getTabCount();
		
		for (int i=0; i<tabCount; ++i)
		{
        	// An unimported tab titled "New 2" is therefore written as "New 2.xml".
        	String title = ExecuteDevelopPane.executeTabbedPane.getTitleAt(i);			
        	ExecuteTabPanel executeTabPanel = (ExecuteTabPanel)ExecuteDevelopPane.executeTabbedPane.getComponentAt(i);
        	// saveFile catches its own errors and shows a dialog for each, so one failed save does
        	// not stop the rest.
        	FileMenu.saveItem.saveFile(title, executeTabPanel.inputPanel);
		}
	}
}
