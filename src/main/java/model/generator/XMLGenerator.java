/*
 * Builds the request as a dom4j element tree instead of text, passing Element objects as handles.
 * beginOutput creates the root netapp element in a default namespace, beginAPI adds the API
 * element under it, and parameter calls add children. generateText pretty-prints the whole
 * document that owns the element it is given. For "ontap" servers the version attribute comes from
 * a fixed API version string; otherwise it is 1.0.
 */
package model.generator;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

import galrerel.View;
import galrerel.menubar.MenuBar;

public class XMLGenerator implements Generator {
	
	private View view;

	public XMLGenerator( View view ) {
		this.view = view;		
	}

	public Object beginAPI( Object parent, String name, String description, boolean commentFlag ) {
	
		Element element = ( Element ) parent;
		
		// The description becomes an XML comment on the parent, placed before the API element.
		if ( commentFlag ) {
			element.addComment( description );
		}
		// The new API element is returned as the parent for its parameters.
		return element.addElement( name );
	}

	public void endAPI( Object api ) {

	}
	
	public String generateText( Object root ) {			
	
		Element element = ( Element ) root;
		
		StringWriter writer = new StringWriter();
		OutputFormat format = OutputFormat.createPrettyPrint();
		XMLWriter xmlWriter = new XMLWriter( writer, format );
		try {
			// Writes the element's owning document, so any element of the tree yields the full
			// output. On IOException, the text written so far is returned.
			xmlWriter.write( element.getDocument() );
			xmlWriter.flush();
		} catch ( IOException e ) {

		}
		return writer.toString();		
	}

	public void addComment( Object parent, String text ) {
		( ( Element ) parent ).addComment( text );
	}

	/**
	 * Returns the new child rather than the parent, and keeps an empty value as it is instead of
	 * using a placeholder.
	 */
	public Object addSimpleParameter( Object parent, String name, String value ) {
		Element element = ( ( Element ) parent ).addElement( name );
		element.setText( value );
		return element;
	}

	public Object addTypeParameter( Object parent, String name ) {
		Element element = ( Element ) parent;
		// A type with the same name as its parent is not nested again; the parent is reused.
		if ( element.getName().equals( name ) ) return parent;
		return element.addElement( name );
	}

	public Object beginOutput() {
		QName name = DocumentHelper.createQName( "netapp", DocumentHelper.createNamespace("", "http://www.netapp.com/filer/admin" ) );
		Element element = DocumentHelper.createDocument().addElement( name );		
		
		if ( MenuBar.preferencesMenu.getServerType().equals( "ontap" ) ) {		
			String vfilerName = MenuBar.preferencesMenu.getVfilerName();
			String version = "ontapi_1.13";
			// The vfiler name goes in as a vserver attribute when the version names a Mode, else
			// as vfiler; with "ontapi_1.13" it is vfiler.
			if ( vfilerName.length() > 0 ) {
				if ( version.contains( "Mode" ) ) {
					element.addAttribute( "vserver", vfilerName );
				}
				else {
					element.addAttribute( "vfiler", vfilerName );
				}
			}
			if ( version.contains( "Mode" ) || version.contains( "Vserver" ) ) 
				version = version.replaceAll( "_Cluster_Mode", "" ).replaceAll( "_Vserver", "" ).replaceAll( "_7_Mode" , "" );
			
			// The attribute keeps the ontapi_ prefix, for example ontapi_1.13, with only the Mode
			// and Vserver suffixes removed.
			element.addAttribute( "version", version );			
		}
		else {
			element.addAttribute( "version","1.0" );
		}		
		return element;
	}

	public void endOutput( Object output ) {

	}
    
    public void addParameters( List<Param> params ) {
		
	}

	public boolean isSingleLineMode( List<Param> params ) {
		return false;
	}

}
