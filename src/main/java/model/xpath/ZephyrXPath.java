package model.xpath;

import model.xpath.function.DistinctFunction;
import model.xpath.function.ToNodesFunction;

import org.jaxen.BaseXPath;
import org.jaxen.JaxenException;
import org.jaxen.SimpleFunctionContext;
import org.jaxen.XPath;

/**
 * Extension to BaseXPath to give us our Navigator and custom functions Zephyr XPaths require
 * a different navigator and contexts.
 * 
 */
public class ZephyrXPath extends BaseXPath implements XPath {

  /**
   * serialVersionUID is an ID used for serialization/deserialization, i.e.
   * used to save a "frozen" version of an object(via serialization) and then
   * recover it using deserialization
   **/
  private static final long serialVersionUID = -1123695747041589394L;

  public ZephyrXPath(String xpathExpr) throws JaxenException {
    super(xpathExpr, DocumentNavigator.getInstance());
    // The cast requires the default function context to be a SimpleFunctionContext. Both functions
    // are registered with an empty namespace, so expressions call them unprefixed.
    SimpleFunctionContext functionContext = (SimpleFunctionContext) this
        .getFunctionContext();
    functionContext.registerFunction("", "distinct", new DistinctFunction());
    functionContext.registerFunction("", "to-nodes", new ToNodesFunction());
  }

}
