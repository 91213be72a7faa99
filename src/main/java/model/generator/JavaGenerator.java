/*
 * Builds the source of a standalone Java client program as text, appending each piece to one
 * shared buffer as calls arrive. beginOutput writes the imports, opens the class, main and a try
 * block, and configures an NaServer from the preferences menu. beginAPI declares the request
 * element, and parameter and comment calls add lines beneath it. endAPI invokes the request,
 * prints the reply and closes every block opened earlier. Handles passed between calls are the
 * names of variables in the generated code, such as "s", "api", "xi" and "xi1".
 */
package model.generator;

import java.util.HashMap;
import java.util.List;

import galrerel.View;
import galrerel.menubar.MenuBar;

public class JavaGenerator implements Generator {

	private View view;
	
	/**
	 * Maps each generated element variable name to the element name it was created for, so
	 * addTypeParameter can spot a repeat of the newest one.
	 */
	private HashMap<String,String> elementMap = new HashMap<String,String>();
	
	/**
	 * All generated text accumulates here; nothing in this class resets it, so every call adds to
	 * the same program text.
	 */
	StringBuffer code = new StringBuffer( 1000 );
   
    /**
     * Counts the element variables declared so far and drives the xi, xi1, xi2 naming.
     */
    int numVars = 0;

	public JavaGenerator( View view ) {
		this.view = view;		
	}
	
	/**
	 * The root handle is not used; the result is the buffer as built so far.
	 */
	public String generateText( Object root ) {
		return code.toString();
	}

	public void addComment( Object parent, String text ) {
		code.append( "\n" );
		code.append( "\t\t\t// " + text + "\n" );
	}
	
	/**
	 * parent is a variable name in the generated code and is written as the receiver of
	 * addNewChild. An empty value becomes a placeholder, so name "count" with value "" is written
	 * as "<count>". value must be non-null for isEmpty. The same parent is returned because no new
	 * variable is declared.
	 */
	public Object addSimpleParameter( Object parent, String name, String value ) {
		if ( value.isEmpty() ) value = "<" + name + ">";
		code.append( "\t\t\t" + parent + ".addNewChild(\"" + name + "\",\"" + value + "\");\n" );
		return parent;
	}
	
	/**
	 * Declares a new NaElement variable for a typed parameter and attaches it to parent. The first
	 * variable is xi and later ones are xi1, xi2 and so on. Because numVars is one ahead of the
	 * newest suffix, the previous name is xi when numVars is 1 and xi<numVars-1> after that.
	 */
	public Object addTypeParameter( Object parent, String name ) {
		
		String varName = "xi" + numVars;
		String prevVarName = null;
		
		if ( numVars == 0 ) {
			varName = "xi";
		}
		else if ( numVars == 1 ) {
			prevVarName = "xi";
		}
		else {
			prevVarName = "xi" + ( numVars - 1 );
		}
		
		// If the most recently declared variable was made for the same element name, it is
		// returned and nothing is emitted. For example, two calls in a row for "volume-info" both
		// give xi, and numVars stays 1. Only the newest variable is checked.
		if ( prevVarName != null ) {
			String mappedName = elementMap.get( prevVarName );
			if ( mappedName != null && mappedName.equals( name ) ) return prevVarName;
		}
		// Incremented only after the reuse check, so a reused call does not use up a suffix.
		numVars++;
		
		code.append( "\n" );
		code.append( "\t\t\tNaElement " + varName + " = new NaElement( \"" + name + "\" );\n" );
		code.append( "\t\t\t" + parent + ".addNewChild(" + varName + ");\n" );
		
		elementMap.put( varName, name );
		
		return varName;
	}

