/*
 * Tests the added-APIs tree against the selected Execute tab's input. Typing XML rebuilds
 * AddedApisTreePanel.tree, the duplicate, up, down and delete buttons rewrite the input for all
 * selected rows, each tab keeps its own tree model, and the tree writes the input back exactly.
 * Every Swing read and write goes through TestWindow.onEdt. Tests share one window, so tabs added
 * by one test stay for the next.
 */
package galrerel.addedapisworkflows.addedapis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.Document;
import javax.swing.tree.TreeModel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import galrerel.TestWindow;
import galrerel.addedapisworkflows.AddedApisWorkflowsPane;
import galrerel.executedevelop.ExecuteDevelopPane;
import galrerel.menubar.file.FileMenu;

class AddedApisTest {

	static final String HEAD = "<netapp version=\"1.21\" xmlns=\"http://www.netapp.com/filer/admin\">\n";
	static final String LIST = "  <volume-list-info>\n    <volume>vol0</volume>\n  </volume-list-info>\n";

	@BeforeEach
	void setUp() throws Exception {
		TestWindow.open();
	}

	/**
	 * Setting the text is enough to rebuild the tree; the tests read the model right after, with
	 * no further waiting.
	 */
	static void type(String text) throws Exception {
		TestWindow.onEdt(() -> TestWindow.selectedTab().inputPanel.input.setText(text));
	}

	static String input() throws Exception {
		return TestWindow.onEdt(() -> TestWindow.selectedTab().inputPanel.input.getText());
	}

	/** The API calls that the input holds, in order. */
	static String calls() throws Exception {
		// Multiline mode makes ^ match each line start, so only calls indented by exactly two
		// spaces count: "  <volume-list-info>" gives volume-list-info, "    <volume>" fails on its
		// third space, and "  </volume-list-info>" fails because '/' is not in the class.
		Matcher m = Pattern.compile("(?m)^  <([\\w-]+)").matcher(input());
		String calls = "";
		while (m.find())
			calls += m.group(1) + ",";
		return calls;
	}

	/** Selects the rows and releases the mouse on button 0 duplicate, 1 up, 2 down or 3 delete. */
	static void press(int button, int... rows) throws Exception {
		TestWindow.onEdt(() -> {
			AddedApisTreePanel.tree.setSelectionRows(rows);
			// The second component of the added-APIs panel is the button panel, and the button
			// index picks one of its children.
			Component panel = AddedApisWorkflowsPane.addedApisPanel.getComponent(1);
			Component b = ((AddedApisButtonPanel) panel).getComponent(button);
			// The buttons are pressed with a MOUSE_RELEASED event at (1,1) with one click and no
			// modifiers, not with an action event.
			b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 1, 1, 1, false));
		});
	}

	@Test
	void buttonsRewriteTheInputForSeveralNodesAtOnce() throws Exception {
		// The calls are typed without indentation, so calls() only sees them once a button has
		// rewritten the input with two-space indentation.
		type(HEAD + "<system-get-version/>" + LIST + "<system-get-info/></netapp>");
		// Three rows for three calls means the tree root does not take a row of its own.
		assertEquals(3, AddedApisTreePanel.tree.getRowCount());

		press(1, 0, 2); // up: the first stays, the last passes the unselected one
		assertEquals("system-get-version,system-get-info,volume-list-info,", calls());
		press(2, 0, 1); // down: both pass the unselected one below them
		assertEquals("volume-list-info,system-get-version,system-get-info,", calls());
		press(2, 2); // down at the last place
		assertEquals("volume-list-info,system-get-version,system-get-info,", calls());
		press(0, 0, 2); // duplicate: copies go to the end with their inputs
		assertEquals("volume-list-info,system-get-version,system-get-info,volume-list-info,system-get-info,", calls());
		// Deleting rows 1, 2 and 4 removes system-get-version, system-get-info and its copy, and
		// leaves the two volume-list-info calls.
		press(3, 1, 2, 4);
		assertEquals(HEAD + LIST + LIST + "</netapp>\n", input());
	}

	@Test
	void eachTabShowsItsOwnTreeAndEmptyInputEmptiesIt() throws Exception {
		type(HEAD + "<system-get-version/></netapp>");
		TreeModel first = AddedApisTreePanel.tree.getModel();
		// The new workflow tab starts with no input, so the shared tree shows no model.
		TestWindow.onEdt(() -> FileMenu.newItem.addNewWorkflow());
		assertNull(AddedApisTreePanel.tree.getModel());
		type(HEAD + LIST + "</netapp>");
		TreeModel second = AddedApisTreePanel.tree.getModel();

		// Switching tabs puts back the very model built for that tab's input; assertSame shows it
		// is not rebuilt.
		TestWindow.onEdt(() -> ExecuteDevelopPane.executeTabbedPane.setSelectedIndex(0));
		assertSame(first, AddedApisTreePanel.tree.getModel());
		assertEquals("system-get-version", first.getChild(first.getRoot(), 0).toString());
		TestWindow.onEdt(() -> ExecuteDevelopPane.executeTabbedPane.setSelectedIndex(1));
		assertSame(second, AddedApisTreePanel.tree.getModel());
		assertEquals("volume-list-info", second.getChild(second.getRoot(), 0).toString());

		type("");
		assertNull(AddedApisTreePanel.tree.getModel());
	}

	@Test
	void inputRoundTripsThroughTheTree() throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + HEAD
				+ "  <!-- make one -->\n"
				+ "  <volume-create>\n    <volume>a&amp;b</volume>\n    <size></size>\n  </volume-create>\n"
				+ LIST + "  <system-get-info/>\n</netapp>\n";
		type(xml);
		TreeModel model = AddedApisTreePanel.tree.getModel();
		// The text comes back unchanged, including the XML declaration, the comment, the escaped
		// &amp;, the empty element and the self-closing call.
		assertEquals(xml, AddedApisTreePanel.tree.generateXML());

		// text that does not parse yet keeps the tree
		TestWindow.onEdt(() -> {
			Document d = TestWindow.selectedTab().inputPanel.input.getDocument();
			// Cuts the last five characters, "app>\n", leaving "</net" at the end, which no longer
			// parses.
			d.remove(d.getLength() - 5, 5);
			return null;
		});
		assertSame(model, AddedApisTreePanel.tree.getModel());
	}
}
