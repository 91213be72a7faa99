// Stand-in for the vendor's zapidoc parser library (class Field): an @input, @output or typedef
// @element with its @type (a "[]" suffix marks a collection), @desc, optional flag and @scope.
package com.netapp.zapi.parser;

import java.util.ArrayList;
import java.util.List;

public class Field {
	final String name;
	String desc;
	String typeName;
	boolean optional;
	boolean collection;
	final List<String> scope = new ArrayList<String>();
	Type type;

	Field(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public List<String> getScope() {
		return scope;
	}

	public boolean isOptional() {
		return optional;
	}

	public boolean isCollection() {
		return collection;
	}

	// The primitive type or the typedef that the field's @type names, without the "[]"
	public Type getTypedefType() {
		return type;
	}
}
