package com.talnemex.pscoresdk.data.overlay;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * An event about the dialog overlay shown for a view id. Sent as Gson JSON.
 */
public class BaseEvent {
    @SerializedName("view_id")
    public final String viewId;

    public BaseEvent(String viewId) {
        this.viewId = viewId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BaseEvent)) return false;
        BaseEvent that = (BaseEvent) o;
        return Objects.equals(viewId, that.viewId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(viewId);
    }
}
