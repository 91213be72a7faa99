package galrerel.executedevelop;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jsyntaxpane.DefaultSyntaxKit;

import galrerel.KeyOperationsListener;
import galrerel.codegenerator.CodeGenerator;
import galrerel.executedevelop.develop.DevelopTabbedPane;
import galrerel.executedevelop.execute.ExecuteTabbedPane;

/**
 * The two panes are static so other classes can reach them. Each construction replaces them.
 */
public class ExecuteDevelopPane extends JTabbedPane {
	private static final long serialVersionUID = 3328593633091066271L;
	
	public static ExecuteTabbedPane executeTabbedPane; // execute tab panes
	public static DevelopTabbedPane developTabbedPane; // code editor tab panes
	
	public ExecuteDevelopPane() {
		// The syntax kit is initialized before any Develop editor tab is created.
		DefaultSyntaxKit.initKit(); // for code syntax highlight in code editor panes
		
		// ----------- create Execute tabbed pane
		executeTabbedPane = new ExecuteTabbedPane();
		addTab("Execute", executeTabbedPane);
		
		// ------------ create Develop tabbed pane
        developTabbedPane = new DevelopTabbedPane();
        addTab("Develop", developTabbedPane);
        
 
        // add listener for ExecuteDevelopPane
        addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// generate the code
				if (developTabbedPane.isShowing()) {
			        CodeGenerator.generateSampleCode();
				}
			}
		});
        
        addKeyListener(new KeyOperationsListener());
	}
}
