/*
 * Turns a selection in the API tree into requests in the input of the selected Execute tab. The
 * button's instance generate collects the last node of each selected path and passes them, with
 * the tree's parser, to the static generate, which DragDropListener also calls for dropped nodes.
 * Only level-2 (API) nodes produce output, and each one goes to XMLGenerator.generateXML in list
 * order. The button fills its background only while the pointer is over it.
 */
package galrerel.apiexplorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import galrerel.IconMap;
import galrerel.KeyOperationsListener;
import galrerel.codegenerator.XMLGenerator;
import galrerel.executedevelop.ExecuteDevelopPane;
import galrerel.executedevelop.execute.ExecuteTabPanel;

//******************************************************************************
/**
 * The generate button below the API tree. Generate adds the request of each
 * selected API to the input of the selected Execute tab.
 */
//******************************************************************************

public class GenerateButtonPanel extends JPanel {

	private static final long serialVersionUID = 2298452683366215384L;
	private JButton generateButton;

	public GenerateButtonPanel() {
		generateButton = new JButton(new IconMap().getIcon("right-arrow"));
		generateButton.setToolTipText("Press to Generate codes for selected Apis");
		generateButton.setContentAreaFilled(false);

		generateButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				generate();
			}
		});
		generateButton.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent event) {
				generateButton.setContentAreaFilled(true);
			}

			public void mouseExited(MouseEvent event) {
				generateButton.setContentAreaFilled(false);
			}
		});
		generateButton.addKeyListener(new KeyOperationsListener());

		add(generateButton);
	}

	//******************************************************************************
	// generate the selected nodes of the API tree
	public void generate() {
		List<DefaultMutableTreeNode> nodes = new ArrayList<DefaultMutableTreeNode>();
		// getSelectionPaths returns null when nothing is selected, which leaves the list empty, so
		// nothing is generated.
		TreePath[] paths = APITreePanel.tree.getSelectionPaths();

		if (paths != null) {
			for (TreePath path : paths)
				nodes.add((DefaultMutableTreeNode) path.getLastPathComponent());
		}
		// The parser belongs to the document loaded in the tree, so API names resolve against that
		// document.
		generate(nodes, APITreePanel.tree.apiParser);
	}

	// Adds the request of each API node (level 2) to the selected tab's input. Other nodes, or
	// no tab, add nothing.
	public static void generate(List<DefaultMutableTreeNode> nodes, APIParser apiParser) {
		int selectedIndex = ExecuteDevelopPane.executeTabbedPane.getSelectedIndex();
		// With no Execute tab open, getSelectedIndex is -1 and nothing is added.
		if (selectedIndex < 0)
			return;

		ExecuteTabPanel tabPanel =
			(ExecuteTabPanel) ExecuteDevelopPane.executeTabbedPane.getComponentAt(selectedIndex);

		for (DefaultMutableTreeNode node : nodes) {
			// Category, field and type nodes are skipped; for example, selecting a category and
			// two of its APIs adds two requests.
			if (node.getLevel() == 2)
				XMLGenerator.generateXML(tabPanel.inputPanel.input, node.toString(), apiParser);
		}
	}
}
