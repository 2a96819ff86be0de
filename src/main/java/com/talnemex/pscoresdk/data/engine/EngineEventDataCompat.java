/*
 * Converts engine event objects and lists between the versioned engine event classes by upward
 * chaining. getInstanceVn returns a new object whose runtime class is exactly Vn. If the input is
 * already a Vn or one of its subclasses, Vn's copy constructor copies it. Otherwise the input is
 * first converted to the version below and then wrapped, down to V2, which wraps a base object
 * directly. A null input gives a null result. The list methods convert element by element, so a
 * null element becomes a null entry in the new list.
 */
package com.talnemex.pscoresdk.data.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts engine event data objects and lists between the versioned engine event data classes.
 */

@SuppressWarnings("DeprecatedIsStillUsed")
public class EngineEventDataCompat {

    /**
     * Builds a new list, so the caller's list is never modified. An empty list gives an empty
     * list.
     */
    public static List<EngineEventDataV6> getListV6(List<EngineEventData> list) {
        if (list == null) {
            return null;
        }

        List<EngineEventDataV6> engineDataList = new ArrayList<>();
        for (EngineEventData data : list) {
            engineDataList.add(getInstanceV6(data));
        }
        return engineDataList;
    }

    public static EngineEventDataV6 getInstanceV6(EngineEventData data) {
        if (data == null) {
            return null;
        }

        // For example, a V3 input passed here goes through getInstanceV5, getInstanceV4 and
        // getInstanceV3. getInstanceV3 copies it as a V3, then the V4, V5 and V6 constructors wrap
        // it in turn, each adding its own fields.
        return (data instanceof EngineEventDataV6) ? new EngineEventDataV6((EngineEventDataV6) data) : new EngineEventDataV6(getInstanceV5(data));
    }

    public static List<EngineEventDataV5> getListV5(List<EngineEventData> list) {
        if (list == null) {
            return null;
        }

        List<EngineEventDataV5> engineDataList = new ArrayList<>();
        for (EngineEventData data : list) {
            engineDataList.add(getInstanceV5(data));
        }
        return engineDataList;
    }

    public static EngineEventDataV5 getInstanceV5(EngineEventData data) {
        if (data == null) {
            return null;
        }

        return (data instanceof EngineEventDataV5) ? new EngineEventDataV5((EngineEventDataV5) data) : new EngineEventDataV5(getInstanceV4(data));
    }

    public static List<EngineEventDataV4> getListV4(List<EngineEventData> list) {
        if (list == null) {
            return null;
        }

        List<EngineEventDataV4> engineDataList = new ArrayList<>();
        for (EngineEventData data : list) {
            engineDataList.add(getInstanceV4(data));
        }
        return engineDataList;
    }

    public static EngineEventDataV4 getInstanceV4(EngineEventData data) {
        if (data == null) {
            return null;
        }

        return (data instanceof EngineEventDataV4) ? new EngineEventDataV4((EngineEventDataV4) data) : new EngineEventDataV4(getInstanceV3(data));
    }

    public static List<EngineEventDataV3> getListV3(List<EngineEventData> list) {
        if (list == null) {
            return null;
        }

        List<EngineEventDataV3> engineDataList = new ArrayList<>();
        for (EngineEventData data : list) {
            engineDataList.add(getInstanceV3(data));
        }
        return engineDataList;
    }

    public static EngineEventDataV3 getInstanceV3(EngineEventData data) {
        if (data == null) {
            return null;
        }

        return (data instanceof EngineEventDataV3) ? new EngineEventDataV3((EngineEventDataV3) data) : new EngineEventDataV3(getInstanceV2(data));
    }

    public static List<EngineEventDataV2> getListV2(List<EngineEventData> list) {
        if (list == null) {
            return null;
        }

        List<EngineEventDataV2> engineDataList = new ArrayList<>();
        for (EngineEventData data : list) {
            engineDataList.add(getInstanceV2(data));
        }
        return engineDataList;
    }

    public static EngineEventDataV2 getInstanceV2(EngineEventData data) {
        if (data == null) {
            return null;
        }

        // This is the bottom of the chain: a base object is wrapped by the V2 constructor that
        // takes the base type.
        return (data instanceof EngineEventDataV2) ? new EngineEventDataV2((EngineEventDataV2) data) : new EngineEventDataV2(data);
    }

    /**
     * Always copies into the base class, so the result is never a subclass instance and no
     * subclass field is kept.
     */
    public static EngineEventData getInstanceV1(EngineEventData data) {
        if (data == null) {
            return null;
        }
        return new EngineEventData(data);
    }

    /**
     * Only the list is copied; the new list holds the same element objects, so changes to an
     * element are seen through both lists.
     */
    public static List<EngineEventData> getBaseVersionList(List<? extends EngineEventData> list) {
        if (list == null) {
            return null;
        }

        return new ArrayList<>(list);
    }

}
