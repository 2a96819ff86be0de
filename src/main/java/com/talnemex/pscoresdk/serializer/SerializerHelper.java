/*
 * Static, package-private helpers send every conversion of session extras through one Gson
 * instance, created once when the class loads.
 */
package com.talnemex.pscoresdk.serializer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson wrapper for the session data extras. Reading gives null for null or unparsable JSON.
 */
class SerializerHelper {

    private static final Gson GSON = new Gson();

    static String toJson(Object data) {
        return GSON.toJson(data);
    }

    static <T> T fromJson(Class<T> cls, String json) {
        try {
            return GSON.fromJson(json, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> toList(String json, Class<T> cls) {
        try {
            // TypeToken.getParameterized builds the type List of cls, so Gson creates cls elements
            // instead of generic maps; this fromJson overload returns Object, hence the unchecked
            // cast.
            return (List<T>) GSON.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
