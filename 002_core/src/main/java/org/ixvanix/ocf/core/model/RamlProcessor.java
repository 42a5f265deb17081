/*
 * Fills a DeviceModel from RAML 0.8 resource definitions, and removes resources from it again by
 * URI. addResource reads the first RAML resource and records its description. For each method it
 * picks a request or response body by HTTP verb, parses the body's JSON schema with Gson, and
 * merges properties, enum restrictions and property descriptions into maps keyed by property name;
 * allOf references are followed into JSON files under the RAML folder. When every method has been
 * read, it appends one Single to the first device, a ResourceType when properties were found, and
 * the restrictions and descriptions to Meta. initializeDeviceModel must run first, because those
 * steps assume the first device, its Resources and the Meta already exist. removeResource deletes
 * the meta entries, Single entries and Collection entries whose URI matches case-insensitively,
 * then drops any resource type that no remaining resource lists.
 */
package org.ixvanix.ocf.core.model;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.raml.v2.api.model.v08.api.Api;
import org.raml.v2.api.model.v08.bodies.BodyLike;
import org.raml.v2.api.model.v08.bodies.Response;
import org.raml.v2.api.model.v08.methods.Method;
import org.raml.v2.api.model.v08.parameters.Parameter;
import org.raml.v2.api.model.v08.parameters.StringTypeDeclaration;
import org.raml.v2.api.model.v08.resources.Resource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.ocf.core.IOcfConstants;
import org.ixvanix.ocf.core.IRamlConstants;
import org.ixvanix.ocf.core.exception.InvalidRamlException;
import org.ixvanix.ocf.core.model.json.Collection;
import org.ixvanix.ocf.core.model.json.Device;
import org.ixvanix.ocf.core.model.json.DeviceModel;
import org.ixvanix.ocf.core.model.json.Meta;
import org.ixvanix.ocf.core.model.json.PropDesc;
import org.ixvanix.ocf.core.model.json.Property;
import org.ixvanix.ocf.core.model.json.ResDesc;
import org.ixvanix.ocf.core.model.json.ResourceType;
import org.ixvanix.ocf.core.model.json.Resources;
import org.ixvanix.ocf.core.model.json.Restriction;
import org.ixvanix.ocf.core.model.json.Single;

/**
 * Fills a device model from RAML resource definitions.
 *
 */
public class RamlProcessor {

    private static Logger logger = LoggerFactory.getLogger(RamlProcessor.class);

    /**
     * Access bit flags for a property: 1 is set for a GET response body and 2 for a POST or PUT
     * request body.
     */
    private static class PropertyRW {
        /**
         * Starts at 0 for each method and is set by processBody; processProperty ORs it into an
         * existing property's rw, so a key seen in both a GET and a PUT body carries both flags.
         */
        private int rw;

        public PropertyRW(int rw) {
            this.rw = rw;
        }

        public int getRw() {
            return rw;
        }

        public void setRw(int rw) {
            this.rw = rw;
        }
    }

    private RamlProcessor() {
        // prevent instantiation.
    }

