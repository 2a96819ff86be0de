/*
 * Deprecated listener for EngineEventDataV2 values; its add and remove methods are deprecated too.
 */
package com.talnemex.pscoresdk.listener.engine.data;

import com.talnemex.pscoresdk.data.engine.EngineEventDataV2;
import com.talnemex.pscoresdk.listener.base.IDataListener;

@Deprecated
public interface EngineEventDataV2Listener extends IDataListener<EngineEventDataV2> {
}
