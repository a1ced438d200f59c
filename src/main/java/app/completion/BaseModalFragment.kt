/*
 * Gives modal fragments a native ad slot, which the opener fills before showing them, and a back
 * navigation that pops either the whole back stack or only the top entry, as popMode selects.
 */
package app.completion

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.gms.ads.nativead.NativeAd
import logging.LogLevel
import logging.Logger

abstract class BaseModalFragment : Fragment() {

    /**
     * The creator sets this before the transaction, as showCompletion does; null means no ad.
     */
    var nativeAd: NativeAd? = null

    @JvmField protected var popMode = PopMode.POP_MAIN

    fun setPopMode(popMode: PopMode) {
        this.popMode = popMode
    }

    open fun navigateBack() {
        try {
            val fragmentManager = parentFragmentManager

            when (popMode) {
                PopMode.POP_MAIN -> fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                PopMode.POP_BACK -> fragmentManager.popBackStack()
            }
        } catch (e: IllegalStateException) {
            Logger.log(javaClass, LogLevel.ERROR, e.message)
        }
    }
}
