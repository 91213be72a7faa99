// Stand-in for the vendor's zapidoc parser library (class Namespace): the APIs of one @namespace.
package com.netapp.zapi.parser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Namespace {
	final List<Api> apis = new ArrayList<Api>();

	public Collection<Api> getApis() {
		return apis;
	}
}