    /**
     * Adds the first resource of the given RAML to the device model: its
     * resource description, a Single resource, its resource type and the meta
     * values (restrictions and property descriptions).
     * 
     * @param deviceModel
     * @param api
     * @param resourceTypeName
     * @param uri
     * @param ramlFolderPath
     * @param visible
     * @throws FileNotFoundException
     */
    public static void addResource(DeviceModel deviceModel, Api api, String resourceTypeName, String uri,
            String ramlFolderPath, boolean visible) throws FileNotFoundException {

        // variable check
        if (api == null) {
            // A null api becomes a FileNotFoundException whose message is the type name, for
            // example when the lookup overload finds nothing for that name.
            throw new FileNotFoundException(resourceTypeName);
        }

        // initialize
        initializeDeviceModel(deviceModel);

        // initializeDeviceModel has already run, so the device model gets its device, Resources
        // and Meta even if one of the InvalidRamlException checks below throws.
        List<Resource> ramlResources = api.resources();
        if (ramlResources == null || ramlResources.isEmpty()) {
            // InvalidRamlException is not in the throws clause, so it is unchecked and reaches the
            // caller directly.
            throw new InvalidRamlException(resourceTypeName + " : resources empty");
        }

        // only the first resource is handled
        if (ramlResources.size() > 1) {
            // Extra resources are only logged; processing continues with index 0, and the others
            // are not added.
            logger.error(resourceTypeName + " : resources size over 1");
        }

        Resource resource = ramlResources.get(0);
        String dpName = resource.displayName();
        // A missing description is stored as an empty string, so ResDesc never receives null here.
        String desc = resource.description() == null ? "" : resource.description().value();
        String relativeUri = resource.relativeUri().value();

        // A null or blank uri, such as "" or "  ", is replaced by the RAML relative URI, so the
        // ResDesc, restrictions, property descriptions and Single all share the same URI.
        if (uri == null || uri.trim().length() == 0) {
            // fall back to the relative URI of the RAML resource
            uri = relativeUri;
        }

        // This runs before the method checks below, so a later InvalidRamlException leaves this
        // ResDesc in the meta.
        processResDesc(deviceModel, uri, dpName, desc);

        List<Method> methods = resource.methods();
        if (methods == null || methods.isEmpty()) {
            throw new InvalidRamlException(resourceTypeName + " : methods empty");
        }

        // The maps are shared by all methods, so a property named in both the GET response and the
        // PUT request becomes one Property. In the restriction and description maps, the last
        // method that defines a key overwrites the earlier entry.
        Map<String, Property> propMap = new HashMap<String, Property>();
        Map<String, Restriction> restrictionMap = new HashMap<String, Restriction>();
        Map<String, PropDesc> propDescMap = new HashMap<String, PropDesc>();

        // Filled by the first method that has string-typed query parameters; later calls to
        // processInterfaces return at once once it is non-empty.
        List<String> interfaces = new ArrayList<String>();

        for (Method m : methods) {

            processInterfaces(interfaces, m, resourceTypeName);

            // Any method other than GET, POST or PUT leaves this at 0 and gets null bodies from
            // processBody, so the check below throws for the whole resource.
            PropertyRW rw = new PropertyRW(0);

            List<BodyLike> bodies = processBody(m, rw, resourceTypeName);
            if (bodies == null || bodies.isEmpty()) {
                throw new InvalidRamlException(resourceTypeName + " : body empty");
            }

            // Only the first body of the selected response or request is used; any other media
            // types are ignored.
            BodyLike body = bodies.get(0);
            String schemaContent = body.schemaContent();

            Gson gson = new Gson();
            // A schema that is not valid JSON makes Gson throw here, which aborts the whole
            // addResource call.
            JsonObject obj = gson.fromJson(schemaContent, JsonObject.class);
            processJsonSchema(resourceTypeName, uri, ramlFolderPath, propMap, restrictionMap, propDescMap, rw, obj);
        }

        // Built after the loop so the interfaces gathered from all methods are included.
        processSingleResource(deviceModel, resourceTypeName, visible, uri, interfaces);

        processResourceTypes(deviceModel, propMap, resourceTypeName);

        processMeta(deviceModel, restrictionMap, propDescMap);
    }

    public static void addResource(DeviceModel deviceModel, String resourceTypeName, String uri, String ramlFolderPath,
            boolean visible) throws FileNotFoundException {

        Api api = ModelManager.getAvailableResourceRamls().get(resourceTypeName);
        addResource(deviceModel, api, resourceTypeName, uri, ramlFolderPath, visible);
    }