	/**
	 * Returns "s", the NaServer variable name, as the parent handle. The try, main and class
	 * opened here are closed only by endAPI, which also refers to s by that fixed name.
	 */
	public Object beginOutput() {
		
		code.append( "import java.io.IOException;\n" );
		code.append( "import java.net.UnknownHostException;\n" );
		code.append( "import java.util.List;\n" );
		code.append( "\n" );
		code.append( "import netapp.manage.NaElement;\n" );
		code.append( "import netapp.manage.NaException;\n" );
		code.append( "import netapp.manage.NaServer;\n" );
		code.append( "\n" );		
		code.append( "public class ZapiClient {\n" );
		code.append( "\n" );
		code.append( "\tpublic static void main(String[] args) {\n" );		
		code.append( "\t\ttry {\n" );
		
		String host = "";
		String user = "";
		String vfiler = "";
		String serverType = "NaServer.SERVER_TYPE_FILER";
		String transportType = "NaServer.TRANSPORT_TYPE_";
		String defaultProtocol = "HTTP";
		String port = "80";
		
		String major = "1";
		String minor = "0";
		
		int vfilerRequiresUpgrade = 0;
		int vserverMode = 0;
		
		// For "ontap" the host, user, protocol, port and vfiler come from preferences. "dfm" fills
		// the same fields without a vfiler. Any other type keeps HTTP on port 80, with placeholder
		// host and user.
		if ( MenuBar.preferencesMenu.getServerType().equals( "ontap" ) ) {
			host = MenuBar.preferencesMenu.getHostName();
			user = MenuBar.preferencesMenu.getUserName();
			String protocol = MenuBar.preferencesMenu.getProtocol();
			// The protocol string is appended to the constant prefix, so a protocol of HTTPS would
			// give NaServer.TRANSPORT_TYPE_HTTPS.
			transportType = transportType + protocol;
			port = MenuBar.preferencesMenu.getPort();
			vfiler = MenuBar.preferencesMenu.getVfilerName();
			
			String apiVersion = "ontapi_1_13";
			// A version naming a Mode or Vserver switches to vserver tunneling, and those suffixes
			// are stripped before the numbers are parsed.
			if ( apiVersion.contains( "Mode" ) || apiVersion.contains( "Vserver" ) ) {
				vserverMode = 1;
				apiVersion = apiVersion.replaceAll( "_Cluster_Mode", "" ).replaceAll( "_Vserver", "" ).replaceAll( "_7_Mode" , "" );
			}
			// Drop the "ontapi_" prefix, then take major and minor version numbers
			String[] parts = apiVersion.replaceFirst( "^ontapi_", "" ).split( "[._]" );
			// For "ontapi_1_13", removing the prefix leaves "1_13", which splits into "1" and
			// "13", so major is 1 and minor is 13. The string must yield at least two parts, or
			// parts[1] throws.
			major = parts[ 0 ];
			minor = parts[ 1 ];
			
			// Sending to a vfiler needs version 1.7 or later, so a 1.x minor below 7 is raised to
			// 7 and a note is emitted. Both parts must parse as integers here. With 1.13 nothing
			// changes, since 13 is not below 7.
			if ( vfiler.length() > 0 ) {				
				int majorNum = Integer.parseInt( major );
				int minorNum = Integer.parseInt( minor );
				if ( majorNum == 1 && minorNum < 7 ) {
					minor = "7";
					vfilerRequiresUpgrade = 1;
				}
			}
		}
		else if ( MenuBar.preferencesMenu.getServerType().equals( "dfm" ) ) {
			serverType = "NaServer.SERVER_TYPE_DFM";
			host = MenuBar.preferencesMenu.getHostName();
			user = MenuBar.preferencesMenu.getUserName();
			String protocol = MenuBar.preferencesMenu.getProtocol();
			transportType = transportType + protocol;
			port = MenuBar.preferencesMenu.getPort();		
		}	
		else {
			transportType = transportType + defaultProtocol;
		}
		
		// Empty preferences become angle-bracket placeholders for the user to edit in the
		// generated program.
		if ( host.isEmpty() ) host = "<server name or IP address>";
		if ( user.isEmpty() ) user = "<user name>";
		
		if ( vfilerRequiresUpgrade == 1 ) 
			code.append( "       // Version must be at least 1.7 to send API to a vfiler\n" );
		
        // major, minor and, below, port are written as bare literals, so they must read as Java
        // numbers.
        code.append( "\t\t\tNaServer s = new NaServer(\"" + host + "\", " + major + " , " + minor + ");\n" );
        code.append( "\t\t\ts.setServerType(" + serverType + ");\n" );
        code.append( "\t\t\ts.setTransportType(" + transportType + ");\n" );
        code.append( "\t\t\ts.setPort(" + port + ");\n" );
        code.append( "\t\t\ts.setStyle(NaServer.STYLE_LOGIN_PASSWORD);\n" );
        code.append( "\t\t\ts.setAdminUser(\"" + user + "\", \"<password>\");\n" );
        
        // Tunneling is set only for a filer with a vfiler name; vserverMode picks the vserver call
        // over the vfiler one.
        if ( serverType.equals( "NaServer.SERVER_TYPE_FILER" ) && vfiler.length() > 0 ) {
        	if ( vserverMode != 0 )
        		code.append( "\t\t\ts.setVserverTunneling(\"" + vfiler + "\");\n" );
        	else
        		code.append( "\t\t\ts.setVfilerTunneling(\"" + vfiler + "\");\n" );
        }        
        
		code.append( "\n" );
		code.append( "\n" );
		
		return "s";
	}

	public void endOutput( Object output ) {
		
	}

	/**
	 * Declares the request variable api and returns "api" as the parent handle for its parameters.
	 * The description is written as a comment only when commentFlag is set.
	 */
	public Object beginAPI( Object parent, String name, String description, boolean commentFlag ) {
		
		if ( commentFlag ) {		
			code.append( "       // " + description + "\n" );
		}
		code.append( "\t\t\tNaElement api = new NaElement(" + "\"" + name + "\"" + ");\n" );

		return "api";
	}

	/**
	 * Uses the names s and api fixed by beginOutput and beginAPI. It then closes the try, main and
	 * class that beginOutput opened, and adds the handleException helper that the catch blocks
	 * call.
	 */
	public void endAPI( Object api ) {		
    
    	code.append( "\n" );
    	code.append( "\n" );
    	code.append( "\t\t\tNaElement xo = s.invokeElem(api);\n" );
    	code.append( "\t\t\tSystem.out.println(xo.getAttr(\"status\"));\n" );
    	code.append( "\t\t\tList<NaElement> children = xo.getChildren();\n" );
    	code.append( "\t\t\tfor (NaElement child : children) {\n" );
		code.append( "\t\t\t\tSystem.out.println(child.getName() + \":\" + child.getContent());\n" );
    	code.append( "\t\t\t}\n" );
    	code.append( "\t\t} catch (NaException e) {\n" );
    	code.append( "\t\t\thandleException(e);\n" );
    	code.append( "\t\t} catch (UnknownHostException e) {\n" );
    	code.append( "\t\t\thandleException(e);\n" );
    	code.append( "\t\t} catch (IOException e) {\n" );
    	code.append( "\t\t\thandleException(e);\n" );
    	code.append( "\t\t}\n" );
    	code.append( "\t}\n" );
    	code.append( "\tprivate static void handleException(Exception e) {\n" );
    	code.append( "\t\tSystem.out.println(e.getMessage());\n" );
    	code.append( "\t\te.printStackTrace();\t\t\n" );
    	code.append( "\t}\n" );
    	code.append( "}\n" );    	
    	
    }

	public void addParameters( List<Param> params ) {
		
	}

	public boolean isSingleLineMode( List<Param> params ) {
		return false;
	}

}
