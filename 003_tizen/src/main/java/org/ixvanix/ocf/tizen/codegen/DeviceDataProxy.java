/*
 * Turns a parsed device model into the DeviceData that the code templates read. The constructor
 * runs convert once and keeps the result for get. convert first flattens every device's resources
 * into one list. It then indexes resource types to their property lists and builds a ResourceData
 * with its PropertyData for each resource. Resource and property names both go through
 * getUniqueIdForName, which shares one cache, one set of used ids and one counter for the whole
 * conversion.
 */
package org.ixvanix.ocf.tizen.codegen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.ixvanix.ocf.core.IOcfConstants;
import org.ixvanix.ocf.core.model.json.Collection;
import org.ixvanix.ocf.core.model.json.Device;
import org.ixvanix.ocf.core.model.json.DeviceModel;
import org.ixvanix.ocf.core.model.json.Meta;
import org.ixvanix.ocf.core.model.json.Property;
import org.ixvanix.ocf.core.model.json.ResourceType;
import org.ixvanix.ocf.core.model.json.Single;
import org.ixvanix.ocf.tizen.codegen.template.datamodel.DeviceData;
import org.ixvanix.ocf.tizen.codegen.template.datamodel.PropertyData;
import org.ixvanix.ocf.tizen.codegen.template.datamodel.PropertyType;
import org.ixvanix.ocf.tizen.codegen.template.datamodel.ResourceData;
import org.ixvanix.ocf.tizen.exception.UnknownPropertyTypeException;

/**
 * Wrapper for device definition model Prepare to feed templates with this
 * information
 * 
 *
 */
public class DeviceDataProxy {
	private String filename;
	private DeviceData deviceData;

	public DeviceDataProxy(String filename, DeviceModel deviceModel) throws UnknownPropertyTypeException {

		this.filename = filename;
		this.deviceData = convert(deviceModel);
	}
	
	/**
	 * Field initializers run before the constructor body, so these are ready when convert is
	 * called from the constructor even though they are declared after it.
	 */
	private HashMap<String, String> name_to_unique_id = new HashMap<String, String>();
	private HashSet<String> used_ids = new HashSet<String>();
	private int counter = 0;
	
	/**
	 * Gives each distinct name one C-friendly id: it lowercases the name and turns every
	 * non-alphanumeric character into '_'. If that id is taken, it appends "_" plus the counter.
	 * The counter is never reset, so suffixes keep rising across calls. Example: "a-b" gives
	 * "a_b", "a.b" then gives "a_b_0", and "a b" skips the taken "a_b_0" to get "a_b_1". Repeating
	 * a name returns its cached id.
	 */
	private String getUniqueIdForName(String name) {
		if (name_to_unique_id.containsKey(name)) {
			return name_to_unique_id.get(name);
		}
		String name_norm = name.toLowerCase().replaceAll("[^A-Za-z0-9]","_");
		
		if (!used_ids.contains(name_norm)) {
			used_ids.add(name_norm);
			name_to_unique_id.put(name, name_norm);
			return name_norm;
		}
		
		while (true) {
			String name_norm_with_suffix = name_norm + "_" + counter;
			if (!used_ids.contains(name_norm_with_suffix)) {
				used_ids.add(name_norm_with_suffix);
				name_to_unique_id.put(name, name_norm_with_suffix);
				return name_norm_with_suffix;
			}
			
			counter += 1;
		}
	}

