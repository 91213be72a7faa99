/*
 * Builds the main window and keeps its main components in public static fields that other classes
 * read directly. run only calls createAndShowGUI, which sizes the frame to the usable screen area
 * and nests split panes. The tool bar sits above the work area, the API explorer is on the left,
 * the execute pane and the added-APIs tabs are on the right, and the status bar is at the bottom.
 * frame must be assigned and sized before the added-APIs pane is built, because that pane's
 * constructor reads View.frame's width.
 */
package galrerel;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.UIManager;

import galrerel.addedapisworkflows.AddedApisWorkflowsPane;
import galrerel.apiexplorer.APIExplorerPanel;
import galrerel.executedevelop.ExecuteDevelopPane;
import galrerel.menubar.MenuBar;
import galrerel.statusbar.StatusBar;
import galrerel.toolbar.ToolBar;

public class View implements Runnable{
		
	public static JFrame frame;
	public static MenuBar menuBar;
	public static ToolBar toolBar;
	public static ExecuteDevelopPane executeDevelopPane;
	public static APIExplorerPanel apiExplorerPanel;
	public static AddedApisWorkflowsPane addedApisWorkflowsPane;
	public static StatusBar statusBar;
	
	public void run() {
		createAndShowGUI();
    }
	
	private void createAndShowGUI(){
		// Create and set up the window.
        frame = new JFrame("GalreRel Development Interface");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        
        // A missing icon or look and feel is only printed, and the window is still built.
        try {
        	frame.setIconImage(new IconMap().getImage("galrerel.png"));
        	UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        // Maximum window bounds leave out areas such as task bars, so the frame fills the usable
        // screen from the top-left corner.
        Rectangle screenSize = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        frame.setBounds(new Rectangle(0, 0, screenSize.width, screenSize.height));
        
        menuBar = new MenuBar();
        frame.setJMenuBar(menuBar);
        
        JSplitPane splitPaneMain = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        frame.add(splitPaneMain);
        
        JPanel toolBarPanel = new JPanel(new BorderLayout());
        
        toolBar = new ToolBar();
        toolBarPanel.add(toolBar);
        splitPaneMain.setTopComponent(toolBarPanel);
        
        JSplitPane splitPaneInner = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        
        // API explorer panel
        splitPaneInner.setLeftComponent(new APIExplorerPanel());
        
        JSplitPane splitPaneInnerRight = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        // A weight of 1.0 gives all extra width to the execute pane on the left, so the added-APIs
        // pane keeps its preferred width.
        splitPaneInnerRight.setResizeWeight(1.0);
        
        executeDevelopPane = new ExecuteDevelopPane();
        splitPaneInnerRight.setLeftComponent(executeDevelopPane);
        
        // Add APIs table and WorkFlows in a tabbedpane
        addedApisWorkflowsPane = new AddedApisWorkflowsPane();
        splitPaneInnerRight.setRightComponent(addedApisWorkflowsPane);
        splitPaneInner.setRightComponent(splitPaneInnerRight);
        
        splitPaneMain.setBottomComponent(splitPaneInner);
        
        JSplitPane splitPaneStatus = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        // Extra height goes to the main area, and the status bar keeps its preferred height.
        splitPaneStatus.setResizeWeight(1.0);
        // Setting splitPaneMain here takes it out of the frame, where it was added earlier,
        // because a Swing component has only one parent; splitPaneStatus then becomes the frame's
        // content.
        splitPaneStatus.setTopComponent(splitPaneMain);
        
        statusBar = new StatusBar();
        splitPaneStatus.setBottomComponent(statusBar);
        
        frame.add(splitPaneStatus);
        frame.setVisible(true);
	}
}
