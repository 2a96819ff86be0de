package com.talnemex.pscoresdk.listener;

import com.talnemex.pscoresdk.data.engine.EngineEventDataV3;

/** Listens to the engine's data changes. */
oneway interface IEngineEventDataV3Listener {
    void onEngineEventDataChanged(in EngineEventDataV3 data);
}
