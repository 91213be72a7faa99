/*
 * Menu item shown with Ctrl+F11 that runs the current workflow by delegating to the toolbar's
 * execute button, so the menu and the toolbar share one routine.
 */
package galrerel.menubar.file;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.JMenuItem;

import galrerel.IconMap;
import galrerel.toolbar.ToolBar;

/**
 * The execute menu item
 */
public class ExecuteItem extends JMenuItem
{
    private static final long serialVersionUID = 6428039514958874934L;
    
	/**
	 * Method ExecuteItem is the constructor
	 */
	public ExecuteItem()
	{
		this.setText("Execute          Ctrl+F11");
		this.setMnemonic(KeyEvent.VK_E);
		IconMap iconMap = new IconMap();
		Icon executeButtonIcon = iconMap.getIcon("execute");
		this.setIcon(executeButtonIcon);
		this.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				execute();
			}
		});		
	}
	
	/**
	 * Method execute executes the workflow
	 */
	public void execute()
	{
		// executeButton is a static field of ToolBar, so the toolbar must be built before this
		// item is clicked.
		ToolBar.executeButton.executeApi();
	}
}
