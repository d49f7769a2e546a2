package ir.telvobex.components.network.JSONParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps objects to JSON and back by their fields: a camelCase field matches the snake_case key
 * (deviceName <-> device_name). Enums are mapped by name, other values as JSON gives them; a key
 * that is missing leaves its field as it was.
 */
public class Parser {

    public <T> T get(Class<T> type, JSONObject jsonObject) {
        try {
            T object = type.getDeclaredConstructor().newInstance();
            for (Field field : fields(type)) {
                String key = toKey(field.getName());
                if (jsonObject.has(key) && !jsonObject.isNull(key))
                    field.set(object, fromJson(field.getType(), jsonObject.get(key)));
            }
            return object;
        } catch (ReflectiveOperationException | JSONException e) {
            throw new IllegalArgumentException("cannot parse " + type.getName(), e);
        }
    }

    public <T> List<T> get(Class<T> type, JSONArray jsonArray) throws JSONException {
        List<T> list = new ArrayList<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++)
            list.add(get(type, jsonArray.getJSONObject(i)));
        return list;
    }

    /**
     * Writes the fields that are not null. For a JsonProfile its entity is written, limited to the
     * included fields when any are given, without the excluded ones, and with the extras added.
     */
    public JSONObject get(Object object) {
        JsonProfile profile = object instanceof JsonProfile ? (JsonProfile) object : new JsonProfile(object);
        Object entity = profile.getEntity();
        JSONObject jsonObject = new JSONObject();
        try {
            for (Field field : fields(entity.getClass())) {
                String name = field.getName();
                if ((!profile.getIncludes().isEmpty() && !profile.getIncludes().contains(name))
                        || profile.getExcludes().contains(name))
                    continue;
                Object value = field.get(entity);
                jsonObject.put(toKey(name), value instanceof Enum ? ((Enum<?>) value).name() : value);
            }
            for (String key : profile.getExtras().keySet())
                jsonObject.put(key, profile.getExtras().get(key));
        } catch (IllegalAccessException | JSONException e) {
            throw new IllegalArgumentException("cannot write " + entity.getClass().getName(), e);
        }
        return jsonObject;
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())
                        || field.isSynthetic())
                    continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String toKey(String fieldName) {
        return fieldName.replaceAll("([A-Z])", "_$1").toLowerCase();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object fromJson(Class<?> type, Object value) {
        if (type == String.class)
            return value.toString();
        if (type.isEnum())
            return Enum.valueOf((Class<Enum>) type, value.toString());
        return value;
    }
}
