/*
 * Narrows IDataListener to EngineParamsV3 values, a separate type from the V1 and V2 params
 * listeners.
 */
package com.talnemex.pscoresdk.listener.engine.data;

import com.talnemex.pscoresdk.data.engine.EngineParamsV3;
import com.talnemex.pscoresdk.listener.base.IDataListener;

public interface EngineParamsV3DataListener extends IDataListener<EngineParamsV3> {
}
