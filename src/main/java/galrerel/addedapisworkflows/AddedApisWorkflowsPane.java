/*
 * Shows the added-APIs panel and the workflows panel as two tabs and keeps each panel in a static
 * field for other classes to reach.
 */
package galrerel.addedapisworkflows;

import java.awt.Dimension;

import javax.swing.JTabbedPane;

import galrerel.KeyOperationsListener;
import galrerel.View;
import galrerel.addedapisworkflows.addedapis.AddedApisPanel;
import galrerel.addedapisworkflows.workflows.WorkflowsPanel;

public class AddedApisWorkflowsPane extends JTabbedPane{
	private static final long serialVersionUID = 4865893104976102792L;
	public static AddedApisPanel addedApisPanel;
	public static WorkflowsPanel workflowsPanel;
	
	public AddedApisWorkflowsPane(){
		super();
        addedApisPanel = new AddedApisPanel();
        add("Added APIs",addedApisPanel);
        workflowsPanel = new WorkflowsPanel();
        add("Workflows",workflowsPanel);        
        // The preferred width is a fifth of the main frame, for example 320 for a 1600-pixel
        // frame, so View.frame must already be sized.
        setPreferredSize(new Dimension(View.frame.getWidth()/5, this.getHeight()));
        addKeyListener(new KeyOperationsListener());
	}

}
