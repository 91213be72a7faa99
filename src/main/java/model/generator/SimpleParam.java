/*
 * A leaf parameter pairing a name with its value, emitted as one tuple.
 */
package model.generator;

public class SimpleParam implements Param {

	String name;
	String value;

	public SimpleParam( String name, String value ) {
		this.name = name;
		this.value = value;
	}
	
}
