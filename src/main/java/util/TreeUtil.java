package util;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.dom4j.Attribute;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;

/**
 * Helpers for the trees of XML documents.
 */
public class TreeUtil {

  /**
   * The tree of a reply document: each element is shown with its attributes, e.g.
   * "results status=passed", and its text as a leaf below it.
   *
   * @param xml The document text
   * @param second Not used
   * @return The tree model, or null when the text does not parse
   */
  public static DefaultTreeModel getTreeModelFromXML(String xml, Object second) {
    try {
      Element root = DocumentHelper.parseText(xml.trim()).getRootElement();
      return new DefaultTreeModel(createNode(root));
    } catch (DocumentException e) {
      return null;
    }
  }

  private static DefaultMutableTreeNode createNode(Element element) {
    StringBuffer label = new StringBuffer(element.getQualifiedName());
    for (Attribute attribute : element.attributes()) {
      label.append(" " + attribute.getQualifiedName() + "=" + attribute.getValue());
    }
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(label.toString());

    for (Node content : element.content()) {
      if (content instanceof Element) {
        node.add(createNode((Element) content));
      } else if (content.getNodeType() == Node.TEXT_NODE || content.getNodeType() == Node.CDATA_SECTION_NODE) {
        if (content.getText().trim().length() > 0) {
          node.add(new DefaultMutableTreeNode(content.getText().trim()));
        }
      }
    }
    return node;
  }

  /**
   * A deep copy of a node: the same user objects, in new nodes.
   *
   * @param node The node to copy
   * @return The copy, without a parent
   */
  public static DefaultMutableTreeNode createClonedTreeNode(DefaultMutableTreeNode node) {
    DefaultMutableTreeNode clone = new DefaultMutableTreeNode(node.getUserObject(), node.getAllowsChildren());
    for (int i = 0; i < node.getChildCount(); i++) {
      clone.add(createClonedTreeNode((DefaultMutableTreeNode) node.getChildAt(i)));
    }
    return clone;
  }
}
