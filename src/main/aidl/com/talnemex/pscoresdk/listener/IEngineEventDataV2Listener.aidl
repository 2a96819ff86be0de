package com.talnemex.pscoresdk.listener;

import com.talnemex.pscoresdk.data.engine.EngineEventDataV2;

/** Listens to the engine's data changes. */
oneway interface IEngineEventDataV2Listener {
    void onEngineEventDataChanged(in EngineEventDataV2 data);
}
