package com.talnemex.pscore;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talnemex.ipc.core.Result;
import com.talnemex.ipc.core.listener.PendingCallback;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Supplier;

/** PS Core answers on the SDK's IO threads: runs the main looper until an answer arrives. */
public final class Await {
    private Await() {
    }

    public static <T> T until(Supplier<T> answer) {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = answer.get();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("no answer within 30 s");
        return null;
    }

    /** Makes the call and returns what its callback receives. */
    public static <T> Result<T> call(Consumer<PendingCallback<T>> call) {
        AtomicReference<Result<T>> result = new AtomicReference<>();
        call.accept(result::set);
        return until(result::get);
    }
}
