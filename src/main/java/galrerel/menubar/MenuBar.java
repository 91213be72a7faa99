package galrerel.menubar;

import javax.swing.JMenuBar;

import galrerel.menubar.edit.EditMenu;
import galrerel.menubar.file.FileMenu;
import galrerel.menubar.help.HelpMenu;
import galrerel.menubar.preferences.PreferencesMenu;

/**
 * The menu bar
 */
public class MenuBar extends JMenuBar
{
	private static final long serialVersionUID = -1853447326734871622L;

	/**
	 * Static so other classes can reach the menus, e.g. the generators read preferencesMenu; all
	 * stay null until a MenuBar is built.
	 */
	public static FileMenu fileMenu = null;
	public static EditMenu editMenu = null;
	public static PreferencesMenu preferencesMenu = null;
	public static HelpMenu helpMenu = null;

	/**
     * Method MenuBar is the constructor
	 */
	public MenuBar()
	{
		// The order of add calls is the order shown in the menu bar.
		fileMenu = new FileMenu();
		add(fileMenu);

		editMenu = new EditMenu();
		add(editMenu);

		preferencesMenu = new PreferencesMenu();
		add(preferencesMenu);

		helpMenu = new HelpMenu();
		add(helpMenu);
	}
}
