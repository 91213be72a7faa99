package galrerel.menubar.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;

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
			dialog.dispose();
		});
		TestWindow.settle();
		assertEquals("dfm", menu.getServerType());
		assertEquals("dfm1", menu.getHostName());
		assertEquals("bob", menu.getUserName());
		assertEquals("HTTP", menu.getProtocol());
		assertEquals("8088", menu.getPort());
		assertEquals("vf1", menu.getVfilerName());
	}
}
