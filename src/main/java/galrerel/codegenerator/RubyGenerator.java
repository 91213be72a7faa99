/*
 * Builds the text of a Ruby script that calls a NetApp API through NaServer and NaElement, in one
 * static buffer. beginCode must come first, because it clears the buffer and writes the connection
 * setup. beginAPI, addTypeParameter, addSimpleParameter and addComment then append the
 * request-building lines, and endAPI appends the invoke call and the result check. endCode returns
 * everything accumulated so far.
 */
package galrerel.codegenerator;

public class RubyGenerator implements LanguageCodeGenerator {
	/**
	 * Static, so every instance and call writes into the same text, and only beginCode clears it.
	 */
	private static StringBuffer code = new StringBuffer();

	@Override
	public void beginCode(String server, String majorVersion, String minorVersion,
			boolean vserver, String user, String serverType,
			String transportType, String port, String vtunnel) {

		// reset
		code.setLength(0);

		code.append("$:.unshift '<path_to_nmsdk_root>/lib/ruby/NetApp'\n");
		code.append("require 'NaServer'\n");
		code.append("\n\n");
		if (server == null || server.isEmpty())
			server = "<server name or IP address>";
		if (user == null || user.isEmpty())
			user = "<user name>";
		String sType;
		// Any value other than exactly "DFM", including null or "dfm", falls back to FILER.
		if (serverType != null && serverType.equals("DFM"))
			sType = "DFM";
		else
			sType = "FILER";
		String tType;
		if (transportType != null && transportType.equals("HTTP"))
			tType = "HTTP";
		else
			tType = "HTTPS";
		// Default port by server and transport type: DFM gives 8488 over HTTPS or 8088 over HTTP,
		// and others give 443 or 80. For example, serverType "DFM" with transportType null becomes
		// HTTPS, so 8488.
		if (port == null || port.isEmpty()) {
			if (sType.equals("DFM")) {
				if (tType.equals("HTTPS"))
					port = "8488";
				else
					port = "8088";
			} else {
				if (tType.equals("HTTPS"))
					port = "443";
				else
					port = "80";
			}
		}
		// majorVersion and minorVersion go in unquoted, so the script reads them as Ruby numbers.
		code.append("s = NaServer.new(\"" + server + "\", " + majorVersion + " , " + minorVersion + ")\n");
		code.append("s.set_server_type(\"" + sType + "\")\n");
		code.append("s.set_transport_type(\"" + tType + "\")\n");
		// The port is written unquoted, so the script passes it as a number.
		code.append("s.set_port(" + port + ")\n");
		code.append("s.set_style(\"LOGIN\")\n");
		code.append("s.set_admin_user(\"" + user + "\", \"<password>\")\n");
		// The tunnel name goes to set_vserver when vserver is true, otherwise to set_vfiler, and
		// the line is omitted when the name is null or empty.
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
		return code.toString();
	}

	@Override
	public String beginAPI(int apiIndex, String apiName) {
		// Index 0 gives "api" and index 2 gives "api2". The caller passes the returned name back
		// to endAPI.
		String apiVar = "api";
		if (apiIndex > 0)
			apiVar += apiIndex;
		code.append(apiVar + " = NaElement.new(\"" + apiName + "\")\n");
		return apiVar;
	}

	@Override
	public void endAPI(int apiIndex, String apiVar) {

		// Suffixed like the API variable, so with index 2 the result goes in "xo2".
		String outputVar = "xo";
		String childrenVar = "children";
		if (apiIndex > 0) {
			outputVar += apiIndex;
			childrenVar += apiIndex;
		}
		code.append("\n");
		code.append(outputVar + " = s.invoke_elem(" + apiVar + ")\n");
		// error processing
		code.append("if (" + outputVar + ".results_status().eql?(\"failed\"))\n");
		code.append("    print (\"Error:\\n\")\n");
		code.append("    print (" + outputVar + ".sprintf())\n");
		code.append("    exit\n");
		code.append("end\n");
		code.append("print (\"Received:\\n\")\n");
		code.append("print (" + outputVar + ".sprintf())\n");
		
		code.append("\n");
		code.append("\n");
	}

	@Override
	public String addTypeParameter(String parentVar,
			String typedefTypeName, int fieldIndex, int fieldLevel) {
		// The name depends on index and level: (0,0) gives "xi", (0,2) "xi2", (3,0) "xi_3" and
		// (3,2) "xi_3_2". The returned name becomes parentVar for nested parameters.
		String var = "xi";
		if (fieldIndex > 0)
			var += "_" + fieldIndex;
		if (fieldLevel > 0) {
			if (fieldIndex > 0)
				var += "_" + fieldLevel;
			else
				var += fieldLevel;
		}
		code.append("\n");
		code.append(var + " = NaElement.new(\"" + typedefTypeName + "\")\n");
		code.append(parentVar + ".child_add(" + var + ")\n");
		code.append("\n");
		return var;
	}

	@Override
	public void addSimpleParameter(String parentVar, String paramName,
			String sampleValue) {
		// sampleValue must not be null. An empty value is replaced by a placeholder such as
		// "<name>".
		if (sampleValue.isEmpty())
			sampleValue = "<" + paramName + ">";
		code.append(parentVar + ".child_add_string(\"" + paramName + "\",\""
				+ sampleValue + "\")\n");
	}

	@Override
	public void addComment(String comment) {
		code.append("\n");
		code.append("# " + comment + "\n");
	}
}
