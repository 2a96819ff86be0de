/*
 * Fixes IDataListener's data type to OverlayStateData and adds no methods.
 */
package com.talnemex.pscoresdk.listener;

import com.talnemex.pscoresdk.data.OverlayStateData;
import com.talnemex.pscoresdk.listener.base.IDataListener;

public interface OverlayStateListener extends IDataListener<OverlayStateData> {
}
