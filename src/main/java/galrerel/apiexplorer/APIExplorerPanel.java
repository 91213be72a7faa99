package galrerel.apiexplorer;

import java.awt.BorderLayout;

import javax.swing.JPanel;

//******************************************************************************
/**
 * The left pane of the window: the drop-down list of API documents above the
 * API tree, and the generate button below them.
 */
//******************************************************************************

public class APIExplorerPanel extends JPanel {

	private static final long serialVersionUID = -1848713930683564419L;
	public static APIDropDownComboBox apiDropDownComboBox = new APIDropDownComboBox();
	public static GenerateButtonPanel generateButtonPanel = new GenerateButtonPanel();

	public APIExplorerPanel() {
		super(new BorderLayout());

		add(apiDropDownComboBox, BorderLayout.NORTH);
		add(new APITreePanel(), BorderLayout.CENTER);
		add(generateButtonPanel, BorderLayout.SOUTH);
	}
}
