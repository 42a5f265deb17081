package org.ixvanix.ocf.core.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.ixvanix.ocf.core.IOcfConstants;
import org.ixvanix.ocf.core.IOcfConstants.PROPERTY_DATA_TYPE;
import org.ixvanix.ocf.core.exception.InvalidRamlException;
import org.ixvanix.ocf.core.model.json.DeviceModel;
import org.ixvanix.ocf.core.model.json.MasterModel;
import org.ixvanix.ocf.core.model.json.Meta;
import org.ixvanix.ocf.core.model.json.Property;
import org.ixvanix.ocf.core.model.json.ResourceModel;
import org.ixvanix.ocf.core.model.json.ResourceType;
import org.ixvanix.ocf.core.model.json.Single;
import org.ixvanix.ocf.core.util.ResourceUtil;
import org.junit.jupiter.api.Test;

/**
 * The device-model jobs through ModelManager as the views call it, on the bundled data.
 */
class ModelManagerTest {

    private static Property property(DeviceModel model, String type, String key) {
        return model.getResourceTypes().stream().filter(t -> t.getType().equals(type))
                .flatMap(t -> t.getProperties().stream()).filter(p -> p.getKey().equals(key)).findFirst().get();
    }

    private static List<String> types(DeviceModel model) {
        return model.getResourceTypes().stream().map(ResourceType::getType).collect(Collectors.toList());
    }

    private static void assertProperty(Property p, PROPERTY_DATA_TYPE type, int rw, boolean mandatory) {
        assertEquals(type.ordinal(), p.getType(), p.getKey());
        assertEquals(rw, p.getRw(), p.getKey());
        assertEquals(mandatory, p.isMandatory(), p.getKey());
    }

    @Test
    void bundledModelsAreValidAndUseShippedTypes() throws Exception {
        Map<String, DeviceModel> models = ModelManager.loadDeviceModels();
        assertTrue(models.size() >= 2);
        for (DeviceModel model : models.values()) {
            assertTrue(ResourceUtil.isValidDeviceModel(model));
            for (Single single : model.getDevice().get(0).getResources().getSingle()) {
                assertTrue(ModelManager.getAvailableResourceRamls().keySet().containsAll(single.getTypes()));
            }
        }
        assertFalse(ModelManager.getAvailableDeviceRefs().isEmpty());
    }

    @Test
    void addingRamlTypeGivesResourceTypeAndMeta() throws Exception {
        DeviceModel model = ModelManager.createDefaultDeviceModel("t");
        ModelManager.addPredefinedResource(model, "oic.r.temperature", "", false);
        ModelManager.addPredefinedResource(model, "oic.r.switch.binary", "/sw", true);

        List<Single> singles = model.getDevice().get(0).getResources().getSingle();
        assertEquals("/temperature", singles.get(0).getUri());
        assertEquals(List.of("oic.if.a", "oic.if.s", "oic.if.baseline"), singles.get(0).getInterfaces());
        assertEquals(4, singles.get(0).getPolicy());
        assertEquals(3, singles.get(1).getPolicy());

        assertProperty(property(model, "oic.r.temperature", "temperature"), PROPERTY_DATA_TYPE.DOUBLE, 3, true);
        assertProperty(property(model, "oic.r.temperature", "units"), PROPERTY_DATA_TYPE.STRING, 3, false);
        // only in the GET body, which the RAML lists after the POST
        assertProperty(property(model, "oic.r.temperature", "range"), PROPERTY_DATA_TYPE.OBJECT_ARRAY, 1, false);
        assertProperty(property(model, "oic.r.switch.binary", "value"), PROPERTY_DATA_TYPE.BOOLEAN, 3, true);

        Meta meta = model.getMeta();
        assertEquals("Turns the device on or off.", meta.getResDesc().get(1).getDesc());
        assertEquals(4, meta.getPropDesc().size());
        assertEquals("units", meta.getRestrictions().get(0).getProperty());
        assertEquals("C,F,K", meta.getRestrictions().get(0).getValue());
        assertEquals("/temperature", meta.getRestrictions().get(0).getResourceUri());

        // the allOf definition takes its properties and "required" from the referenced file
        ModelManager.addPredefinedResource(model, "oic.r.light.brightness", "/b", true);
        assertProperty(property(model, "oic.r.light.brightness", "brightness"), PROPERTY_DATA_TYPE.INTEGER, 3, true);
    }

