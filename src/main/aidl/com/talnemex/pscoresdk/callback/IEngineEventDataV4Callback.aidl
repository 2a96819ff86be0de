package com.talnemex.pscoresdk.callback;

import com.talnemex.pscoresdk.data.engine.EngineEventDataV4;

/** Engine event data the service found for the requested time. */
interface IEngineEventDataV4Callback {
    void onDone(in EngineEventDataV4 data);
}
