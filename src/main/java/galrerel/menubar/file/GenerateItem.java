/*
 * Menu item shown with Ctrl+G that generates code by calling the API explorer's generate button
 * panel, so the menu and the panel share one routine.
 */
package galrerel.menubar.file;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.JMenuItem;

import galrerel.IconMap;
import galrerel.apiexplorer.APIExplorerPanel;

/**
 * The generate menu item
 */
public class GenerateItem extends JMenuItem
{
    private static final long serialVersionUID = -3348629962370050796L;
    
	/**
	 * Method GenerateItem is the constructor
	 */
	public GenerateItem()
	{
		this.setText("Generate        Ctrl+G");
		this.setMnemonic(KeyEvent.VK_G);
		IconMap iconMap = new IconMap();
		Icon generateButtonIcon = iconMap.getIcon("right-arrow");
		this.setIcon(generateButtonIcon);
		this.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				generate();
			}
		});
	}
	
	/**
	 * Method generate generates the code 
	 */
	public void generate()
	{
		// generateButtonPanel is a static field of APIExplorerPanel, so that panel must be built
		// before this item is used.
		APIExplorerPanel.generateButtonPanel.generate();
	}
}
