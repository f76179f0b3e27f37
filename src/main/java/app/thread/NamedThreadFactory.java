package app.thread;

import android.os.Process;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import androidx.core.util.Preconditions;

/**
 * {@link ThreadFactory} for creating threads with a given name and default priority.
 */
public class NamedThreadFactory implements ThreadFactory {

    //region Properties

    private final ThreadFactory defaultFactory;
    private final String name;

    //endregion

    //region Lifecycle

    public NamedThreadFactory(String _name) {
        // Public callers always get Process.THREAD_PRIORITY_DEFAULT.
        this(_name, Process.THREAD_PRIORITY_DEFAULT);
    }

    private NamedThreadFactory(String _name, int _priority) {

        // Make sure we actually have a name.
        name = Preconditions.checkNotNull(_name, "Name must not be null");

        // Get default thread factory whose sole responsibility is thread creation.
        defaultFactory = Executors.defaultThreadFactory();
    }

    //endregion

    //region ThreadFactory Methods

    @Override
    public Thread newThread(Runnable _runnable) {

        // Create thread and set name.
        Thread thread =
                defaultFactory.newThread(new PriorityRunnable(_runnable, Process.THREAD_PRIORITY_DEFAULT));
        // Every thread from one factory gets this exact name; no counter is appended.
        thread.setName(name);

        // The thread is returned unstarted; its priority is applied only when it starts running.
        return thread;
    }

    //endregion
}
