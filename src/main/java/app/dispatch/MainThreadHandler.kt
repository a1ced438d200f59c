package app.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

class MainThreadHandler {
    companion object {
        @Volatile
        private var choreographer: Choreographer? = null

        init {
            // A failure while building the dispatcher leaves no dispatcher
            runCatching {
                HandlerDispatcher(
                    main = createHandler(Looper.getMainLooper(), true),
                    immediate = null,
                    invokeImmediately = false,
                )
            }.getOrNull() as BaseDispatcher?
        }

        @JvmStatic
        fun createHandler(looper: Looper, async: Boolean): Handler {
            // Async handlers post messages that synchronization barriers do not hold back.
            if (async) {
                // Handler.createAsync exists from API 28; older versions use the hidden async constructor
                if (Build.VERSION.SDK_INT >= 28) {
                    return Handler::class.java.getDeclaredMethod(
                        "createAsync",
                        Looper::class.java
                    ).invoke(null, looper) as Handler
                }
                // If the hidden constructor is missing, an ordinary synchronous Handler is
                // returned instead.
                val constructor = try {
                    Handler::class.java.getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        Boolean::class.javaPrimitiveType
                    )
                } catch (e: NoSuchMethodException) {
                    return Handler(looper)
                }
                // A null callback is passed, and true marks the handler async.
                return constructor.newInstance(looper, null, true)
            }
            return Handler(looper)
        }

    }
}
