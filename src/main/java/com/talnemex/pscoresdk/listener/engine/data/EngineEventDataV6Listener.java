/*
 * Narrows IDataListener to EngineEventDataV6 values, the newest event data version the register
 * declares.
 */
package com.talnemex.pscoresdk.listener.engine.data;

import com.talnemex.pscoresdk.data.engine.EngineEventDataV6;
import com.talnemex.pscoresdk.listener.base.IDataListener;

public interface EngineEventDataV6Listener extends IDataListener<EngineEventDataV6> {
}
