/*
 * Binds the generic IListener to RomEngineEventData payloads.
 */
package com.talnemex.pscoreromsdk.rom.listener;

import com.talnemex.pscoreromsdk.rom.data.engine.RomEngineEventData;

public interface RomEngineEventDataListener extends IListener<RomEngineEventData> {
}
