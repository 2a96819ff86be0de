package com.talnemex.pscoresdk.callback;

import com.talnemex.pscoresdk.data.engine.EngineEventDataV3;

/** Engine event data the service found for the requested time. */
interface IEngineEventDataV3Callback {
    void onDone(in EngineEventDataV3 data);
}
