package com.meltavel.loaddoc.camera;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs tasks on the wrapped executor until shutdown(); after that, queued tasks that have not
 * started yet and new ones are dropped.
 */
public class ScopedExecutor implements Executor {
    private final ExecutorService executor;
    private final AtomicBoolean shutdown = new AtomicBoolean();

    public ScopedExecutor(ExecutorService executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable command) {
        if (shutdown.get()) {
            return;
        }
        try {
            executor.execute(() -> {
                if (shutdown.get()) {
                    return;
                }
                command.run();
            });
        } catch (RejectedExecutionException e) {
            if (!shutdown.get()) {
                throw e;
            }
        }
    }

    public void shutdown() {
        shutdown.set(true);
        executor.shutdown();
    }
}
