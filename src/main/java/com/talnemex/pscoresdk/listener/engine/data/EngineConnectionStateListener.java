/*
 * Narrows IDataListener to ConnectionState values for engine connection updates, adding no
 * methods.
 */
package com.talnemex.pscoresdk.listener.engine.data;

import com.talnemex.pscoresdk.data.engine.ConnectionState;
import com.talnemex.pscoresdk.listener.base.IDataListener;

public interface EngineConnectionStateListener extends IDataListener<ConnectionState> {
}
