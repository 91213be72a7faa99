package galrerel.menubar.help;

import java.awt.event.KeyEvent;

import javax.swing.JMenu;

/**
 * The help menu
 */
public class HelpMenu extends JMenu
{
	private static final long serialVersionUID = -7342155934580812218L;

	/**
	 * Static so the key listener can reach them; null until a HelpMenu is built.
	 */
	public static UserGuideItem userGuideItem = null;
	public static AboutGalrerelItem aboutGalrerelItem = null;

	/**
     * Method HelpMenu is the constructor
	 */
	public HelpMenu()
	{
		this.setText("Help");
		this.setMnemonic(KeyEvent.VK_H);

		userGuideItem = new UserGuideItem();
		add(userGuideItem);

		addSeparator();

		aboutGalrerelItem = new AboutGalrerelItem();
		add(aboutGalrerelItem);
	}
}
