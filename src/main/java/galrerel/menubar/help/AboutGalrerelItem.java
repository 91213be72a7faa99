/*
 * Adds a Help menu item that, when clicked, reads the version from the application properties and
 * shows it with the program name in an information dialog over the main frame.
 */
package galrerel.menubar.help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import galrerel.Application;
import galrerel.IconMap;
import galrerel.View;

/**
 * The about menu item
 */
public class AboutGalrerelItem extends JMenuItem
{
	private static final long serialVersionUID = -2465208416351933084L;

	/**
     * Method AboutGalrerelItem is the constructor
	 */
	public AboutGalrerelItem()
	{
		// The shortcut in the text is only a label padded with spaces; this item sets no
		// accelerator, and HelpMenu's static field is how the key listener reaches it.
		this.setText("About GalreRel     Ctrl+Shift+A");
		this.setMnemonic(KeyEvent.VK_A);
		IconMap iconMap = new IconMap();
		Icon aboutButtonIcon = iconMap.getIcon("api");
		this.setIcon(aboutButtonIcon);
		this.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				showAboutGalrerel();
			}
		});
	}

	/**
	 * Method showAboutGalrerel shows the program's name and version in a modal message dialog
	 */
	public void showAboutGalrerel()
	{
		// A missing version key gives null, which the message shows as "Version null".
		String version = Application.properties().getProperty("version");
		JOptionPane.showMessageDialog(View.frame, "GalreRel\nVersion " + version, "About GalreRel", JOptionPane.INFORMATION_MESSAGE);
	}
}
