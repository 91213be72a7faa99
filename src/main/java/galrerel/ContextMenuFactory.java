package galrerel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import model.ZephyrDesc;
import model.ZephyrKeyword;

public class ContextMenuFactory {

	public static JPopupMenu createMenu(ZephyrDesc desc, ZephyrDesc _desc, View view) {
		ZephyrKeyword keyword = desc.getKeyword();

		JPopupMenu menu = new JPopupMenu();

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
}
