/*
 * Shows a connection line with an icon on the left and the last execution time on the right of a
 * BorderLayout panel. Both labels are static, so any StatusBar instance reads and writes the same
 * text. setServerStatus formats the connection line from a Server, or falls back to
 * setDefaultStatus when given null.
 */
package galrerel.statusbar;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import galrerel.IconMap;
import galrerel.Server;

/**
 * Status bar panel to show the connection status, selected server and the server
 * version and last execution time.
 * 
 *
 */
public class StatusBar extends JPanel
{
    private static final long serialVersionUID = -1059206854115611037L;
    
    private static final String gap = "  ";
    /**
     * Static fields, so setting them through one StatusBar changes what every instance returns.
     */
    private static JLabel connectionStatusLabel = new JLabel("");
    private static JLabel executionTimeLabel = new JLabel("");

    public StatusBar()
    {
        this.setLayout(new BorderLayout());
        
        this.setDefaultStatus();
        this.add(connectionStatusLabel, BorderLayout.WEST);
        this.add(executionTimeLabel, BorderLayout.EAST);
    }

    public void setConnectionStatus(String status)
    {
        connectionStatusLabel.setText(gap + status);
        
        // contains is case-sensitive, so "Disconnected" does not match "Connected". A text with
        // neither word leaves the previous icon in place.
        if (status.contains("Disconnected"))
            connectionStatusLabel.setIcon(new IconMap().getIcon("disconnected"));
        else if (status.contains("Connected") && status.contains("HTTPS"))
            connectionStatusLabel.setIcon(new IconMap().getIcon("connected-secured"));
        else if (status.contains("Connected") && ! status.contains("HTTPS"))
            connectionStatusLabel.setIcon(new IconMap().getIcon("connected"));
    }
    
    public String getConnectionStatus()
    {
        return connectionStatusLabel.getText();
    }
    
    public void setExecutionTime(long time)
    {
        // -1 means no time and clears the label; any other value, zero included, is shown, for
        // example 25 gives "25 ms  ".
        if (time == -1)
            executionTimeLabel.setText("");
        else
            executionTimeLabel.setText(time + " ms" + gap);
    }

    public String getExecutionTime()
    {
        return executionTimeLabel.getText();
    }
    
    public void setDefaultStatus()
    {
        this.setConnectionStatus("Disconnected");
        this.setExecutionTime(-1);
    }

	public void setServerStatus(Server connectionModelObject)
	{
		if (connectionModelObject != null)
		{
			String username = connectionModelObject.getServerFieldInfo("login");
			String ipAddress = connectionModelObject.getServerFieldInfo("server");
			String port = connectionModelObject.getServerFieldInfo("port");
			String protocol = connectionModelObject.getServerFieldInfo("protocol");
			String version = connectionModelObject.getVersion();

			// For example, a server with login user, port 443 and protocol HTTPS gives "Connected
			// user @ host : 443 (HTTPS)  [version] ", which matches both "Connected" and "HTTPS"
			// and so selects the secured icon.
			this.setConnectionStatus("Connected" + gap + username + " @ " + ipAddress + " : " + port + " (" + protocol + ")"
			        + gap + "[" + version + "]" + " ");
		}
		else
		{
			this.setDefaultStatus();
		}
	}
}
