/*
 * Turns each log call into one timestamped line that names the class and the level, and writes it
 * to DebugLog under a single fixed tag. ERROR and UNCAUGHT lines are also recorded in Crashlytics
 * as exceptions. Every overload ends in write, so the line format is set in one place.
 */
package logging

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date
import java.util.Locale

object Logger {
    fun write(clazz: Class<*>, logLevel: LogLevel, text: String) {
        // Creating the formatter on each call means no SimpleDateFormat instance is shared between
        // threads.
        val time = SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(Date(System.currentTimeMillis()))
        // Produces, for example, "[time<TAB>MyClass<TAB>INFO] text", where time uses the
        // colon-separated date pattern above.
        val message = String.format(Locale.US, "[%s\t%s\t%s] %s", time, clazz.simpleName, logLevel.name, text)
        DebugLog.tag("#CLEANER").log(message)

        // Catching here keeps a Crashlytics failure from reaching the caller after the line has
        // already been logged.
        try {
            if (logLevel == LogLevel.ERROR || logLevel == LogLevel.UNCAUGHT) {
                FirebaseCrashlytics.getInstance().recordException(RuntimeException(message))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null message is logged as the text "null", because Kotlin's toString on a nullable returns
     * that.
     */
    fun logFrom(caller: Any, logLevel: LogLevel, message: String?) = write(caller.javaClass, logLevel, message.toString())

    fun log(caller: Any, logLevel: LogLevel, message: String?) = logFrom(caller, logLevel, message)

    fun log(clazz: Class<*>, logLevel: LogLevel, message: String?) = write(clazz, logLevel, message.toString())

    fun log(caller: Any, logLevel: LogLevel, e: Throwable) = logThrowable(caller, logLevel, e)

    fun logThrowable(caller: Any, logLevel: LogLevel, error: Throwable) {
        val clazz = caller.javaClass
        // A null localizedMessage prints as "null", and the stack trace becomes a single
        // bracketed, comma-separated line.
        val message = String.format(Locale.US, "%s\n%s", error.localizedMessage, Arrays.toString(error.stackTrace))
        write(clazz, logLevel, message)
    }

    // Callers that pass the class itself get it named in the log line, not java.lang.Class.
    fun logThrowable(clazz: Class<*>, logLevel: LogLevel, e: Throwable) =
        write(clazz, logLevel, String.format(Locale.US, "%s\n%s", e.localizedMessage, Arrays.toString(e.stackTrace)))
}
