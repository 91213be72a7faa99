package galrerel.menubar.help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.InputStream;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;

import galrerel.IconMap;
import galrerel.KeyOperationsListener;
import galrerel.View;

/**
 * The user guide menu item
 */
public class UserGuideItem extends JMenuItem
{
	private static final long serialVersionUID = 3094871672635406581L;

	/**
     * Method UserGuideItem is the constructor
	 */
	public UserGuideItem()
	{
		this.setText("User Guide          Ctrl+Shift+U");
		this.setMnemonic(KeyEvent.VK_U);
		IconMap iconMap = new IconMap();
		Icon userGuideButtonIcon = iconMap.getIcon("desc");
		this.setIcon(userGuideButtonIcon);
		this.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				showUserGuide();
			}
		});
	}

	/**
	 * Method showUserGuide shows the bundled user guide page in a non-modal dialog
	 */
	public void showUserGuide()
	{
		String page = "";
		// The page is read whole and set as text, so it is shown at once rather than loaded in
		// the background as setPage does for HTML.
		try (InputStream inputStream = getClass().getResourceAsStream("/userguide.html"))
		{
			page = new String(inputStream.readAllBytes(), "UTF-8");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		JDialog dialog = new JDialog(View.frame, "User Guide", false);
		JEditorPane editorPane = new JEditorPane("text/html", page);
		editorPane.setEditable(false);
		editorPane.setCaretPosition(0);
		// Escape closes the dialog.
		editorPane.addKeyListener(new KeyOperationsListener(dialog));
		dialog.getContentPane().add(new JScrollPane(editorPane));
		dialog.setSize(600, 500);
		dialog.setLocationRelativeTo(View.frame);
		dialog.setVisible(true);
	}
}
