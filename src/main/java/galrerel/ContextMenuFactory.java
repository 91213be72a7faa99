/*
 * Builds right-click popup menus for tree nodes, returning null when a node gets no menu so
 * callers can skip showing one. Both paths add a single Generate item; the list-based variant
 * wires that item to GenerateButtonPanel.generate with the selected nodes and the parser.
 */
package galrerel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

import galrerel.apiexplorer.APIParser;
import galrerel.apiexplorer.GenerateButtonPanel;

import model.ZephyrDesc;
import model.ZephyrKeyword;

public class ContextMenuFactory {

	public static JPopupMenu createMenu(ZephyrDesc desc, ZephyrDesc _desc, View view) {
		ZephyrKeyword keyword = desc.getKeyword();

		JPopupMenu menu = new JPopupMenu();

		// Only API keywords get a menu; every other keyword replaces the already-created menu with
		// null.
		switch(keyword) {
			case API: {
				generateAPIMenu(menu, desc, _desc, view);
				break;
			}
			default: {
				menu = null;
				// do nothing!
			}
		}

		return menu;
	}

	private static void generateAPIMenu(JPopupMenu menu, ZephyrDesc desc, ZephyrDesc _desc, View view) {
		JMenuItem generate = new JMenuItem("Generate");

		generate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			}
		});

		menu.add(generate);
	}

	// A menu for nodes of the API tree, which all have one level: Generate for API nodes
	// (level 2), null for other nodes.
	public static JPopupMenu createMenu(List<DefaultMutableTreeNode> nodes, APIParser parser) {
		// An empty list returns null before get(0) could throw; only the first node's level is
		// tested, whatever the others are.
		if (nodes.isEmpty() || nodes.get(0).getLevel() != 2)
			return null;

		JPopupMenu menu = new JPopupMenu();
		generateAPIMenu(menu, nodes, parser);
		return menu;
	}

	private static void generateAPIMenu(JPopupMenu menu, final List<DefaultMutableTreeNode> nodes,
			final APIParser parser) {
		JMenuItem generate = new JMenuItem("Generate");

		generate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				GenerateButtonPanel.generate(nodes, parser);
			}
		});

		menu.add(generate);
	}
}
