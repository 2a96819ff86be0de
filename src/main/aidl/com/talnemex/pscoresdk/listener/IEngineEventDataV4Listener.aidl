package com.talnemex.pscoresdk.listener;

import com.talnemex.pscoresdk.data.engine.EngineEventDataV4;

/** Listens to the engine's data changes. */
oneway interface IEngineEventDataV4Listener {
    void onEngineEventDataChanged(in EngineEventDataV4 data);
}
