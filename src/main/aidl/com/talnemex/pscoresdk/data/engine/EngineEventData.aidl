package com.talnemex.pscoresdk.data.engine;

parcelable EngineEventData;
