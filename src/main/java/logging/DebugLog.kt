package logging

import android.util.Log

/**
 * Debug log facade: `tag(t)` or `forTag(t)` gives a tree that writes to android.util.Log under
 * that tag. A message is formatted only when arguments are given, so free text with '%' is safe.
 */
object DebugLog {
    fun tag(tag: String): Tree = Tree(tag)
    fun forTag(tag: String): Tree = Tree(tag)

    class Tree(private val tag: String) {
        fun log(message: String?, vararg args: Any?) { Log.d(tag, format(message, args)) }
        fun d(message: String?, vararg args: Any?) { Log.d(tag, format(message, args)) }
        fun debug(message: String?, vararg args: Any?) { Log.d(tag, format(message, args)) }
        fun e(message: String?, vararg args: Any?) { Log.e(tag, format(message, args)) }
        fun e(t: Throwable?, message: String?, vararg args: Any?) { Log.e(tag, format(message, args), t) }

        private fun format(message: String?, args: Array<out Any?>): String =
            if (args.isEmpty() || message == null) message.toString() else String.format(message, *args)
    }
}
