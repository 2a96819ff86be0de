/*
 * Narrows IDataListener to Double values for the odometer stream, adding no methods.
 */
package com.talnemex.pscoresdk.listener.engine.param;

import com.talnemex.pscoresdk.listener.base.IDataListener;

public interface OdometerListener extends IDataListener<Double> {
}
