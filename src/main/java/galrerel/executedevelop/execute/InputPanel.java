/*
 * Wraps an XML-typed editor in a scroll pane and listens to its document, so that every insert or
 * removal regenerates the sample code. While the static updateAddedApisTree flag is set, each edit
 * also rebuilds the added-APIs tree model from the editor text and keeps it in treeModel, which
 * the execute tab pane installs on the shared tree when this tab is selected. updateWorkflowTree
 * finds the enclosing ExecuteTabPanel and, if that tab is bound to a workflow node, pushes the
 * saved content into the workflows tree.
 */
package galrerel.executedevelop.execute;

import java.awt.Dimension;
import java.io.File;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultTreeModel;

import galrerel.KeyOperationsListener;
import galrerel.addedapisworkflows.addedapis.AddedApisTreePanel;
import galrerel.addedapisworkflows.workflows.WorkflowsTreePanel;
import galrerel.codegenerator.CodeGenerator;

/**
 * The input panel
 */
public class InputPanel extends JScrollPane
{
	private static final long serialVersionUID = 6443540091988949366L;

	/**
	 * Holds the workflow XML; its text is what the listeners parse and what saving writes out.
	 */
	public JEditorPane input = null;
	/**
	 * Model last built from the editor text; null before any non-blank insert and after a removal
	 * leaves only whitespace.
	 */
	public DefaultTreeModel treeModel = null;
	/**
	 * Set by import; when non-null, saving writes back to this file and refreshes the workflows
	 * tree instead of writing under the preferences path.
	 */
	public File importPath = null;

	/**
	 * Static, so it applies to every input panel at once; when false, edits still regenerate code
	 * but leave treeModel untouched.
	 */
	public static boolean updateAddedApisTree = true;
	public static boolean updateWorkflowsTree = true;

	/**
	 * Method InputPanel is the constructor
	 */
	public InputPanel()
	{
		input = new JEditorPane();
		this.getViewport().add(input);

		this.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		this.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		input.setContentType("text/xml");
		input.setPreferredSize(new Dimension(400, 100));

		setMinimumSize(new Dimension(400,100));

		input.addKeyListener(new KeyOperationsListener());

		input.getDocument().addDocumentListener(new DocumentListener()
		{
			public void changedUpdate(DocumentEvent e)
			{
			}

			public void insertUpdate(DocumentEvent e)
			{
				CodeGenerator.generateSampleCode();

				String content = input.getText();

				// Blank text returns early and keeps the previous model, whereas a removal that
				// leaves blank text clears it.
				if (content.trim().equals(""))
				{
					return;
				}

				if (updateAddedApisTree)
				{
					treeModel = AddedApisTreePanel.tree.createTree(content);
				}
			}

			public void removeUpdate(DocumentEvent e)
			{
				CodeGenerator.generateSampleCode();

            	String content = input.getText();

				if (updateAddedApisTree)
				{
					// A removal that leaves only whitespace clears both the stored model and the
					// model shown on the shared tree.
					if (content.trim().equals(""))
					{
						treeModel = null;
						AddedApisTreePanel.tree.setModel(treeModel);
					}
					else
					{
						treeModel = AddedApisTreePanel.tree.createTree(content);
					}
				}
			}
		});
	}

	/**
	 * Method updateWorkflowTree updates the workflow tree
	 * Call this method whenever changes to the user defined workflow have been saved
	 * @param content String Content
	 */
	public void updateWorkflowTree(String content)
	{
		// get the tab that holds this panel
		ExecuteTabPanel executeTabPanel = (ExecuteTabPanel)SwingUtilities.getAncestorOfClass(ExecuteTabPanel.class, this);

		// update the tree
		int nodeIndex = executeTabPanel.getWorkflowNodeIndex();
		// A negative index means the tab holds no workflow node, so the tree is left alone.
		if (nodeIndex >= 0)
		{
			// The update returns the node's index, which may change, so the tab's stored index is
			// replaced with the returned value.
			nodeIndex = WorkflowsTreePanel.tree.updateUserDefinedWorkflow(content, nodeIndex);
			executeTabPanel.setWorkflowNodeIndex(nodeIndex);
		}
	}
}
