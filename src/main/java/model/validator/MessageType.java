/*
 * Lists each kind of validator finding with a MessageFormat pattern whose {0} and {1} are filled
 * in order from a ValidatorMessage's arguments.
 */
package model.validator;

public enum MessageType {
	
	RANGE_INCORRECTLY_FORMATTED("Range incorrectly formatted"),
	MISSING_TYPE("Missing @type for {0}"),
	MULTIPLE_TYPES("Multiple @type elements for {0}"),
	MULTIPLE_RANGES("Multiple @range elements"),
	MISSING_RANGE("Missing @range"),
	MISSING_REQUIRED_VALUE("Required value is missing from: @{0}"),
	MISSING_TAG_ELEMENT("Missing @tag element"),
	MISSING_RECORDS_ELEMENT("Missing @records element for api output"),
	/**
	 * With arguments vol-get-iter-start and vol-get this reads: Found definition of
	 * vol-get-iter-start but no definition of: vol-get-iter-end.
	 */
	MISSING_ITER_END("Found definition of {0} but no definition of: {1}-iter-end"),
	MISSING_ITER_NEXT("Found definition of {0} but no definition of: {1}-iter-next"),
	MISSING_ITER_START("Found definition of {0} but no definition of: {1}-iter-start"),
	API_CATEGORY_MISMATCH("API {0}: name does not begin with category name: {1}"),
	MISSING_CATEGORY("No @category elements located prior to definition of {0}"),
	MISSING_STATUS("No @status element for API {0}"),
	MULTIPLE_STATUS("Multiple @status elements for API {0}"),
	UNKNOWN_STATUS("Unknown @status value: {0}"),
	DUPLICATE_INPUT("Duplicate input parameter {0} for API: {1}"),
	DUPLICATE_OUTPUT("Duplicate output parameter {0} for API: {1}"),
	MISSING_DESC("Missing @desc element for API {0}"),
	MULTIPLE_NAMESPACES("Multiple @namespace elements for API {0}"),
	MISSING_NAMESPACE("Missing @namespace element for API {0}"),
	INVALID_API_NAME("API {0} contains invalid characters. May only contain lower case letters, numbers and dashes."),
	DUPLICATE_TYPEDEF("Duplicate @typedef {0}"),
	DUPLICATE_ERRDEF("Duplicate @errdef {0}"),
	UNKNOWN_FAMILY("Unknown @family value: {0}"),
	UNKNOWN_TYPE("Unknown @type value: {0}"),
	EMPTY_ELEMENT("Empty element definition for: {0}"),
	INVALID_ELEMENT_NAME("Element {0} contains invalid characters. May only contain lower case letters, numbers and dashes."),
	DUPLICATE_FIELDS("Type {0} contains duplicate field definition {1}"),
	INVALID_TYPEDEF("Typedef {0} contains both @type and @element(s)"),
	TYPEDEF_SIMPLE_ALIAS("Typedef {0} aliases a non-primitiv type"),
	EMPTY_TYPE("Empty @type element {0}"),
	UNKNOWN_ELEMENT("Unknown element {0}"),
	UNKNOWN_MODIFIER("Unknown modifier {0}"),
	DUPLICATE_CATEGORY("Duplicate definition of category {0}")
	;

	/**
	 * Used as a MessageFormat pattern, so an apostrophe in a new pattern must be written twice,
	 * and a placeholder with no matching argument is printed as is, e.g. {1}.
	 */
	public final String fmt;

	private MessageType(String fmt) {
		this.fmt = fmt;
	}
	

}
