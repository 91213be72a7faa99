/*
 * Emits a Perl script that loads the NetApp Perl modules and sets up an NaServer. For each API
 * call it builds a request with NaElement, invokes it and prints the reply with sprintf, exiting
 * with 1 when results_status is failed. The calls come in the beginCode, per-API, endCode order
 * that CodeGenerator uses. The script has no enclosing block, so endCode adds nothing. Nested
 * element names come from SampleConnection.typeVariable with a "$" prefix.
 */
package galrerel.codegenerator;

import java.util.HashSet;
import java.util.Set;

/**
 * Builds a Perl script as text. The buffer is static, so every instance shares it: beginCode
 * clears it, the other methods append to it, and endCode returns it.
 */
public class PerlGenerator implements LanguageCodeGenerator {
	/**
	 * No trailing block needs closing, so after the last endAPI the buffer already holds the whole
	 * script.
	 */
	private static StringBuffer code = new StringBuffer();
	// Element variables already declared with my. A later API that reuses a name assigns it
	// without declaring it again.
	private static Set<String> declared = new HashSet<String>();

	@Override
	public void beginCode(String server, String majorVersion, String minorVersion,
			boolean vserver, String user, String serverType,
			String transportType, String port, String vtunnel) {

		// reset
		code.setLength(0);
		// Resetting the set means the first nested element of a new script gets its my again.
		declared.clear();

		code.append("require 5.6.1;\n");
		code.append("use lib '<path_to_nmsdk_root>/lib/perl/NetApp';\n");
		code.append("use strict;\n");
		code.append("use warnings;\n");
		code.append("use NaServer;\n");
		code.append("use NaElement;\n");
		code.append("\n\n");
		// For example, server type DFM with no transport and no port gives HTTPS and port 8488.
		SampleConnection c = new SampleConnection(server, user, serverType, transportType, port);
		// Single quotes stop Perl from interpolating a $ or @ that appears in the server name.
		code.append("my $s = new NaServer('" + c.server + "', " + majorVersion + " , " + minorVersion + ");\n");
		code.append("$s->set_server_type('" + c.serverType + "');\n");
		code.append("$s->set_transport_type('" + c.transportType + "');\n");
		code.append("$s->set_port(" + c.port + ");\n");
		code.append("$s->set_style('LOGIN');\n");
		code.append("$s->set_admin_user('" + c.user + "', '<password>');\n");
		// Only a non-empty vtunnel is written, and vserver chooses set_vserver over set_vfiler.
		if (vtunnel != null && !vtunnel.isEmpty()) {
			if (vserver)
				code.append("$s->set_vserver('" + vtunnel + "');\n");
			else
				code.append("$s->set_vfiler('" + vtunnel + "');\n");
		}
		code.append("\n");

		code.append("\n");
	}

	@Override
	public String endCode() {
		// Nothing is appended, so the text ends with the blank lines of the last endAPI, or of
		// beginCode when there were no APIs.
		return code.toString();
	}

	@Override
	public String beginAPI(int apiIndex, String apiName) {
		String apiVar = "$api";
		// Index 0 gives "$api" and index 3 gives "$api3", so several APIs get distinct variables.
		if (apiIndex > 0)
			apiVar += apiIndex;
		// Each API index gives a new name, so each request variable is declared with my.
		code.append("my " + apiVar + " = new NaElement('" + apiName + "');\n");
		return apiVar;
	}

	@Override
	public void endAPI(int apiIndex, String apiVar) {

		String outputVar = "$xo";
		if (apiIndex > 0)
			outputVar += apiIndex;
		code.append("\n");
		// Result variables $xo, $xo1 and so on are distinct for the same reason and also get my.
		code.append("my " + outputVar + " = $s->invoke_elem(" + apiVar + ");\n");
		// error processing
		code.append("if (" + outputVar + "->results_status() eq 'failed') {\n");
		code.append("    print \"Error:\\n\";\n");
		code.append("    print " + outputVar + "->sprintf();\n");
		code.append("    exit 1;\n");
		code.append("}\n");
		code.append("print \"Received:\\n\";\n");
		code.append("print " + outputVar + "->sprintf();\n");

		code.append("\n");
		code.append("\n");
	}

	@Override
	public String addTypeParameter(String parentVar,
			String typedefTypeName, int fieldIndex, int fieldLevel) {
		// The "$" prefix makes Perl scalars; index 2 at level 1 gives "$xi_2_1".
		String var = SampleConnection.typeVariable("$", fieldIndex, fieldLevel);
		String my = "";
		// A name seen before gets no my, because declaring it again in the same scope draws a
		// "masks earlier declaration" warning under use warnings.
		if (declared.add(var))
			my = "my ";
		code.append("\n");
		code.append(my + var + " = new NaElement('" + typedefTypeName + "');\n");
		code.append(parentVar + "->child_add(" + var + ");\n");
		code.append("\n");
		return var;
	}

	@Override
	public void addSimpleParameter(String parentVar, String paramName,
			String sampleValue) {
		// An empty leaf value becomes "<name>" so that the script still shows which value to
		// supply.
		if (sampleValue.isEmpty())
			sampleValue = "<" + paramName + ">";
		code.append(parentVar + "->child_add_string('" + paramName + "','"
				+ sampleValue + "');\n");
	}

	@Override
	public void addComment(String comment) {
		code.append("\n");
		// # starts a Perl comment that runs to the end of the line.
		code.append("# " + comment + "\n");
	}
}