    /**
     * Removes every entry with this URI, and then every resource type left unreferenced. It has no
     * effect on a null model or a null or blank URI.
     */
    public static void removeResource(DeviceModel deviceModel, String resourceUri) {
        if (deviceModel == null || resourceUri == null || resourceUri.trim().length() == 0) {
            return;
        }

        // remove resource in meta element
        Meta meta = deviceModel.getMeta();

        if (meta != null) {
            List<ResDesc> resDescs = meta.getResDesc();
            // Assumes the meta lists are non-null; the removals go through the iterator so the
            // lists can be changed while they are walked.
            if (resDescs.size() > 0) {
                Iterator<ResDesc> itor = resDescs.iterator();
                while (itor.hasNext()) {
                    ResDesc resDesc = itor.next();
                    // The match ignores case, so "/Light" removes entries stored as "/light".
                    if (resourceUri.equalsIgnoreCase(resDesc.getResourceUri())) {
                        itor.remove();
                    }
                }
                meta.setResDesc(resDescs);
            }

            List<PropDesc> propDescs = meta.getPropDesc();
            if (propDescs.size() > 0) {
                Iterator<PropDesc> itor = propDescs.iterator();
                while (itor.hasNext()) {
                    PropDesc propDesc = itor.next();
                    if (resourceUri.equalsIgnoreCase(propDesc.getResourceUri())) {
                        itor.remove();
                    }
                }
                meta.setPropDesc(propDescs);
            }

            List<Restriction> restrictions = meta.getRestrictions();
            if (restrictions.size() > 0) {
                Iterator<Restriction> itor = restrictions.iterator();
                while (itor.hasNext()) {
                    Restriction restriction = itor.next();
                    if (resourceUri.equalsIgnoreCase(restriction.getResourceUri())) {
                        itor.remove();
                    }
                }
                meta.setRestrictions(restrictions);
            }

        }

        // Used only as a set of types that surviving resources still list; the Object values carry
        // no meaning.
        Map<String, Object> resourceCounter = new HashMap<String, Object>();

        // remove resource in device ex) Single
        List<Device> deviceList = deviceModel.getDevice();
        // Walks every device, not only the first, so a type still used on any device is kept.
        for (Device device : deviceList) {
            Resources resources = device.getResources();

            // Single resource
            if (resources != null) {
                List<Single> singles = resources.getSingle();
                if (singles.size() > 0) {
                    Iterator<Single> itor = singles.iterator();
                    while (itor.hasNext()) {
                        Single single = itor.next();
                        if (resourceUri.equalsIgnoreCase(single.getUri())) {
                            itor.remove();
                        } else {

                            // collect types still used by another resource
                            List<String> types = single.getTypes();
                            // Only resources that stay are counted; a removed Single or Collection
                            // adds none of its types.
                            for (String type : types) {
                                if (!resourceCounter.containsKey(type)) {
                                    resourceCounter.put(type, new Object());
                                }
                            }
                        }
                    }
                    resources.setSingle(singles);
                }

                // Collection resource
                List<Collection> cols = resources.getCollection();
                if (cols.size() > 0) {
                    Iterator<Collection> itor = cols.iterator();
                    while (itor.hasNext()) {
                        Collection col = itor.next();
                        if (resourceUri.equalsIgnoreCase(col.getUri())) {
                            itor.remove();
                        } else {
                            // collect types still used by another resource
                            List<String> types = col.getTypes();
                            for (String type : types) {
                                if (!resourceCounter.containsKey(type)) {
                                    resourceCounter.put(type, new Object());
                                }
                            }
                        }
                    }
                    resources.setCollection(cols);
                }
            }
        }

        // remove resourcetype
        List<ResourceType> resourceTypes = deviceModel.getResourceTypes();
        // Removes every resource type absent from the set, including types that were unreferenced
        // before this call. If URI "/a" and URI "/b" both list type "t", removing "/a" keeps "t";
        // removing "/b" as well then drops it.
        if (resourceTypes.size() > 0) {
            Iterator<ResourceType> itor = resourceTypes.iterator();

            while (itor.hasNext()) {
                ResourceType resType = itor.next();
                String type = resType.getType();
                if (!resourceCounter.containsKey(type)) {
                    itor.remove();
                }
            }
        }
    }

