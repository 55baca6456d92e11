// Stand-in for the Kingdee Cosmic platform: the metadata cache. It reads metadata/<number>.json from the classpath
// once (the format is in README.md) and keeps the type it builds.
package kd.bos.entity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.entity.property.FieldProp;
import kd.bos.exception.KDException;

/**
 * Builds the type: bill or plain main type, plug-ins, operations, head fields, then entries; a
 * name ending in _lk becomes a link entry under billhead (the bill) or the named entry, which must
 * come earlier; every type also gets a long id field.
 */
public class EntityMetadataCache {

    private static final Map<String, MainEntityType> TYPES = new ConcurrentHashMap<>();

    public static MainEntityType getDataEntityType(String number) {
        return TYPES.computeIfAbsent(number, EntityMetadataCache::read);
    }

    @SuppressWarnings("unchecked")
    private static MainEntityType read(String number) {
        Map<String, Object> json;
        try (InputStream in = EntityMetadataCache.class.getResourceAsStream("/metadata/" + number + ".json")) {
            if (in == null) {
                throw new KDException("no metadata for entity " + number);
            }
            json = new ObjectMapper().readValue(in, Map.class);
        } catch (IOException e) {
            throw new KDException(e, "metadata of " + number + " can't be read");
        }
        MainEntityType type = Boolean.TRUE.equals(json.get("bill")) ? new BillEntityType(number) : new MainEntityType(number);
        type.getPlugins().addAll((List<String>) json.getOrDefault("plugins", Collections.emptyList()));
        type.getOperations().putAll((Map<String, String>) json.getOrDefault("operations", new LinkedHashMap<>()));
        addFields(type, (Map<String, String>) json.getOrDefault("fields", new LinkedHashMap<>()));
        Map<String, Map<String, String>> entries = (Map<String, Map<String, String>>) json.getOrDefault("entries", new LinkedHashMap<>());
        entries.forEach((name, fields) -> {
            EntryType entry;
            if (name.endsWith("_lk")) {
                String owner = name.substring(0, name.length() - 3);
                EntityType parent = "billhead".equals(owner) ? type : type.getAllEntities().get(owner);
                entry = new LinkEntryType(name, parent);
            } else {
                entry = new EntryType(name, type);
            }
            entry.getParent().getEntries().put(name, entry);
            addFields(entry, fields);
        });
        return type;
    }

    private static void addFields(EntityType type, Map<String, String> fields) {
        type.getProperties().put("id", FieldProp.of("long").bind("id", type));
        fields.forEach((name, kind) -> type.getProperties().put(name, FieldProp.of(kind).bind(name, type)));
    }
}
