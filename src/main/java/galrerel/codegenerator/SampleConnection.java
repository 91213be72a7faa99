package galrerel.codegenerator;

/**
 * The connection values a generated program uses, worked out as RubyGenerator does: placeholders
 * for an empty server or user, FILER unless DFM, HTTPS unless HTTP, and the default port for the
 * server type and transport when none is given.
 */
final class SampleConnection {
	final String server;
	final String user;
	final String serverType;
	final String transportType;
	final String port;

	SampleConnection(String server, String user, String serverType, String transportType,
			String port) {
		this.server = (server == null || server.isEmpty()) ? "<server name or IP address>" : server;
		this.user = (user == null || user.isEmpty()) ? "<user name>" : user;
		this.serverType = "DFM".equals(serverType) ? "DFM" : "FILER";
		this.transportType = "HTTP".equals(transportType) ? "HTTP" : "HTTPS";
		// An explicit port always wins. Otherwise DFM uses 8488 for HTTPS and 8088 for HTTP, and
		// any other type uses 443 and 80.
		if (port != null && !port.isEmpty())
			this.port = port;
		else if (this.serverType.equals("DFM"))
			this.port = this.transportType.equals("HTTPS") ? "8488" : "8088";
		else
			this.port = this.transportType.equals("HTTPS") ? "443" : "80";
	}

	/**
	 * The variable of a nested input, after prefix: index 2 at level 1 gives "xi_2_1", index 0 at
	 * level 1 gives "xi1", and both 0 give "xi".
	 */
	static String typeVariable(String prefix, int fieldIndex, int fieldLevel) {
		String var = prefix + "xi";
		if (fieldIndex > 0)
			var += "_" + fieldIndex;
		if (fieldLevel > 0) {
			if (fieldIndex > 0)
				var += "_" + fieldLevel;
			else
				var += fieldLevel;
		}
		return var;
	}
}
