// Stand-in for the vendor's zapidoc parser library (class Api): an @api with its @desc, @status,
// @namespace, @family and its @input and @output fields. APIs compare by name.
package com.netapp.zapi.parser;

import com.netapp.nmsdk.common.api.annotation.StatusEnum;

import java.util.ArrayList;
import java.util.List;

public class Api implements Comparable<Api> {
	final String name;
	final Category category;
	String desc;
	String status;
	String namespace;
	final List<String> family = new ArrayList<String>();
	final List<Field> inputs = new ArrayList<Field>();
	final List<Field> outputs = new ArrayList<Field>();

	Api(String name, Category category) {
		this.name = name;
		this.category = category;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	// PUBLIC for status "public", null for any other status
	public StatusEnum getStatus() {
		return "public".equals(status) ? StatusEnum.PUBLIC : null;
	}

	public List<String> getFamily() {
		return family;
	}

	public Category getCategory() {
		return category;
	}

	public List<Field> getInputFields() {
		return inputs;
	}

	public List<Field> getOutputFields() {
		return outputs;
	}

	// The inputs, then the outputs
	public List<Field> getFields() {
		List<Field> fields = new ArrayList<Field>(inputs);
		fields.addAll(outputs);
		return fields;
	}

	public int compareTo(Api other) {
		return name.compareTo(other.name);
	}
}
