/*
 * Moves data between React Native bridge maps and arrays, org.json objects and Gson trees, and
 * builds Gson instances that pick concrete classes for Transformation and VisionSettings. The
 * bridge-to-org.json methods call each other for nested maps and arrays, and so do the
 * org.json-to-bridge methods. On a Gson read, TypedFactory looks at the "type" property before it
 * hands the tree to the next adapter Gson would use for the chosen class.
 */
package com.meltavel.loaddoc.utils;

import com.meltavel.loaddoc.schema.Image;
import com.meltavel.loaddoc.schema.PerspectiveTransform;
import com.meltavel.loaddoc.schema.ResizeTransformation;
import com.meltavel.loaddoc.schema.RotationTransform;
import com.meltavel.loaddoc.schema.ThresholdTransform;
import com.meltavel.loaddoc.schema.Transformation;
import com.meltavel.loaddoc.schema.VisionBarCodeSettings;
import com.meltavel.loaddoc.schema.VisionBlurrinessSettings;
import com.meltavel.loaddoc.schema.VisionOCRSettings;
import com.meltavel.loaddoc.schema.VisionPageSettings;
import com.meltavel.loaddoc.schema.VisionSettings;
import com.meltavel.loaddoc.schema.VisionTrailerNumberSettings;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

/**
 * Conversions between the React Native bridge types, org.json and Gson. Both Gson instances write
 * and read Transformation and VisionSettings subclasses by their "type", so a list declared with
 * the base type comes back as the concrete classes that the instanceof checks expect.
 */
public final class Serializers {
    /**
     * A name missing from this table is read as plain Transformation, so a new subclass must be
     * added here to be read back as itself.
     */
    private static final Map<String, Class<? extends Transformation>> TRANSFORMATIONS =
            ImmutableMap.of(
                    "rotation", RotationTransform.class,
                    "perspective", PerspectiveTransform.class,
                    "threshold", ThresholdTransform.class,
                    "resize", ResizeTransformation.class);

    /**
     * Keys are matched exactly and case-sensitively, so "trailernumber" would not find
     * VisionTrailerNumberSettings.
     */
    private static final Map<String, Class<? extends VisionSettings>> VISION_SETTINGS =
            ImmutableMap.of(
                    "page", VisionPageSettings.class,
                    "blurriness", VisionBlurrinessSettings.class,
                    "ocr", VisionOCRSettings.class,
                    "barcode", VisionBarCodeSettings.class,
                    "trailerNumber", VisionTrailerNumberSettings.class);

    /**
     * Used by imageFromJson and transformationsPojoFromJSON.
     */
    public static final Gson defaultGson = typedGson();

    /**
     * Built the same way as defaultGson but is a separate instance, so each keeps its own adapter
     * cache.
     */
    public static final Gson cameraSettingsGson = typedGson();

    private Serializers() {
    }

    private static Gson typedGson() {
        // Each factory returns an adapter only for its base type and that type's subclasses, and
        // Gson falls through to its other adapters for every other type.
        return new GsonBuilder()
                .registerTypeAdapterFactory(new TypedFactory<>(Transformation.class, TRANSFORMATIONS))
                .registerTypeAdapterFactory(new TypedFactory<>(VisionSettings.class, VISION_SETTINGS))
                .create();
    }

    /**
     * Reads an object declared as the base type as the subclass its "type" names (the base type
     * itself for an unknown or missing type), and writes every subclass with its "type".
     */
    private static final class TypedFactory<B> implements TypeAdapterFactory {
        /**
         * Only a value declared with exactly this type has its "type" looked up on read. A
         * subclass that is declared directly is read as itself.
         */
        private final Class<B> base;
        /**
         * Consulted only when reading. Writing takes the class from the value itself.
         */
        private final Map<String, Class<? extends B>> subtypes;

