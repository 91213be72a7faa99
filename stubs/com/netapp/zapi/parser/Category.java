// Stand-in for the vendor's zapidoc parser library (class Category): an @category with its
// @synopsis and @discussion.
package com.netapp.zapi.parser;

public class Category {
	final String name;
	String synopsis;
	String discussion;

	Category(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getSynopsis() {
		return synopsis;
	}

	public String getDiscussion() {
		return discussion;
	}
}
