/*
 * Narrows IDataListener to EngineEventDataV4 values, giving that event data version its own
 * listener type.
 */
package com.talnemex.pscoresdk.listener.engine.data;

import com.talnemex.pscoresdk.data.engine.EngineEventDataV4;
import com.talnemex.pscoresdk.listener.base.IDataListener;

public interface EngineEventDataV4Listener extends IDataListener<EngineEventDataV4> {
}
