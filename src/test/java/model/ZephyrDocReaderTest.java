/*
 * Feeds small documents of @-tag lines to the document reader from in-memory streams and checks
 * its filter and print output. The filter test shows that filter returns null before parseInput,
 * and afterwards returns a node whose children are the APIs whose names match a regular
 * expression, across categories and statuses. The print test shows the printed tree indented four
 * spaces per level, with a Typedefs category for typedefs, the modifiers from a type line on child
 * lines of their own, and a closing Error Definitions node.
 */
package model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class ZephyrDocReaderTest {

	@Test
	void filterSelectsTheApisWhoseNameMatches() throws Exception {
		ZephyrDocReader reader = new ZephyrDocReader(new ByteArrayInputStream(String.join("\n",
				"@category volume", "@api volume-create", "@status public", "@api volume-offline",
				"@status internal", "@api volume-list-info", "@status public", "@category snap",
				"@api snap-volume-list", "@status public").getBytes()));
		reader.setFilename("doc.zapidoc");
		assertNull(reader.filter("volume"));
		reader.parseInput();

		String found = "";
		for (ZephyrDesc api : reader.filter("^volume-(c|o)").getChildren())
			found += api + ",";
		assertEquals("volume-create,volume-offline,", found);
		// "volume" also matches snap-volume-list from another category, so the match is not
		// anchored and gives four APIs.
		assertEquals(4, reader.filter("volume").getChildren().size());
		assertEquals(0, reader.filter("^x").getChildren().size());
	}

	@Test
	void parsesAStreamWithoutAFilenameAndModifiersOnEveryType() throws Exception {
		ZephyrDocReader reader = new ZephyrDocReader(new ByteArrayInputStream(String.join("\n",
				"@category volume", "@api volume-create", "@status public", "@output id", "@type string, nonempty",
				"@typedef secret", "@type string, encrypted").getBytes()));
		reader.parseInput();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		reader.print(new PrintStream(out, true));
		// A tag with no value prints with a trailing space, as "@root " and "@nonempty " show.
		assertEquals(String.join("\n", "@root ", "    @category volume", "        @api volume-create",
				"            @status public", "            @output id", "                @type string",
				"                @nonempty ", "    @category Typedefs", "        @typedef secret",
				"            @type string", "            @encrypted ", "    @errdefs Error Definitions", ""),
				out.toString());
	}
}
