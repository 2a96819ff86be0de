/*
 * Stand-in for PS Core's audio volume service on the device
 * (com.talnemex.pscore/com.talnemex.pscore.service.AudioVolumeService, binder IAudioVolume): mutes the device's
 * streams or brings back the volumes they had, through PS Core's AudioVolumeManager (it keeps the volumes in
 * DeviceVolumePreferences).
 */
package com.talnemex.pscore;

import android.app.Application;

import com.talnemex.pscore.knoxsvc.lib.AudioVolumeManager;
import com.talnemex.pscoresdk.Constants;
import com.talnemex.pscoresdk.IAudioVolume;

public class AudioVolumeServiceStandIn extends IAudioVolume.Stub {
    private final AudioVolumeManager volumes;

    public AudioVolumeServiceStandIn(Application app) {
        volumes = new AudioVolumeManager(app, false);
        PsCoreStandIn.bind(app, Constants.AUDIO_VOL_SVC_CLASS_NAME, this);
    }

    @Override public int getServiceApiVersion() { return 1; }
    @Override public int checkServiceCompatibility(int clientVersion) { return PsCoreStandIn.compatibility(1, clientVersion); }

    @Override
    public void setAudioVolumeEnabled(boolean enabled) {
        if (enabled) volumes.turnOnAudioVolume();
        else volumes.turnOffAudioVolume();
    }

    @Override public boolean isAudioVolumeEnabled() { return volumes.isAudioVolumeEnabled(); }
}
