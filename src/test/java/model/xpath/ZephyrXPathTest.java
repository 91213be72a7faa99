/*
 * Parses the sample zapidoc and runs ZephyrXPath queries against its root. The select helper joins
 * each selected node's keyword, a space, its string form and a comma, so each expected string pins
 * down which nodes match, their order and any repeats.
 */
package model.xpath;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import model.ZephyrDesc;
import model.ZephyrDocReader;

class ZephyrXPathTest {

	private static String select(ZephyrDesc root, String xpath) throws Exception {
		String found = "";
		for (Object node : (List<?>) new ZephyrXPath(xpath).selectNodes(root))
			found += ((ZephyrDesc) node).getKeyword() + " " + node + ",";
		return found;
	}

	@Test
	void selectsByKeywordAndValueWithDistinctAndToNodes() throws Exception {
		ZephyrDocReader reader = new ZephyrDocReader("src/test/resources/model/sample.zapidoc");
		reader.parseInput();
		ZephyrDesc root = reader.getRoot();

		assertEquals("INPUT volume,INPUT options,INPUT names,INPUT note,",
				select(root, "//API[.='volume-modify']/INPUT"));
		assertEquals("TYPEDEF limit-info,", select(root, "//TYPEDEF[ELEMENT/TYPE='boolean']"));
		// The assertion expects the empty string here, so '..' from the root selects no node.
		assertEquals("", select(root, ".."));
		// to-nodes lists its first argument's match ahead of every API, so volume-offline appears
		// twice; distinct below leaves it once.
		assertEquals("API volume-offline,API system-get-version,API volume-modify,API volume-offline,",
				select(root, "to-nodes(//API[.='volume-offline'], //API)"));
		assertEquals("API system-get-version,API volume-modify,API volume-offline,",
				select(root, "distinct(to-nodes(//API[.='volume-offline'], //API))"));
	}
}
