package com.talnemex.pscoresdk.callback;

import com.talnemex.pscoresdk.data.location.GeoTimezone;

/** Timezones of the points the client asked about. */
interface AidlAsyncTimezoneCallback {
    void onDone(in List<GeoTimezone> data);
}
