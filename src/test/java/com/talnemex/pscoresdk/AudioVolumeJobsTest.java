/*
 * Tests AudioVolume's mute and unmute against the registered audio volume service, reading the
 * five streams in STREAMS through the platform AudioManager. Muting sets all five to 0, switches
 * the ringer to silent, and saves the previous levels through DeviceVolumePreferences. Unmuting
 * restores the saved levels. When no levels were saved, it uses half of each stream's maximum and
 * a normal ringer.
 */
package com.talnemex.pscoresdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import com.talnemex.pscore.Await;
import com.talnemex.pscore.AudioVolumeServiceStandIn;
import com.talnemex.pscore.knoxsvc.lib.DeviceVolumePreferences;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Muting the device and bringing its volumes back through PS Core's audio volume service. */
@RunWith(RobolectricTestRunner.class)
public class AudioVolumeJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    private static final List<Integer> STREAMS = List.of(AudioManager.STREAM_RING, AudioManager.STREAM_MUSIC,
            AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_ALARM, AudioManager.STREAM_SYSTEM);

    /**
     * The current volume of each stream in STREAMS order, so list positions line up with the
     * levels set in the tests.
     */
    private List<Integer> volumes() {
        return STREAMS.stream().map(audio::getStreamVolume).collect(Collectors.toList());
    }

    @Test
    public void audioIsMutedAndTheVolumesComeBack() {
        new AudioVolumeServiceStandIn(app);
        // Gives stream i the level i + 1, so the five streams start at 1 through 5 and the saved
        // DeviceVolume is (1, 2, 3, 4, 5).
        for (int i = 0; i < STREAMS.size(); i++) audio.setStreamVolume(STREAMS.get(i), i + 1, 0);
        // launched asserts that launch succeeded and waits until the client reports connected.
        AudioVolume volume = EngineJobsTest.launched(new AudioVolume(app));

        Await.<Void>call(cb -> volume.setAudioVolumeEnabled(false, cb));
        assertFalse(Await.<Boolean>call(volume::isAudioVolumeEnabled).data);
        assertEquals(List.of(0, 0, 0, 0, 0), volumes());
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        // The levels from before the mute are what the preferences keep, not the zeros after it.
        assertEquals(new DeviceVolumePreferences.DeviceVolume(1, 2, 3, 4, 5), DeviceVolumePreferences.getLastDeviceVolume(app));
        Await.<Void>call(cb -> volume.setAudioVolumeEnabled(true, cb));
        assertTrue(Await.<Boolean>call(volume::isAudioVolumeEnabled).data);
        assertEquals(List.of(1, 2, 3, 4, 5), volumes());
        // only the system stream audible: muting silences it too
        STREAMS.forEach(stream -> audio.setStreamVolume(stream, stream == AudioManager.STREAM_SYSTEM ? 5 : 0, 0));
        Await.<Void>call(cb -> volume.setAudioVolumeEnabled(false, cb));
        // Muting acts on every stream, including one left audible while the rest were already 0.
        assertEquals(List.of(0, 0, 0, 0, 0), volumes());
        volume.destroy();
    }

    @Test
    public void withoutSavedVolumesUnmutingSetsHalfOfEachStreamsMaximum() {
        new AudioVolumeServiceStandIn(app);
        STREAMS.forEach(stream -> audio.setStreamVolume(stream, 0, 0));
        AudioVolume volume = EngineJobsTest.launched(new AudioVolume(app));
        Await.<Void>call(cb -> volume.setAudioVolumeEnabled(true, cb));
        // Uses integer division, so a stream with maximum 7 would get 3.
        assertEquals(STREAMS.stream().map(stream -> audio.getStreamMaxVolume(stream) / 2).collect(Collectors.toList()), volumes());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        volume.destroy();
    }
}
