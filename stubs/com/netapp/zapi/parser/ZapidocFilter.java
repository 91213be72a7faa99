// Stand-in for the vendor's zapidoc parser library (class ZapidocFilter). The callers only pass a
// new, empty filter, so it filters nothing.
package com.netapp.zapi.parser;

public class ZapidocFilter {
}
