/*
 * Receives loaded native ads for one of three owners and routes each by a type fixed in the
 * constructor. For the ad loader it stores the ad and attaches a revenue listener of kind 0,
 * touching no views. For the exit fragment and the uninstall dialog it attaches a revenue listener
 * of the matching kind, fills the owner's native ad view with headline, body, call-to-action text,
 * media view and icon, binds the ad to that view, and swaps the view into the owner's container,
 * making it visible. If the owner has no native ad view, the container is hidden and the ad is not
 * bound.
 */
package app.ads;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.zensavan.R;

import app.uninstall.UninstallProgressDialogFragment;
import app.oops.OopsExitFragment;

public final class NativeAdBinder implements NativeAd.OnNativeAdLoadedListener {

    /**
     * Kept as Object and cast in onNativeAdLoaded by type; each constructor sets both together, so
     * the cast always matches the owner passed in.
     */
    public final Object owner;
    public final int type;

    public NativeAdBinder(AdLoader owner) {
        this.type = 0;
        this.owner = owner;
    }

    public NativeAdBinder(OopsExitFragment owner) {
        this.type = 1;
        this.owner = owner;
    }

    public NativeAdBinder(UninstallProgressDialogFragment owner) {
        this.type = 2;
        this.owner = owner;
    }

    @Override
    public final void onNativeAdLoaded(NativeAd it) {
        // Shared by both view-binding branches; it stays null unless an icon drawable was set, and
        // a null value is what makes the icon view hidden.
        ImageView adIconImageView = null;
        switch (this.type) {
            case 0: {
                AdLoader loader = (AdLoader) owner;

                // The loader keeps the ad for later use; nothing in this case reads or fills a
                // view.
                loader.nativeAd = it;
                it.setOnPaidEventListener(new AdRevenueListener(it, 0));
                break;
            }
            case 1: {
                OopsExitFragment fragment = (OopsExitFragment) owner;
                // All binding below needs the fragment's prebuilt native ad view; without it only
                // the banner layout is hidden.
                if (fragment.nativeAdView != null) {
                    // Kind 1 makes this ad's paid events report with the install-referrer source.
                    it.setOnPaidEventListener(new AdRevenueListener(it, 1));

                    TextView bannerTitle = fragment.nativeAdView == null ? null : fragment.nativeAdView.findViewById(R.id.bannerTitle);
                    if (bannerTitle != null) {
                        bannerTitle.setText(it.getHeadline());
                    }

                    TextView bannerDescription = fragment.nativeAdView == null ? null : fragment.nativeAdView.findViewById(R.id.bannerDescription);
                    if (bannerDescription != null) {
                        bannerDescription.setText(it.getBody());
                    }

                    // This same button, or null if absent, is registered below as the
                    // call-to-action view, so the click target matches the label set here.
                    Button callToActionButton = fragment.nativeAdView == null ? null : fragment.nativeAdView.findViewById(R.id.bannerButton);
                    if (callToActionButton != null) {
                        callToActionButton.setText(it.getCallToAction());
                    }

                    if (fragment.nativeAdView != null) {
                        // The view with id bannerContent must be a MediaView, since the generic
                        // lookup casts it to that type.
                        MediaView mediaView = fragment.nativeAdView.findViewById(R.id.bannerContent);
                        fragment.nativeAdView.setMediaView(mediaView);
                    }

                    if (fragment.nativeAdView != null) {
                        fragment.nativeAdView.setCallToActionView(callToActionButton);
                    }

                    NativeAd.Image adIcon = it.getIcon();
                    // The icon is filled only when the ad has one and the icon view exists; e.g.
                    // an ad without an icon leaves adIconImageView null.
                    if (adIcon != null && fragment.nativeAdView != null) {
                        if (fragment.nativeAdView.findViewById(R.id.ivAdsIcon) != null) {
                            adIconImageView = fragment.nativeAdView.findViewById(R.id.ivAdsIcon);
                            adIconImageView.setImageDrawable(adIcon.getDrawable());
                        }
                    }

                    // Hide the icon view when the ad has no icon
                    if (adIconImageView == null) {
                        // The icon view is looked up again here because the variable is still null
                        // in this case.
                        if (fragment.nativeAdView != null) {
                            adIconImageView = fragment.nativeAdView.findViewById(R.id.ivAdsIcon);
                        }
                        if (adIconImageView != null) {
                            adIconImageView.setVisibility(View.GONE);
                        }
                    }

                    if (fragment.nativeAdView != null) {
                        // The asset views are all registered before this call, so the ad view can
                        // connect them to the ad when it is set.
                        fragment.nativeAdView.setNativeAd(it);
                    }

                    if (fragment.adBannerLayout != null) {
                        // Clearing first leaves the layout with only this ad view and detaches the
                        // view if it was already inside, since addView throws for a child that
                        // still has a parent.
                        fragment.adBannerLayout.removeAllViews();
                    }

                    if (fragment.adBannerLayout != null) {
                        fragment.adBannerLayout.addView(fragment.nativeAdView);
                    }

                    if (fragment.adBannerLayout != null) {
                        // The layout becomes visible only after the ad view is in place.
                        fragment.adBannerLayout.setVisibility(View.VISIBLE);
                    }

                } else if (fragment.adBannerLayout != null) {
                    // Without a native ad view the loaded ad is dropped and the banner area stays
                    // hidden.
                    fragment.adBannerLayout.setVisibility(View.GONE);
                }
                break;
            }
            default: {
                // Type 2, the only other value the constructors set, gets the same binding as the
                // exit screen, with kind 2 and the dialog's adBannerContainer.
                UninstallProgressDialogFragment fragment = (UninstallProgressDialogFragment) owner;
                if (fragment.nativeAdView != null) {
                    // Kind 2 also reports with the install-referrer source in its payload.
                    it.setOnPaidEventListener(new AdRevenueListener(it, 2));

                    TextView bannerTitle = fragment.nativeAdView == null ? null : fragment.nativeAdView.findViewById(R.id.bannerTitle);
                    if (bannerTitle != null) {
                        bannerTitle.setText(it.getHeadline());
                    }

                    TextView bannerDescription = fragment.nativeAdView == null ? null : fragment.nativeAdView.findViewById(R.id.bannerDescription);
                    if (bannerDescription != null) {
                        bannerDescription.setText(it.getBody());
                    }

                    Button callToActionButton = fragment.nativeAdView == null ? null : fragment.nativeAdView.findViewById(R.id.bannerButton);
                    if (callToActionButton != null) {
                        callToActionButton.setText(it.getCallToAction());
                    }

                    if (fragment.nativeAdView != null) {
                        MediaView mediaView = fragment.nativeAdView.findViewById(R.id.bannerContent);
                        fragment.nativeAdView.setMediaView(mediaView);
                    }

                    if (fragment.nativeAdView != null) {
                        fragment.nativeAdView.setCallToActionView(callToActionButton);
                    }

                    NativeAd.Image adIcon = it.getIcon();
                    if (adIcon != null && fragment.nativeAdView != null) {
                        if (fragment.nativeAdView.findViewById(R.id.ivAdsIcon) != null) {
                            adIconImageView = fragment.nativeAdView.findViewById(R.id.ivAdsIcon);
                            adIconImageView.setImageDrawable(adIcon.getDrawable());
                        }
                    }

                    // Hide the icon view when the ad has no icon
                    if (adIconImageView == null) {
                        if (fragment.nativeAdView != null) {
                            adIconImageView = fragment.nativeAdView.findViewById(R.id.ivAdsIcon);
                        }
                        if (adIconImageView != null) {
                            adIconImageView.setVisibility(View.GONE);
                        }
                    }

                    if (fragment.nativeAdView != null) {
                        fragment.nativeAdView.setNativeAd(it);
                    }

                    // Same clear-add-show order as the exit screen, applied to the dialog's
                    // container.
                    if (fragment.adBannerContainer != null) {
                        fragment.adBannerContainer.removeAllViews();
                    }

                    if (fragment.adBannerContainer != null) {
                        fragment.adBannerContainer.addView(fragment.nativeAdView);
                    }

                    if (fragment.adBannerContainer != null) {
                        fragment.adBannerContainer.setVisibility(View.VISIBLE);
                    }

                } else if (fragment.adBannerContainer != null) {
                    fragment.adBannerContainer.setVisibility(View.GONE);
                }
                break;
            }
        }
    }
}
