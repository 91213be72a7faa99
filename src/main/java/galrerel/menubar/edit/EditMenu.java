package galrerel.menubar.edit;

import java.awt.event.KeyEvent;

import javax.swing.JMenu;

/**
 * The edit menu
 */
public class EditMenu extends JMenu
{
	private static final long serialVersionUID = 2710495618830463390L;

	/**
	 * Static so the key listener can reach it; null until an EditMenu is built.
	 */
	public static ClearAllItem clearAllItem = null;

	/**
     * Method EditMenu is the constructor
	 */
	public EditMenu()
	{
		this.setText("Edit");
		this.setMnemonic(KeyEvent.VK_E);

		clearAllItem = new ClearAllItem();
		add(clearAllItem);
	}
}
