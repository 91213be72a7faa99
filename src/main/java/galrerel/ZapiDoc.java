package galrerel;

/**
 * Simple modeling of data to describe available documents supported by servers.
 */
public class ZapiDoc {
    private final String         docName;         // Displayed name of document
    private final String         fileName;        // Name of file for documentation
    private final ConnectionType connType;        // Connection type
    private final String[]       versions;        // Supported versions
    
    /**
     * Creates a ZAPI document descriptor.
     */
    public ZapiDoc(String docName, String fileName, ConnectionType connType,
                   String[] versions) {
        this.docName = docName;
        this.fileName = fileName;
        this.connType = connType;
        this.versions = versions;
    }
    
    public String getDocName() {
        return docName;
    }
    
    public String getFileName() {
        return fileName;
    }
    
    public ConnectionType getConnType() {
        return connType;
    }
    
    public String getVersion() {
        return versions[versions.length - 1];
    }
    
    public boolean supportsVersion(String ver) {
        if (null == versions) {
            return false;
        }
        
        for (String v : versions) {
            if (ver.equals(v)) {
                return true;
            }
        }
        return false;
    }
    
    public String toString() {
    	return docName;
    }
}
