/*
 * Narrows IDataListener to Boolean values for the ignition stream, adding no methods.
 */
package com.talnemex.pscoresdk.listener.engine.param;

import com.talnemex.pscoresdk.listener.base.IDataListener;

public interface IgnitionListener extends IDataListener<Boolean> {
}
