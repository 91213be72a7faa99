/*
 * Lists the four request endpoints, each pairing a servlet path with a default port and a scheme;
 * the secure variants share their plain counterpart's path and differ only in port and scheme, for
 * example 443 with https.
 */
package galrerel;

public enum ConnectionType {
	FILER("/servlets/netapp.servlets.admin.XMLrequest_filer", 80, "http"),
    FILER_SECURE("/servlets/netapp.servlets.admin.XMLrequest_filer", 443, "https"),
    DFM("/apis/XMLrequest", 8088, "http"),
    DFM_SECURE("/apis/XMLrequest", 8488, "https");

	private String url;
	private int defaultPort;
	private String protocol;

	ConnectionType(String url) {
		this.url = url;
	}

	ConnectionType(String url, int defaultPort, String protocol) {
		this.url = url;
		this.defaultPort = defaultPort;
		this.protocol = protocol;
	}

	public String getURL() {
		return this.url;
	}

	public int getDefaultPort() {
		return this.defaultPort;
	}

	public String getProtocol() {
		return this.protocol;
	}
}
