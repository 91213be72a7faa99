/*
 * Builds a Python script for the pyzapi session library as text, taking request parameters as a
 * Param tree through addParameters; the per-parameter calls emit nothing and return null.
 * isSingleLineMode must run before beginAPI, because it sets hasParameters, which decides whether
 * beginAPI leaves s.call open for addParameters to fill and close. Connection settings are fixed
 * rather than read from preferences.
 */
package model.generator;

import java.util.List;

public class PythonGenerator implements Generator {

	StringBuffer code = new StringBuffer( 1000 );
    
    /**
     * Set by isSingleLineMode and read by beginAPI.
     */
    boolean hasParameters;
    private boolean hasTypes;

	public String generateText( Object root ) {
		return code.toString();
	}

	public void addComment( Object parent, String text ) {
		code.append( "\n" );
		code.append( "# " + text + "\n" );
	}

	public Object addSimpleParameter( Object parent, String name, String value ) {
		return null;
	}

	public Object addTypeParameter( Object parent, String name ) {
		return null;
	}

	public Object beginOutput() {
		code.append( "from pyzapi import session\n" );
		code.append( "# Find out more about pyzapi here: http://pyzapi.example/index.html\n\n" );
		
		code.append( "def dump(e,depth=0):\n" );
		code.append( "    print \"%s%s : %s\" % ( '  '*depth,e.tag,e.text)\n" );
		code.append( "    [ dump(c,depth+1) for c in e  ]\n\n" );
		
		// Fixed sample connection settings
		code.append( "s = session('10.61.166.13','root','', isSecure=True)\n" );
		return null;
	}

	public void endOutput( Object output ) {

	}

	public Object beginAPI( Object parent, String name, String description, boolean commentFlag ) {
	
		if ( commentFlag ) {
			code.append( "# " + description + "\n" );
		}		
		
		// With parameters, the call is left open after "(" for addParameters to write the tuples
		// and closing brackets. Without them, the call is complete on one line.
		if ( hasParameters ) {		
			code.append( "results = s.call( '" + name + "', (" );
		}
		else {
			code.append( "results = s.call( '" + name + "')\n" );
		}
		
		return null;
	}
	
	/**
	 * An empty list writes nothing, matching beginAPI's closed call. Otherwise genParameters
	 * closes the tuple opened in beginAPI, and the final ")" closes s.call.
	 */
	public void addParameters( List<Param> params ) {
		if ( params.size() > 0 ) {
			genParameters( params, 0 );
			code.append( ")\n" );
		}
	}

	/**
	 * Each entry goes on its own line, indented four spaces per level, with one ")" closing the
	 * enclosing tuple. An empty list, such as an array of an alias of a typedef, only closes it.
	 */
	private void genParameters( List<Param> params, int depth ) {
		// Every entry except the last gets a trailing comma; an empty list has no last entry, so
		// no comma is written.
		Param last = params.isEmpty() ? null : params.get( params.size() - 1 );
		for ( Param p : params ) {
			code.append( "\n" );
			for ( int level = 0; level < depth + 1; level++ ) code.append( "    " );
			if ( p instanceof SimpleParam ) {
				SimpleParam simple = ( SimpleParam ) p;
				code.append( "('" + simple.name + "','" + simple.value + "')" );
			}
			if ( p instanceof TypeParam ) {
				TypeParam typed = ( TypeParam ) p;
				// A type entry opens a tuple, and the recursive call supplies its children and its
				// closing ")". For example, type t holding b=2 at depth 0 writes ('t', then a new
				// line indented eight spaces with ('b','2')).
				code.append( "('" + typed.name + "', ");
				genParameters( typed.params, depth + 1 );
			}
			if ( p != last ) code.append( "," );
		}
		code.append( ")" );
	}

	public void endAPI( Object api ) {
		
		code.append( "\n# Use find/findtext to pull out elements of interest\n" );
		code.append( "# output = results.findtext('results/foo/bar')\n" );
		code.append( "# here we just dump out all of the tree for demonstration purposes\n\n" );
		
		code.append( "dump(results)\n" );		
	}

	/**
	 * Records whether any parameters exist for beginAPI to read, and reports single-line mode
	 * whatever the list holds.
	 */
	public boolean isSingleLineMode( List<Param> params ) {

		hasParameters = params.size() > 0;
		
		hasTypes = false;
		for ( Param param : params ) {
			if ( param instanceof TypeParam ) {
				hasTypes = true;
				break;
			}	
		}
		return true;
	}
}