	private DeviceData convert(DeviceModel deviceModel) throws UnknownPropertyTypeException {
		// Order matters: a device's singles come first, then each collection followed by its
		// links. The first name to claim a normalized id gets it without a suffix.
		ArrayList<Single> resources = new ArrayList<Single>();
		for (Device device : deviceModel.getDevice()) {
			for (Single single : device.getResources().getSingle()) {
				resources.add(single);
			}
			for (Collection col : device.getResources().getCollection()) {
				resources.add(col);
				for (Single single : col.getLinks()) {
					resources.add(single);
				}
			}
		}
		
		// With no meta, descriptions below stay "". With meta, a missing entry makes MetaMap
		// return null instead.
		MetaMap metaMap = null;
		Meta meta = deviceModel.getMeta();
		
		if (meta != null) {
			metaMap = new MetaMap(deviceModel.getMeta());
		}

		// Keyed by type string; if two resource types share a type, the later one's property list
		// wins.
		HashMap<String, List<Property>> resourceTypeToProperties = new HashMap<String, List<Property>>();
		for (ResourceType rt : deviceModel.getResourceTypes()) {
			resourceTypeToProperties.put(rt.getType(), rt.getProperties());
		}
		
		// add links resource type
		boolean linksHasData = true;
		// Type code 9 maps to OBJECT_ARRAY in the switch below, and rw is PROPERTY_RW_READ.
		Property property = new Property(
				"links", 9, linksHasData, IOcfConstants.PROPERTY_RW_READ);

		ArrayList<Property> properties = new ArrayList<Property>();
		properties.add(property);
		// Put after the model's types, so it replaces any model-defined "oic.wk.col" entry.
		resourceTypeToProperties.put("oic.wk.col", properties);

		ArrayList<ResourceData> resourcesData = new ArrayList<ResourceData>();
		for (Single single : resources) {
			String resourceURI = single.getUri();
			// substring(1) drops the URI's first character, so "/light" becomes "light" and the
			// define becomes "RES_LIGHT". An empty URI throws.
			String resourceName = getUniqueIdForName(resourceURI.substring(1));
			String resourceNameToDefine = "RES_" + resourceName.toUpperCase();
			ArrayList<PropertyData> propertiesData = new ArrayList<PropertyData>();

			HashSet<String> propertyNames = new HashSet<String>();
			for (String rt : single.getTypes()) {

				// A type missing from the map yields null here, and the loop then throws
				// NullPointerException.
				for (Property p : resourceTypeToProperties.get(rt)) {
					// A key present in several of this resource's types is emitted once, taking
					// the first type's definition.
					if (propertyNames.contains(p.getKey())) {
						continue;
					}
					String propertyName = p.getKey();
					propertyNames.add(propertyName);
					// Ids share the pool with resource names: if a resource already holds "range",
					// the property "range" becomes "range_0".
					String propertyNameNorm = getUniqueIdForName(propertyName);
					String propertyNameNormToDefine = "PROP_" + propertyNameNorm.toUpperCase();
					PropertyType propType;
					// map the JSON type code to a template property type
					switch (p.getType()) {
					case 0: {
						propType = PropertyType.BOOLEAN;
						break;
					}
					case 1: {
						propType = PropertyType.INTEGER;
						break;
					}
					case 2: {
						propType = PropertyType.DOUBLE;
						break;
					}
					case 3: {
						propType = PropertyType.STRING;
						break;
					}
					case 4: {
						propType = PropertyType.OBJECT;
						break;
					}
					case 5: {
						propType = PropertyType.BYTES;
						break;
					}
					case 6: {
						propType = PropertyType.INTEGER_ARRAY;
						break;
					}
					case 7: {
						propType = PropertyType.DOUBLE_ARRAY;
						break;
					}
					case 8: {
						propType = PropertyType.STRING_ARRAY;
						break;
					}
					case 9: {
						propType = PropertyType.OBJECT_ARRAY;
						break;
					}
					default: {
						throw new UnknownPropertyTypeException("Unknown type : " + p.getType());
					}
					}
					// rw is a bitmask, so a property can be both readable and writable.
					boolean readable = (p.getRw() & IOcfConstants.PROPERTY_RW_READ) != 0;
					boolean writable = (p.getRw() & IOcfConstants.PROPERTY_RW_WRITE) != 0;

					String desc = "";
					if (metaMap != null) {
						desc = metaMap.getPropDesc(resourceURI, propertyName);
					}
					PropertyData propertyData = new PropertyData(
							propertyName,
							propertyNameNorm,
							propertyNameNormToDefine,
							propType, readable, writable, desc);
					propertiesData.add(propertyData);
				}
			}
			String desc = "";
			if (metaMap != null) {
				desc = metaMap.getResDesc(resourceURI);
			}
			ResourceData resourceData = new ResourceData(
					resourceURI, resourceName, resourceNameToDefine, propertiesData, desc);
			resourcesData.add(resourceData);
		}

		return new DeviceData(filename, resourcesData);
	}

	public DeviceData get() {
		return deviceData;
	}
}
