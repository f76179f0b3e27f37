package app.thread;

import android.os.Process;

/**
 * {@link Runnable} with a given priority.
 */
final class PriorityRunnable implements Runnable {

    //region Properties

    private final Runnable target;
    private final int priority;

    //endregion

    //region Lifecycle

    public PriorityRunnable(Runnable _target, int _priority) {
        target = _target;
        priority = _priority;
    }

    //endregion

    //region Runnable Methods

    @Override
    public final void run() {

        // Set thread priority and start running.
        Process.setThreadPriority(priority);

        // The priority is set inside run because Process.setThreadPriority(int) acts on the
        // calling thread, which here is the worker.
        target.run();
    }

    //endregion
}
