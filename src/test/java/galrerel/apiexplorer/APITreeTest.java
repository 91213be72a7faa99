/*
 * Tests APITree and the documents listed by the API drop-down. Choosing a document rebuilds the
 * tree, and the helpers expand every row and read each one as a slash-joined path below the root.
 * They also check the icon and tool tip the renderer gives a row, and the request that Generate
 * writes into the selected tab's input under the current preferences. A hand-written document
 * checks which APIs the document title lets through, and how nested typedef fields are shown and
 * generated.
 */
package galrerel.apiexplorer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import galrerel.IconMap;
import galrerel.TestWindow;
import galrerel.menubar.file.FileMenu;
import galrerel.menubar.preferences.PreferencesMenu;

class APITreeTest {

	private static final APITree tree = APITreePanel.tree;

	@BeforeAll
	static void openWindow() throws Exception {
		TestWindow.open();
	}

	// Chooses a document in the drop-down and opens every row
	private static List<String> choose(String doc) throws Exception {
		TestWindow.onEdt(() -> APIExplorerPanel.apiDropDownComboBox.setSelectedItem(doc));
		return openAll();
	}

	// The rows as "category/api/field/..." once every row is open
	private static List<String> openAll() throws Exception {
		// getRowCount is read again on each pass, and expanding a row inserts its children right
		// after it, so the loop also visits those new rows; it ends with every node open and the
		// rows listed depth first.
		return TestWindow.onEdt(() -> {
			List<String> rows = new ArrayList<String>();
			for (int row = 0; row < tree.getRowCount(); row++) {
				tree.expandRow(row);
				rows.add(path(tree.getPathForRow(row)));
			}
			return rows;
		});
	}

	private static String path(TreePath treePath) {
		// Component 0 is the root and is skipped: root, volume, volume-list-info gives
		// "volume/volume-list-info".
		String path = treePath.getPathComponent(1).toString();
		for (int i = 2; i < treePath.getPathCount(); i++)
			path += "/" + treePath.getPathComponent(i);
		return path;
	}

	// Shows a document read from a file, as an added one is shown
	private static void show(String title, Path doc) throws Exception {
		TestWindow.onEdt(() -> {
			tree.addTree(title, doc.toString());
			return null;
		});
	}

	private static List<String> apis(List<String> rows) {
		List<String> apis = new ArrayList<String>();
		for (String row : rows)
			if (row.split("/").length <= 2)
				apis.add(row);
		return apis;
	}

	// icon key check and tool tip of the row with this path
	private static String render(String path, String iconKey) throws Exception {
		return TestWindow.onEdt(() -> {
			int row = 0;
			// Searches the rows from the top for the exact path, which must already be visible.
			while (!path(tree.getPathForRow(row)).equals(path))
				row++;
			// Renders the row unselected, collapsed, not a leaf and without focus.
			JLabel label = (JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree,
					tree.getPathForRow(row).getLastPathComponent(), false, false, false, row, false);
			// assertSame on the Image means the renderer's icon must share the image object that a
			// fresh IconMap returns for the key.
			assertSame(new IconMap().getIcon(iconKey).getImage(), ((ImageIcon) label.getIcon()).getImage(), path);
			return label.getToolTipText();
		});
	}

	private static String generate(String... paths) throws Exception {
		return TestWindow.onEdt(() -> {
			List<TreePath> selected = new ArrayList<TreePath>();
			for (String path : paths)
				for (int row = 0; row < tree.getRowCount(); row++)
					if (path(tree.getPathForRow(row)).equals(path))
						selected.add(tree.getPathForRow(row));
			tree.setSelectionPaths(selected.toArray(new TreePath[0]));
			// The input is emptied first, so the returned text holds only what this Generate call
			// wrote.
			TestWindow.selectedTab().inputPanel.input.setText("");
			FileMenu.generateItem.generate();
			return TestWindow.selectedTab().inputPanel.input.getText();
		});
	}

	@Test
	void choosingADocumentListsItsCategoriesAndPublicApis() throws Exception {
		String ontap = "[system, system/system-get-info, system/system-get-ontapi-version, "
				+ "system/system-get-version, volume, volume/volume-create, volume/volume-list-info, "
				+ "volume/volume-list-info-iter-end, volume/volume-list-info-iter-next, "
				+ "volume/volume-list-info-iter-start]";
		// Both 1.21 titles must list exactly the same categories and APIs.
		assertEquals(ontap, apis(choose("Ontapi 1.21 7-Mode")).toString());
		assertEquals(ontap, apis(choose("Ontapi 1.21 Cluster-Mode")).toString());
		assertEquals("[dfm, dfm/dfm-about]", apis(choose("DFM 5.2")).toString());
	}

	@Test
	void openingNodesShowsFieldsTypesAndTypedefFieldsWithIconsAndToolTips() throws Exception {
		List<String> rows = choose("Ontapi 1.21 7-Mode");
		String volumes = "volume/volume-list-info/volumes/volume-info[]";
		// An array field's type row ends in "[]", and each field of that type shows its own type
		// as a child row, as size-total/integer.
		assertTrue(rows.contains(volumes + "/size-total/integer"), rows.toString());

		assertTrue(render("volume", "category").startsWith("The volume APIs create volumes"));
		assertEquals("Lists the volumes of the storage system, or only the one named.",
				render("volume/volume-list-info", "api"));
		assertEquals("The name of a volume. When it is left out, every volume is listed.",
				render("volume/volume-list-info/volume", "input_optional"));
		assertEquals("The name of the new volume.", render("volume/volume-create/volume", "input_mandatory"));
		assertEquals("The volumes.", render("volume/volume-list-info/volumes", "output_mandatory"));
		assertEquals("Information about a volume.", render(volumes, "type"));
		assertEquals("The state of the volume: online, offline or restricted.",
				render(volumes + "/state", "typedef_mandatory"));
		assertEquals("The field is a sequence of characters, UTF8 encoded.",
				render(volumes + "/state/string", "type"));
	}

