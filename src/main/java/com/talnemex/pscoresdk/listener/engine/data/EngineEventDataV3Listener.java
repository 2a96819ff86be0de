/*
 * Narrows IDataListener to EngineEventDataV3 values; unlike V1 and V2, it is not deprecated.
 */
package com.talnemex.pscoresdk.listener.engine.data;

import com.talnemex.pscoresdk.data.engine.EngineEventDataV3;
import com.talnemex.pscoresdk.listener.base.IDataListener;

public interface EngineEventDataV3Listener extends IDataListener<EngineEventDataV3> {
}
