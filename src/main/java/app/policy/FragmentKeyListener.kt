package app.policy

import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import com.zensavan.R

/**
 * Back inside the policy page goes to the WebView's previous page while there is one; otherwise
 * the key is left to the activity, which closes the fragment.
 */
class FragmentKeyListener(private val fragment: PrivacyTermsFragment) : View.OnKeyListener {

    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK) return false
        val webView = fragment.view?.findViewById<WebView>(R.id.policyView) ?: return false
        if (!webView.canGoBack()) return false
        // Both halves of the key press are consumed; the page changes on release.
        if (event.action == KeyEvent.ACTION_UP) webView.goBack()
        return true
    }
}
