/*
 * Pushes a dialog through Overlays, queries its status, metadata and the overlay state, then taps
 * it through the PS Core overlay service and checks the five notifications that follow. The
 * OverlaysEventBroadcast callbacks and the OverlayState listener both append to seen. A second
 * dialog is pushed and removed by id to check that removal leaves it inactive.
 */
package com.talnemex.pscoresdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.talnemex.pscore.Await;
import com.talnemex.pscore.OverlayServicesStandIn;
import com.talnemex.pscoresdk.broadcast.OverlaysEventBroadcast;
import com.talnemex.pscoresdk.data.OverlayStateData;
import com.talnemex.pscoresdk.data.overlay.BaseEvent;
import com.talnemex.pscoresdk.data.overlay.Metadata;
import com.talnemex.pscoresdk.data.overlay.OverlayDialogData;
import com.talnemex.pscoresdk.data.overlay.result.MetadataResult;
import com.talnemex.pscoresdk.data.overlay.result.OverlayStatusResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Dialogs over other apps through PS Core's overlay services, and the overlay state. */
@RunWith(RobolectricTestRunner.class)
public class OverlayJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Synchronized because broadcast and listener callbacks append to it while the test thread
     * polls its size.
     */
    private final List<String> seen = Collections.synchronizedList(new ArrayList<>());

    @Test
    public void aDialogIsShownReportedTappedAndGone() {
        OverlayServicesStandIn pscore = new OverlayServicesStandIn(app);
        new OverlaysEventBroadcast().register(app, new OverlaysEventBroadcast.Callback() {
            // A tap is recorded with view id, event code and the long read back under "load", so
            // one string shows the metadata travelled with the event.
            @Override public void onCallbackEventReceived(OverlayDialogData.CallbackEvent event) { seen.add("tapped " + event.viewId + " " + event.eventCode + " " + event.metadata.readLong("load")); }
            @Override public void onDialogOverlayAdded(BaseEvent event) { seen.add("added " + event.viewId); }
            @Override public void onDialogOverlayRemoved(BaseEvent event) { seen.add("removed " + event.viewId); }
        });
        OverlayState state = EngineJobsTest.launched(new OverlayState(app));
        state.addOverlayScreenStateListener(data -> seen.add("top layer " + data.isTopPriorityLayerActive()));
        // Waiting for the remote subscription before any push keeps the listener in place to
        // record the top-layer change the push causes.
        Await.until(state::isRemoteOverlayStateListenerSubscribed);
        Overlays overlays = EngineJobsTest.launched(new Overlays(app));

        // TOP_PRIORITY is what turns isTopPriorityLayerActive true below; no second argument is
        // given.
        OverlayDialogData dialog = new OverlayDialogData(OverlayDialogData.TOP_PRIORITY, null);
        dialog.title = "Load 42 assigned";
        dialog.metadata = new Metadata();
        dialog.metadata.writeLong("load", 42);
        Await.<Void>call(cb -> overlays.pushDialogOverlay("load-42", dialog, cb));
        // One OverlayStatusResult comes back per requested id, in request order. The never-pushed
        // id "other" is reported inactive rather than left out.
        assertEquals(List.of(new OverlayStatusResult("load-42", true), new OverlayStatusResult("other", false)),
                Await.<List<OverlayStatusResult>>call(cb -> overlays.areDialogOverlaysActive(List.of("load-42", "other"), cb)).data);
        // Only the first result, for load-42, is checked: its metadata gives back the 42 written
        // above.
        MetadataResult metadata = Await.<List<MetadataResult>>call(cb -> overlays.getDialogOverlaysMetadata(List.of("load-42", "other"), cb)).data.get(0);
        assertEquals(42, metadata.metadata.readLong("load"));
        assertTrue(Await.<OverlayStateData>call(cb -> state.getOverlayState(new Handler(Looper.getMainLooper()), cb)).data.isTopPriorityLayerActive());

        // A positive-button tap is recorded as event code 1. Per the expected set, it also removes
        // the dialog, which clears the top-priority layer.
        pscore.tap("load-42", OverlayDialogData.CallbackEvent.CODE_POSITIVE_BUTTON_CLICKED);
        Await.until(() -> seen.size() == 5);
        // broadcasts and state changes reach the app in either order
        assertEquals(Set.of("top layer true", "added load-42", "tapped load-42 1 42", "removed load-42", "top layer false"), Set.copyOf(seen));
        // This dialog is pushed and then removed by id without a tap, after which it is reported
        // inactive.
        Await.<Void>call(cb -> overlays.pushDialogOverlay("load-43", new OverlayDialogData(OverlayDialogData.DEFAULT_PRIORITY, null), cb));
        Await.<Void>call(cb -> overlays.removeDialogOverlays(List.of("load-43"), cb));
        assertFalse(Await.<List<OverlayStatusResult>>call(cb -> overlays.areDialogOverlaysActive(List.of("load-43"), cb)).data.get(0).isActive);
        overlays.destroy();
        state.destroy();
    }
}
