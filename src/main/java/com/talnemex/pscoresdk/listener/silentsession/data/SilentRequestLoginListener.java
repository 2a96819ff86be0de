package com.talnemex.pscoresdk.listener.silentsession.data;

import com.talnemex.pscoresdk.listener.base.IEventListener;

/**
 * Told when the service asks for a silent login.
 */
public interface SilentRequestLoginListener extends IEventListener {
}
