package com.talnemex.pscoresdk.callback;

import com.talnemex.pscoresdk.data.engine.EngineEventData;

/** Engine event data the service found for the requested time. */
interface IEngineEventDataCallback {
    void onDone(in EngineEventData data);
}
