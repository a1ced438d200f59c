/*
 * Severity levels for Logger; only ERROR and UNCAUGHT reach Crashlytics.
 */
package logging

enum class LogLevel {
    VERBOSE, DEBUG, INFO, WARNING, ERROR, UNCAUGHT
}
