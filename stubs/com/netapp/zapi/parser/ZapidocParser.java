// Stand-in for the vendor's zapidoc parser library (class ZapidocParser), written from its callers
// in this repo. It reads a whole zapidoc document of "@keyword value" lines (the format that
// model.ZephyrDocReader reads): blank and '#' lines are skipped, a plain line continues the value
// of the keyword line before it. @category holds @synopsis, @discussion and @api; an @api holds
// @desc, @status, @namespace, @family and its @input and @output fields; an @typedef holds @desc
// and @element fields, or an aliased @type. A field has @type (", optional" modifier or an
// @optional line; a "[]" suffix marks a collection), @desc and @scope. A document that does not
// fit (an @api outside any @category, a type naming no typedef, ...) throws an IOException.
package com.netapp.zapi.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZapidocParser {
	private static final List<String> PRIMITIVES = Arrays.asList("string", "integer", "boolean", "obj-name-or-id");

	private final Map<String, Namespace> namespaces = new HashMap<String, Namespace>();
	private final Map<String, Type> types = new HashMap<String, Type>();

	// The filter and the flag are accepted and not used
	public ZapidocParser(InputStream in, ZapidocFilter filter, boolean flag) throws IOException {
		List<String[]> lines = new ArrayList<String[]>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			if (line.startsWith("@")) {
				String[] keyValue = line.substring(1).split("\\s+", 2);
				lines.add(new String[] { keyValue[0].toLowerCase(), keyValue.length > 1 ? keyValue[1] : "" });
			} else if (!lines.isEmpty())
				lines.get(lines.size() - 1)[1] += " " + line;
		}
		reader.close();

		Map<String, Category> categories = new HashMap<String, Category>();
		List<Api> apis = new ArrayList<Api>();
		List<Field> fields = new ArrayList<Field>();
		Category category = null;
		Api api = null;
		Type typedef = null;
		Field field = null;
		for (String[] keyValue : lines) {
			String key = keyValue[0];
			String value = keyValue[1];
			switch (key) {
			case "category":
				category = categories.computeIfAbsent(value, Category::new);
				api = null;
				typedef = null;
				field = null;
				break;
			case "synopsis":
			case "discussion":
				if (category == null)
					throw new IOException("@" + key + " outside any @category");
				if (key.equals("synopsis"))
					category.synopsis = value;
				else
					category.discussion = value;
				break;
			case "api":
				if (category == null)
					throw new IOException("@api " + value + " outside any @category");
				api = new Api(value, category);
				apis.add(api);
				typedef = null;
				field = null;
				break;
			case "desc":
				if (field != null)
					field.desc = value;
				else if (typedef != null)
					typedef.desc = value;
				else if (api != null)
					api.desc = value;
				break;
			case "status":
				if (api != null)
					api.status = value;
				break;
			case "namespace":
				if (api != null && typedef == null)
					api.namespace = value;
				break;
			case "family":
				if (api != null)
					for (String family : value.split(","))
						api.family.add(family.trim());
				break;
			case "input":
			case "output":
				if (api == null)
					throw new IOException("@" + key + " " + value + " outside any @api");
				field = new Field(value);
				(key.equals("input") ? api.inputs : api.outputs).add(field);
				fields.add(field);
				typedef = null;
				break;
			case "typedef":
				typedef = new Type(value, false);
				types.put(value, typedef);
				field = null;
				break;
			case "element":
				if (typedef == null)
					throw new IOException("@element " + value + " outside any @typedef");
				field = new Field(value);
				typedef.fields.add(field);
				fields.add(field);
				break;
			case "type":
				String[] type = value.split(",");
				if (field != null) {
					field.typeName = type[0].trim();
					for (int i = 1; i < type.length; i++)
						field.optional |= type[i].trim().equalsIgnoreCase("optional");
				} else if (typedef != null)
					typedef.alias = type[0].trim();
				break;
			case "optional":
				if (field != null)
					field.optional = true;
				break;
			case "scope":
				if (field != null)
					for (String scope : value.split(","))
						field.scope.add(scope.trim());
				break;
			default:
				// other keywords (@errno, @version, ...) are not read
			}
		}

		for (Field f : fields) {
			if (f.typeName == null)
				throw new IOException("No @type for " + f.name);
			f.collection = f.typeName.endsWith("[]");
			f.type = resolve(f.typeName.replace("[]", ""));
		}
		for (Api a : apis)
			namespaces.computeIfAbsent(a.namespace, name -> new Namespace()).apis.add(a);
	}

	// A primitive type, or the typedef of that name (a typedef aliasing a primitive is primitive)
	private Type resolve(String name) throws IOException {
		if (PRIMITIVES.contains(name))
			return new Type(name, true);
		Type type = types.get(name);
		if (type == null)
			throw new IOException("Unknown type " + name);
		if (type.alias != null && type.fields.isEmpty()) {
			Type aliased = resolve(type.alias.replace("[]", ""));
			if (!aliased.primitive)
				return aliased;
			type.primitive = true;
		}
		return type;
	}

	// The APIs of the namespace, in document order; empty for an unknown namespace
	public Namespace getNamespace(String name) {
		Namespace namespace = namespaces.get(name);
		return namespace != null ? namespace : new Namespace();
	}
}