	@Test
	void generateAddsEachSelectedRequestToOneDocument() throws Exception {
		choose("Ontapi 1.21 7-Mode");
		// With optional elements and comments off, volume-list-info has no inputs left, while
		// volume-create keeps its two mandatory ones; the requests follow the order the paths were
		// passed in, with a blank line between them.
		PreferencesMenu.optionsItem.setCurrentIncludeOptionalElements(false);
		PreferencesMenu.optionsItem.setCurrentIncludeCommentsInCode(false);
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<netapp  xmlns=\"http://www.netapp.com/filer/admin\" version=\"1.21\">\n"
				+ "  <volume-list-info>\n  </volume-list-info>\n\n"
				+ "  <volume-create>\n    <volume></volume>\n    <size></size>\n  </volume-create>\n"
				+ "</netapp>\n", generate("volume/volume-list-info", "volume/volume-create"));

		PreferencesMenu.optionsItem.setCurrentIncludeOptionalElements(true);
		PreferencesMenu.optionsItem.setCurrentIncludeCommentsInCode(true);
		String input = generate("volume/volume-list-info");
		// With both options on, each description becomes an XML comment above its element, and the
		// optional volume input appears.
		assertTrue(input.contains("  <!--Lists the volumes of the storage system, or only the one named.-->\n"
				+ "  <volume-list-info>\n"
				+ "    <!--The name of a volume. When it is left out, every volume is listed.-->\n"
				+ "    <volume></volume>\n"), input);
	}

	@Test
	void familyNamespaceStatusScopeOptionalCollectionAndNestedTypedefs(@TempDir Path dir) throws Exception {
		Path doc = dir.resolve("rules.zapidoc");
		Files.writeString(doc, "@category c\n"
				+ "@api a-both\n@status public\n@namespace filer\n"
				+ "@input deep\n@type outer[]\n@desc Deep.\n"
				+ "@output only-cluster\n@type string\n@scope ontap-cluster\n"
				+ "@api a-seven\n@status public\n@namespace filer\n@family ontap-c\n"
				+ "@api a-cluster\n@status public\n@namespace filer\n@family ontap-cluster\n"
				+ "@api a-hidden\n@status private\n@namespace filer\n"
				+ "@api b-dfm\n@status public\n@namespace dfm\n"
				+ "@typedef outer\n@element inner\n@type inner-info\n@element note\n@type string, optional\n@desc Note.\n"
				+ "@typedef inner-info\n@element leaf\n@type integer\n@optional\n@desc Leaf.\n");

		// Under this title, a-both and a-seven (family ontap-c) show, while a-cluster (family
		// ontap-cluster), the private a-hidden and the dfm-namespace b-dfm do not.
		show("Ontapi 9.9 7-Mode", doc);
		assertEquals("[c, c/a-both, c/a-seven]", apis(openAll()).toString());
		show("Other 1", doc);
		// Under a title not starting with Ontapi, only the dfm-namespace API shows.
		assertEquals("[c, c/b-dfm]", apis(openAll()).toString());

		show("Ontapi 9.9 Cluster-Mode", doc);
		String deep = "c/a-both/deep/outer[]";
		// Under Cluster-Mode, a-cluster replaces a-seven and the cluster-scoped output shows. The
		// outer[] type opens into its typedef fields, where inner's type inner-info opens into its
		// own fields in turn.
		assertEquals("[c, c/a-both, c/a-both/deep, " + deep + ", " + deep + "/inner, " + deep + "/inner/inner-info, "
				+ deep + "/inner/inner-info/leaf, " + deep + "/inner/inner-info/leaf/integer, " + deep + "/note, "
				+ deep + "/note/string, c/a-both/only-cluster, c/a-both/only-cluster/string, c/a-cluster]",
				openAll().toString());
		// Both "@type string, optional" and a separate "@optional" line mark a typedef field as
		// optional.
		assertEquals("Note.", render(deep + "/note", "typedef_optional"));
		assertEquals("Leaf.", render(deep + "/inner/inner-info/leaf", "typedef_optional"));
		// Only the icon check counts here: deep has no @optional, so it renders as a mandatory
		// input.
		render("c/a-both/deep", "input_mandatory");

		PreferencesMenu.optionsItem.setCurrentIncludeCommentsInCode(false);
		PreferencesMenu.optionsItem.setCurrentIncludeOptionalElements(true);
		String input = generate("c/a-both");
		// The array type outer[] is written as a plain <outer> element, and nested typedefs are
		// written to full depth.
		assertTrue(input.contains("  <a-both>\n    <deep>\n      <outer>\n        <inner>\n          <inner-info>\n"
				+ "            <leaf></leaf>\n          </inner-info>\n        </inner>\n        <note></note>\n"
				+ "      </outer>\n    </deep>\n  </a-both>\n"), input);
		PreferencesMenu.optionsItem.setCurrentIncludeOptionalElements(false);
		input = generate("c/a-both");
		// With optional elements off, both optional typedef fields, leaf and note, are left out.
		assertFalse(input.contains("<leaf>") || input.contains("<note>"), input);
	}
}
