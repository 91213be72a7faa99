/*
 * Runs requests through the toolbar's execute button against a StandInServer started for each test
 * on a system-chosen HTTP port, with the selected tab's server pointed at it. The execute helper
 * wraps the calls in a root element, sets the input and executes on the event thread, then returns
 * the XML output text. The tests cover a created volume shown in the XML and tree outputs, the
 * failure and no-op cases, and iterator comprehension switched on and off through the options
 * item.
 */
package galrerel.toolbar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import javax.swing.JDialog;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import galrerel.Server;
import galrerel.TestWindow;
import galrerel.View;
import galrerel.executedevelop.execute.ExecuteTabPanel;
import galrerel.menubar.preferences.PreferencesMenu;
import standin.StandInServer;

class ExecuteButtonTest {

	private StandInServer standIn;
	private ExecuteTabPanel tab;

	@BeforeEach
	void connect() throws Exception {
		TestWindow.open();
		standIn = StandInServer.start("--http", "0");
		tab = TestWindow.selectedTab();
		// The server is built directly instead of through the connect dialog, so no dialog opens.
		tab.setServer(new Server("ontap", "localhost", "admin", "secret", "HTTP", standIn.httpPorts().get(0), 0, null));
	}

	@AfterEach
	void stop() {
		standIn.stop();
	}

	/** Types the calls into the selected tab, executes them and returns the XML output. */
	private String execute(String calls) throws Exception {
		TestWindow.onEdt(() -> {
			tab.inputPanel.input.setText("<netapp version=\"1.21\" xmlns=\"http://www.netapp.com/filer/admin\">"
					+ calls + "</netapp>");
			ToolBar.executeButton.executeApi();
		});
		return output();
	}

	private String output() {
		return tab.outputTabbedPane.xmlOutputPanel.output.getText();
	}

	private static String create(String volume) {
		return "<volume-create><volume>" + volume + "</volume><size>1g</size></volume-create>";
	}

	@Test
	void createdVolumeShowsInXmlAndTreeOutput() throws Exception {
		execute(create("vol1"));
		String xml = execute("<volume-list-info/>");
		assertTrue(xml.contains("<name>vol1</name>"), xml);
		boolean inTree = false;
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tab.outputTabbedPane.treeOutputPanel.outputTree.getModel().getRoot();
		// Walks every node of the output tree depth first, looking for one whose user object is
		// the volume name.
		for (TreeNode n : Collections.list(root.depthFirstEnumeration()))
			inTree |= "vol1".equals(((DefaultMutableTreeNode) n).getUserObject());
		assertTrue(inTree);
		// After a run, the status bar's execution time ends with " ms".
		assertTrue(View.statusBar.getExecutionTime().trim().endsWith(" ms"));
	}

	@Test
	void unknownApiFailsAndEmptyOrUnconnectedInputDoesNothing() throws Exception {
		// An unknown API gives a failed result with errno 13005 and a reason that names the API.
		String xml = execute("<no-such-api/>");
		assertTrue(xml.contains("status=\"failed\"") && xml.contains("errno=\"13005\"")
				&& xml.contains("reason=\"Unable to find API: no-such-api\""), xml);

		TestWindow.onEdt(() -> {
			tab.inputPanel.input.setText("  ");
			ToolBar.executeButton.executeApi();
		});
		// Input made only of whitespace leaves the previous output unchanged.
		assertEquals(xml, output());

		// With no server, the button shows a Not Connected dialog instead of running, and after
		// the dialog closes the output is still the earlier one.
		tab.setServer(null);
		TestWindow.onEdt(() -> tab.inputPanel.input.setText("<netapp><volume-list-info/></netapp>"));
		JDialog ask = TestWindow.opening(() -> ToolBar.executeButton.executeApi(), JDialog.class);
		assertEquals("Not Connected", ask.getTitle());
		TestWindow.onEdt(ask::dispose);
		TestWindow.settle();
		assertEquals(xml, output());
	}

	@Test
	void iteratorComprehensionFetchesEveryVolume() throws Exception {
		// The listing later shows vol0 as well, so the server holds three volumes once vol1 and
		// vol2 are created.
		execute(create("vol1") + create("vol2"));
		PreferencesMenu.optionsItem.setCurrentEnableIteratorComprehension(true);
		PreferencesMenu.optionsItem.setCurrentIteratorFetchSize(1);
		String xml = execute("<volume-list-info-iter-start/>");
		// start, one next per volume, end
		assertEquals(5, xml.split("<results status=\"passed\"").length - 1, xml);
		// With a fetch size of 1, each next call returns one record, once each for vol0, vol1 and
		// vol2.
		assertEquals(3, xml.split("<records>1</records>").length - 1, xml);
		assertTrue(xml.contains("<name>vol0</name>") && xml.contains("<name>vol2</name>"), xml);

		PreferencesMenu.optionsItem.setCurrentEnableIteratorComprehension(false);
		// With comprehension off only the start call runs, so the output holds its tag and a count
		// of 3 but no volume names.
		xml = execute("<volume-list-info-iter-start/>");
		assertTrue(xml.contains("<tag>") && xml.contains("<records>3</records>"), xml);
		assertFalse(xml.contains("<name>"), xml);
	}
}
