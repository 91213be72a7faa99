/*
 * Imports a workflow XML file chosen by the user. It reads the file line by line, opens a new
 * execute and develop tab pair, puts the text in the new tab's editor and records the file as that
 * tab's import path. It then registers the text as a user-defined workflow, links the node and tab
 * indexes both ways and renames the tab after the file. An exception at any step closes a tab the
 * import has already added and shows an error dialog.
 */
package galrerel.menubar.file;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import galrerel.IconMap;
import galrerel.View;
import galrerel.addedapisworkflows.workflows.WorkflowsTreePanel;
import galrerel.codegenerator.CodeGenerator;
import galrerel.executedevelop.ExecuteDevelopPane;
import galrerel.executedevelop.execute.ExecuteTabPanel;

/**
 * The import menu item
 */
public class ImportItem extends JMenuItem
{
	private static final long serialVersionUID = 8599915878204039887L;

	/**
	 * Static, so the chooser keeps its current directory from one import to the next.
	 */
	private static JFileChooser fileChooser = new JFileChooser();
	private static CustomFileFilter filter = new CustomFileFilter("xml");
	
	/**
     * Method ImportItem is the constructor
	 */
	public ImportItem()
	{
		this.setText("Import            Ctrl+I");
		this.setMnemonic(KeyEvent.VK_I);
		IconMap iconMap = new IconMap();
		Icon importButtonIcon = iconMap.getIcon("import");
		this.setIcon(importButtonIcon);
		this.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				importWorkflow();
			}
		});
	}

	/**
	 * Method importWorkflow imports a workflow XML file
	 */
	public void importWorkflow()
	{
		fileChooser.setFileFilter(filter);
		fileChooser.setDialogTitle("Import Workflow");

		int selection = fileChooser.showOpenDialog(View.frame);

		if (selection == JFileChooser.APPROVE_OPTION)
		{
			File file = fileChooser.getSelectedFile();
			// Kept so a failure can close the tab this import added.
			int tabCount = ExecuteDevelopPane.executeTabbedPane.getTabCount();

	        // The stream is closed when the import ends, whether it succeeds or fails.
	        try (FileInputStream fileInputStream = new FileInputStream(file))
	        {
	        	DataInputStream dataInputStream = new DataInputStream(fileInputStream);
	        	BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(dataInputStream));

	        	StringBuffer content = new StringBuffer();
	        	String line;

	        	// Each line gets a "\n" appended, so line endings become \n and a final newline is
	        	// added even when the file had none.
	        	while ((line = bufferedReader.readLine()) != null)
	        	{
	        		content.append(line + "\n");
	        	}

	        	// Must run before the selected index is read: addNewTab selects the tab it adds,
	        	// so currentIndex refers to the new tab.
	        	FileMenu.newItem.addNewWorkflow();

	        	int currentIndex = ExecuteDevelopPane.executeTabbedPane.getSelectedIndex();
	        	ExecuteTabPanel executeTabPanel = (ExecuteTabPanel)ExecuteDevelopPane.executeTabbedPane.getComponentAt(currentIndex);
	        	executeTabPanel.inputPanel.importPath = file;
	        	// setText fires the editor's document listener, which regenerates code and
	        	// rebuilds this panel's added-APIs tree model.
	        	executeTabPanel.inputPanel.input.setText(content.toString());

	        	// generate the sample code
	        	CodeGenerator.generateSampleCode();

	        	// add new Workflow
				String fileName = file.getName();
				String userDefinedNodeName = null;
				int extensionIndex = fileName.lastIndexOf('.');
				// Strips the extension, so "orders.xml" becomes "orders"; replace removes every
				// match, so "a.xml.xml" becomes "a". A name with no dot, a leading dot only or a
				// trailing dot leaves the name null.
				if (extensionIndex > 0 && extensionIndex < fileName.length()-1)
				{
					String extension = fileName.substring(extensionIndex+1);
					userDefinedNodeName = fileName.replace("."+extension, "");
				}
				// The returned node index is stored on the tab, and the tree maps it back to the
				// tab index; closing a tab in the execute pane relies on this two-way link to
				// shift later indexes down.
				int nodeIndex = WorkflowsTreePanel.tree.addUserDefinedWorkflow(content.toString(), userDefinedNodeName, -1);
				executeTabPanel.setWorkflowNodeIndex(nodeIndex);
				WorkflowsTreePanel.tree.setExecuteTabPanelIndex(nodeIndex, currentIndex);

				// rename the tab
				ExecuteDevelopPane.executeTabbedPane.renameTab(currentIndex, userDefinedNodeName);
	        }
	        catch (Exception ex)
	        {
	        	// An error after addNewWorkflow closes the new tab again.
	        	ex.printStackTrace();
	        	// Only when the tab count grew past the saved value has addNewWorkflow run; the
	        	// new tab is still selected, so closing the selected one removes it.
	        	if (ExecuteDevelopPane.executeTabbedPane.getTabCount() > tabCount)
	        	{
	        		FileMenu.closeItem.closeSelectedWorkflow();
	        	}
	        	JOptionPane.showMessageDialog(View.frame, "Failed to import: "+ex.getMessage(), "Import Error", JOptionPane.ERROR_MESSAGE);
	        }
		}
	}
}