        TypedFactory(Class<B> base, Map<String, Class<? extends B>> subtypes) {
            this.base = base;
            this.subtypes = subtypes;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Returning null tells Gson this factory does not handle the type, so Gson asks the
            // next factory.
            if (!base.isAssignableFrom(type.getRawType())) {
                return null;
            }
            // Kept so that getDelegateAdapter can skip this factory. Asking gson.getAdapter for
            // the subclass would return this same adapter again and recurse without end.
            final TypedFactory<B> factory = this;
            // Works on the raw JSON tree, so "type" can be read or added before the object is
            // bound.
            final TypeAdapter<JsonElement> elements = gson.getAdapter(JsonElement.class);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    if (value == null) {
                        out.nullValue();
                        return;
                    }
                    // Looked up from the runtime class rather than the declared one, so a
                    // RotationTransform in a Transformation[] is written with all its own fields,
                    // not just the base fields.
                    TypeAdapter<T> delegate = (TypeAdapter<T>) gson.getDelegateAdapter(
                            factory, TypeToken.get(value.getClass()));
                    // The delegate must produce a JSON object. getAsJsonObject throws
                    // IllegalStateException for any other tree.
                    JsonObject json = delegate.toJsonTree(value).getAsJsonObject();
                    // Only Transformation values get "type" added here. A VisionSettings value
                    // carries a "type" only if its own fields write one.
                    if (value instanceof Transformation) {
                        // the field behind Transformation.type is not what its getter reports
                        json.addProperty("type", ((Transformation) value).getType());
                    }
                    // Writes the adjusted tree. addProperty replaces any "type" the fields already
                    // wrote.
                    elements.write(out, json);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    // The whole value is read into a tree first because "type" may come after
                    // other properties, and the target class must be known before binding.
                    JsonElement json = elements.read(in);
                    if (json == null || json.isJsonNull()) {
                        return null;
                    }
                    Class<?> target = type.getRawType();
                    JsonElement typeName = json.getAsJsonObject().get("type");
                    // With Transformation declared, {"type":"rotation"} becomes RotationTransform.
                    // {"type":"crop"}, no "type", or {"type":7} stay Transformation, since 7 is
                    // turned into the string "7" and is not found. With RotationTransform
                    // declared, "type" is ignored.
                    if (target == base && typeName != null && typeName.isJsonPrimitive()
                            && subtypes.containsKey(typeName.getAsString())) {
                        target = subtypes.get(typeName.getAsString());
                    }
                    // Skipping this factory again lets the chosen class be bound by the next
                    // adapter in line instead of by this one.
                    return (T) gson.getDelegateAdapter(factory, TypeToken.get(target)).fromJsonTree(json);
                }
            };
        }
    }

    /**
     * Copies keys in the map's iteration order, and calls itself and readableArrayToJson for
     * nested values.
     */
    public static JSONObject readableMapToJson(ReadableMap map) throws JSONException {
        JSONObject json = new JSONObject();
        ReadableMapKeySetIterator keys = map.keySetIterator();
        while (keys.hasNextKey()) {
            String key = keys.nextKey();
            switch (map.getType(key)) {
                case Null:
                    json.put(key, JSONObject.NULL);
                    break;
                case Boolean:
                    json.put(key, map.getBoolean(key));
                    break;
                case Number:
                    // Every bridge number is read as a double, so an integer 3 from JavaScript is
                    // stored as 3.0. JSONObject.put throws JSONException for NaN or an infinite
                    // value.
                    json.put(key, map.getDouble(key));
                    break;
                case String:
                    json.put(key, map.getString(key));
                    break;
                case Map:
                    json.put(key, readableMapToJson(map.getMap(key)));
                    break;
                case Array:
                    json.put(key, readableArrayToJson(map.getArray(key)));
                    break;
            }
        }
        return json;
    }

    /**
     * Elements are appended in index order, so positions in the JSONArray match those in the
     * ReadableArray.
     */
    public static JSONArray readableArrayToJson(ReadableArray array) throws JSONException {
        JSONArray json = new JSONArray();
        for (int i = 0; i < array.size(); i++) {
            switch (array.getType(i)) {
                case Null:
                    json.put(JSONObject.NULL);
                    break;
                case Boolean:
                    json.put(array.getBoolean(i));
                    break;
                case Number:
                    json.put(array.getDouble(i));
                    break;
                case String:
                    json.put(array.getString(i));
                    break;
                case Map:
                    json.put(readableMapToJson(array.getMap(i)));
                    break;
                case Array:
                    json.put(readableArrayToJson(array.getArray(i)));
                    break;
            }
        }
        return json;
    }

    /**
     * The order of checks matters. Integer is tested before Number so that int values stay ints,
     * while a Long such as 5000000000 or a Double goes to putDouble. JSONObject.NULL is matched by
     * identity, and anything left, normally a String, is stored through toString.
     */
    public static WritableMap convertJsonToMap(JSONObject json) throws JSONException {
        WritableMap map = Arguments.createMap();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.get(key);
            if (value instanceof JSONObject) {
                map.putMap(key, convertJsonToMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                map.putArray(key, convertJsonToArray((JSONArray) value));
            } else if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                map.putInt(key, (Integer) value);
            } else if (value instanceof Number) {
                map.putDouble(key, ((Number) value).doubleValue());
            } else if (value == JSONObject.NULL) {
                map.putNull(key);
            } else {
                map.putString(key, value.toString());
            }
        }
        return map;
    }

    /**
     * Uses the same order of type checks as convertJsonToMap and pushes values in index order.
     */
    private static WritableArray convertJsonToArray(JSONArray json) throws JSONException {
        WritableArray array = Arguments.createArray();
        for (int i = 0; i < json.length(); i++) {
            Object value = json.get(i);
            if (value instanceof JSONObject) {
                array.pushMap(convertJsonToMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                array.pushArray(convertJsonToArray((JSONArray) value));
            } else if (value instanceof Boolean) {
                array.pushBoolean((Boolean) value);
            } else if (value instanceof Integer) {
                array.pushInt((Integer) value);
            } else if (value instanceof Number) {
                array.pushDouble(((Number) value).doubleValue());
            } else if (value == JSONObject.NULL) {
                array.pushNull();
            } else {
                array.pushString(value.toString());
            }
        }
        return array;
    }

    /**
     * Any Transformation or VisionSettings nested in Image is read through TypedFactory by its
     * "type".
     */
    public static Image imageFromJson(JsonObject json) {
        return defaultGson.fromJson(json, Image.class);
    }

    public static JsonObject jsonObjectToGson(JSONObject json) {
        // Round-trips through the serialized text. A JSONObject always prints as an object, so
        // getAsJsonObject succeeds.
        return jsonStrToGson(json.toString());
    }

    public static JsonObject jsonStrToGson(String json) {
        // Throws JsonSyntaxException for malformed text and IllegalStateException when the top
        // level is not an object, such as "[1]".
        return JsonParser.parseString(json).getAsJsonObject();
    }

    public static Transformation[] transformationsPojoFromJSON(JSONArray json) {
        // The element type is the base Transformation, so each element goes through TypedFactory
        // and comes back as the subclass its "type" names.
        return defaultGson.fromJson(json.toString(), Transformation[].class);
    }
}