    /**
     * The RAML display name arrives here as resourceType. The Meta is created when missing.
     */
    private static void processResDesc(DeviceModel deviceModel, String resourceUri, String resourceType,
            String desc) {
        ResDesc resDesc = new ResDesc(resourceUri, resourceType, desc);
        Meta meta = deviceModel.getMeta();
        if (meta == null) {
            meta = new Meta();
            deviceModel.setMeta(meta);
        }
        // Appends without checking for an entry that already exists, so adding the same URI twice
        // gives two ResDesc entries.
        meta.getResDesc().add(resDesc);
    }

    /**
     * Collects the interface types from the method's string query parameters,
     * only while no interface type has been collected yet.
     * 
     * @param interfaces
     * @param method
     * @param modelName
     */
    private static void processInterfaces(List<String> interfaces, Method method, String modelName) {
        // Acts only while the list is empty; once a method has supplied interface types, later
        // methods are not checked, not even for missing query parameters.
        if (interfaces.size() == 0) {
            List<Parameter> qParams = method.queryParameters();
            if (qParams == null || qParams.isEmpty()) {
                throw new InvalidRamlException(modelName + " : queryParams empty");
            }

            for (Parameter param : qParams) {
                // Query parameters that are not string declarations are skipped; for string ones,
                // all enum values are added, for example both values of an enum ["x","y"].
                if (param instanceof StringTypeDeclaration) {
                    StringTypeDeclaration decl = (StringTypeDeclaration) param;
                    interfaces.addAll(decl.enumValues());
                }
            }
        }
    }

    /**
     * Adds the schema's properties to the shared maps, recursing through allOf references with the
     * same maps, uri and rw. This lets properties from referenced files merge into one resource
     * type.
     */
    private static void processJsonSchema(String modelName, String uri, String ramlFolderPath,
            Map<String, Property> propMap, Map<String, Restriction> restrictionMap, Map<String, PropDesc> propDescMap,
            PropertyRW rw, JsonObject jsonRootObject) {
        // The required list is read from the schema root, not from the definition object found
        // below.
        List<String> requiredStrs = processRequired(jsonRootObject);
        JsonObject defObj = jsonRootObject.getAsJsonObject(IRamlConstants.JSON_SCHEMA_DEFINITIONS);

        if (defObj == null) {
            throw new InvalidRamlException(modelName + " : definition is null");
        }

        // The definition is looked up by modelName: the resource type name on the first call, and
        // the referenced file name without its extension on recursive calls. A referenced file
        // must therefore define a key that equals its own base name.
        JsonObject resObj = defObj.getAsJsonObject(modelName);
        if (resObj == null) {
            throw new InvalidRamlException(modelName + " : resource object is null");
        }

        JsonObject propObj = resObj.getAsJsonObject(IRamlConstants.JSON_SCHEMA_PROPERTIES);
        if (propObj != null) {

            for (Map.Entry<String, JsonElement> entry : propObj.entrySet()) {
                String key = entry.getKey();

                JsonElement e = entry.getValue();
                // Entries whose value is not a JSON object are skipped and produce no property,
                // restriction or description.
                if (e.isJsonObject() == false) {
                    continue;
                }

                JsonObject propStruct = e.getAsJsonObject();

                // A property with no type field is treated as a string type.
                String typeStr = IRamlConstants.RAML_PROPERTY_TYPE_STRING;
                JsonPrimitive propType = propStruct.getAsJsonPrimitive(IRamlConstants.JSON_SCHEMA_TYPE);

                processEnumRestriction(restrictionMap, key, uri, propStruct);

                if (propType != null) {
                    typeStr = propType.getAsString();
                }

                processPropertyDescription(propDescMap, key, uri, propStruct);

                processProperty(propMap, requiredStrs, key, typeStr, rw);

            }
        } else {
            // allOf: properties come from the referenced schema files
            JsonArray allOfArray = resObj.getAsJsonArray("allOf");
            if (allOfArray != null) {

                for (JsonElement allOf : allOfArray) {
                    Object[] refSchema = processReferencedSchema(allOf, ramlFolderPath);
                    // processReferencedSchema never returns null itself; this check skips entries
                    // that have no $ref, or whose file is missing or could not be read.
                    if (refSchema == null || refSchema[0] == null || refSchema[1] == null) {
                        continue;
                    }

                    String refModelName = (String) refSchema[0];
                    JsonObject refJsonObj = (JsonObject) refSchema[1];
                    processJsonSchema(refModelName, uri, ramlFolderPath, propMap, restrictionMap, propDescMap, rw,
                            refJsonObj);
                }
            }
        }
    }

