/*
 * Toolbar button that runs the command text of the selected execute tab on that tab's server and
 * shows the result. On mouse release it reads the input, skips blank commands and asks to connect
 * if the tab has no server. It then executes, updates the status bar time and fills both the XML
 * text output and the tree output with the same result.
 */
package galrerel.toolbar;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultTreeModel;

import util.TreeUtil;

import galrerel.IconMap;
import galrerel.KeyOperationsListener;
import galrerel.Server;
import galrerel.View;
import galrerel.executedevelop.ExecuteDevelopPane;
import galrerel.executedevelop.execute.ExecuteTabPanel;
import galrerel.menubar.preferences.PreferencesMenu;

public class ExecuteButton extends JButton
{
	private static final long serialVersionUID = 6227100095517530379L;
	
	public ExecuteButton()
	{
		super (new IconMap().getIcon("execute"));
		
		this.setToolTipText("Execute Selected Workflow on a Connected Server.");
		// The content area is painted only while the mouse is over the button, through
		// mouseEntered and mouseExited below.
		this.setContentAreaFilled(false);
		this.addMouseListener(new MouseListener()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
			}
			
			@Override
			public void mouseEntered(MouseEvent e)
			{
				((JButton) e.getComponent()).setContentAreaFilled(true);
			}
			
			@Override
			public void mouseExited(MouseEvent e)
			{
				((JButton) e.getComponent()).setContentAreaFilled(false);
			}
			
			@Override
			public void mousePressed(MouseEvent e)
			{
				// do nothing
			}
			
			@Override
			public void mouseReleased(MouseEvent e)
			{
			    // Runs on release rather than click, so a press followed by a small drag still
			    // executes.
			    executeApi();
			}
		});
		
        this.addKeyListener(new KeyOperationsListener());
	}
	
    public void executeApi()
    {
    	int index = ExecuteDevelopPane.executeTabbedPane.getSelectedIndex();
    	// The cast requires every tab in executeTabbedPane to be an ExecuteTabPanel.
    	ExecuteTabPanel tabPanel = (ExecuteTabPanel) ExecuteDevelopPane.executeTabbedPane.getComponentAt(index);
        
        String rpcCommand = tabPanel.inputPanel.input.getText();
        
        if (rpcCommand.trim().equals(""))
        {
            // DON'T EXECUTE EMPTY COMMANDS
            return;
        }
        
        // GET SERVER
        Server server = tabPanel.getServer();
        
        if (server == null)
        {
            if(JOptionPane.showConfirmDialog(View.frame, "Not connected to a server. \nDo you want to " + "connect to a server?", "Not Connected", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION)
            {
            	PreferencesMenu.connectItem.connect();
            	// The server is read again because connect() runs on its own path; if the tab
            	// still has no server, nothing is executed.
            	server = tabPanel.getServer();
            	if(server == null)
            	    return;
            }
            else 
            {
                return;
            }
        }
        
        // EXECUTE SOURCE
        String results = server.executeXMLApi(rpcCommand);
        
        // The time comes from the server after the call, so it reflects this execution.
        View.statusBar.setExecutionTime(server.getExecutionTime());
        
        // DISPLAY RESULTS
        tabPanel.outputTabbedPane.xmlOutputPanel.output.setText(results);
        
        // DISPLAY THE XML RESULTS IN THE TREE PANE
        DefaultTreeModel treeModel = TreeUtil.getTreeModelFromXML(results, null);
        // The tree model is built from the same result string that was shown as text above.
        tabPanel.outputTabbedPane.treeOutputPanel.outputTree.setModel(treeModel);
        
    }
}
