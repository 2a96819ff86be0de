package com.talnemex.pscoresdk.data.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * Static converters between params versions. The single-item and V2/V3 list methods always return
 * new objects, never the argument itself.
 */
public class EngineParamsCompat {
    /**
     * Gets the V3 version instance from data object (can be any version)
     * @param data Data object
     * @return Returns the V3 version instance from data object
     */
    public static EngineParamsV3 getInstanceV3(EngineParams data) {
        // Null in gives null out.
        if (null == data) return null;

        if (data instanceof EngineParamsV3) {
            // A V3 input is copied through the V3 copy constructor, keeping its V3 fields.
            return new EngineParamsV3((EngineParamsV3) data);
        }
        // Any other input is upgraded step by step. A base EngineParams becomes new EngineParams,
        // then new EngineParamsV2, then new EngineParamsV3.
        return new EngineParamsV3(getInstanceV2(data));
    }

    /**
     * Gets the V2 version instance from data object (can be any version)
     * @param data Data object
     * @return Returns the V2 version instance from data object
     */
    public static EngineParamsV2 getInstanceV2(EngineParams data) {
        if (null == data) return null;

        if (data instanceof EngineParamsV2) {
            // A V2 input is copied as V2, so its V2-only fields survive.
            return new EngineParamsV2((EngineParamsV2) data);
        }
        // Non-V2 input is first reduced to a plain base copy, then upgraded.
        return new EngineParamsV2(getInstanceV1(data));
    }

    /**
     * Gets the base version instance from data object (can be any version)
     * @param data Data object
     * @return Returns the base version instance from data object
     */
    public static EngineParams getInstanceV1(EngineParams data) {
        if (null == data) return null;

        // Always returns a plain EngineParams holding only the six base fields, even for a
        // subclass input.
        return new EngineParams(data);
    }

    /**
     * Transforms the data items to the V3 version from any supported version
     * @param list A list of data items
     * @return Returns the V3 version list of data items from any supported version
     */
    public static List<EngineParamsV3> getListV3(List<EngineParams> list) {
        // A null list gives null and an empty list gives empty. Size and order are kept, and null
        // elements stay null entries.
        if (null == list) {
            return null;
        }
        List<EngineParamsV3> result = new ArrayList<>();
        for (EngineParams o : list) {
            result.add(getInstanceV3(o));
        }
        return result;
    }

    /**
     * Transforms the data items to the V2 version from any supported version
     * @param list A list of data items
     * @return Returns the V2 version list of data items from any supported version
     */
    public static List<EngineParamsV2> getListV2(List<EngineParams> list) {
        if (null == list) {
            return null;
        }
        List<EngineParamsV2> result = new ArrayList<>();
        for (EngineParams o : list) {
            result.add(getInstanceV2(o));
        }
        return result;
    }

    /**
     * Transforms the data items to the base version from any supported version
     * @param list A list of data items
     * @return Returns the V1 version list of data items from any supported version
     */
    public static List<EngineParams> getBaseVersionList(List<? extends EngineParams> list) {
        if (null == list) {
            return null;
        }
        // Shallow copy: a new list holding the same element objects. Elements are not converted
        // and keep their runtime subclass.
        List<EngineParams> result = new ArrayList<>(list);
        return result;
    }
}