    /**
     * Makes one Single that lists only resourceTypeName as its type, and chooses its policy from
     * the visible flag.
     */
    private static void processSingleResource(DeviceModel deviceModel, String resourceTypeName, boolean visible,
            String uri, List<String> interfaces) {
        Single single = new Single();
        List<String> types = new ArrayList<String>();
        types.add(resourceTypeName);

        int policy = IOcfConstants.RESOURCE_POLICY_VISIBLE;
        if (!visible) {
            policy = IOcfConstants.RESOURCE_POLICY_SECURE;
        }

        single.withUri(uri).withInterfaces(interfaces).withTypes(types).withPolicy(policy);

        // Always adds to the first device. This relies on initializeDeviceModel having created the
        // device and its Resources.
        deviceModel.getDevice().get(0).getResources().getSingle().add(single);
    }

    private static void processResourceTypes(DeviceModel deviceModel, Map<String, Property> propMap,
            String resourceTypeName) {
        // No ResourceType is added when the schema produced no properties. There is no check for
        // an existing entry with the same type, so adding the type again appends a second one.
        if (propMap.size() > 0) {
            List<ResourceType> resourceTypes = deviceModel.getResourceTypes();
            ResourceType resourceType = new ResourceType();
            resourceType.setType(resourceTypeName);
            List<Property> props = resourceType.getProperties();
            props.addAll(propMap.values());
            resourceType.setProperties(props);
            resourceTypes.add(resourceType);
        }
    }

    private static void processMeta(DeviceModel deviceModel, Map<String, Restriction> restrictionMap,
            Map<String, PropDesc> propDescMap) {
        // Adds the map values, so each property name contributes at most one restriction and one
        // description per addResource call.
        if (restrictionMap.size() > 0) {
            // Relies on the meta created in initializeDeviceModel or processResDesc.
            List<Restriction> restrictions = deviceModel.getMeta().getRestrictions();
            restrictions.addAll(restrictionMap.values());
        }

        if (propDescMap.size() > 0) {
            List<PropDesc> propDescs = deviceModel.getMeta().getPropDesc();
            propDescs.addAll(propDescMap.values());
        }
    }

    /**
     * Only a null device list is replaced, by a list holding one new Device; a non-null list must
     * already hold a device, or get(0) fails.
     */
    private static void initializeDeviceModel(DeviceModel deviceModel) {
        List<Device> deviceList = deviceModel.getDevice();
        if (deviceList == null) {
            deviceList = new ArrayList<Device>();
            deviceList.add(new Device());
            deviceModel.setDevice(deviceList);
        }

        Device device = deviceList.get(0);
        Resources resources = device.getResources();
        if (resources == null) {
            resources = new Resources();
            device.setResources(resources);
        }

        List<Single> singles = resources.getSingle();
        if (singles == null) {
            singles = new ArrayList<Single>();
        }

        // The Meta is created here so that processMeta can call getMeta() without a null check.
        Meta meta = deviceModel.getMeta();
        if (meta == null) {
            meta = new Meta();
            deviceModel.setMeta(meta);
        }

        List<ResDesc> resDescs = meta.getResDesc();
        if (resDescs == null) {
            resDescs = new ArrayList<ResDesc>();
        }

        List<PropDesc> propDescs = meta.getPropDesc();
        if (propDescs == null) {
            propDescs = new ArrayList<PropDesc>();
        }

    }

