/*
 * Hides the fragment's loading spinner once the page reaches 100 percent progress. At that point
 * it also sets the shared flag, so PolicyWebViewClient starts opening later links externally.
 */
package app.policy

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import com.zensavan.R
import java.util.concurrent.atomic.AtomicBoolean

class PolicyWebChromeClient(val pageLoaded: AtomicBoolean, val fragment: PrivacyTermsFragment) : WebChromeClient() {

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        if (newProgress == 100) {

            pageLoaded.set(true)
            fragment.view?.findViewById<ProgressBar>(R.id.loadingView)?.visibility = View.GONE

        }
    }
}
