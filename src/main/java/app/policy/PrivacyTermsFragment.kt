/*
 * Shows either the privacy policy or the terms of use in a WebView, choosing by the isPrivacy
 * argument that onCreateView reads before onViewCreated sets the title and the URL. One
 * AtomicBoolean is handed to both web clients: the chrome client sets it at full progress. From
 * then on the view client opens http(s) links in an external activity instead of inline.
 */
package app.policy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import app.applocker.BackClickListener
import com.zensavan.R
import java.util.concurrent.atomic.AtomicBoolean

class PrivacyTermsFragment : Fragment() {
    private var privacyMode: Boolean = true

    companion object {
        const val INITIAL_STATE = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only a null arguments bundle gives true; a bundle lacking the key returns false from
        // getBoolean, which selects the terms of use.
        privacyMode = this.arguments?.getBoolean("isPrivacy") ?: true
        return inflater.inflate(R.layout.privacy_terms_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        if (privacyMode) requireView().findViewById<TextView>(R.id.tvFragmentTitle).text =
            getString(R.string.privacyPolicyTitle)
        else if (!privacyMode) requireView().findViewById<TextView>(R.id.tvFragmentTitle).text =
            getString(R.string.termsOfUseTitle)

        requireView().findViewById<AppCompatImageView>(R.id.ivBackIcon)
            .setOnClickListener(BackClickListener(this))

        // A fresh flag for each created view means navigation stays inside the WebView until this
        // view's page finishes.
        val pageLoaded = AtomicBoolean(false)
        requireView().findViewById<WebView>(R.id.policyView).webViewClient =
            PolicyWebViewClient(pageLoaded)
        requireView().findViewById<WebView>(R.id.policyView).webChromeClient =
            PolicyWebChromeClient(pageLoaded, this)
        requireView().findViewById<WebView>(R.id.policyView).setOnKeyListener(FragmentKeyListener(this))

        requireView().findViewById<WebView>(R.id.policyView).settings.apply {
            // Wide viewport with overview mode fits the page to the screen width, and pinch zoom
            // stays available while the on-screen zoom buttons are hidden.
            minimumFontSize = 18
            loadWithOverviewMode = true
            useWideViewPort = true
            builtInZoomControls = true
            displayZoomControls = false
            @Suppress("DEPRECATION")
            cacheMode = WebSettings.LOAD_DEFAULT
        }

        if(privacyMode) requireView().findViewById<WebView>(R.id.policyView)
            .loadUrl("https://telegra.ph/Privacy-Policy-02-12-5")
        else if(!privacyMode) requireView().findViewById<WebView>(R.id.policyView)
            .loadUrl("https://telegra.ph/Terms-of-Use-02-12")
    }
}
