// Stand-in for the vendor SDK's API status annotation enum; only the constant the callers in this
// repo compare against.
package com.netapp.nmsdk.common.api.annotation;

public enum StatusEnum {
	PUBLIC
}
