/*
 * Builds a Perl client script as text in one shared buffer. beginOutput writes the module header
 * and connection setup, beginAPI declares $api, parameter calls attach child elements, and endAPI
 * prints, invokes and reports on the request. Handles passed between calls are Perl variable names
 * such as "$s", "$api" and "$xi1", emitted verbatim as receivers. generateText ignores its
 * argument and returns everything appended so far.
 */
package model.generator;

import java.util.HashMap;
import java.util.List;

import galrerel.View;
import galrerel.menubar.MenuBar;

public class PerlGenerator implements Generator {

	StringBuffer code = new StringBuffer( 1000 );
   
    /**
     * Number of element variables declared: $xi has no suffix, then come $xi1, $xi2 and so on.
     */
    int numVars = 0;
    
    private View view;

    /**
     * Records the element name each $xi variable was created for; only the newest entry is looked
     * up.
     */
    private HashMap<String,String> elementMap = new HashMap<String,String>();

	public PerlGenerator( View view ) {
		this.view = view;
	}

	public String generateText( Object root ) {
		return code.toString();
	}

	public void addComment( Object parent, String text ) {
		code.append( "\n" );
		code.append( "# " + text + "\n" );
	}

	/**
	 * Adds a string child to the parent variable with child_add_string, and an empty value becomes
	 * a placeholder such as '<name>'. Returns the parent, as no variable is created.
	 */
	public Object addSimpleParameter( Object parent, String name, String value ) {		
		if ( value.isEmpty() ) value = "<" + name + ">";
		code.append( parent + "->child_add_string('" + name + "','" + value + "');\n" );
		return parent;
	}

	
	/**
	 * Reuses the newest variable when it was made for the same element name, so a second
	 * 'volume-info' right after the first returns $xi and writes nothing. Otherwise it declares
	 * the next $xi variable and child_adds it to parent.
	 */
	public Object addTypeParameter( Object parent, String name ) {
		
		String varName = "$xi" + numVars;
		String prevVarName = null;
		
		if ( numVars == 0 ) {
			varName = "$xi";
		}
		else if ( numVars == 1 ) {
			prevVarName = "$xi";
		}
		else {
			prevVarName = "$xi" + ( numVars - 1 );
		}
		
		if ( prevVarName != null ) {
			String mappedName = elementMap.get( prevVarName );
			if ( mappedName != null && mappedName.equals( name ) ) return prevVarName;
		}
		numVars++;
		
		code.append( "\n" );
		code.append( "my " + varName + " = new NaElement('" + name + "');\n" );
		code.append( parent + "->child_add(" + varName + ");\n" );
		
		elementMap.put( varName, name );
		
		return varName;
	}

