/*
 * Maps keyboard shortcuts to the application's menu actions, so the same commands run from the
 * keyboard as from the menus. An instance built with a dialog also closes that dialog on Escape;
 * one built without a dialog ignores Escape. Each press is tested against the branches in order
 * and only the first match runs. Each match calls a menu item reached through a static field, so
 * those menus must be built before the first key press.
 */
package galrerel;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JDialog;

import galrerel.menubar.edit.EditMenu;
import galrerel.menubar.file.ExportItem;
import galrerel.menubar.file.FileMenu;
import galrerel.menubar.help.HelpMenu;
import galrerel.menubar.preferences.PreferencesMenu;

public class KeyOperationsListener implements KeyListener {
	
	/**
	 * Dialog to dispose on Escape; it stays null for the frame's listener.
	 */
	private JDialog dialog;
	
	public KeyOperationsListener() {} //constructor for handling key operations from the frame
	
	public KeyOperationsListener(JDialog dialog) { //constructor for handling key operations from a dialog
		this.dialog = dialog;
	}
	
	@Override
	public void keyPressed(KeyEvent e) {
		int code = e.getKeyCode();
		int mod = e.getModifiers();
		//File Menu operation key bindings
		if (code == KeyEvent.VK_ESCAPE) {
			if (dialog != null) { //calling from a dialog, need to close
				dialog.dispose();
			}
		} else if (code == KeyEvent.VK_N && (mod & KeyEvent.CTRL_MASK) != 0) {
			FileMenu.newItem.addNewWorkflow();
		} else if (code == KeyEvent.VK_S && (mod & KeyEvent.SHIFT_MASK) == 0 && (mod & KeyEvent.CTRL_MASK) != 0) {
			FileMenu.saveItem.saveSelectedWorkflow();
		} else if (code == KeyEvent.VK_S &&	(mod & KeyEvent.SHIFT_MASK) != 0 && (mod & KeyEvent.CTRL_MASK) != 0) {
			FileMenu.saveAllItem.saveAllWorkflows();
		} else if (code == KeyEvent.VK_W &&	(mod & KeyEvent.CTRL_MASK) != 0) {
			FileMenu.closeItem.closeSelectedWorkflow();
		} else if (code == KeyEvent.VK_G &&	(mod & KeyEvent.CTRL_MASK) != 0) {
			FileMenu.generateItem.generate();
		} else if (code == KeyEvent.VK_F11 && (mod & KeyEvent.CTRL_MASK) != 0) {
			FileMenu.executeItem.execute();
		} else if (code == KeyEvent.VK_I &&	(mod & KeyEvent.CTRL_MASK) != 0) {
			FileMenu.importItem.importWorkflow();
		} else if (code == KeyEvent.VK_X &&	(mod & KeyEvent.SHIFT_MASK) != 0 && (mod & KeyEvent.CTRL_MASK) != 0) {
			ExportItem.xmlExportItem.exportSelectedXMLWorkflow();
		} else if (code == KeyEvent.VK_L &&	(mod & KeyEvent.SHIFT_MASK) != 0 && (mod & KeyEvent.CTRL_MASK) != 0) {
			ExportItem.languageExportItem.exportSelectedLanguageWorkflow();
		//Edit Menu operation key bindings
		} else if (code == KeyEvent.VK_D &&	(mod & KeyEvent.CTRL_MASK) != 0) {
			EditMenu.clearAllItem.clearAll();
		//Preferences Menu operation key bindings
		} else if (code == KeyEvent.VK_T &&	(mod & KeyEvent.CTRL_MASK) != 0) {
			PreferencesMenu.connectItem.connect();
		} else if (code == KeyEvent.VK_O &&	(mod & KeyEvent.CTRL_MASK) != 0) {
			PreferencesMenu.optionsItem.showOptions();
		} else if (code == KeyEvent.VK_P &&	(mod & KeyEvent.SHIFT_MASK) == 0 && (mod & KeyEvent.CTRL_MASK) != 0) {
			PreferencesMenu.workflowsPathItem.chooseWorkflowsPath();
		} else if (code == KeyEvent.VK_H && (mod & KeyEvent.SHIFT_MASK) != 0 && (mod & KeyEvent.CTRL_MASK) != 0) {
			PreferencesMenu.languagesMenu.setLanguage("C#");
		} else if (code == KeyEvent.VK_C && (mod & KeyEvent.SHIFT_MASK) != 0 && (mod & KeyEvent.CTRL_MASK) != 0) {
			PreferencesMenu.languagesMenu.setLanguage("C");
		} else if (code == KeyEvent.VK_J && (mod & KeyEvent.SHIFT_MASK) != 0 && (mod & KeyEvent.CTRL_MASK) != 0) {
			PreferencesMenu.languagesMenu.setLanguage("Java");
		} else if (code == KeyEvent.VK_P && (mod & KeyEvent.SHIFT_MASK) != 0 && (mod & KeyEvent.CTRL_MASK) != 0) {
			PreferencesMenu.languagesMenu.setLanguage("Perl");
		} else if (code == KeyEvent.VK_Y && (mod & KeyEvent.SHIFT_MASK) != 0 && (mod & KeyEvent.CTRL_MASK) != 0) {
			PreferencesMenu.languagesMenu.setLanguage("Python");
		} else if (code == KeyEvent.VK_R && (mod & KeyEvent.SHIFT_MASK) != 0 && (mod & KeyEvent.CTRL_MASK) != 0) {
			PreferencesMenu.languagesMenu.setLanguage("Ruby");
		//Help Menu operation key bindings
		} else if (code == KeyEvent.VK_U && (mod & KeyEvent.SHIFT_MASK) != 0 && (mod & KeyEvent.CTRL_MASK) != 0) {
			HelpMenu.userGuideItem.showUserGuide();
		} else if (code == KeyEvent.VK_A &&	(mod & KeyEvent.SHIFT_MASK) != 0 && (mod & KeyEvent.CTRL_MASK) != 0) {
			HelpMenu.aboutGalrerelItem.showAboutGalrerel();
		}
	}

	/**
	 * Only presses trigger actions; release and typed events are ignored.
	 */
	@Override
	public void keyReleased(KeyEvent e) {	
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}
}
