package model.xpath.function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jaxen.Context;
import org.jaxen.Function;
import org.jaxen.FunctionCallException;

/**
 * DistinctFunction returns the distinct entries of a node-set, sorted.
 * 
 * @see model.xpath.DocumentNavigator
 * 
 */
public class DistinctFunction implements Function {

  // Requires exactly 1 argument, the node-set
  public Object call(Context ctx, List args) throws FunctionCallException {
    // Any other argument count, including none, raises FunctionCallException.
    if (args.size() == 1) {
      return evaluate(args.get(0));
    } else {
      throw new FunctionCallException("distinct() requires one argument.");
    }
  }

  // Use a HashSet to drop duplicates, then sort the result
  public static List evaluate(Object o) throws FunctionCallException {
    // Only a List is accepted, which is how jaxen passes node-sets. Strings, numbers and booleans
    // throw.
    if (o instanceof List) {
      // Duplicates are judged by the items' equals and hashCode.
      Set<Object> s = new HashSet<Object>();
      Iterator it = ((List) o).iterator();
      while (it.hasNext()) {
        s.add(it.next());
      }
      List l = new ArrayList<Object>(s);
      // Natural ordering requires every item to be Comparable with the others, else
      // ClassCastException. Document order is lost: [b, a, b] becomes [a, b].
      Collections.sort(l);
      return l;
    } else {
      throw new FunctionCallException(
          "distinct() function can only be used for node-sets");
    }
  }

}
