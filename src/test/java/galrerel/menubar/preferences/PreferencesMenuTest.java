/*
 * Checks that the Preferences menu reports the last connect dialog's values and that the options
 * dialog keeps only saved state. The first test expects every getter to give an empty string
 * before a dialog fills them, then fills a dialog, disposes it without connecting and expects the
 * getters to return what was typed. The second opens the options dialog three times, saving once
 * and discarding once, to show that unsaved edits do not carry over.
 */
package galrerel.menubar.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import galrerel.TestWindow;
import galrerel.menubar.MenuBar;

class PreferencesMenuTest {

	@Test
	void gettersReadTheLastConnectDialog() throws Exception {
		TestWindow.open();
		PreferencesMenu menu = MenuBar.preferencesMenu;
		assertEquals("", menu.getServerType() + menu.getHostName() + menu.getUserName() + menu.getProtocol() + menu.getPort() + menu.getVfilerName());

		ConnectDialog dialog = TestWindow.opening(() -> PreferencesMenu.connectItem.connect(), ConnectDialog.class);
		TestWindow.onEdt(() -> {
			dialog.dfmRadioButton.doClick();
			dialog.protocolComboBox.setSelectedItem("HTTP");
			dialog.portField.setText("8088");
			dialog.serverTextField.setText("dfm1");
			dialog.userTextField.setText("bob");
			dialog.vfiler.setText("vf1");
			// The dialog is disposed without pressing Connect, and the getters still read these
			// fields.
			dialog.dispose();
		});
		TestWindow.settle();
		// Choosing the DFM radio button makes the server type read "dfm".
		assertEquals("dfm", menu.getServerType());
		assertEquals("dfm1", menu.getHostName());
		assertEquals("bob", menu.getUserName());
		assertEquals("HTTP", menu.getProtocol());
		assertEquals("8088", menu.getPort());
		assertEquals("vf1", menu.getVfilerName());
	}

	@Test
	void untickingComprehensionOverAnEmptyFetchSizeLetsOptionsBeSaved() throws Exception {
		TestWindow.open();
		OptionsDialog first = TestWindow.opening(() -> PreferencesMenu.optionsItem.showOptions(), OptionsDialog.class);
		TestWindow.onEdt(() -> {
			// As the third opening confirms, this click unticks comprehension and Save Changes
			// stores that state.
			ConnectDialogTest.button(first, "Enable iterator comprehension").doClick();
			ConnectDialogTest.button(first, "Save Changes").doClick();
		});
		// ticked again, the fetch size emptied, and closed without saving
		OptionsDialog second = TestWindow.opening(() -> PreferencesMenu.optionsItem.showOptions(), OptionsDialog.class);
		TestWindow.onEdt(() -> {
			ConnectDialogTest.button(second, "Enable iterator comprehension").doClick();
			// The fetch-size row is found by position, as the fourth child of the first
			// content-pane component, and its second child is the text field.
			Container fetchSize = (Container) ((Container) second.getContentPane().getComponent(0)).getComponent(3);
			((JTextField) fetchSize.getComponent(1)).setText("");
			second.dispose();
		});
		// opening again unticks comprehension, as saved
		OptionsDialog third = TestWindow.opening(() -> PreferencesMenu.optionsItem.showOptions(), OptionsDialog.class);
		// On the third opening comprehension is unticked, as saved, and Save Changes must be
		// enabled even though the last edit emptied the fetch size.
		assertTrue(TestWindow.onEdt(() -> ConnectDialogTest.button(third, "Save Changes").isEnabled()));
		TestWindow.onEdt(third::dispose);
	}
}
