/*
 * Base for a settings row that supplies an optional action view and an optional function view,
 * either of which may be null. Context and fragment are held weakly, so getContext returns null
 * once the context is collected. The four-argument constructor leaves the fragment null.
 */
package app.settings

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference

abstract class SettingItem<ActionViewType : View, FunctionViewType : View>
    (fragment: Fragment?, context: Context?, val prefKey: String, val title: String, val summary: String) {
    val contextRef: WeakReference<Context?>? = WeakReference<Context?>(context)
    val fragmentRef = WeakReference<Fragment?>(fragment)

    fun getContext(): Context? {
        return contextRef?.get()
    }

    constructor(context: Context?, prefKey: String, title: String, summary: String) :
            this(null, context, prefKey, title, summary)

    abstract fun createActionView(): ActionViewType?

    abstract fun createFunctionView(): FunctionViewType?
}