    /**
     * Sets rw as a side effect and returns the bodies to parse. It returns null for other methods
     * and for a GET with no "200" response, and the caller treats that null as an invalid RAML.
     */
    private static List<BodyLike> processBody(Method m, PropertyRW rw, String modelName) {

        List<BodyLike> bodies = null;

        String method = m.method();
        if (IRamlConstants.METHOD_NAME_GET.equalsIgnoreCase(method)) {
            // read access: body of the first 200 response
            rw.setRw(IOcfConstants.PROPERTY_RW_READ);
            List<Response> responses = m.responses();

            if (responses == null || responses.isEmpty()) {
                throw new InvalidRamlException(modelName + " : responses empty");
            }

            for (Response res : responses) {
                String status = res.code().value();
                // The status code is compared as the exact string "200"; a GET with only a "201"
                // response, for example, yields null.
                if ("200".equals(status)) {
                    bodies = res.body();
                    break;
                }
            }
        } else if (IRamlConstants.METHOD_NAME_POST.equalsIgnoreCase(method) || IRamlConstants.METHOD_NAME_PUT.equalsIgnoreCase(method)) {
            // write access: request body
            rw.setRw(IOcfConstants.PROPERTY_RW_WRITE);
            // POST and PUT both use the request body and mark the properties with the write flag.
            bodies = m.body();
        }
        return bodies;
    }

    private static void processProperty(Map<String, Property> propMap, List<String> requiredStrs, String key,
            String typeStr, PropertyRW propRw) {
        // The first sighting fixes type and mandatory; later sightings only OR in rw. For example,
        // a key read from the GET and then the PUT body ends up with the read and write flags
        // combined.
        Property prop = propMap.get(key);
        if (prop != null) {
            prop.withRw(prop.getRw() | propRw.getRw());
        } else {
            prop = new Property();
            prop.withKey(key).withType(getPropertyType(typeStr)).withRw(propRw.getRw());
            // A property is mandatory only if the root schema's required array names it when it is
            // first seen.
            if (requiredStrs.contains(key)) {
                prop.setMandatory(true);
            }

            propMap.put(key, prop);
        }
    }

    private static void processPropertyDescription(Map<String, PropDesc> propDescMap, String key, String uri,
            JsonObject propObj) {
        // Only a primitive description field is used; a repeat for the same key replaces the
        // earlier entry in the map.
        JsonPrimitive propDescJson = propObj.getAsJsonPrimitive(IRamlConstants.JSON_SCHEMA_DESCRIPTION);
        if (propDescJson != null) {
            String descStr = propDescJson.getAsString();
            PropDesc propDesc = new PropDesc();
            propDesc.withResourceUri(uri).withProperty(key).withDesc(descStr);
            propDescMap.put(key, propDesc);
        }
    }

    private static void processEnumRestriction(Map<String, Restriction> restrictionMap, String key, String uri,
            JsonObject propObj) {
        // Joins the enum values with commas. Empty strings are dropped but their commas stay:
        // ["a","","b"] gives "a,,b", and [""] gives "", so no restriction is made.
        StringBuffer buf = new StringBuffer();

        JsonArray enumArray = propObj.getAsJsonArray(IRamlConstants.JSON_SCHEMA_ENUM);
        if (enumArray != null) {
            int size = enumArray.size();
            for (int i = 0; i < size; i++) {
                String enumStr = enumArray.get(i).getAsString();
                if (enumStr.length() > 0) {
                    buf.append(enumStr);
                }
                if (i < size - 1) {
                    buf.append(",");
                }
            }
        }

        // Properties without an enum, or whose joined text is empty, get no restriction.
        if (buf.length() > 0) {
            Restriction restriction = new Restriction();
            restriction.withResourceUri(uri).withProperty(key).withType(IOcfConstants.RESTRICTION_TYPE_ENUM).withValue(buf.toString());
            restrictionMap.put(key, restriction);
        }

    }

