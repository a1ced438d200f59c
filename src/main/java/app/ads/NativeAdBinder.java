package app.ads;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.imageview.ShapeableImageView;
import com.zensavan.R;

import app.uninstall.UninstallProgressDialogFragment;
import app.oops.OopsExitFragment;

/**
 * Binds a loaded native ad for one of three owners, chosen by constructor. Type 0 only stores the
 * ad and attaches revenue reporting; it touches no views.
 */
public final class NativeAdBinder implements NativeAd.OnNativeAdLoadedListener {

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
        int i2 = this.type;
        ImageView adIconImageView = null;
        switch (i2) {
            case 0: {
                AdLoader tmpowner = (AdLoader) owner;

                // Replaces any native ad the loader held before.
                tmpowner.nativeAd = it;
                it.setOnPaidEventListener(new AdRevenueListener(it, 0));
                break;
            }
            case 1: {
                OopsExitFragment tmpowner = (OopsExitFragment) owner;
                int i3 = OopsExitFragment.DEFAULT_MESSAGE_TYPE;
                // Without an inflated nativeAdView, the banner is hidden instead of bound.
                if (tmpowner.nativeAdView != null) {
                    // The revenue listener is attached before binding, so paid events are reported
                    // with kind 1.
                    it.setOnPaidEventListener(new AdRevenueListener(it, 1));

                    TextView bannerTitle = tmpowner.nativeAdView == null ? null : (TextView) tmpowner.nativeAdView.findViewById(R.id.bannerTitle);
                    if (bannerTitle != null) {
                        bannerTitle.setText(it.getHeadline());
                    }

                    TextView bannerDescription = tmpowner.nativeAdView == null ? null : (TextView) tmpowner.nativeAdView.findViewById(R.id.bannerDescription);
                    if (bannerDescription != null) {
                        bannerDescription.setText(it.getBody());
                    }

                    // The cast assumes the view with this id is a Button; any other type throws
                    // ClassCastException.
                    Button callToActionButton = tmpowner.nativeAdView == null ? null : (Button) tmpowner.nativeAdView.findViewById(R.id.bannerButton);
                    if (callToActionButton != null) {
                        callToActionButton.setText(it.getCallToAction());
                    }

                    if (tmpowner.nativeAdView != null) {
                        MediaView mediaView = tmpowner.nativeAdView.findViewById(R.id.bannerContent);
                        tmpowner.nativeAdView.setMediaView(mediaView);
                    }

                    if (tmpowner.nativeAdView != null) {
                        tmpowner.nativeAdView.setCallToActionView(callToActionButton);
                    }

                    NativeAd.Image adIcon = it.getIcon();
                    // adIconImageView stays null when the ad has no icon or the layout lacks the
                    // icon view, and that triggers the hiding below.
                    if (adIcon != null && tmpowner.nativeAdView != null) {
                        if ((ShapeableImageView) tmpowner.nativeAdView.findViewById(R.id.ivAdsIcon) != null) {
                            adIconImageView = (ShapeableImageView) tmpowner.nativeAdView.findViewById(R.id.ivAdsIcon);
                            adIconImageView.setImageDrawable(adIcon.getDrawable());
                        }
                    }

                    // Hide the icon view when the ad has no icon
                    if (adIconImageView == null) {
                        if (tmpowner.nativeAdView != null) {
                            adIconImageView = (ShapeableImageView) tmpowner.nativeAdView.findViewById(R.id.ivAdsIcon);
                        }
                        if (adIconImageView != null) {
                            adIconImageView.setVisibility(View.GONE);
                        }
                    }

                    if (tmpowner.nativeAdView != null) {
                        // Called after the media, call-to-action and icon views are set, so the ad
                        // view holds all of them when the ad is attached.
                        tmpowner.nativeAdView.setNativeAd(it);
                    }

                    if (tmpowner.adBannerLayout != null) {
                        // Clears the previous banner so the container holds one ad view. A view
                        // still attached to a different parent makes addView throw
                        // IllegalStateException.
                        tmpowner.adBannerLayout.removeAllViews();
                    }

                    if (tmpowner.adBannerLayout != null) {
                        tmpowner.adBannerLayout.addView(tmpowner.nativeAdView);
                    }

                    if (tmpowner.adBannerLayout != null) {
                        tmpowner.adBannerLayout.setVisibility(View.VISIBLE);
                    }

                } else if (tmpowner.adBannerLayout != null) {
                    tmpowner.adBannerLayout.setVisibility(View.GONE);
                }
                break;
            }
            default: {
                UninstallProgressDialogFragment tmpowner = (UninstallProgressDialogFragment) owner;
                int i4 = UninstallProgressDialogFragment.defaultCode;
                // Same binding as type 1, but into adBannerContainer and with revenue kind 2.
                if (tmpowner.nativeAdView != null) {
                    it.setOnPaidEventListener(new AdRevenueListener(it, 2));

                    TextView bannerTitle = tmpowner.nativeAdView == null ? null : (TextView) tmpowner.nativeAdView.findViewById(R.id.bannerTitle);
                    if (bannerTitle != null) {
                        bannerTitle.setText(it.getHeadline());
                    }

                    TextView bannerDescription = tmpowner.nativeAdView == null ? null : (TextView) tmpowner.nativeAdView.findViewById(R.id.bannerDescription);
                    if (bannerDescription != null) {
                        bannerDescription.setText(it.getBody());
                    }

                    Button callToActionButton = tmpowner.nativeAdView == null ? null : (Button) tmpowner.nativeAdView.findViewById(R.id.bannerButton);
                    if (callToActionButton != null) {
                        callToActionButton.setText(it.getCallToAction());
                    }

                    if (tmpowner.nativeAdView != null) {
                        MediaView mediaView = tmpowner.nativeAdView.findViewById(R.id.bannerContent);
                        tmpowner.nativeAdView.setMediaView(mediaView);
                    }

                    if (tmpowner.nativeAdView != null) {
                        tmpowner.nativeAdView.setCallToActionView(callToActionButton);
                    }

                    NativeAd.Image adIcon = it.getIcon();
                    if (adIcon != null && tmpowner.nativeAdView != null) {
                        if ((ShapeableImageView) tmpowner.nativeAdView.findViewById(R.id.ivAdsIcon) != null) {
                            adIconImageView = (ShapeableImageView) tmpowner.nativeAdView.findViewById(R.id.ivAdsIcon);
                            adIconImageView.setImageDrawable(adIcon.getDrawable());
                        }
                    }

                    // Hide the icon view when the ad has no icon
                    if (adIconImageView == null) {
                        if (tmpowner.nativeAdView != null) {
                            adIconImageView = (ShapeableImageView) tmpowner.nativeAdView.findViewById(R.id.ivAdsIcon);
                        }
                        if (adIconImageView != null) {
                            adIconImageView.setVisibility(View.GONE);
                        }
                    }

                    if (tmpowner.nativeAdView != null) {
                        tmpowner.nativeAdView.setNativeAd(it);
                    }

                    if (tmpowner.adBannerContainer != null) {
                        tmpowner.adBannerContainer.removeAllViews();
                    }

                    if (tmpowner.adBannerContainer != null) {
                        tmpowner.adBannerContainer.addView(tmpowner.nativeAdView);
                    }

                    if (tmpowner.adBannerContainer != null) {
                        tmpowner.adBannerContainer.setVisibility(View.VISIBLE);
                    }

                } else if (tmpowner.adBannerContainer != null) {
                    tmpowner.adBannerContainer.setVisibility(View.GONE);
                }
                break;
            }
        }
    }
}
