// Stand-in for the vendor's zapidoc parser library (class Type): a primitive type (string,
// integer, boolean, obj-name-or-id) or an @typedef with its @element fields.
package com.netapp.zapi.parser;

import java.util.ArrayList;
import java.util.List;

public class Type {
	final String name;
	String desc;
	final List<Field> fields = new ArrayList<Field>();
	boolean primitive;
	// The @type a typedef without elements aliases
	String alias;

	Type(String name, boolean primitive) {
		this.name = name;
		this.primitive = primitive;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public List<Field> getFields() {
		return fields;
	}

	public boolean isPrimitive() {
		return primitive;
	}
}
