/*
 * Shows the API tree in a scroll pane and gives other code static access to that single tree.
 */
package galrerel.apiexplorer;

import javax.swing.JScrollPane;

//******************************************************************************
/**
 * The API tree in a scroll pane
 */
//******************************************************************************

public class APITreePanel extends JScrollPane {

	private static final long serialVersionUID = 3495367012646925170L;
	/**
	 * Built when the class loads; GenerateButtonPanel reads its selection and parser through this
	 * field.
	 */
	public static APITree tree = new APITree();

	public APITreePanel() {
		super(tree);
	}
}
