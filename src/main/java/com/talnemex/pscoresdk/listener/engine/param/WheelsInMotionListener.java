/*
 * Narrows IDataListener to Boolean values for the wheels-in-motion stream, adding no methods.
 */
package com.talnemex.pscoresdk.listener.engine.param;

import com.talnemex.pscoresdk.listener.base.IDataListener;

public interface WheelsInMotionListener extends IDataListener<Boolean> {
}
