/*
 * Menu item that ends the program by posting a window-closing event to the main frame rather than
 * exiting directly, so the frame's own closing handling runs exactly as if the user had closed the
 * window.
 */
package galrerel.menubar.file;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.JMenuItem;

import galrerel.IconMap;
import galrerel.View;

/**
 * The exit item
 */
public class ExitItem extends JMenuItem
{
	private static final long serialVersionUID = -6225354288195532625L;

	/**
	 * Method ExitItem is the constructor
	 */
	public ExitItem()
	{
		this.setText("Exit                Alt+F4");
		this.setMnemonic(KeyEvent.VK_T);
		IconMap iconMap = new IconMap();
		Icon exitButtonIcon = iconMap.getIcon("exit");
		this.setIcon(exitButtonIcon);
		this.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				shutdown();
			}
		});
	}

	/**
	 * Method shutdown shuts down the program
	 */
	public void shutdown()
	{
		WindowEvent windowClosingEvent = new WindowEvent(View.frame, WindowEvent.WINDOW_CLOSING);
		// postEvent queues the event, so the frame handles it on the event thread after this
		// action handler returns.
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(windowClosingEvent);
	}
}
