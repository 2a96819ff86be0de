/*
 * Marks a data listener as one that receives PerformanceEventData values, and adds no methods of
 * its own.
 */
package com.talnemex.pscoresdk.listener.performance.data;

import com.talnemex.pscoresdk.data.engine.performance.PerformanceEventData;
import com.talnemex.pscoresdk.listener.base.IDataListener;

public interface PerformanceEventDataListener extends IDataListener<PerformanceEventData> {
}
