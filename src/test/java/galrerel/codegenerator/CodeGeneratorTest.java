/*
 * Tests the code shown in the Develop tab for the selected Execute tab's input. Typing request XML
 * regenerates the code at once, and the chosen language sets both the text and the editor's
 * content type. The tests also cover how nested inputs and several calls are named, and that
 * connection values come from the tab's Server when it has one, else from the document chosen in
 * the drop-down. Comments follow the preference, and input that does not parse leaves the previous
 * code in place.
 */
package galrerel.codegenerator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import galrerel.Server;
import galrerel.TestWindow;
import galrerel.apiexplorer.APIExplorerPanel;
import galrerel.executedevelop.ExecuteDevelopPane;
import galrerel.executedevelop.develop.DevelopTabPanel;
import galrerel.menubar.preferences.PreferencesMenu;
import standin.StandInServer;

class CodeGeneratorTest {

	/**
	 * The window is shared by the tests, so each test first puts back a tab with no server,
	 * comments off, the Ontapi 1.21 7-Mode document and Java.
	 */
	@BeforeEach
	void open() throws Exception {
		TestWindow.open();
		TestWindow.onEdt(() -> {
			TestWindow.selectedTab().setServer(null);
			PreferencesMenu.optionsItem.setCurrentIncludeCommentsInCode(false);
			APIExplorerPanel.apiDropDownComboBox.setSelectedItem("Ontapi 1.21 7-Mode");
			PreferencesMenu.languagesMenu.setLanguage("Java");
		});
	}

	/** Types the input into the selected Execute tab and returns the selected Develop tab's code. */
	private static String code(String calls) throws Exception {
		return TestWindow.onEdt(() -> {
			TestWindow.selectedTab().inputPanel.input.setText(calls == null ? "" :
					"<netapp xmlns=\"http://www.netapp.com/filer/admin\" version=\"1.21\">" + calls + "</netapp>");
			// The code is read in the same event-thread task that set the input, so regeneration
			// is expected to run as the text changes.
			return editor().getText();
		});
	}

	private static javax.swing.JEditorPane editor() {
		// The Develop tab is taken at the Execute pane's selected index, so both panes are
		// expected to keep matching tab positions.
		return ((DevelopTabPanel) ExecuteDevelopPane.developTabbedPane.getComponentAt(
				ExecuteDevelopPane.executeTabbedPane.getSelectedIndex())).editor;
	}

	@Test
	void everyLanguageHoldsEachCallAndValue() throws Exception {
		code("<volume-create><volume>vol1</volume><size>20g</size></volume-create><system-get-version/>");
		// Each row holds a language, the call that must invoke the request in it, and the content
		// type its editor must take.
		String[][] languages = { { "C#", "s.InvokeElem(api)", "text/cpp" },
				{ "C", "na_server_invoke_elem(s, api)", "text/c" },
				{ "Java", "s.invokeElem(api)", "text/java" },
				{ "Perl", "$s->invoke_elem($api)", "text/plain" },
				{ "Python", "s.invoke_elem(api)", "text/python" },
				{ "Ruby", "s.invoke_elem(api)", "text/ruby" } };
		for (String[] language : languages) {
			String code = TestWindow.onEdt(() -> {
				PreferencesMenu.languagesMenu.setLanguage(language[0]);
				return editor().getText();
			});
			assertEquals(language[2], editor().getContentType(), language[0]);
			assertTrue(code.contains(language[1]), language[0] + "\n" + code);
			for (String value : new String[] { "volume-create", "\"volume\"", "\"vol1\"", "\"size\"",
					"\"20g\"", "system-get-version", "1 , 21" })
				assertTrue(code.replace('\'', '"').contains(value), language[0] + " lacks " + value + "\n" + code);
		}
	}

	@Test
	void nestedInputsAndSeveralCallsGetTheirOwnVariables() throws Exception {
		// Names traced by the expected lines: a-call is api, x under it xi, y under x xi1, q (next
		// under x) xi_1_1, and z (next under api) xi_1. Elements with no children, such as r and
		// e, become addNewChild with "<r>" or "<e>" as the value. The second call gets api1 and
		// xo1 and assigns to xi again without declaring it.
		String code = code("<a-call><x><y><v>1</v></y><q><r/></q></x><z><w/></z><e/></a-call>"
				+ "<b-call><x><v>2</v></x></b-call>");
		for (String line : new String[] { "NaElement api = new NaElement(\"a-call\");",
				"NaElement xi = new NaElement(\"x\");", "api.addChildElem(xi);",
				"NaElement xi1 = new NaElement(\"y\");", "xi.addChildElem(xi1);",
				"xi1.addNewChild(\"v\",\"1\");",
				"NaElement xi_1_1 = new NaElement(\"q\");", "xi.addChildElem(xi_1_1);",
				"xi_1_1.addNewChild(\"r\",\"<r>\");", "NaElement xi_1 = new NaElement(\"z\");",
				"api.addNewChild(\"e\",\"<e>\");", "NaElement xo = s.invokeElem(api);",
				"NaElement api1 = new NaElement(\"b-call\");", "\t\t\txi = new NaElement(\"x\");",
				"xi.addNewChild(\"v\",\"2\");", "NaElement xo1 = s.invokeElem(api1);" })
			assertTrue(code.contains(line), line + "\n" + code);
		assertTrue(code.indexOf("a-call") < code.indexOf("b-call"));
	}

