package app.home.scan

import android.content.DialogInterface
import android.view.View

/** Closes the dialog. */
object CancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}

/**
 * Click listener of the home title bar. Setting it makes the bar clickable, so the bar takes the
 * taps on it; a tap does nothing else.
 */
class TitleBarClickListener private constructor() : View.OnClickListener {

    override fun onClick(v: View?) {
    }

    companion object {
        @JvmField
        val INSTANCE = TitleBarClickListener()
    }
}

/** Whether the home page has been resumed at least once. */
object HomeResumeState {
    var resumed = false
}
