/*
 * Shows a completion modal built from the fragment arguments: a title, a size formatted to two
 * decimals and a unit text, plus a native ad when one was passed in. The close button gets a
 * BackClickListener for this fragment, and popMode is set to POP_BACK so that navigateBack removes
 * only this modal.
 */
package app.completion

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import app.applocker.BackClickListener
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView
import com.zensavan.R
import java.util.Locale

class CompletionFragment : BaseModalFragment() {

    companion object {
        const val DEFAULT_SIZE = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.completion_modal_view, container, false)
        setPopMode(PopMode.POP_BACK)

        view.run {
            findViewById<View>(R.id.closeButton).setOnClickListener(BackClickListener(this@CompletionFragment))

            // The title is required. A missing arguments Bundle or title key throws, and no view
            // is created.
            val title = arguments?.getString("ViewTitleExtra") ?: throw RuntimeException("Can't create completion activity. Title is not set")
            findViewById<TextView>(R.id.completionTitle).text = title

            // Bundle.getDouble returns 0.0 for a missing key, so DEFAULT_SIZE applies only when
            // arguments itself is null. Example: 1.5 is shown as 1.50, and Locale.US fixes the
            // decimal separator as a dot.
            val size = arguments?.getDouble("ViewSizeExtra") ?: DEFAULT_SIZE
            findViewById<TextView>(R.id.completionSize).text = "%.2f".format(Locale.US, size)

            val measure = arguments?.getString("ViewMeasureExtra") ?: ""
            findViewById<TextView>(R.id.completionMeasure).text = measure

            val frame = findViewById<FrameLayout>(R.id.adView)

            // The ad view is filled from the ad's headline, body and call to action. Its media and
            // button views are registered, and setNativeAd binds the ad. The frame is emptied
            // first so that only this ad shows; with no ad, the frame is hidden.
            nativeAd?.let {
                val adView = inflater.inflate(R.layout.completion_modal_ad_view, null) as NativeAdView

                adView.run {
                    findViewById<TextView>(R.id.adTitle).text = it.headline
                    findViewById<TextView>(R.id.adDescription).text = it.body
                    val adButton = findViewById<Button>(R.id.adButton)
                    adButton.text = it.callToAction

                    mediaView = findViewById<MediaView>(R.id.bannerContent)
                    callToActionView = adButton

                    setNativeAd(it)

                    frame.run {
                        removeAllViews()
                        addView(adView)
                        visibility = View.VISIBLE
                    }
                }
            } ?: {
                frame.visibility = View.GONE
            }()
        }

        return view
    }
}
