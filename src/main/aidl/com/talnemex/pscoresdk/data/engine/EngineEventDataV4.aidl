package com.talnemex.pscoresdk.data.engine;

parcelable EngineEventDataV4;
