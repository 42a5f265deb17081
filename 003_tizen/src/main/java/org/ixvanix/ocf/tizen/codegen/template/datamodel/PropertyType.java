/*
 * Lists the value kinds a property can hold, scalar or array.
 */
package org.ixvanix.ocf.tizen.codegen.template.datamodel;

public enum PropertyType {
	BOOLEAN,
	INTEGER,
	DOUBLE,
	STRING,
	OBJECT,
	BYTES,
	INTEGER_ARRAY,
	DOUBLE_ARRAY,
	STRING_ARRAY,
	OBJECT_ARRAY,
}