    /**
     * Returns a two-element array of the model name and the parsed JSON. Both are null when the
     * element is not an object or has no $ref; the name is set but the JSON is null when the file
     * is missing or cannot be opened.
     */
    private static Object[] processReferencedSchema(JsonElement allOf, String ramlFolderPath) {
        JsonObject refJsonObj = null;
        String refModelName = null;
        if (allOf.isJsonObject()) {
            JsonObject allOfObj = allOf.getAsJsonObject();
            JsonPrimitive ref = allOfObj.getAsJsonPrimitive(IRamlConstants.JSON_SCHEMA_$REF);
            if (ref != null) {
                String refStr = ref.getAsString();
                // String.split takes a regular expression; only the text before the first
                // separator match is kept as the file path.
                refStr = refStr.split(IRamlConstants.JSON_SCHEMA_REF_SEPARATOR)[0];

                refModelName = refStr.replace(IOcfConstants.FILE_EXTENSION_JSON_WITH_DOT, "");

                // The path is resolved against ramlFolderPath with a "/" separator; a missing file
                // is skipped silently.
                File refJsonFile = new File(ramlFolderPath + "/" + refStr);
                if (refJsonFile.exists()) {
                    FileReader reader = null;
                    try {
                        reader = new FileReader(refJsonFile);
                        Gson refGson = new Gson();
                        refJsonObj = refGson.fromJson(reader, JsonObject.class);
                    } catch (FileNotFoundException e) {
                        // Failure is only logged; refJsonObj stays null, so the caller skips this
                        // allOf entry.
                        logger.error("refJson load failed : " + refStr);
                    } finally {
                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (IOException e) {
                                // ignore
                            }
                        }
                    }
                }
            }
        }
        return new Object[] { refModelName, refJsonObj };
    }

    /**
     * Collects the root schema's required names and drops empty strings; it returns an empty list
     * when there is no required array.
     */
    private static List<String> processRequired(JsonObject jsonRootObject) {
        List<String> requiredStrs = new ArrayList<String>();
        JsonArray requiredArray = jsonRootObject.getAsJsonArray(IRamlConstants.JSON_SCHEMA_REQUIRED);
        if (requiredArray != null) {
            Iterator<JsonElement> itor = requiredArray.iterator();

            while (itor.hasNext()) {
                String required = itor.next().getAsString();
                if (required.length() > 0) {
                    requiredStrs.add(required);
                }
            }
        }
        return requiredStrs;
    }

    /**
     * Maps a schema type name, ignoring case, to a PROPERTY_DATA_TYPE ordinal. Unknown names give
     * OBJECT, while "object" and "array" both give OBJECT_ARRAY. typeStr must be non-null, because
     * toLowerCase is called on it.
     */
    public static int getPropertyType(String typeStr) {
        IOcfConstants.PROPERTY_DATA_TYPE type = IOcfConstants.PROPERTY_DATA_TYPE.OBJECT;

        switch (typeStr.toLowerCase()) {
        case IRamlConstants.RAML_PROPERTY_TYPE_STRING:
            type = IOcfConstants.PROPERTY_DATA_TYPE.STRING;
            break;
        case IRamlConstants.RAML_PROPERTY_TYPE_NUMBER:
            type = IOcfConstants.PROPERTY_DATA_TYPE.DOUBLE;
            break;
        case IRamlConstants.RAML_PROPERTY_TYPE_INTEGER:
            type = IOcfConstants.PROPERTY_DATA_TYPE.INTEGER;
            break;
        case IRamlConstants.RAML_PROPERTY_TYPE_OBJECT:
            type = IOcfConstants.PROPERTY_DATA_TYPE.OBJECT_ARRAY;
            break;
        case IRamlConstants.RAML_PROPERTY_TYPE_ARRAY:
            type = IOcfConstants.PROPERTY_DATA_TYPE.OBJECT_ARRAY;
            break;
        case IRamlConstants.RAML_PROPERTY_TYPE_BOOLEAN:
            type = IOcfConstants.PROPERTY_DATA_TYPE.BOOLEAN;
            break;
        }
        // The result is the enum position, so reordering PROPERTY_DATA_TYPE changes the stored
        // numbers.
        return type.ordinal();
    }
}
