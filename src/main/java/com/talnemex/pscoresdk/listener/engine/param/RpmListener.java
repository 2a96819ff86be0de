/*
 * Narrows IDataListener to Double values for the RPM stream, adding no methods.
 */
package com.talnemex.pscoresdk.listener.engine.param;

import com.talnemex.pscoresdk.listener.base.IDataListener;

public interface RpmListener extends IDataListener<Double> {
}
