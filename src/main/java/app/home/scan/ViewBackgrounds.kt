package app.home.scan

import android.content.Context
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * Sets a drawable as a view's background; a null view is left alone. The card helpers of
 * CleanToolsFragment call it under the names below, which all come here (and styling.BackgroundStyler
 * with the application companion).
 */
object ViewBackgrounds {
    fun setBackground(context: Context, @DrawableRes res: Int, view: View?) {
        view?.background = ContextCompat.getDrawable(context, res)
    }
}

object BackgroundUtils {
    fun applyBackground(context: Context, @DrawableRes res: Int, view: View?) =
        ViewBackgrounds.setBackground(context, res, view)
}

object BackgroundHelper {
    fun setBackground(context: Context, @DrawableRes res: Int, view: View?) =
        ViewBackgrounds.setBackground(context, res, view)
}
