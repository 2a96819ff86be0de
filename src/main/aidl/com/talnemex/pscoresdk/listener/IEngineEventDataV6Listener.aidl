package com.talnemex.pscoresdk.listener;

import com.talnemex.pscoresdk.data.engine.EngineEventDataV6;

/** Listens to the engine's data changes. */
oneway interface IEngineEventDataV6Listener {
    void onEngineEventDataChanged(in EngineEventDataV6 data);
}
