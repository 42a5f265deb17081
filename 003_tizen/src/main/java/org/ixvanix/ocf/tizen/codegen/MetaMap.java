/*
 * Indexes a Meta's resource descriptions, property descriptions and restrictions by resource URI,
 * and by property name for the latter two, so lookups are plain map reads. The constructor builds
 * all three maps once from meta. For duplicate keys, the last resource or property description
 * wins, while restrictions accumulate in input order. Each getter returns null when either lookup
 * level is missing.
 */
package org.ixvanix.ocf.tizen.codegen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.ixvanix.ocf.core.model.json.Meta;
import org.ixvanix.ocf.core.model.json.PropDesc;
import org.ixvanix.ocf.core.model.json.ResDesc;
import org.ixvanix.ocf.core.model.json.Restriction;

public class MetaMap {
	private Meta meta;
	private HashMap<String, ResDesc> resDescMap;
	private HashMap<String, HashMap<String, PropDesc>> propDescMap;
	private HashMap<String, HashMap<String, List<Restriction>>> restrictionsMap;

	public MetaMap(Meta meta) {
		this.meta = meta;
		this.resDescMap = makeResDescMap();
		this.propDescMap = makePropDescMap();
		this.restrictionsMap = makeRestrictionsMap();
	}
	
	private HashMap<String, ResDesc> makeResDescMap() {
		HashMap<String, ResDesc> resourceDescMap = new HashMap<String, ResDesc>();

		for (ResDesc resDesc : meta.getResDesc()) {
			resourceDescMap.put(resDesc.getResourceUri(), resDesc);
		}

		return resourceDescMap;
	}
	
	private HashMap<String, HashMap<String, PropDesc>> makePropDescMap() {
		HashMap<String, HashMap<String, PropDesc>> propertyDescMap = new HashMap<String, HashMap<String, PropDesc>>();
		
		for (PropDesc propDesc : meta.getPropDesc()) {
			String uri = propDesc.getResourceUri();
			String prop = propDesc.getProperty();
			
			HashMap<String, PropDesc> innerMap;
			
			// Creates the per-URI inner map on first sight of a URI, then reuses it for later
			// entries.
			if (!propertyDescMap.containsKey(uri)) {
				innerMap = new HashMap<String, PropDesc>();
				propertyDescMap.put(uri, innerMap);
			} else {
				innerMap = propertyDescMap.get(uri);
			}
			
			innerMap.put(prop, propDesc);
		}
		
		return propertyDescMap;
	}
	
	private HashMap<String, HashMap<String, List<Restriction>>> makeRestrictionsMap() {
		HashMap<String, HashMap<String, List<Restriction>>> restrictionMap = new HashMap<String, HashMap<String, List<Restriction>>>();
		
		for (Restriction restriction : meta.getRestrictions()) {
			String uri = restriction.getResourceUri();
			String prop = restriction.getProperty();
			
			HashMap<String, List<Restriction>> innerMap;
			
			if (!restrictionMap.containsKey(uri)) {
				innerMap = new HashMap<String, List<Restriction>>();
				restrictionMap.put(uri, innerMap);
			} else {
				innerMap = restrictionMap.get(uri);
			}
			
			List<Restriction> restrictions;
			
			// Each (URI, property) pair collects every restriction for it, in input order, so none
			// are overwritten.
			if (!innerMap.containsKey(prop)) {
				restrictions = new ArrayList<Restriction>();
				innerMap.put(prop, restrictions);
			} else {
				restrictions = innerMap.get(prop);
			}
			
			restrictions.add(restriction);
		}
		
		return restrictionMap;
	}

	public String getResDesc(String uri) {
		// Returns null both for an unknown URI and when the entry's description is itself null.
		if (resDescMap.get(uri) != null) {
			return resDescMap.get(uri).getDesc();
		}
		return null;
	}

	public String getPropDesc(String uri, String prop) {
		// Either an unknown URI or an unknown property under a known URI gives null.
		if (propDescMap.get(uri) != null && propDescMap.get(uri).get(prop) != null) {
			return propDescMap.get(uri).get(prop).getDesc();			
		}
		
		return null;
	}

	public List<Restriction> getRestrictions(String uri, String prop) {
		if (restrictionsMap.get(uri) != null && restrictionsMap.get(uri).get(prop) != null) {
			// Returns the stored list itself, so a caller that changes it changes this map.
			return restrictionsMap.get(uri).get(prop);			
		}
		
		return null;
	}
}
