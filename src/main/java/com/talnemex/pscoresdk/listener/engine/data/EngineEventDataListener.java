/*
 * Deprecated listener for EngineEventData values; its add and remove methods are deprecated too.
 */
package com.talnemex.pscoresdk.listener.engine.data;

import com.talnemex.pscoresdk.data.engine.EngineEventData;
import com.talnemex.pscoresdk.listener.base.IDataListener;

@Deprecated
public interface EngineEventDataListener extends IDataListener<EngineEventData> {
}
