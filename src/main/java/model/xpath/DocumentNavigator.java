package model.xpath;

import java.util.Iterator;

import model.ZephyrDesc;

import org.jaxen.DefaultNavigator;
import org.jaxen.JaxenConstants;
import org.jaxen.Navigator;
import org.jaxen.UnsupportedAxisException;
import org.jaxen.XPath;
import org.jaxen.saxpath.SAXPathException;
import org.jaxen.util.SingleObjectIterator;

/**
 * Implementation of a navigator for 
 * 
 * <pre>
 * {@link model.ZephyrDesc}
 * </pre>
 *
 */
public class DocumentNavigator extends DefaultNavigator {

  /**
   * Holder class: the instance is built on the first getInstance call, and class initialization
   * guarantees it is built only once, even across threads.
   */
  private static class Singleton {
    private static DocumentNavigator instance = new DocumentNavigator();
  }

  /**
   * serialVersionUID is an ID used for serialization/deserialization, i.e.
   * used to save a "frozen" version of an object(via serialization) and then
   * recover it using deserialization
   */
  private static final long serialVersionUID = -6430629871768363831L;

  public static Navigator getInstance() {
    return Singleton.instance;
  }

  /**
   * Iterator for accessing the child nodes of an object assuming the object is
   * a node of a ZephyrDesc document.
   * 
   * @param o the ZephyrDesc node object of which to get the children
   * @return an Iterator containing the children objects
   * @throws UnsupportedAxisException
   */
  public Iterator getChildAxisIterator(Object o)
      throws UnsupportedAxisException {
    // Every node is cast to ZephyrDesc, so any other object fails with ClassCastException. Child
    // order is whatever getChildren yields.
    return ((ZephyrDesc) o).getChildren().iterator();
  }

  /**
   * Gets the namespace URI for an element in a ZephyrDesc document. Since there are
   * no namespaces in such a document an empty String is returned.
   * 
   * @param o the element
   * @return an empty string;
   */
  public String getElementNamespaceUri(Object o) {
    return "";
  }

  /**
   * Gets the name of an element in a ZephyrDesc document.
   * 
   * @param o
   *          the element
   * @return the element name
   */
  public String getElementName(Object o) {
    // The keyword's toString is the element name, so XPath name tests must match that text
    // exactly.
    return ((ZephyrDesc) o).getKeyword().toString();
  }

  /**
   * Gets the qualified name of an element in a ZephyrDesc document. As there are no
   * namespaces in ZephyrDesc documents, it is equivalent to
   * {@link #getElementName(Object)}.
   * 
   * @param o
   *          the element
   * @return the element name
   */
  public String getElementQName(Object o) {
    return getElementName(o);
  }

  /**
   * Gets the namespace URI of an attribute in a ZephyrDesc document. GalreRel does not
   * support attributes, so an empty string is returned.
   * 
   * @param o
   *          the attribute
   * @return an empty string
   */
  public String getAttributeNamespaceUri(Object o) {
    return "";
  }

  /**
   * Gets the name of an attribute in a ZephyrDesc document. GalreRel does not
   * support attributes, so an empty string is returned.
   * 
   * @param o
   *          the attribute
   * @return an empty string
   */
  public String getAttributeName(Object o) {
    return "";
  }

  /**
   * Gets the qualified name of an attribute in a ZephyrDesc document.GalreRel does not
   * support attributes, so an empty string is returned.
   * 
   * @param o
   *          the attribute
   * @return an empty string
   */
  public String getAttributeQName(Object o) {
    return "";
  }

  /**
   * Test the object to determine if it is a document node. Assume
   * o is a document node if o is a {@link ZephyrDesc} and 
   * the {@link ZephyrDesc} has no parent. Else o is not a document node
   * 
   * @param o the object to test
   * @return <pre>true</pre> fi o is ZephyrDesc root node
   */
  public boolean isDocument(Object o) {
    if (o instanceof ZephyrDesc) {
      // Only a ZephyrDesc with no parent counts as the document node, so the root element also
      // acts as the document.
      if (((ZephyrDesc) o).getParent() == null) {
        return true;
      } else {
        return false;
      }
    }
    return false;
  }

  /**
   * Get the document node for the given object, typically the root node of the
   * document containing the object
   * 
   * @param o the object in the document
   * @return the root node of that document
   */
  public Object getDocumentNode(Object o) {
    return ((ZephyrDesc) o).getRootNode();
  }
  
 /**
  * Every ZephyrDesc is an element, including the root that isDocument also accepts.
  */
 public boolean isElement(Object node) {
   if (node instanceof ZephyrDesc) {
     return true;
   } else {
     return false;
   }
 }

  public String getNamespacePrefix(Object o) {
    return "";
  }

  /**
   * This model has only elements. Every other node-kind test returns false, so text(), comment()
   * and similar tests select nothing.
   */
  public boolean isText(Object o) {
    return false;
  }

  public boolean isAttribute(Object o) {
    return false;
  }

  public boolean isNamespace(Object o) {
    return false;
  }

  public boolean isComment(Object o) {
    return false;
  }

  public boolean isProcessingInstruction(Object o) {

    return false;
  }

/**
 * Iterator for accessing the parent nodes of an object assuming the object is
 * a node of a ZephyrDesc document.
 * 
 * @param o the ZephyrDesc node object of which to get the parents
 * @return an Iterator containing the parent objects
 * @throws UnsupportedAxisException
 */
  public Iterator getParentAxisIterator(Object o) throws UnsupportedAxisException {
    // The root, whose parent is null as isDocument relies on, has no parent node.
    ZephyrDesc parent = ((ZephyrDesc) o).getParent();
    return parent == null ? JaxenConstants.EMPTY_ITERATOR : new SingleObjectIterator(parent);
  }

  /**
   * Implement the {@link org.jaxen.DefaultNavigator} method
   */
  public Object getParentNode(Object o) throws UnsupportedAxisException {
    return ((ZephyrDesc) o).getParent();
  }

  public String getElementStringValue(Object o) {
    // An element's string value is its toString, so string() and comparisons in predicates work on
    // that text.
    return o.toString();
  }

  public String getCommentStringValue(Object o) {
    return "";
  }

  public String getAttributeStringValue(Object o) {
    return "";
  }

  public String getNamespaceStringValue(Object o) {
    return "";
  }

  public String getTextStringValue(Object o) {
    return o.toString();
  }

  public XPath parseXPath(String xpath) throws SAXPathException {
    // Expressions parsed through this navigator become ZephyrXPath, which gives them distinct()
    // and to-nodes().
    return new ZephyrXPath(xpath);
  }

}
