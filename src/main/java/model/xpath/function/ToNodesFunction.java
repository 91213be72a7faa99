package model.xpath.function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jaxen.Context;
import org.jaxen.Function;
import org.jaxen.FunctionCallException;

/**
 * ToNodesFunction is a means of flattening node lists, resulting in a single
 * node set.  
 * 
 * @see model.xpath.DocumentNavigator
 * 
 */
public class ToNodesFunction implements Function {

  // Requires at least one argument to flatten into nodes
  public Object call(Context ctx, List args) throws FunctionCallException {
    // An empty argument list raises FunctionCallException.
    if (args.size() > 0) {
      return evaluate(args);
    } else {
      throw new FunctionCallException("to-nodes() requires at least one argument.");
    }
  }

  /**
   * If the objects are in a collection, they are added to a result 
   * list. Else the object is added to the result list.
   * 
   * @param l a list containing objects
   * @return the result list
   * @throws FunctionCallException
   */
  public static List evaluate(List l) throws FunctionCallException {
    List<Object> result = new ArrayList<Object>();
    Iterator it = l.iterator();
    while (it.hasNext()) {
      Object n = it.next();
      // Only one level is flattened, so a collection nested inside a collection stays a single
      // item. For example, [[a, b], c] gives [a, b, c]. Order and duplicates are kept.
      if (n instanceof Collection) {
        result.addAll((Collection<Object>) n);
      } else {
        result.add(n);
      }
    }
    return result;
  }

}
