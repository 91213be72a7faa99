/*
 * Holds the settings for one server connection: host, protocol, port, credentials, connection type
 * and display name. Only the resolved host name can change after construction, through
 * setHostName. equals and hashCode compare the same fields, and toString shows just the name, so
 * an instance can be listed by that name.
 */
package galrerel;

import java.io.Serializable;
import java.util.Objects;

public class ConnectionInfo implements Serializable
{
    private static final long serialVersionUID = -2159132634474319263L;
    
    /**
     * host is the address as typed; hostName starts null and is filled in only once a server reply
     * reports its own name.
     */
    private String hostName, host;
    
    private String protocol;
    
    private int port;
    
    private String username;
    
    private String password;
    
    private ConnectionType connectionType;

    private String name;

    public ConnectionInfo(String host, 
                          String protocol, 
                          int port, 
                          String username, 
                          String password, 
                          ConnectionType connectionType,
                          String name)
    {
        this.host = host;
        this.protocol = protocol;
        this.port = port;
        this.username = username;
        this.password = password;
        this.connectionType = connectionType;
        this.name = name;
        // Stays null until a caller sets it from a server response.
        this.hostName = null;
    }

    public void setHostName(String hostName)
    {
        this.hostName = hostName;
    }
    
    public String getHost()
    {
        return host;
    }
    
    public String getProtocol()
    {
        return protocol;
    }
    
    public int getPort()
    {
        return port;
    }
    
    public String getUsername()
    {
        return username;
    }
    
    public String getPassword()
    {
        return password;
    }
    
    public ConnectionType getConnectionType()
    {
        return connectionType;
    }
    
    public String getName()
    {
        return name;
    }
    
    public String getHostName()
    {
        return hostName;
    }
    
    /**
     * protocol and hostName are not compared, so two entries that differ only in those fields are
     * equal; name goes through Objects.equals because callers may pass a null name.
     */
    @Override
    public boolean equals(Object o)
    {
        if (o != null && o instanceof ConnectionInfo)
        {
            ConnectionInfo info = (ConnectionInfo) o;
            return (Objects.equals(this.name, info.getName()) &&
                    this.host.equals(info.getHost()) &&
                    this.port == info.getPort() &&
                    this.username.equals(info.getUsername()) &&
                    this.password.equals(info.getPassword()) &&
                    this.connectionType.equals(info.getConnectionType()));
        }
        
        return false;
    }
    
    /**
     * Sums the hashes of exactly the fields equals compares (port weighted by 31), keeping equal
     * objects at equal hashes; Objects.hashCode gives 0 for a null name.
     */
    @Override
    public int hashCode()
    {
        return this.host.hashCode() + this.port * 31 +
               this.username.hashCode() + this.password.hashCode() +
               this.connectionType.hashCode() + Objects.hashCode(this.name);
    }
    
    /**
     * Returns the display name, which is null when the instance was built with a null name.
     */
    @Override
    public String toString()
    {
        return name;
    }
}
