/*
 * Generates request code for the volume-modify API, read from a sample document, with the Java,
 * Perl, Python and XML generators and checks the result. The reader is parsed once for the class
 * after the test window opens, and the API is the first child of the filter result. generateCode
 * takes a generator, the document root, the API and two flags: the tests show that the first flag
 * adds descriptions as inline comments and the second adds optional inputs such as note.
 */
package model.generator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import galrerel.TestWindow;
import model.ZephyrDesc;
import model.ZephyrDocReader;

class ZephyrCodeGenTest {

	private static ZephyrDocReader reader = new ZephyrDocReader("src/test/resources/model/sample.zapidoc");
	private static ZephyrDesc api;

	@BeforeAll
	static void parse() throws Exception {
		TestWindow.open();
		reader.parseInput();
		api = reader.filter("volume-modify").getChildren().get(0);
	}

	@Test
	void eachGeneratorWritesTheRequestWithNestedAndArrayInputs() throws Exception {
		// Each row holds a generator, a fragment showing how it writes nested or array inputs, and
		// the call that sends the request.
		Object[][] generators = { { new JavaGenerator(null), "xi2.addNewChild(xi3);\n", "s.invokeElem(api)" },
				{ new PerlGenerator(null), "$xi4->child_add($xi5);\n", "$s->invoke_elem($api)" },
				{ new PythonGenerator(), "('limit-info', \n                    ('files',''))))),", "s.call( 'volume-modify', (" },
				{ new XMLGenerator(null), "<names>\n      <name-info>\n        <!--An alias.-->\n        <alias></alias>",
						"<netapp xmlns=\"http://www.netapp.com/filer/admin\" version=\"1.0\">" } };
		for (Object[] g : generators) {
			String code = ZephyrCodeGen.generateCode((Generator) g[0], reader.getRoot(), api, true, true);
			// Double quotes and angle brackets become single quotes, so one check for 'name' finds
			// an element name in any of the four outputs.
			String quoted = code.replaceAll("[\"<>]", "'");
			for (String name : new String[] { "volume-modify", "volume", "options", "volume-options", "size",
					"limits", "limit-info", "files", "names", "name-info", "alias", "note" })
				assertTrue(quoted.contains("'" + name + "'"), g[0] + " lacks " + name + "\n" + code);
			assertTrue(code.contains((String) g[1]), code);
			assertTrue(code.contains((String) g[2]), code);
		}
		// before any connection the Java program uses HTTP, as its port 80 implies
		assertTrue(ZephyrCodeGen.generateCode(new JavaGenerator(null), reader.getRoot(), api, false, false)
				.contains("s.setTransportType(NaServer.TRANSPORT_TYPE_HTTP);\n"));
	}

	@Test
	void pythonWritesAnArrayOfAnAliasOfATypedef() throws Exception {
		// The names input is an array of name-list, and name-list is only an alias of the typedef
		// name-info; the Python output must still write names, with no value.
		ZephyrDocReader aliases = new ZephyrDocReader(new ByteArrayInputStream(String.join("\n", "@category volume",
				"@api volume-rename", "@status public", "@input names", "@type name-list[]", "@typedef name-list",
				"@type name-info", "@typedef name-info", "@element alias", "@type string").getBytes()));
		aliases.parseInput();
		assertTrue(ZephyrCodeGen.generateCode(new PythonGenerator(), aliases.getRoot(),
				aliases.filter("volume-rename").getChildren().get(0), false, false)
				.contains("results = s.call( 'volume-rename', (\n    ('names', )))\n"));
	}

	@Test
	void optionalInputsOnlyWithSampleValuesAndDescriptionsOnlyInline() throws Exception {
		for (Generator g : new Generator[] { new JavaGenerator(null), new PythonGenerator() }) {
			String code = ZephyrCodeGen.generateCode(g, reader.getRoot(), api, false, false);
			assertFalse(code.contains("note") || code.contains("Changes a volume."), code);
		}
		String code = ZephyrCodeGen.generateCode(new JavaGenerator(null), reader.getRoot(), api, true, false);
		assertTrue(code.contains("// Changes a volume.\n") && code.contains("// The new options.\n"), code);
		assertFalse(code.contains("note"), code);
		// With optional inputs on, note appears exactly once in the Python output.
		assertEquals(1, ZephyrCodeGen.generateCode(new PythonGenerator(), reader.getRoot(), api, false, true)
				.split("'note'").length - 1);
	}
}
