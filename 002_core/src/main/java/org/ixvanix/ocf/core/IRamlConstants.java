/*
 * Literal key and type names used when reading RAML resource definitions and the JSON Schema
 * documents they embed, plus lowercase HTTP method names.
 */
package org.ixvanix.ocf.core;

public interface IRamlConstants {

	String RAML_PROPERTY_TYPE_OBJECT  = "object";
	String RAML_PROPERTY_TYPE_STRING  = "string";
	String RAML_PROPERTY_TYPE_NUMBER  = "number";
	String RAML_PROPERTY_TYPE_INTEGER = "integer";
	String RAML_PROPERTY_TYPE_BOOLEAN = "boolean";
	String RAML_PROPERTY_TYPE_ARRAY   = "array";
	
	String JSON_SCHEMA_DESCRIPTION    = "description";
	String JSON_SCHEMA_TYPE           = "type";
	String JSON_SCHEMA_PROPERTIES     = "properties";
	String JSON_SCHEMA_DEFINITIONS    = "definitions";
	String JSON_SCHEMA_REQUIRED       = "required";
	String JSON_SCHEMA_ENUM           = "enum";
	String JSON_SCHEMA_$REF           = "$ref";
	/**
	 * In a JSON Schema $ref, "#/" begins the JSON Pointer into the referenced document.
	 */
	String JSON_SCHEMA_REF_SEPARATOR  = "#/";
	
	String METHOD_NAME_POST   = "post";
	String METHOD_NAME_GET    = "get";
	String METHOD_NAME_PUT    = "put";
	String METHOD_NAME_DELETE = "delete";
	
}
