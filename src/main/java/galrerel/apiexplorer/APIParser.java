package galrerel.apiexplorer;

import com.netapp.nmsdk.common.api.annotation.StatusEnum;
import com.netapp.zapi.parser.Api;
import com.netapp.zapi.parser.Category;
import com.netapp.zapi.parser.Field;
import com.netapp.zapi.parser.Type;
import com.netapp.zapi.parser.ZapidocFilter;
import com.netapp.zapi.parser.ZapidocParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

/**
 * Builds the API tree lazily: getTreeModel adds categories and APIs, and expandTree adds deeper
 * levels as nodes are opened. Lookups are keyed by bare name, so a later field or type with the
 * same name replaces an earlier one.
 */
public class APIParser extends ZapidocParser {
	private String namespaceFilter = null;
	public String familyFilter = null;

	private DefaultMutableTreeNode root = new DefaultMutableTreeNode("root", true);

	private Map<String, DefaultMutableTreeNode> nodeMap = new HashMap<String, DefaultMutableTreeNode>();
	private Map<String, Category> categoryMap = new HashMap<String, Category>();
	private Map<String, Api> apiMap = new HashMap<String, Api>();
	private Map<String, Field> fieldMap = new HashMap<String, Field>();
	private Map<String, Type> typeMap = new HashMap<String, Type>();
	private Map<String, Field> typedefFieldMap = new HashMap<String, Field>();

	public APIParser(InputStream inputStream) throws IOException {
		super(inputStream, new ZapidocFilter(), false);
	}

	// Lookups of the categories, APIs, fields and types registered while
	// building and expanding the tree
	public Category getCategory(String categoryName) {
		return categoryMap.get(categoryName);
	}

	public Api getApi(String apiName) {
		return apiMap.get(apiName);
	}

	public Field getField(String fieldName) {
		return fieldMap.get(fieldName);
	}

	public Type getType(String typeName) {
		// Collection types are shown with a "[]" suffix. It is stripped so they find the element
		// type.
		typeName = typeName.replace("[]", "");
		return typeMap.get(typeName);
	}

	// Fields of typedefs, registered while expanding type nodes
	public Field getTypedefField(String fieldName) {
		return typedefFieldMap.get(fieldName);
	}

	public void setFamily(String family) {
		familyFilter = family;
	}

	public void setNamespace(String namespace) {
		namespaceFilter = namespace;
	}

	public TreeModel getTreeModel() {
		// Collect all the APIs of the namespace in a list
		List<Api> apis = new ArrayList<Api>(getNamespace(namespaceFilter).getApis());
		// Sort the APIs in ascending order
		Collections.sort(apis);
		
		DefaultMutableTreeNode categoryNode = null;
		for (Api api : apis) {
			// Group the APIs under a node per category; only public APIs of the chosen family are listed
			if (!(familyFilter == null || api.getFamily().size() == 0) && !api.getFamily().contains(familyFilter))
				continue;

			if (api.getStatus() != StatusEnum.PUBLIC)
				continue;

			Category category = api.getCategory();
			categoryNode = null;
			// root and nodeMap live as long as the parser, so a second call would add every API
			// again under the same category nodes. APITree caches the model so this runs once per
			// doc.
			if (nodeMap.get(category.getName()) == null) {
				categoryNode = new DefaultMutableTreeNode(category.getName());
				root.add(categoryNode);

				nodeMap.put(category.getName(), categoryNode);
				categoryMap.put(category.getName(), category);
			} else
				categoryNode = nodeMap.get(category.getName());

			// Add the API to its category node, and put it in this APIParser's hashMap apiMap
			DefaultMutableTreeNode apiNode = new DefaultMutableTreeNode(api.getName());
			categoryNode.add(apiNode);
			apiMap.put(api.getName(), api);
		}

		// finally return the model built on the root node
		return new APITreeModel(root);
	}

