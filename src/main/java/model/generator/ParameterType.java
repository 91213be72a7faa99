/*
 * Maps schema type strings to constants; any other string, including null, becomes TYPEDEF.
 * TYPEDEF's sample value is null, unlike the others.
 */
package model.generator;

public enum ParameterType {
	
	STRING( "" ), BOOLEAN( "" ), INTEGER( "" ), OBJ_NAME_OR_ID( "" ), EMPTY( "" ), TYPEDEF( null );

	private String sampleValue;
	
	ParameterType( String sampleValue ) {
		this.sampleValue = sampleValue;
	}
	
	public String getSampleValue() {
		return sampleValue;
	}
	
	public static ParameterType getParameterType( String value ) {
		// The literal-first equals keeps a null argument from throwing; null falls through to
		// TYPEDEF.
		if ( "string" .equals( value ) ) {
			return STRING;
		}
		if ( "boolean" .equals( value ) ) {
			return BOOLEAN;
		}
		if ( "integer" .equals( value ) ) {
			return INTEGER;
		}
		if ( "obj-name-or-id" .equals( value ) ) {
			return OBJ_NAME_OR_ID;
		}
		if ( "empty" .equals( value ) ) {
			return EMPTY;
		}
		return TYPEDEF;
	}
}
