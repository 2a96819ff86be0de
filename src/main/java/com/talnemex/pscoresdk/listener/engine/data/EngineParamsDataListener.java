/*
 * Narrows IDataListener to EngineParams values, the first of three params listener versions.
 */
package com.talnemex.pscoresdk.listener.engine.data;

import com.talnemex.pscoresdk.data.engine.EngineParams;
import com.talnemex.pscoresdk.listener.base.IDataListener;

public interface EngineParamsDataListener extends IDataListener<EngineParams> {
}
