// Stand-in for the management API client library's NaElement: one element of a request or a reply
// (name, text, attributes, child elements). Parsing and writing hand on to dom4j.
package netapp.manage;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public class NaElement {

	private final String name;
	private String content;
	private final Map<String, String> attributes = new LinkedHashMap<String, String>();
	private final List<NaElement> children = new ArrayList<NaElement>();

	public NaElement(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public List<NaElement> getChildren() {
		return this.children;
	}

	/** The text of the first child of that name, or null when there is none. */
	public String getChildContent(String childName) {
		for (NaElement child : this.children) {
			if (child.name.equals(childName))
				return child.content;
		}
		return null;
	}

	public void addChildElem(NaElement child) {
		this.children.add(child);
	}

	public void addNewChild(String childName, String value) {
		NaElement child = new NaElement(childName);
		child.content = value;
		this.children.add(child);
	}

	/** Indented XML text without a declaration; every line starts with indent. */
	public String toPrettyString(String indent) {
		StringWriter out = new StringWriter();
		try {
			XMLWriter writer = new XMLWriter(out, OutputFormat.createPrettyPrint());
			writer.write(toDom());
			writer.flush();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return indent + out.toString().trim().replace("\n", "\n" + indent);
	}

	String getAttr(String attrName) {
		return this.attributes.get(attrName);
	}

	Element toDom() {
		Element e = DocumentHelper.createElement(this.name);
		for (Map.Entry<String, String> a : this.attributes.entrySet())
			e.addAttribute(a.getKey(), a.getValue());
		if (this.content != null && !this.content.isEmpty())
			e.setText(this.content);
		for (NaElement child : this.children)
			e.add(child.toDom());
		return e;
	}

	static NaElement fromDom(Element e) {
		NaElement n = new NaElement(e.getName());
		for (Attribute a : e.attributes())
			n.attributes.put(a.getName(), a.getValue());
		for (Element child : e.elements())
			n.children.add(fromDom(child));
		if (n.children.isEmpty())
			n.content = e.getTextTrim();
		return n;
	}
}
