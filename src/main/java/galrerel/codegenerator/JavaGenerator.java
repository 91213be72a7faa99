package galrerel.codegenerator;

import java.util.HashSet;
import java.util.Set;

/**
 * Builds a Java program as text. The buffer is static, so every instance shares it: beginCode
 * clears it, the other methods append to it, and endCode closes main and the class and returns it.
 */
public class JavaGenerator implements LanguageCodeGenerator {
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
		declared.clear();

		code.append("import netapp.manage.NaElement;\n");
		code.append("import netapp.manage.NaServer;\n");
		code.append("\n");
		code.append("public class ZapiClient {\n");
		code.append("\n");
		code.append("\tpublic static void main(String[] args) {\n");
		code.append("\t\ttry {\n");
		SampleConnection c = new SampleConnection(server, user, serverType, transportType, port);
		code.append("\t\t\tNaServer s = new NaServer(\"" + c.server + "\", " + majorVersion + " , " + minorVersion + ");\n");
		code.append("\t\t\ts.setServerType(NaServer.SERVER_TYPE_" + c.serverType + ");\n");
		code.append("\t\t\ts.setTransportType(NaServer.TRANSPORT_TYPE_" + c.transportType + ");\n");
		code.append("\t\t\ts.setPort(" + c.port + ");\n");
		code.append("\t\t\ts.setStyle(NaServer.STYLE_LOGIN_PASSWORD);\n");
		code.append("\t\t\ts.setAdminUser(\"" + c.user + "\", \"<password>\");\n");
		// Only a non-empty vtunnel is emitted. vserver picks Vserver over vfiler tunneling.
		if (vtunnel != null && !vtunnel.isEmpty()) {
			if (vserver)
				code.append("\t\t\ts.setVserverTunneling(\"" + vtunnel + "\");\n");
			else
				code.append("\t\t\ts.setVfilerTunneling(\"" + vtunnel + "\");\n");
		}
		code.append("\n");

		code.append("\n");
	}

	@Override
	public String endCode() {
		code.append("\t\t} catch (Exception e) {\n");
		code.append("\t\t\tSystem.out.println(e.getMessage());\n");
		code.append("\t\t\tSystem.exit(1);\n");
		code.append("\t\t}\n");
		code.append("\t}\n");
		code.append("}\n");
		return code.toString();
	}

	@Override
	public String beginAPI(int apiIndex, String apiName) {
		String apiVar = "api";
		// Index 0 gives "api" and index 3 gives "api3", so several APIs get distinct variables.
		if (apiIndex > 0)
			apiVar += apiIndex;
		code.append("\t\t\tNaElement " + apiVar + " = new NaElement(\"" + apiName + "\");\n");
		return apiVar;
	}

	@Override
	public void endAPI(int apiIndex, String apiVar) {

		String outputVar = "xo";
		if (apiIndex > 0)
			outputVar += apiIndex;
		code.append("\n");
		code.append("\t\t\tNaElement " + outputVar + " = s.invokeElem(" + apiVar + ");\n");
		// error processing
		code.append("\t\t\tif (" + outputVar + ".getAttr(\"status\").equals(\"failed\")) {\n");
		code.append("\t\t\t\tSystem.out.println(\"Error:\");\n");
		code.append("\t\t\t\tSystem.out.println(" + outputVar + ".toPrettyString(\"\"));\n");
		code.append("\t\t\t\tSystem.exit(1);\n");
		code.append("\t\t\t}\n");
		code.append("\t\t\tSystem.out.println(\"Received:\");\n");
		code.append("\t\t\tSystem.out.println(" + outputVar + ".toPrettyString(\"\"));\n");

		code.append("\n");
		code.append("\n");
	}

	@Override
	public String addTypeParameter(String parentVar,
			String typedefTypeName, int fieldIndex, int fieldLevel) {
		String var = SampleConnection.typeVariable("", fieldIndex, fieldLevel);
		String type = "";
		if (declared.add(var))
			type = "NaElement ";
		code.append("\n");
		code.append("\t\t\t" + type + var + " = new NaElement(\"" + typedefTypeName + "\");\n");
		code.append("\t\t\t" + parentVar + ".addChildElem(" + var + ");\n");
		code.append("\n");
		return var;
	}

	@Override
	public void addSimpleParameter(String parentVar, String paramName,
			String sampleValue) {
		// sampleValue must not be null. An empty value becomes the placeholder "<paramName>".
		if (sampleValue.isEmpty())
			sampleValue = "<" + paramName + ">";
		code.append("\t\t\t" + parentVar + ".addNewChild(\"" + paramName + "\",\""
				+ sampleValue + "\");\n");
	}

	@Override
	public void addComment(String comment) {
		code.append("\n");
		code.append("\t\t\t// " + comment + "\n");
	}
}
