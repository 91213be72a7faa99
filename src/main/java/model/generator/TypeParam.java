/*
 * A named parameter node whose child list starts empty and is walked recursively to nest tuples.
 */
package model.generator;

import java.util.ArrayList;
import java.util.List;

public class TypeParam implements Param {
	
	List<Param> params = new ArrayList<Param>();	
	String name;
	String parentName;
	
	public TypeParam( String name, String parentName ) {
		this.name = name;
		this.parentName = parentName;
	}
}
