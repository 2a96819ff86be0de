package com.talnemex.pscoresdk.callback;

import com.talnemex.pscoresdk.data.engine.EngineEventDataV2;

/** Engine event data the service found for the requested time. */
interface IEngineEventDataV2Callback {
    void onDone(in EngineEventDataV2 data);
}