	@Test
	void connectionValuesComeFromTheTabServerElseFromTheDropDown() throws Exception {
		TestWindow.onEdt(() -> APIExplorerPanel.apiDropDownComboBox.setSelectedItem("DFM 5.2"));
		String code = code("<dfm-about/>");
		// With no server on the tab and DFM chosen, the code gets placeholders, version 1 , 0, the
		// DFM server type, HTTPS and port 8488.
		for (String line : new String[] { "new NaServer(\"<server name or IP address>\", 1 , 0)",
				"SERVER_TYPE_DFM", "TRANSPORT_TYPE_HTTPS", "setPort(8488)", "setAdminUser(\"<user name>\"" })
			assertTrue(code.contains(line), line + "\n" + code);

		TestWindow.onEdt(() -> APIExplorerPanel.apiDropDownComboBox.setSelectedItem("Ontapi 1.21 7-Mode"));
		// The same dfm-about call under Ontapi 7-Mode gets version 1 , 21, the filer type, HTTPS
		// and port 443, so the chosen document decides these values, not the call.
		assertTrue(code("<dfm-about/>").contains("1 , 21);\n\t\t\ts.setServerType(NaServer.SERVER_TYPE_FILER);\n"
				+ "\t\t\ts.setTransportType(NaServer.TRANSPORT_TYPE_HTTPS);\n\t\t\ts.setPort(443);"));

		StandInServer standin = StandInServer.start("--http", "0", "--user", "u", "--password", "p", "--clustered");
		try {
			int port = standin.httpPorts().get(0);
			Server server = new Server("ontap", "localhost", "u", "p", "HTTP", port, 0, "vs1");
			TestWindow.onEdt(() -> {
				APIExplorerPanel.apiDropDownComboBox.setSelectedItem("DFM 5.2");
				TestWindow.selectedTab().setServer(server);
			});
			// DFM is still chosen, yet the host, HTTP transport, port, user, version and vserver
			// all come from the tab's Server.
			code = code("<system-get-version/>");
			for (String line : new String[] { "new NaServer(\"localhost\", 1 , 21)", "SERVER_TYPE_FILER",
					"TRANSPORT_TYPE_HTTP)", "setPort(" + port + ")", "setAdminUser(\"u\"",
					"setVserverTunneling(\"vs1\")" })
				assertTrue(code.contains(line), line + "\n" + code);
		} finally {
			standin.stop();
		}
	}

	@Test
	void commentsWhenSwitchedOnAndUnparsedInputKeepsTheCode() throws Exception {
		String calls = "<volume-create><volume>v</volume></volume-create><!-- my note --><my-call/>";
		String code = code(calls);
		// With comments off, the code holds no "//" at all.
		assertFalse(code.contains("//"), code);

		TestWindow.onEdt(() -> PreferencesMenu.optionsItem.setCurrentIncludeCommentsInCode(true));
		code = code(calls);
		// With comments on, the API's description is written as a comment above the addNewChild
		// for its volume input.
		assertTrue(code.contains("\t\t\t// Creates a volume of the given name and size.\n"
				+ "\t\t\tapi.addNewChild(\"volume\",\"v\");"), code);
		// The XML comment in the input comes out as a line comment after the next call's element
		// is created, following a blank line.
		assertTrue(code.contains("new NaElement(\"my-call\");\n\n\t\t\t// my note\n"), code);

		TestWindow.onEdt(() -> {
			javax.swing.text.Document input = TestWindow.selectedTab().inputPanel.input.getDocument();
			// Appending an open tag leaves the input unparsable, and the code must keep its last
			// text.
			input.insertString(input.getLength(), "<a-call>", null);
			return null;
		});
		assertEquals(code, editor().getText());
		// Empty input gives empty code.
		assertEquals("", code(null));
	}
}
