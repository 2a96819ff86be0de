package com.meltavel.loaddoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Robolectric starts MainApplication as Android would; onCreate runs whole. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startEnqueuesEvictionAndLogsToDisk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        List<WorkInfo> eviction = WorkManager.getInstance(app)
                .getWorkInfosForUniqueWork("com.meltavel.loaddoc.jobScheduler.EntityCacheEvictionWorker").get();
        assertEquals(1, eviction.size());
        assertEquals(WorkInfo.State.ENQUEUED, eviction.get(0).getState());
        // Remote Config's defaults are logged once set; the disk sink writes INFO lines as CSV
        assertTrue(logged(new File(app.getFilesDir(), "logs"), "Defaults set"));
    }

    private static boolean logged(File logs, String line) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            File[] files = logs.listFiles((dir, name) -> name.endsWith(".csv"));
            for (File file : files == null ? new File[0] : files) {
                if (new String(Files.readAllBytes(file.toPath())).contains(line)) {
                    return true;
                }
            }
            Thread.sleep(50);
        }
        return false;
    }
}
