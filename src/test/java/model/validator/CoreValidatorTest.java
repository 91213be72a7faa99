/*
 * Checks the core validator's messages on small in-memory documents by comparing the whole ordered
 * list of message types and line numbers with expected text. The check helper parses the lines
 * under a file name and writes each message as its type name and the line number of the node it
 * concerns, so the tests assert which rules fire, in what order, and where they point. Each test
 * packs several faults into one document. The last test shows that a rule can use what appears
 * later in the document, such as a typedef or an iterator API declared after its use.
 */
package model.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.jupiter.api.Test;

import model.ZephyrDocReader;

class CoreValidatorTest {

	/** The validator's messages on a document of the given lines, as "TYPE LINE" rows. */
	private static String check(String... lines) throws Exception {
		// Lines are numbered from 1 in the order given, and the expected line numbers depend on
		// that.
		ZephyrDocReader reader = new ZephyrDocReader(new ByteArrayInputStream(String.join("\n", lines).getBytes()));
		reader.setFilename("test.zapidoc");
		reader.parseInput();
		String found = "";
		// Messages are gathered in the validator's order, which the expected strings keep.
		for (ValidatorMessage message : new CoreValidator().check(reader.getRoot()))
			found += message.getTypeName() + " " + message.getNode().getLineNumber() + "\n";
		return found;
	}

	@Test
	void apiRule() throws Exception {
		assertEquals("UNKNOWN_STATUS 3\n" + "MISSING_TYPE 7\n" + "RANGE_INCORRECTLY_FORMATTED 10\n" +
				"RANGE_INCORRECTLY_FORMATTED 19\n" + "DUPLICATE_OUTPUT 6\n" + "MISSING_TYPE 6\n" +
				"MISSING_DESC 2\n" + "MISSING_NAMESPACE 2\n" + "INVALID_API_NAME 2\n" +
				"MULTIPLE_STATUS 21\n" + "MULTIPLE_TYPES 27\n" + "MULTIPLE_RANGES 30\n" +
				"MULTIPLE_NAMESPACES 21\n" + "API_CATEGORY_MISMATCH 21\n" + "MISSING_TAG_ELEMENT 35\n" +
				"MISSING_RANGE 43\n" + "MISSING_RECORDS_ELEMENT 39\n" + "MISSING_TAG_ELEMENT 39\n" + "MISSING_ITER_START 39\n" +
				"MISSING_ITER_END 39\n", check(
				"@category vol",
				"@api vol-a_b",
				"@status wrong",
				"@output x",
				"@type string",
				"@output x",
				"@input n",
				"@input r",
				"@type integer",
				"@desc Range: [1-x]",
				"@input s",
				"@type integer",
				"@desc The s. Range: [0..2^31-1]",
				"@input t",
				"@type integer",
				"@range 1..10",
				"@input u",
				"@type integer",
				"@range 1..",
				"@desc Plain.",
				"@api other",
				"@desc d",
				"@status public",
				"@status public",
				"@namespace filer",
				"@namespace filer",
				"@input v",
				"@type string",
				"@type string",
				"@input w",
				"@type integer",
				"@range 1..2",
				"@range 3..4",
				"@desc Plain.",
				"@api vol-iter",
				"@desc d",
				"@status public",
				"@namespace filer",
				"@api vol-list-iter-next",
				"@desc d",
				"@status public",
				"@namespace filer",
				"@input m",
				"@type integer"));
	}

	@Test
	void typedefRule() throws Exception {
		assertEquals("TYPEDEF_SIMPLE_ALIAS 20\n" + "INVALID_TYPEDEF 22\n" + "EMPTY_TYPE 19\n" +
				"INVALID_ELEMENT_NAME 11\n" + "MISSING_RANGE 11\n" + "DUPLICATE_FIELDS 13\n" + "INVALID_ELEMENT_NAME 13\n" +
				"MULTIPLE_TYPES 13\n" + "EMPTY_ELEMENT 16\n" + "DUPLICATE_TYPEDEF 17\n" +
				"UNKNOWN_TYPE 9\n", check(
				"@category vol",
				"@api vol-get",
				"@desc d",
				"@status public",
				"@namespace filer",
				"@output a",
				"@type info[]",
				"@output b",
				"@type nothing[]",
				"@typedef info",
				"@element x_y",
				"@type integer",
				"@element x_y",
				"@type string",
				"@type string",
				"@element z",
				"@typedef info",
				"@type string",
				"@typedef empty",
				"@typedef alias",
				"@type info",
				"@typedef both",
				"@type string",
				"@element q",
				"@type string"));
	}

	@Test
	void familyEmptyNodeAndErrorRules() throws Exception {
		assertEquals("MISSING_REQUIRED_VALUE 2\n" + "MISSING_REQUIRED_VALUE 4\n" + "UNKNOWN_FAMILY 7\n" +
				"UNKNOWN_FAMILY 7\n" + "DUPLICATE_ERRDEF 9\n", check(
				"@category vol",
				"@synopsis",
				"@api vol-get",
				"@desc",
				"@status public",
				"@namespace filer",
				"@family ontap-c,bad, vfiler",
				"@errdef EVOL 13001",
				"@errdef EVOL 13002"));
	}

	@Test
	void secondPassSeesWhatTheFirstCollected() throws Exception {
		assertEquals("MISSING_ITER_START 26\n", check(
				"@category vol",
				"@api vol-iter-end",
				"@desc d",
				"@status public",
				"@namespace filer",
				"@input tag",
				"@type string",
				"@input info",
				"@type later-info",
				"@api vol-iter-next",
				"@desc d",
				"@status public",
				"@namespace filer",
				"@input tag",
				"@type string",
				"@output records",
				"@type string",
				"@typedef later-info",
				"@element name",
				"@type string",
				"@api vol-iter-start",
				"@desc d",
				"@status public",
				"@namespace filer",
				"@category x",
				"@api x-iter-next",
				"@desc d",
				"@status public",
				"@namespace filer",
				"@input tag",
				"@type string",
				"@output records",
				"@type string",
				"@api x-iter-end",
				"@desc d",
				"@status public",
				"@namespace filer",
				"@input tag",
				"@type string"));
	}
}
