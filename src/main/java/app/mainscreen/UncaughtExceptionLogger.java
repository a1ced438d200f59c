/*
 * Records an uncaught throwable through the shared Logger at UNCAUGHT level, with the activity as
 * context, then passes the same thread and throwable to the handler it wraps. When no handler was
 * wrapped, the process exits with status 2 instead.
 */
package app.mainscreen;

import kotlin.jvm.internal.Intrinsics;

import com.zensavan.ui.main_screen.MainActivity;

import logging.LogLevel;
import logging.Logger;

public final class UncaughtExceptionLogger implements Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler defaultHandler;
    public final MainActivity activity;

    @Override
    public final void uncaughtException(Thread thread, Throwable th) {
        MainActivity activity = this.activity;
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = this.defaultHandler;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(thread, "paramThread");
        Intrinsics.checkNotNullParameter(th, "paramThrowable");
        synchronized (Logger.INSTANCE) {
        }
        Logger.INSTANCE.logThrowable(activity, LogLevel.UNCAUGHT, th);
        // Logging comes before delegation, so the throwable is recorded even if the wrapped
        // handler ends the process.
        if (uncaughtExceptionHandler != null) {
            uncaughtExceptionHandler.uncaughtException(thread, th);
        } else {
            System.exit(2);
        }
    }

    public UncaughtExceptionLogger(MainActivity mainActivity, Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        this.activity = mainActivity;
        this.defaultHandler = uncaughtExceptionHandler;
    }
}
