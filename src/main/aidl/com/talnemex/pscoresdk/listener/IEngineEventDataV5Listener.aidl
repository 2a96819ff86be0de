package com.talnemex.pscoresdk.listener;

import com.talnemex.pscoresdk.data.engine.EngineEventDataV5;

/** Listens to the engine's data changes. */
oneway interface IEngineEventDataV5Listener {
    void onEngineEventDataChanged(in EngineEventDataV5 data);
}