    @Test
    void ramlWithoutMethodsOrBodyIsRejected() throws Exception {
        DeviceModel model = ModelManager.createDefaultDeviceModel("t");
        File dir = Files.createTempDirectory("raml").toFile();
        String head = "#%RAML 0.8\ntitle: x\n/x:\n  description: d\n";
        File noMethod = new File(dir, "a.raml");
        Files.writeString(noMethod.toPath(), head);
        File noBody = new File(dir, "b.raml");
        Files.writeString(noBody.toPath(), head + "  get:\n    queryParameters:\n      if:\n        enum: [oic.if.a]\n"
                + "    responses:\n      200:\n        description: ok\n");
        assertThrows(InvalidRamlException.class, () -> ModelManager.addResource(model, noMethod, "/a", true));
        assertThrows(InvalidRamlException.class, () -> ModelManager.addResource(model, noBody, "/b", true));
        assertThrows(FileNotFoundException.class, () -> ModelManager.addPredefinedResource(model, "no.such", "/c", true));

        // the description is optional
        File ramlFolder = ModelManager.getRamlFolder();
        Files.copy(new File(ramlFolder, "oic.r.switch.binary.json").toPath(), new File(dir, "oic.r.switch.binary.json").toPath());
        File noDescription = new File(dir, "oic.r.switch.binary.raml");
        Files.writeString(noDescription.toPath(), Files.readString(new File(ramlFolder, noDescription.getName()).toPath())
                .replace("  description: Turns the device on or off.\n", ""));
        ModelManager.addResource(model, noDescription, "/d", true);
        assertEquals(List.of(""), model.getMeta().getResDesc().stream().filter(d -> d.getResourceUri().equals("/d"))
                .map(d -> d.getDesc()).collect(Collectors.toList()));
    }

    @Test
    void removeResourceDropsItsMetaAndUnusedType() throws Exception {
        DeviceModel model = ModelManager.createDefaultDeviceModel("t");
        ModelManager.addPredefinedResource(model, "oic.r.temperature", "/t1", true);
        ModelManager.addPredefinedResource(model, "oic.r.temperature", "/t2", true);
        ModelManager.addPredefinedResource(model, "oic.r.switch.binary", "/sw", true);

        ModelManager.removeResource(model, "/sw");
        ModelManager.removeResource(model, "/t1");

        List<Single> singles = model.getDevice().get(0).getResources().getSingle();
        assertEquals(List.of("/t2"), singles.stream().map(Single::getUri).collect(Collectors.toList()));
        assertFalse(types(model).contains("oic.r.switch.binary"));
        assertTrue(types(model).contains("oic.r.temperature"));
        Meta meta = model.getMeta();
        assertTrue(meta.getResDesc().stream().allMatch(d -> d.getResourceUri().equals("/t2")));
        assertTrue(meta.getPropDesc().stream().allMatch(d -> d.getResourceUri().equals("/t2")));
        assertEquals(1, meta.getRestrictions().size());
    }

    @Test
    void customModelIsWrittenAndDeleted() throws Exception {
        DeviceModel model = ModelManager.loadDeviceModels().get("light.json");
        String name = "junit" + System.nanoTime();
        File file = new File(ResourceUtil.getUserDeviceFile(IOcfConstants.FOLDER_OCFDATA_CUSTOM), name + ".json");

        assertTrue(ModelManager.addDeviceModelToCustom(name, model).containsKey(name + ".json"));
        assertTrue(file.isFile());
        assertTrue(ResourceUtil.isValidDeviceModel(ModelManager.loadCustomDeviceModels().get(name + ".json")));
        assertThrows(IllegalArgumentException.class, () -> ModelManager.addDeviceModelToCustom(name, model));
        assertThrows(IllegalArgumentException.class, () -> ModelManager.addDeviceModelToCustom(" ", model));

        assertFalse(ModelManager.removeDeviceModelFromCustom(name).containsKey(name + ".json"));
        assertFalse(file.exists());
        assertThrows(FileNotFoundException.class, () -> ModelManager.removeDeviceModelFromCustom(name));
    }

    @Test
    void masterAndResourceFilesGiveTheModelBack() throws Exception {
        DeviceModel model = ModelManager.loadDeviceModels().get("thermostat.json");
        model.setMeta(null);
        MasterModel master = new MasterModel();
        ResourceUtil.generateMasterFromDeviceModel(master, model);
        ResourceModel resource = new ResourceModel();
        ResourceUtil.generateResourceFromDeviceModel(resource, model);

        Gson gson = new Gson();
        File dir = Files.createTempDirectory("res").toFile();
        File masterFile = new File(dir, "master.json");
        File resourceFile = new File(dir, "resource.json");
        Files.writeString(masterFile.toPath(), gson.toJson(master));
        Files.writeString(resourceFile.toPath(), gson.toJson(resource));

        DeviceModel back = ResourceUtil.generateDeviceModelFromMasterAndResource(
                ResourceUtil.masterModelFromJson(masterFile), ResourceUtil.resourceModelFromJson(resourceFile));
        assertEquals(gson.toJson(model), gson.toJson(back));
        assertNull(ResourceUtil.generateDeviceModelFromMasterAndResource(master, null));
    }
}
