/*
 * Emits a Python script that adds the SDK's Python folder to sys.path and creates an NaServer. For
 * each API call it builds an NaElement request, invokes it and prints the reply, calling
 * sys.exit(1) when results_status is failed. The calls come in the beginCode, per-API, endCode
 * order of CodeGenerator, and endCode only returns the text. Python needs no declarations, so this
 * generator keeps no set of declared names, unlike the other three shown.
 */
package galrerel.codegenerator;

/**
 * Builds a Python script as text. The buffer is static, so every instance shares it: beginCode
 * clears it, the other methods append to it, and endCode returns it.
 */
public class PythonGenerator implements LanguageCodeGenerator {
	/**
	 * beginCode is the only method that empties this buffer; every other method appends to it.
	 */
	private static StringBuffer code = new StringBuffer();

	@Override
	public void beginCode(String server, String majorVersion, String minorVersion,
			boolean vserver, String user, String serverType,
			String transportType, String port, String vtunnel) {

		// reset
		code.setLength(0);

		// sys is imported first because the path line below and the sys.exit in each error branch
		// use it.
		code.append("import sys\n");
		code.append("sys.path.append(\"<path_to_nmsdk_root>/lib/python/NetApp\")\n");
		code.append("from NaServer import *\n");
		code.append("\n\n");
		SampleConnection c = new SampleConnection(server, user, serverType, transportType, port);
		// The version strings go in unquoted, so they become Python numbers.
		code.append("s = NaServer(\"" + c.server + "\", " + majorVersion + " , " + minorVersion + ")\n");
		code.append("s.set_server_type(\"" + c.serverType + "\")\n");
		code.append("s.set_transport_type(\"" + c.transportType + "\")\n");
		code.append("s.set_port(" + c.port + ")\n");
		code.append("s.set_style(\"LOGIN\")\n");
		code.append("s.set_admin_user(\"" + c.user + "\", \"<password>\")\n");
		// A vtunnel is written only when it is non-empty; vserver chooses set_vserver over
		// set_vfiler.
		if (vtunnel != null && !vtunnel.isEmpty()) {
			if (vserver)
				code.append("s.set_vserver(\"" + vtunnel + "\")\n");
			else
				code.append("s.set_vfiler(\"" + vtunnel + "\")\n");
		}
		code.append("\n");

		code.append("\n");
	}

	@Override
	public String endCode() {
		// The script has no closing block, so the text is returned as built.
		return code.toString();
	}

	@Override
	public String beginAPI(int apiIndex, String apiName) {
		String apiVar = "api";
		// Index 0 gives "api" and index 3 gives "api3", so several APIs get distinct variables.
		if (apiIndex > 0)
			apiVar += apiIndex;
		// Each index gives its own name ("api", "api1", ...), so earlier requests are not
		// overwritten.
		code.append(apiVar + " = NaElement(\"" + apiName + "\")\n");
		return apiVar;
	}

	@Override
	public void endAPI(int apiIndex, String apiVar) {

		String outputVar = "xo";
		if (apiIndex > 0)
			outputVar += apiIndex;
		code.append("\n");
		code.append(outputVar + " = s.invoke_elem(" + apiVar + ")\n");
		// error processing
		code.append("if (" + outputVar + ".results_status() == \"failed\") :\n");
		code.append("    print (\"Error:\\n\")\n");
		code.append("    print (" + outputVar + ".sprintf())\n");
		code.append("    sys.exit (1)\n");
		code.append("\n");
		code.append("print (\"Received:\\n\")\n");
		code.append("print (" + outputVar + ".sprintf())\n");

		code.append("\n");
		code.append("\n");
	}

	@Override
	public String addTypeParameter(String parentVar,
			String typedefTypeName, int fieldIndex, int fieldLevel) {
		// Assigning the same xi name again in a later API is plain Python rebinding, so no
		// declaration check is needed.
		String var = SampleConnection.typeVariable("", fieldIndex, fieldLevel);
		code.append("\n");
		code.append(var + " = NaElement(\"" + typedefTypeName + "\")\n");
		code.append(parentVar + ".child_add(" + var + ")\n");
		code.append("\n");
		return var;
	}

	@Override
	public void addSimpleParameter(String parentVar, String paramName,
			String sampleValue) {
		// An empty leaf value becomes "<name>"; for example, an empty <volume/> gives "<volume>".
		if (sampleValue.isEmpty())
			sampleValue = "<" + paramName + ">";
		code.append(parentVar + ".child_add_string(\"" + paramName + "\",\""
				+ sampleValue + "\")\n");
	}

	@Override
	public void addComment(String comment) {
		code.append("\n");
		// Python comments start with #, and the text is on one line because CodeGenerator
		// collapses the whitespace in descriptions.
		code.append("# " + comment + "\n");
	}
}
