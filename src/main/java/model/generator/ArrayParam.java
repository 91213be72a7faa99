/*
 * A TypeParam subtype with no behaviour of its own; the constructor passes the name and parent
 * name straight through.
 */
package model.generator;

public class ArrayParam extends TypeParam {

	public ArrayParam(String name, String parentName) {
		super(name, parentName);
	}
}
