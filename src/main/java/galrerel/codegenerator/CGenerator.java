/*
 * Callers drive the shared buffer in order: beginCode, then for each API beginAPI, its parameters,
 * and endAPI, then endCode. beginAPI and addTypeParameter return the C variable that later
 * parameters attach to as parentVar, so nesting follows the variables passed in. The declared set
 * lives across all APIs of one program, so element variables are declared only once per generated
 * main.
 */
package galrerel.codegenerator;

import java.util.HashSet;
import java.util.Set;

/**
 * Builds a C program as text. The buffer is static, so every instance shares it: beginCode
 * clears it, the other methods append to it, and endCode closes main and returns it.
 */
public class CGenerator implements LanguageCodeGenerator {
	private static StringBuffer code = new StringBuffer();
	// Element variables already declared in main. A later API that reuses a name assigns it
	// without declaring it again.
	private static Set<String> declared = new HashSet<String>();

	@Override
	public void beginCode(String server, String majorVersion, String minorVersion,
			boolean vserver, String user, String serverType,
			String transportType, String port, String vtunnel) {

		// reset
		code.setLength(0);
		// The set must be cleared with the buffer; otherwise a second program would assign a
		// reused variable that it never declared.
		declared.clear();

		code.append("#include <stdio.h>\n");
		code.append("#include <string.h>\n");
		code.append("#include \"netapp_api.h\"\n");
		code.append("\n");
		code.append("int main(int argc, char *argv[])\n");
		code.append("{\n");
		// The generated calls take their connection values from the SampleConnection fields, not
		// from the raw parameters, and the password is always written as the placeholder
		// "<password>".
		SampleConnection c = new SampleConnection(server, user, serverType, transportType, port);
		code.append("    na_server_t *s = na_server_open(\"" + c.server + "\", " + majorVersion + " , " + minorVersion + ");\n");
		code.append("    na_server_set_server_type(s, NA_SERVER_TYPE_" + c.serverType + ");\n");
		code.append("    na_server_set_transport_type(s, NA_TRANSPORT_TYPE_" + c.transportType + ");\n");
		code.append("    na_server_set_port(s, " + c.port + ");\n");
		code.append("    na_server_set_style(s, NA_STYLE_LOGIN_PASSWORD);\n");
		code.append("    na_server_set_admin_user(s, \"" + c.user + "\", \"<password>\");\n");
		// A null or empty vtunnel gives no tunnelling call. Otherwise vserver picks
		// na_server_set_vserver, and false picks na_server_set_vfiler.
		if (vtunnel != null && !vtunnel.isEmpty()) {
			if (vserver)
				code.append("    na_server_set_vserver(s, \"" + vtunnel + "\");\n");
			else
				code.append("    na_server_set_vfiler(s, \"" + vtunnel + "\");\n");
		}
		code.append("\n");

		code.append("\n");
	}

	@Override
	public String endCode() {
		code.append("    na_server_close(s);\n");
		code.append("    return 0;\n");
		code.append("}\n");
		return code.toString();
	}

	@Override
	public String beginAPI(int apiIndex, String apiName) {
		String apiVar = "api";
		// Index 0 gives "api" and index 3 gives "api3", so several APIs get distinct variables.
		if (apiIndex > 0)
			apiVar += apiIndex;
		code.append("    na_elem_t *" + apiVar + " = na_elem_new(\"" + apiName + "\");\n");
		return apiVar;
	}

	@Override
	public void endAPI(int apiIndex, String apiVar) {

		// This follows the numbering of beginAPI, so index 2 gives "xo2" beside "api2". endAPI
		// must get the same index that beginAPI got.
		String outputVar = "xo";
		if (apiIndex > 0)
			outputVar += apiIndex;
		code.append("\n");
		code.append("    na_elem_t *" + outputVar + " = na_server_invoke_elem(s, " + apiVar + ");\n");
		// error processing
		code.append("    if (strcmp(na_results_status(" + outputVar + "), \"failed\") == 0) {\n");
		code.append("        printf(\"Error:\\n\");\n");
		code.append("        printf(\"%s\\n\", na_elem_sprintf(" + outputVar + "));\n");
		code.append("        return 1;\n");
		code.append("    }\n");
		code.append("    printf(\"Received:\\n\");\n");
		code.append("    printf(\"%s\\n\", na_elem_sprintf(" + outputVar + "));\n");
		code.append("    na_elem_free(" + apiVar + ");\n");
		code.append("    na_elem_free(" + outputVar + ");\n");

		code.append("\n");
		code.append("\n");
	}

	@Override
	public String addTypeParameter(String parentVar,
			String typedefTypeName, int fieldIndex, int fieldLevel) {
		String var = SampleConnection.typeVariable("", fieldIndex, fieldLevel);
		String type = "";
		// Set.add is true only for a new name, so the first use declares "na_elem_t *var", and a
		// later API with the same field index and level only assigns var.
		if (declared.add(var))
			type = "na_elem_t *";
		code.append("\n");
		code.append("    " + type + var + " = na_elem_new(\"" + typedefTypeName + "\");\n");
		code.append("    na_child_add(" + parentVar + ", " + var + ");\n");
		code.append("\n");
		return var;
	}

	@Override
	public void addSimpleParameter(String parentVar, String paramName,
			String sampleValue) {
		// An empty sample value is replaced by the parameter name in angle brackets, so "volume"
		// is written as "<volume>".
		if (sampleValue.isEmpty())
			sampleValue = "<" + paramName + ">";
		code.append("    na_child_add_string(" + parentVar + ", \"" + paramName + "\",\""
				+ sampleValue + "\");\n");
	}

	@Override
	public void addComment(String comment) {
		code.append("\n");
		code.append("    /* " + comment + " */\n");
	}
}
