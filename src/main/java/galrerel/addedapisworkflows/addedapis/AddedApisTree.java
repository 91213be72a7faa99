package galrerel.addedapisworkflows.addedapis;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;

import galrerel.KeyOperationsListener;

/**
 * The tree of the input document: the root is the netapp element, each API call is a child of it,
 * inputs are nested below their call and text values are leaves. Element nodes hold an
 * XMLElement, value leaves hold the text as a String.
 */
public class AddedApisTree extends JTree {
	private static final long serialVersionUID = -3204836115476201394L;

	private static final String INDENT = "  "; // as the input generator indents

	public AddedApisTree() {
		super((TreeModel) null);
		// The root is hidden, so only calls and inputs can be selected and moved among siblings
		setRootVisible(false);
		setShowsRootHandles(true);
		addKeyListener(new KeyOperationsListener());
	}

	/**
	 * User object of an element node. It is never changed, so clones may share it.
	 */
	public static class XMLElement {
		public final String name;
		// attributes as written in a start tag, e.g. ' a="b"'
		public final String attributes;
		// root only: the text before the root and its start tag, as last parsed
		public final String head;
		// comments just before the element, and comments after its last child
		public final List<String> comments;
		public final List<String> trailingComments;

		public XMLElement(String name, String attributes, String head, List<String> comments, List<String> trailingComments) {
			this.name = name;
			this.attributes = attributes;
			this.head = head;
			this.comments = comments;
			this.trailingComments = trailingComments;
		}

		public String toString() {
			return name;
		}
	}

	/**
	 * Builds the tree of the input document, shows it and returns it. Text that does not parse
	 * keeps the current tree.
	 */
	public DefaultTreeModel createTree(String xml) {
		Document document;
		try {
			document = DocumentHelper.parseText(xml);
		} catch (DocumentException e) {
			return (DefaultTreeModel) getModel();
		}
		Element root = document.getRootElement();

		// keep the declaration and the root start tag as they were typed
		String head = "<" + root.getQualifiedName() + ">";
		int start = xml.indexOf("<" + root.getQualifiedName());
		if (start >= 0) {
			head = xml.substring(0, xml.indexOf(">", start) + 1);
			if (head.endsWith("/>")) {
				head = head.substring(0, head.length() - 2) + ">";
			}
		}

		DefaultTreeModel treeModel = new DefaultTreeModel(createNode(root, head, new ArrayList<String>()));
		setModel(treeModel);
		return treeModel;
	}

	private DefaultMutableTreeNode createNode(Element element, String head, List<String> comments) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode();
		List<String> pending = new ArrayList<String>();
		StringBuffer text = new StringBuffer();

		for (Node content : element.content()) {
			switch (content.getNodeType()) {
			case Node.ELEMENT_NODE:
				addValue(node, text);
				node.add(createNode((Element) content, null, pending));
				pending = new ArrayList<String>();
				break;
			case Node.COMMENT_NODE:
				pending.add(content.getText());
				break;
			case Node.TEXT_NODE:
			case Node.CDATA_SECTION_NODE:
			case Node.ENTITY_REFERENCE_NODE:
				text.append(content.getText());
				break;
			default:
				break;
			}
		}
		addValue(node, text);

		StringBuffer attributes = new StringBuffer();
		for (Attribute attribute : element.attributes()) {
			attributes.append(" " + attribute.getQualifiedName() + "=\"" + escape(attribute.getValue()).replace("\"", "&quot;") + "\"");
		}
		node.setUserObject(new XMLElement(element.getQualifiedName(), attributes.toString(), head, comments, pending));
		return node;
	}

	// adds the collected text as a value leaf unless it is only white space
	private void addValue(DefaultMutableTreeNode node, StringBuffer text) {
		if (text.toString().trim().length() > 0) {
			node.add(new DefaultMutableTreeNode(text.toString()));
		}
		text.setLength(0);
	}

	/**
	 * Writes the tree back as the input document, indented as the input generator does.
	 */
	public String generateXML() {
		TreeModel treeModel = getModel();
		if (treeModel == null) {
			return "";
		}
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
		XMLElement element = (XMLElement) root.getUserObject();

		StringBuffer code = new StringBuffer();
		code.append(element.head + "\n");
		for (int i = 0; i < root.getChildCount(); i++) {
			appendNode(code, (DefaultMutableTreeNode) root.getChildAt(i), INDENT);
		}
		appendComments(code, element.trailingComments, INDENT);
		code.append("</" + element.name + ">\n");
		return code.toString();
	}

	private void appendNode(StringBuffer code, DefaultMutableTreeNode node, String indent) {
		if (!(node.getUserObject() instanceof XMLElement)) {
			code.append(indent + escape(String.valueOf(node.getUserObject()).trim()) + "\n");
			return;
		}
		XMLElement element = (XMLElement) node.getUserObject();
		appendComments(code, element.comments, indent);
		String startTag = indent + "<" + element.name + element.attributes;
		String endTag = "</" + element.name + ">\n";

		if (node.getChildCount() == 0 && element.trailingComments.isEmpty()) {
			// a call without inputs is written as <call/>, an empty input as <input></input>
			if (node.getLevel() == 1) {
				code.append(startTag + "/>\n");
			} else {
				code.append(startTag + ">" + endTag);
			}
		} else if (node.getChildCount() == 1 && element.trailingComments.isEmpty()
				&& !(((DefaultMutableTreeNode) node.getChildAt(0)).getUserObject() instanceof XMLElement)) {
			// a value on the same line
			code.append(startTag + ">" + escape(String.valueOf(((DefaultMutableTreeNode) node.getChildAt(0)).getUserObject())) + endTag);
		} else {
			code.append(startTag + ">\n");
			for (int i = 0; i < node.getChildCount(); i++) {
				appendNode(code, (DefaultMutableTreeNode) node.getChildAt(i), indent + INDENT);
			}
			appendComments(code, element.trailingComments, indent + INDENT);
			code.append(indent + endTag);
		}
	}

	private void appendComments(StringBuffer code, List<String> comments, String indent) {
		for (String comment : comments) {
			code.append(indent + "<!--" + comment + "-->\n");
		}
	}

	private String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
