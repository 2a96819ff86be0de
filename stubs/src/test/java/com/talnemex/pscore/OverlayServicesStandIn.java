/*
 * Stand-in for PS Core's overlay services on the device: the overlays service
 * (com.talnemex.pscore/.service.remote.OverlaysService, binder IOverlays), which shows apps' dialogs over other
 * apps, and the overlay state service (.service.remote.OverlayStateService, IOverlayState), which tells which
 * layers of dialogs are on screen. Dialogs coming and going are told to apps by the overlay_event broadcast, a
 * tap on a dialog's button by the dialog's callback event.
 */
package com.talnemex.pscore;

import android.app.Application;

import com.google.gson.Gson;
import com.talnemex.pscoresdk.IOverlayState;
import com.talnemex.pscoresdk.IOverlays;
import com.talnemex.pscoresdk.broadcast.OverlaysEventBroadcast;
import com.talnemex.pscoresdk.data.OverlayStateData;
import com.talnemex.pscoresdk.data.overlay.BaseEvent;
import com.talnemex.pscoresdk.data.overlay.OverlayDialogData;
import com.talnemex.pscoresdk.data.overlay.result.MetadataResult;
import com.talnemex.pscoresdk.data.overlay.result.OverlayStatusResult;
import com.talnemex.pscoresdk.listener.IOverlayStateListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the pushed dialogs in a single map keyed by view id; pushing an existing id replaces its
 * dialog. Each push or actual removal sends the matching overlay broadcast and sends the
 * recomputed layer state to every state listener. A tap sends the callback event to the dialog's
 * receiver and then removes the dialog.
 */
public final class OverlayServicesStandIn {
    static final String OVERLAYS = PsCoreStandIn.PACKAGE + ".service.remote.OverlaysService";
    static final String OVERLAY_STATE = PsCoreStandIn.PACKAGE + ".service.remote.OverlayStateService";
    private static final Gson GSON = new Gson();

    private final Application app;
    /** The dialogs on screen by their view ids. */
    public final Map<String, OverlayDialogData> dialogs = new ConcurrentHashMap<>();
    public final EngineSubscriptionServiceStandIns.Listeners<IOverlayStateListener> stateListeners = new EngineSubscriptionServiceStandIns.Listeners<>();

    public OverlayServicesStandIn(Application app) {
        this.app = app;
        PsCoreStandIn.bind(app, OVERLAYS, new OverlaysService());
        PsCoreStandIn.bind(app, OVERLAY_STATE, new OverlayStateService());
    }

    String state() {
        OverlayStateData state = new OverlayStateData();
        for (OverlayDialogData dialog : dialogs.values()) {
            // A dialog with TOP_PRIORITY marks the top layer and a dialog with any other priority
            // marks the default layer. With no dialogs, neither flag is set.
            if (dialog.priority == OverlayDialogData.TOP_PRIORITY) state.setTopPriorityLayerState(true);
            else state.setDefaultPriorityLayerState(true);
        }
        return GSON.toJson(state);
    }

    private void remove(String viewId) {
        if (dialogs.remove(viewId) == null) return;
        OverlaysEventBroadcast.sendDialogOverlayRemovedEvent(app, new BaseEvent(viewId));
        String state = state();
        stateListeners.push(listener -> listener.onStateChanged(state));
    }

    /** The driver taps a button of the dialog ({@code code}: a CallbackEvent code): its app is told and the dialog closes. */
    public void tap(String viewId, int code) {
        OverlayDialogData dialog = dialogs.get(viewId);
        OverlayDialogData.CallbackEvent event = new OverlayDialogData.CallbackEvent(viewId);
        event.eventCode = code;
        event.metadata = dialog.metadata;
        OverlaysEventBroadcast.sendDialogCallbackEvent(app, event, dialog.eventReceiver);
        remove(viewId);
    }

    public class OverlaysService extends IOverlays.Stub {
        @Override public int getServiceApiVersion() { return 1; }
        @Override public int checkServiceCompatibility(int clientVersion) { return PsCoreStandIn.compatibility(1, clientVersion); }

        @Override
        public void pushDialogOverlay(String viewId, String dialogDataJson) {
            dialogs.put(viewId, GSON.fromJson(dialogDataJson, OverlayDialogData.class));
            OverlaysEventBroadcast.sendDialogOverlayAddedEvent(app, new BaseEvent(viewId));
            String state = state();
            stateListeners.push(listener -> listener.onStateChanged(state));
        }

        @Override public void removeDialogOverlays(String[] viewIds) { for (String viewId : viewIds) remove(viewId); }

        @Override
        public String[] areDialogOverlaysActive(String[] viewIds) {
            List<String> results = new ArrayList<>();
            for (String viewId : viewIds) results.add(GSON.toJson(new OverlayStatusResult(viewId, dialogs.containsKey(viewId))));
            return results.toArray(new String[0]);
        }

        /** The metadata of each of the dialogs that is on screen. */
        @Override
        public String[] getDialogOverlaysMetadata(String[] viewIds) {
            List<String> results = new ArrayList<>();
            for (String viewId : viewIds) {
                OverlayDialogData dialog = dialogs.get(viewId);
                if (dialog != null) results.add(GSON.toJson(new MetadataResult(viewId, dialog.metadata)));
            }
            return results.toArray(new String[0]);
        }
    }

    public class OverlayStateService extends IOverlayState.Stub {
        @Override public int getServiceApiVersion() { return 1; }
        @Override public int checkServiceCompatibility(int clientVersion) { return PsCoreStandIn.compatibility(1, clientVersion); }
        @Override public String getOverlayState() { return state(); }
        @Override public String subscribeOverlayStateListener(IOverlayStateListener listener) { return stateListeners.subscribe(listener); }

        @Override
        public boolean unsubscribeOverlayStateListener(String token) {
            boolean subscribed = stateListeners.isSubscribed(token);
            stateListeners.unsubscribe(token);
            return subscribed;
        }

        @Override public boolean isOverlayStateListenerSubscribed(String token) { return stateListeners.isSubscribed(token); }
    }
}
