package app.completion

import android.widget.TextView
import java.util.Locale

object FragmentUtils {
    /**
     * Writes the first count args, formatted with format in locale, into label. expression names
     * the formatting call for logs and is not used otherwise.
     */
    fun setFormatted(args: Array<Any?>, count: Int, locale: Locale, format: String, expression: String, label: TextView) {
        label.text = String.format(locale, format, *args.copyOf(count))
    }
}
