/*
 * Narrows IDataListener to NetworkData values for network info updates, adding no methods.
 */
package com.talnemex.pscoresdk.listener.networkinfo;

import com.talnemex.pscoresdk.data.engine.NetworkData;
import com.talnemex.pscoresdk.listener.base.IDataListener;

public interface NetworkInfoListener extends IDataListener<NetworkData> {
}
