package com.talnemex.pscoresdk.data.overlay;

import com.google.gson.annotations.SerializedName;
import com.talnemex.pscoresdk.data.serializer.ConfigSerializer;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Key–value store of strings, serialized as "metadata_map". Typed values are converted by
 * ConfigSerializer, and two instances are equal when their maps hold the same entries.
 */
public class Metadata {
    /**
     * Gson sets this to null when the JSON holds an explicit null, so every accessor calls
     * checkMeta before touching the map.
     */
    @SerializedName("metadata_map")
    private Map<String, String> metadataMap = new HashMap<>();

    /**
     * add a String data to metadata.
     *
     * @param key   a key to index data
     * @param value value of the data
     */
    public void writeString(String key, String value) {
        checkMeta();
        ConfigSerializer.writeString(metadataMap, key, value);
    }


    /**
     * get a String data from metadata.
     *
     * @param key a key to index data
     * @return value of the data
     */
    public String readString(String key) {
        checkMeta();
        return ConfigSerializer.readString(metadataMap, key);
    }


    /**
     * add a Boolean data to metadata.
     *
     * @param key   a key to index data
     * @param value value of the data
     */
    public void writeBoolean(String key, boolean value) {
        checkMeta();
        ConfigSerializer.writeBoolean(metadataMap, key, value);
    }

    /**
     * get a Boolean data from metadata.
     *
     * @param key a key to index data
     * @return value of the data
     */
    public boolean readBoolean(String key) {
        checkMeta();
        return ConfigSerializer.readBoolean(metadataMap, key);
    }


    /**
     * This method return Boolean data from metadata.<br/>
     * If data doesn't exists, method return [defaultValue].
     *
     * @param key          a key to index data
     * @param defaultValue a default value of the data
     * @return value of the data
     */
    public boolean readBoolean(String key, boolean defaultValue) {
        checkMeta();
        return ConfigSerializer.readBoolean(metadataMap, key, defaultValue);
    }


    /**
     * This method add a Long data to metadata.
     *
     * @param key   a key to index data
     * @param value value of the data
     */
    public void writeLong(String key, long value) {
        checkMeta();
        ConfigSerializer.writeLong(metadataMap, key, value);
    }


    /**
     * This method returns Long data from metadata.<br/>
     * If data doesn't exists, the method returns 0.
     *
     * @param key a key to index data
     * @return value of the data
     */
    public long readLong(String key) {
        checkMeta();
        // A missing key reads as 0, the same as a stored 0. Use the two-argument form to tell
        // absence from a stored zero.
        return readLong(key, 0);
    }


    /**
     * This method returns Long data from metadata.<br/>
     * If data doesn't exists, method return [defaultValue].
     *
     * @param key          a key to index data
     * @param defaultValue a default value of the data
     * @return value of the data
     */
    public long readLong(String key, long defaultValue) {
        checkMeta();
        return ConfigSerializer.readLong(metadataMap, key, defaultValue);
    }


    /**
     * This method add a Integer data to metadata.
     *
     * @param key   a key to index data
     * @param value value of the data
     */
    public void writeInt(String key, int value) {
        checkMeta();
        ConfigSerializer.writeInt(metadataMap, key, value);
    }


    /**
     * This method returns Integer data from metadata.<br/>
     * If data doesn't exists, the method returns 0.
     *
     * @param key a key to index data
     * @return value of the data
     */
    public int readInt(String key) {
        checkMeta();

        // A missing key reads as 0. Pass another default to tell absence from a stored zero.
        return readInt(key, 0);
    }


    /**
     * This method returns Integer data from metadata.<br/>
     * If data doesn't exists, method return [defaultValue].
     *
     * @param key          a key to index data
     * @param defaultValue a default value of the data
     * @return value of the data
     */
    public int readInt(String key, int defaultValue) {
        checkMeta();
        return ConfigSerializer.readInt(metadataMap, key, defaultValue);
    }


    /**
     * This method returns all keys of metadata
     *
     * @return Set of keys.
     */
    public Set<String> getKeys() {
        checkMeta();
        // This is the map's live key view, so removing a key from it removes that entry.
        return metadataMap.keySet();
    }


    /**
     * Restores an empty map if deserialization left the field null, so reads find no keys instead
     * of failing.
     */
    private void checkMeta() {
        if (metadataMap == null) {
            metadataMap = new HashMap<>();
        }
    }

    /**
     * This method copies data from another Metadata object.
     *
     * @param other other Metadata object
     */
    public void writeAll(Metadata other) {
        // Keys present in both objects take the value from other. Keys found only in this object
        // are kept.
        checkMeta();
        other.checkMeta();
        metadataMap.putAll(other.metadataMap);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Metadata)) return false;
        Metadata metadata = (Metadata) o;
        return Objects.equals(metadataMap, metadata.metadataMap);
    }

    @Override
    public int hashCode() {
        return Objects.hash(metadataMap);
    }
}
