/*
 * Narrows IDataListener to EngineParamsV2 values, a separate type from the V1 and V3 params
 * listeners.
 */
package com.talnemex.pscoresdk.listener.engine.data;

import com.talnemex.pscoresdk.data.engine.EngineParamsV2;
import com.talnemex.pscoresdk.listener.base.IDataListener;

public interface EngineParamsV2DataListener extends IDataListener<EngineParamsV2> {
}
