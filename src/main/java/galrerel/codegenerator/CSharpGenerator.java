/*
 * Emits a C# console program that opens an NaServer connection and, for each API call it is given,
 * builds an NaElement request tree, invokes it and prints the reply, or exits with status 1 when
 * the call failed. CodeGenerator calls the methods in a fixed order: beginCode writes the usings,
 * the class, Main, the opening try and the connection setup; each API then gets beginAPI, an
 * optional comment, nested and simple parameters, and endAPI; endCode writes the catch. Connection
 * defaults come from SampleConnection, and nested element names come from
 * SampleConnection.typeVariable.
 */
package galrerel.codegenerator;

import java.util.HashSet;
import java.util.Set;

/**
 * Builds a C# program as text. The buffer is static, so every instance shares it: beginCode
 * clears it, the other methods append to it, and endCode closes Main and the class and returns it.
 */
public class CSharpGenerator implements LanguageCodeGenerator {
	/**
	 * Holds the program from beginCode to endCode; endCode does not clear it, so the text stays
	 * until the next beginCode.
	 */
	private static StringBuffer code = new StringBuffer();
	// Element variables already declared in Main. A later API that reuses a name assigns it
	// without declaring it again.
	private static Set<String> declared = new HashSet<String>();

	@Override
	public void beginCode(String server, String majorVersion, String minorVersion,
			boolean vserver, String user, String serverType,
			String transportType, String port, String vtunnel) {

		// reset
		code.setLength(0);
		// Clearing the set with the buffer means the first nested element of a new program is
		// declared with NaElement again.
		declared.clear();

		code.append("using System;\n");
		code.append("using NetApp.Manage;\n");
		code.append("\n");
		code.append("class ZapiClient\n");
		code.append("{\n");
		code.append("    static void Main(string[] args)\n");
		code.append("    {\n");
		code.append("        try\n");
		code.append("        {\n");
		// SampleConnection fills placeholders and defaults. For example, a null server, transport
		// and port with server type FILER give "<server name or IP address>", HTTPS and port 443.
		SampleConnection c = new SampleConnection(server, user, serverType, transportType, port);
		// The version strings go in unquoted, so they become numeric literals in the generated
		// code.
		code.append("            NaServer s = new NaServer(\"" + c.server + "\", " + majorVersion + " , " + minorVersion + ");\n");
		// After SampleConnection the suffix here is only FILER or DFM, and on the next line only
		// HTTP or HTTPS.
		code.append("            s.SetServerType(NaServer.SERVER_TYPE_" + c.serverType + ");\n");
		code.append("            s.SetTransportType(NaServer.TRANSPORT_TYPE_" + c.transportType + ");\n");
		code.append("            s.SetPort(" + c.port + ");\n");
		code.append("            s.SetStyle(NaServer.STYLE_LOGIN_PASSWORD);\n");
		// The password is always the literal "<password>"; only the user name comes from the
		// input.
		code.append("            s.SetAdminUser(\"" + c.user + "\", \"<password>\");\n");
		// Only a non-empty vtunnel is emitted. vserver picks Vserver over vfiler tunneling.
		if (vtunnel != null && !vtunnel.isEmpty()) {
			if (vserver)
				code.append("            s.SetVserverTunneling(\"" + vtunnel + "\");\n");
			else
				code.append("            s.SetVfilerTunneling(\"" + vtunnel + "\");\n");
		}
		// These two newlines leave a blank line between the connection setup and the first API
		// block.
		code.append("\n");

		code.append("\n");
	}

	@Override
	public String endCode() {
		// Closes the try opened in beginCode, so every API block written since is inside it and
		// any exception prints its message and exits with 1.
		code.append("        }\n");
		code.append("        catch (Exception e)\n");
		code.append("        {\n");
		code.append("            Console.WriteLine(e.Message);\n");
		code.append("            Environment.Exit(1);\n");
		code.append("        }\n");
		code.append("    }\n");
		code.append("}\n");
		return code.toString();
	}

	@Override
	public String beginAPI(int apiIndex, String apiName) {
		String apiVar = "api";
		// Index 0 gives "api" and index 3 gives "api3", so several APIs get distinct variables.
		if (apiIndex > 0)
			apiVar += apiIndex;
		code.append("            NaElement " + apiVar + " = new NaElement(\"" + apiName + "\");\n");
		return apiVar;
	}

	@Override
	public void endAPI(int apiIndex, String apiVar) {

		// Result names follow the beginAPI scheme, "xo" for index 0 and "xo2" for index 2, so each
		// pairs with its request variable.
		String outputVar = "xo";
		if (apiIndex > 0)
			outputVar += apiIndex;
		code.append("\n");
		code.append("            NaElement " + outputVar + " = s.InvokeElem(" + apiVar + ");\n");
		// error processing
		code.append("            if (" + outputVar + ".GetAttr(\"status\") == \"failed\")\n");
		code.append("            {\n");
		code.append("                Console.WriteLine(\"Error:\");\n");
		code.append("                Console.WriteLine(" + outputVar + ".ToPrettyString(\"\"));\n");
		code.append("                Environment.Exit(1);\n");
		code.append("            }\n");
		code.append("            Console.WriteLine(\"Received:\");\n");
		code.append("            Console.WriteLine(" + outputVar + ".ToPrettyString(\"\"));\n");

		code.append("\n");
		code.append("\n");
	}

	@Override
	public String addTypeParameter(String parentVar,
			String typedefTypeName, int fieldIndex, int fieldLevel) {
		// For example, a nested field at index 1 on level 0 gives "xi_1", and its first nested
		// child on level 1 gives "xi1".
		String var = SampleConnection.typeVariable("", fieldIndex, fieldLevel);
		String type = "";
		// HashSet.add returns false for a name already declared. A reused name, such as "xi" in a
		// second API, is then written as a plain assignment, because declaring it twice in Main
		// would not compile.
		if (declared.add(var))
			type = "NaElement ";
		code.append("\n");
		code.append("            " + type + var + " = new NaElement(\"" + typedefTypeName + "\");\n");
		// The element is attached to its parent before CodeGenerator adds its own children under
		// this variable.
		code.append("            " + parentVar + ".AddChildElement(" + var + ");\n");
		code.append("\n");
		return var;
	}

	@Override
	public void addSimpleParameter(String parentVar, String paramName,
			String sampleValue) {
		// An empty leaf value becomes a placeholder: an empty <volume/> is written as "<volume>".
		if (sampleValue.isEmpty())
			sampleValue = "<" + paramName + ">";
		code.append("            " + parentVar + ".AddNewChild(\"" + paramName + "\",\""
				+ sampleValue + "\");\n");
	}

	@Override
	public void addComment(String comment) {
		code.append("\n");
		// The comment must be one line; CodeGenerator collapses the description's whitespace
		// before calling this.
		code.append("            // " + comment + "\n");
	}
}
