package com.talnemex.pscoresdk.callback;

import com.talnemex.pscoresdk.data.location.GeoTimezone;

import java.util.List;

/**
 * Timezones of the requested points, delivered on the main thread. An empty list means the
 * connection was lost before the service answered.
 */
public interface AsyncTimezoneCallback {

    void onDone(List<GeoTimezone> timezones);
}