	public void expandTree(DefaultMutableTreeNode parentNode) {
		// The children of the expanded node are filled in depending on its level
		int level = parentNode.getLevel();
		DefaultMutableTreeNode child = null;
		
		// level = 1, implies a category node whose children are APIs; add the fields of each API
		if (level == 1) {
			// Children that already have children were filled by an earlier expansion and are
			// skipped, so expanding again adds no duplicates.
			for (child = (DefaultMutableTreeNode) parentNode.getFirstChild(); child != null; child = child.getNextSibling()) {
				// add the input and output fields of every API that are in scope for the family filter,
				// and remember them in a hashmap
				if (!child.isLeaf())
					continue;
								
				Api api = apiMap.get(child.toString());
				for (Field field : api.getInputFields()) {
					// A field with no scope is always listed. A scoped field is listed only when
					// its scope contains the family filter.
					if (!(field.getScope().isEmpty() || field.getScope().contains(familyFilter)))
						continue;

					DefaultMutableTreeNode fieldNode = new DefaultMutableTreeNode(field.getName());
					child.add(fieldNode);
					fieldMap.put(field.getName(), field);
				}
				for (Field field : api.getOutputFields()) {
					if (!(field.getScope().isEmpty() || field.getScope().contains(familyFilter)))
						continue;

					DefaultMutableTreeNode fieldNode = new DefaultMutableTreeNode(field.getName());
					child.add(fieldNode);
					fieldMap.put(field.getName(), field);
				}
			}
		} 
		// level 2, implies an API node whose children are fields; add the type of each field
		else if (level == 2) {
			// Append the type of every field as its child
			// and store the type in the hashMap for future info 
			for (child = (DefaultMutableTreeNode) parentNode.getFirstChild(); child != null; child = child
					.getNextSibling()) {
				if (!child.isLeaf())
					continue;

				// Getting the field and its type
				Field field = fieldMap.get(child.toString());
				Type type = null;
				// The field is looked up by name in fieldMap, which was filled when its API node
				// was prepared.
				type = field.getTypedefType();
				String typedefName = type.getName();
				// Stored under the bare type name. The "[]" is added only to the node label.
				typeMap.put(typedefName, type);
			
				// if the field is a collection, append the next node with a []
				if (field.isCollection()) {
					typedefName += "[]";
				}

				DefaultMutableTreeNode typeNode = new DefaultMutableTreeNode(typedefName);
				child.add(typeNode);
			}
		}
		
		// level 3 implies a field node whose children are types; break each type into its fields
		// and remember those typedef fields in a hashmap
		else if (level == 3) {
			for (child = (DefaultMutableTreeNode) parentNode.getFirstChild(); child != null; child = child
					.getNextSibling()) {
				if (!child.isLeaf())
					continue;

				String typeName = child.toString().replace("[]", "");
				Type type = typeMap.get(typeName);
				// Types that were not registered at level 2 get no children.
				if (type != null) {
					for (Field typedefField : type.getFields()) {
						String typedefFieldName = typedefField.getName();
						DefaultMutableTreeNode typedefNode = new DefaultMutableTreeNode(typedefFieldName);
						child.add(typedefNode);
						typedefFieldMap.put(typedefFieldName, typedefField);
					}
				}
			}
		}
		// level 4, implies typedef fields; add their types recursively
		else if (level == 4) {
			for (child = (DefaultMutableTreeNode) parentNode.getFirstChild(); child != null; child = child
					.getNextSibling()) {
				if (child.isLeaf()) {
					// From here the whole remaining subtree is built at once. Nodes at level 5 and
					// below have nothing left to add.
					addRecursiveTypedefs(child);
				}
			}
		}
	}

