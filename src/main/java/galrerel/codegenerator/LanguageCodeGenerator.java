package galrerel.codegenerator;

/**
 * One generator per language. CodeGenerator calls beginCode once, then for each API call
 * beginAPI, addComment, addTypeParameter and addSimpleParameter, and endAPI, and last endCode.
 */
public interface LanguageCodeGenerator {

	public void beginCode(String server, String majorVersion, String minorVersion,
			boolean vserver, String user, String serverType,
			String transportType, String port, String vtunnel);

	public String endCode();

	public String beginAPI(int apiIndex, String apiName);

	public void endAPI(int apiIndex, String apiVar);

	public String addTypeParameter(String parentVar,
			String typedefTypeName, int fieldIndex, int fieldLevel);

	public void addSimpleParameter(String parentVar, String paramName,
			String sampleValue);

	public void addComment(String comment);
}
