package galrerel.menubar.file;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import galrerel.IconMap;
import galrerel.View;
import galrerel.executedevelop.ExecuteDevelopPane;
import galrerel.executedevelop.execute.ExecuteTabPanel;
import galrerel.executedevelop.execute.InputPanel;
import galrerel.menubar.preferences.PreferencesMenu;

/**
 * The save menu item
 */
public class SaveItem extends JMenuItem
{
	private static final long serialVersionUID = 8599915878204039887L;

	/**
     * Method SaveItem is the constructor
	 */
	public SaveItem()
	{
		this.setText("Save               Ctrl+S");
		this.setMnemonic(KeyEvent.VK_S);
		IconMap iconMap = new IconMap();
		Icon saveButtonIcon = iconMap.getIcon("save");
		this.setIcon(saveButtonIcon);
		this.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				saveSelectedWorkflow();
			}
		});
	}
	
	/**
	 * Method saveSelectedWorkflow saves the current selected workflow in its corresponding path location
	 */
	public void saveSelectedWorkflow()
	{
		int selectedIndex = ExecuteDevelopPane.executeTabbedPane.getSelectedIndex();
		// -1 means no tab is open, so nothing is saved.
		if (selectedIndex < 0)
		{
			return;
		}
		String title = ExecuteDevelopPane.executeTabbedPane.getTitleAt(selectedIndex);
		ExecuteTabPanel executeTabPanel = (ExecuteTabPanel)ExecuteDevelopPane.executeTabbedPane.getComponentAt(selectedIndex);
		saveFile(title, executeTabPanel.inputPanel);
	}

	/**
	 * Method saveFile saves to the file (imported or preferences path)
	 * @param title		String 		     	Title
	 * @param inputPanel InputPanel     	Input panel
	 */
	public void saveFile(String title, InputPanel inputPanel)
	{
    	// The trimmed text is both written and passed to the workflows tree.
    	String content = inputPanel.input.getText().trim();
    	// Null for tabs that were not imported.
    	File outputFile = inputPanel.importPath;
    	if (outputFile == null)
    	{
    		// the file is not an imported one
    		// create it and save to the preferences path
    		File path = PreferencesMenu.workflowsPathItem.getWorkflowsPath();
            // E.g. the title "New 2" gives "New 2.xml" in the workflows path; an existing file of
            // that name is overwritten.
            String filePath = path.getPath() + File.separator + title + ".xml";
            outputFile = new File(filePath);
    	}
    	else
    	{
    		// the file is an imported one
    		// update the workflow tree
    		inputPanel.updateWorkflowTree(content);
    	}

        // FileWriter replaces any existing content and uses the platform default charset.
        try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(outputFile)))
        {
        	bufferedWriter.write(content);
        }
        catch (Exception ex)
        {
        	// The workflow tree may already have been updated.
        	ex.printStackTrace();
        	JOptionPane.showMessageDialog(View.frame, "Failed to save: "+ex.getMessage(), "Save Error", JOptionPane.ERROR_MESSAGE);
        }
	}
}
