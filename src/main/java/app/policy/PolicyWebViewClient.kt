package app.policy

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import java.util.concurrent.atomic.AtomicBoolean

class PolicyWebViewClient(private val pageLoaded: AtomicBoolean) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // Until the page has finished loading, stay in the WebView; afterwards open web links externally
        if (!pageLoaded.get()) {
            view.loadUrl(url)

        } else {
            // After loading, only http and https links open in another app. Taps on any other
            // scheme are dropped.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        }

        // Always returning true means the WebView never navigates by itself. Every load goes
        // through the branches above.
        return true
    }

}