	/**
	 * Returns "$s", the server variable name, as the parent for later calls; endAPI also refers to
	 * $s by that fixed name.
	 */
	public Object beginOutput() {
		
		code.append( "require 5.6.1;\n" );
		code.append( "use lib '<path_to_nmsdk_root>/lib/perl/NetApp';\n" );
		code.append( "use strict;\n" );
		code.append( "use warnings;\n" );
		code.append( "use NaServer;\n" );
		code.append( "use NaElement;\n" );
		code.append( "\n\n" );
		
		String host = "";
		String user = "";
		String vfilerName = "";
		String serverType = "FILER";
		String protocol = "HTTP";
		String port = "80";
		String major = "1";
		String minor = "0";
		
		int vfilerRequiresUpgrade = 0;
		int vserverMode = 0;
		
		// For "ontap" the host, user, protocol, port and vfiler come from preferences. "dfm" sets
		// server type DFM without a vfiler. Other types keep FILER over HTTP on port 80, with
		// placeholders.
		if ( MenuBar.preferencesMenu.getServerType().equals( "ontap" ) ) {
			host = MenuBar.preferencesMenu.getHostName();
			user = MenuBar.preferencesMenu.getUserName();
			protocol = MenuBar.preferencesMenu.getProtocol();
			port = MenuBar.preferencesMenu.getPort();
			vfilerName = MenuBar.preferencesMenu.getVfilerName();
			
			String apiVersion = "ontapi_1.13";
			if ( apiVersion.contains( "Mode" ) || apiVersion.contains( "Vserver" ) ) {
				vserverMode = 1;
				apiVersion = apiVersion.replaceAll( "_Cluster_Mode", "" ).replaceAll( "_Vserver", "" ).replaceAll( "_7_Mode" , "" );				
			}
			// Drop the "ontapi_" prefix, then take major and minor version numbers
			String[] parts = apiVersion.replaceFirst( "^ontapi_", "" ).split( "[._]" );
			// With "ontapi_1.13" the prefix is dropped, leaving "1.13", and splitting on a dot or
			// underscore gives major 1 and minor 13.
			major = parts[ 0 ];
			minor = parts[ 1 ];
			
			// A vfiler call needs version 1.7 or later, so a 1.x minor below 7 becomes 7 with a
			// note in the script; 13 passes unchanged.
			if ( vfilerName.length() > 0 ) {				
				int majorNum = Integer.parseInt( major );
				int minorNum = Integer.parseInt( minor );
				if ( majorNum == 1 && minorNum < 7 ) {
					minor = "7";
					vfilerRequiresUpgrade = 1;
				}
			}
		}
		else if ( MenuBar.preferencesMenu.getServerType().equals( "dfm" ) ) {
			serverType = "DFM";
			host = MenuBar.preferencesMenu.getHostName();
			user = MenuBar.preferencesMenu.getUserName();
			protocol = MenuBar.preferencesMenu.getProtocol();
			port = MenuBar.preferencesMenu.getPort();		
		}	
		
		if ( host.isEmpty() ) host = "<server name or IP address>";
		if ( user.isEmpty() ) user = "<user name>";
		
		code.append( "my $server = '" + host + "';\n" );
		code.append( "my $user = '" + user + "';\n" );
		code.append( "my $password = '<password>';\n" );
		// $vfiler is declared under the same condition that later emits set_vserver or set_vfiler,
		// so those calls always have it defined.
		if ( serverType.equals( "FILER" ) && vfilerName.length() > 0 )
			code.append( "my $vfiler = '" + vfilerName + "';\n" );
		code.append( "my $port = '" + port + "';\n\n" );
		
		if ( vfilerRequiresUpgrade == 1 ) 
			code.append( "# Version must be at least 1.7 to send API to a vfiler\n" );
		
		// major and minor go in as bare numeric literals.
		code.append( "my $s = new NaServer($server, " + major + ", " + minor + ");\n" );
		code.append( "$s->set_style('LOGIN');\n" );
		code.append( "$s->set_admin_user($user, $password);\n" );
		code.append( "$s->set_transport_type('" + protocol + "');\n" );
		code.append( "$s->set_server_type('" + serverType + "');\n" );
		code.append( "$s->set_port($port);\n" );
		// vserverMode, set when the version names a Mode or Vserver, chooses set_vserver over
		// set_vfiler.
		if ( serverType.equals( "FILER" ) && vfilerName.length() > 0 ) {
			if ( vserverMode != 0 )
				code.append( "$s->set_vserver($vfiler);\n" );
			else
				code.append( "$s->set_vfiler($vfiler);\n" );
		}
		code.append( "\n" );
		return "$s";
	}

	public void endOutput( Object output ) {

	}

	/**
	 * Declares $api and returns its name. The description becomes a Perl comment only when
	 * commentFlag is set.
	 */
	public Object beginAPI( Object parent, String name, String description, boolean commentFlag ) {

		if ( commentFlag ) {		
			code.append( "# " + description + "\n" );
		}
		code.append( "my $api = new NaElement(" + "'" + name + "'" + ");\n" );

		return "$api";
	}

	/**
	 * Prints the request, invokes it through $s, and exits with status 1 when results_status is
	 * 'failed'; otherwise it prints the reply. It reads $s and $api by name, so it must follow
	 * beginOutput and beginAPI.
	 */
	public void endAPI( Object api ) {
		code.append( "\n" );
		code.append( "\n" );
		
		code.append( "print \"Calling:\\n\";\n" );
		code.append( "print $api->sprintf();\n" );
		
		code.append( "my $r = $s->invoke_elem($api);\n" );
		code.append( "if ($r->results_status() eq 'failed') {\n" );
		code.append( "    print \"Error:\\n\";\n" );
		code.append( "    print $r->sprintf();\n" );
		code.append( "    exit 1;\n" );
		code.append( "}\n" );
		code.append( "\n" );
		code.append( "print \"Received:\\n\";\n" );
		code.append( "print $r->sprintf();\n" );
	}

	public void addParameters( List<Param> params ) {
		
	}
		
	public boolean isSingleLineMode( List<Param> params ) {
		return false;
	}

}
