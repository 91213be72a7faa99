/*
 * Menu item labelled Connect with a Ctrl+T hint and mnemonic T; choosing it opens a new modal
 * ConnectDialog, and the call blocks until that dialog closes.
 */
package galrerel.menubar.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;

import galrerel.IconMap;

public class ConnectItem extends JMenuItem
{
    private static final long serialVersionUID = -6894133185495234673L;

    /**
     * Holds the most recent dialog; each connect call replaces it.
     */
    protected static ConnectDialog connectDialog;
    
    public ConnectItem() 
    {
	setText("Connect                 Ctrl+T");
	setMnemonic(KeyEvent.VK_T);
	setIcon(new IconMap().getIcon("connect"));
	addActionListener(new ActionListener() 
	{
	    public void actionPerformed(ActionEvent e) 
	    {
		connect();
	    }
	});
    }
    
    public void connect()
    {
	connectDialog = new ConnectDialog();
    }
}
