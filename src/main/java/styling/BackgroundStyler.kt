package styling

import android.view.View
import app.home.scan.ViewBackgrounds
import com.zensavan.RedCleanerApp

class BackgroundStyler {
    /** Called once by MainActivity.onCreate; nothing in the app says what it styles, so it does nothing. */
    fun style() {}

    companion object {
        /** Sets the drawable [res] as the view's background. */
        @JvmStatic
        fun setBackground(app: RedCleanerApp.Companion, res: Int, view: View?) =
            ViewBackgrounds.setBackground(app.appContext(), res, view)
    }
}
