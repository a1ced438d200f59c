/*
 * Runs an action only when more than 300 ms have passed since the last run or since construction.
 */
package app.video

class ClickThrottle {

    private var lastClickTime = System.currentTimeMillis()

    fun runIfNotRecent(runnable: () -> Unit) {
        val now = System.currentTimeMillis()
        if (now - lastClickTime > 300L) {
            lastClickTime = now
            runnable.invoke()
        }
    }

}
