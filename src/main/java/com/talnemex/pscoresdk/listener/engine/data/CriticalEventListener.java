/*
 * Narrows IDataListener to CriticalEvent values; it adds no methods of its own.
 */
package com.talnemex.pscoresdk.listener.engine.data;

import com.talnemex.pscoresdk.data.engine.event.CriticalEvent;
import com.talnemex.pscoresdk.listener.base.IDataListener;

public interface CriticalEventListener  extends IDataListener<CriticalEvent> {
}
