/*
 * The contract for emitting a sample API request in one output form. beginOutput returns a root
 * handle, beginAPI and the add calls take opaque handles as parents and return new ones, and
 * generateText renders the result.
 */
package model.generator;

import java.util.List;

public interface Generator {

	public Object beginOutput();
	public void endOutput( Object output );
	public Object beginAPI( Object parent, String name, String description, boolean commentFlag );
	public void endAPI( Object api );
	public String toString();
	public void addComment( Object parent, String text );
	public Object addTypeParameter( Object parent, String name );
	public Object addSimpleParameter( Object parent, String name, String value );
	public String generateText( Object root );
	public void addParameters( List<Param> params );
	public boolean isSingleLineMode( List<Param> params );
	
}
