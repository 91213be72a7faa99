package galrerel.toolbar;

import javax.swing.JToolBar;

/**
 * The tool bar
 */
public class ToolBar extends JToolBar
{
	private static final long serialVersionUID = -8418853095651904127L;

	/**
	 * Created when the class loads, so the execute menu item can reach it before a ToolBar is
	 * built.
	 */
	public static ExecuteButton executeButton = new ExecuteButton();

	/**
	 * Method ToolBar is the constructor
	 */
	public ToolBar()
	{
		setFloatable(false);
		add(executeButton);
	}
}
