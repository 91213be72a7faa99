/*
 * Tests the DocChecker command-line tool by running its main method with standard output captured
 * and comparing the printed fault rows with expected text, and by starting it in a separate JVM
 * without an argument. Each fault row is a code, the line number in the checked file, then a
 * message.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DocCheckerTest {

	/**
	 * Swaps System.out for a buffer during the run and restores it in finally, so a failing check
	 * still leaves later tests printing normally.
	 */
	private static String check(String path) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			DocChecker.main(new String[] { path });
		} finally {
			System.setOut(out);
		}
		return bytes.toString();
	}

	@Test
	void printsOneRowPerFault(@TempDir Path dir) throws Exception {
		Path doc = dir.resolve("bad.zapidoc");
		Files.writeString(doc, String.join("\n", "@category volume", "@synopsis Volumes", "",
				"@api volume-size", "@desc Sets the size.", "@namespace filer", "@family ontap-c,bogus",
				"@input volume", "@type string", "@input volume", "@type string",
				"@input size", "@type integer", "@desc The size.", "@input info", "@type no-such-type",
				"", "@api volume-list-iter-start", "@desc Starts.", "@status public", "@namespace filer",
				"@family ontap-c,ontap-d,vfiler", "@input tag", "@type string", ""));
		assertEquals(String.join("\n", "UNKNOWN_FAMILY,7,Unknown @family value: ontap-c,bogus",
				"MISSING_STATUS,4,No @status element for API volume-size",
				"DUPLICATE_INPUT,10,Duplicate input parameter volume for API: volume-size",
				"MISSING_RANGE,12,Missing @range",
				"UNKNOWN_TYPE,16,Unknown @type value: no-such-type",
				"MISSING_ITER_NEXT,18,Found definition of volume-list-iter-start but no definition of: volume-list-iter-next",
				"MISSING_ITER_END,18,Found definition of volume-list-iter-start but no definition of: volume-list-iter-end",
				""), check(doc.toString()));
	}

	@Test
	void printsNothingOnTheBundledDocuments() throws Exception {
		for (File doc : new File("src/main/resources/docs").listFiles())
			assertEquals("", check(doc.getPath()), doc.getName());
	}

	@Test
	void withoutArgumentPrintsUsageAndExitsWithOne() throws Exception {
		// Runs DocChecker in a separate JVM on this test's own class path so its exit status and
		// error stream can be read.
		Process java = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "DocChecker").start();
		assertEquals(1, java.waitFor());
		assertTrue(new String(java.getErrorStream().readAllBytes()).startsWith("Usage: DocChecker <zapidoc>"));
	}
}