	// if there are conditions like typedefs inside typedefs, recursively search inside them
	private void addRecursiveTypedefs(DefaultMutableTreeNode parentNode) {
		String typedefFieldName = parentNode.toString();
		Field typedefField = typedefFieldMap.get(typedefFieldName);
		Type type = null;
		DefaultMutableTreeNode typedefFieldNode = null;
		try {
			type = typedefField.getTypedefType();
			String typedefName = type.getName();
			typeMap.put(typedefName, type);

			if (typedefField.isCollection()) {
				typedefName += "[]";
			}

			typedefFieldNode = new DefaultMutableTreeNode(typedefName);
			parentNode.add(typedefFieldNode);

			// Recursion ends at primitive types.
			if (!type.isPrimitive()) {
				for (Field field : type.getFields()) {
					DefaultMutableTreeNode fieldNode = new DefaultMutableTreeNode(field.getName());
					typedefFieldNode.add(fieldNode);
					typedefFieldMap.put(field.getName(), field);

					addRecursiveTypedefs(fieldNode);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isInputField(String apiName, String fieldName) {
		Api api = apiMap.get(apiName);
		// apiName must be in apiMap, that is, listed by getTreeModel. Otherwise this throws a
		// NullPointerException.
		for (Field field : api.getInputFields()) {
			if (field.getName().equals(fieldName))
				return true;
		}
		return false;
	}

	public boolean isOutputField(String apiName, String fieldName) {
		Api api = apiMap.get(apiName);
		for (Field field : api.getOutputFields()) {
			if (field.getName().equals(fieldName))
				return true;
		}
		return false;
	}

	public boolean isOptionalField(String apiName, String fieldName) {
		Api api = apiMap.get(apiName);
		for (Field field : api.getFields()) {
			// The first field with the name decides. An unknown name counts as not optional.
			if (field.getName().equals(fieldName))
				return field.isOptional();
		}
		return false;
	}

	public boolean isOptionalTypedefField(String fieldName) {
		// fieldName must be in typedefFieldMap, otherwise this throws.
		Field field = typedefFieldMap.get(fieldName);
		return field.isOptional();
	}

	public String getCategorySynopsis(String categoryName) {
		String synopsis = null;
		Category category = categoryMap.get(categoryName);
		if (category != null) {
			synopsis = category.getSynopsis();
		}
		if (synopsis == null)
			synopsis = "";
		return synopsis;
	}

	public String getCategoryDesc(String categoryName) {
		// Discussion of a category, or its name if there is none
		String categoryDesc = null;
		Category category = categoryMap.get(categoryName);
		if (category != null) {
			categoryDesc = category.getDiscussion();
		}
		if (categoryDesc == null)
			categoryDesc = categoryName;
		return categoryDesc;
	}

	public String getApiDesc(String apiName) {
		// Description of an API, or its name if there is none
		String apiDesc = null;
		Api api = apiMap.get(apiName);
		if (api != null) {
			apiDesc = api.getDesc();
		}
		if (apiDesc == null)
			apiDesc = apiName;
		return apiDesc;
	}

	public String getFieldDesc(String apiName, String fieldName) {
		// Description of a field of an API, or the field name if there is none
		String fieldDesc = null;
		Api api = apiMap.get(apiName);
		// There is no break, so if names repeat, the description of the last matching field is
		// used.
		for (Field field : api.getFields()) {
			if (field.getName().equals(fieldName)) {
				fieldDesc = field.getDesc();
			}
		}

		if (fieldDesc == null)
			fieldDesc = fieldName;

		return fieldDesc;
	}

	public String getTypeDesc(String typeName) {
		String typeDesc = null;
		typeName = typeName.replace("[]", "");
		// The built-in primitive names get fixed descriptions instead of a lookup in the type map.
		if (typeName.equals("string")) {
			typeDesc = "The field is a sequence of characters, UTF8 encoded.";
		} else if (typeName.equals("integer")) {
			typeDesc = "The field is a number.";
		} else if (typeName.equals("boolean")) {
			typeDesc = "'true' or 'false'";
		} else {
			Type type = typeMap.get(typeName);
			if (type != null)
				typeDesc = type.getDesc();
		}

		if (typeDesc == null)
			typeDesc = typeName;

		return typeDesc;
	}

	public String getTypedefDesc(String fieldName) {
		// For the description of a typedef
		String typedefDesc = null;
		Field typedef = typedefFieldMap.get(fieldName);
		typedefDesc = typedef.getDesc();

		// Unlike the other lookups, an empty description also falls back to the name.
		if (typedefDesc == null || typedefDesc.equals(""))
			typedefDesc = fieldName;

		return typedefDesc;
	}
}
