/*
 * Narrows IDataListener to EngineEventDataV5 values, giving that event data version its own
 * listener type.
 */
package com.talnemex.pscoresdk.listener.engine.data;

import com.talnemex.pscoresdk.data.engine.EngineEventDataV5;
import com.talnemex.pscoresdk.listener.base.IDataListener;

public interface EngineEventDataV5Listener extends IDataListener<EngineEventDataV5> {
}
