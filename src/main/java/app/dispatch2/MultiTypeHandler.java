/*
 * Adapts one callback object to three listener interfaces: ad results, paid ad events and bottom
 * navigation selection. Each constructor stores a target and a fixed kind code. Each callback
 * casts target to the type it needs: onAdResult switches on kind, while onPaidEvent always treats
 * target as an AdLoader and onNavigationItemSelected always treats it as a MainActivity. The
 * target must match the callback registered, or the cast throws ClassCastException.
 */
package app.dispatch2;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.core.app.ActivityCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zensavan.R;
import com.zensavan.RedCleanerApp;
import com.zensavan.ui.main_screen.MainActivity;
import com.zensavan.ui.splash_screen.SplashActivity;
import com.yandex.metrica.Revenue;
import com.yandex.metrica.YandexMetrica;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import kotlin.jvm.internal.Intrinsics;

import java.util.Currency;
import app.ads.AdLoader;
import app.ads.AdResultListener;

import app.completion.CompletionFragment2;
import app.applocker.AppLockerFragment;
import app.consent.PermissionDialogListener;

/**
 * Shared callback implementation; {@code kind} selects which behaviour runs for the wrapped {@code target}.
 */
public final class MultiTypeHandler implements OnPaidEventListener, AdResultListener, BottomNavigationView.OnNavigationItemSelectedListener {
    /**
     * Set only by the constructors to 10, 11, 12, 14 or 16; onAdResult tells apart only 12 from
     * every other value.
     */
    public final int kind;
    /**
     * Held as Object and cast per callback, so its runtime class must match the branch that reads
     * it.
     */
    public final Object target;

    @Override
    public final void onAdResult(boolean shown) {
        // The shown flag is never read, so each branch runs the same way whether or not the ad
        // appeared.
        switch (this.kind) {
            case 12: {
                CompletionFragment2 completionFragment2 = (CompletionFragment2) this.target;
                Intrinsics.checkNotNullParameter(completionFragment2, "this$0");
                MotionLayout motionLayout = completionFragment2.motionLayout;
                // motionLayout is a lateinit property; reading it unset throws
                // UninitializedPropertyAccessException. Progress is reset to 0, then the
                // transition plays to its end again.
                if (motionLayout != null) {
                    motionLayout.setInterpolatedProgress(0);
                    MotionLayout motionLayout2 = completionFragment2.motionLayout;
                    if (motionLayout2 != null) {
                        motionLayout2.transitionToEnd();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("motionLayout");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("motionLayout");
                    throw null;
                }
                return;
            }
            // Every kind except 12 lands here and casts target to SplashActivity.
            default: {
                SplashActivity splashActivity = (SplashActivity) this.target;
                Intrinsics.checkNotNullParameter(splashActivity, "this$0");
                int sdkInt = Build.VERSION.SDK_INT;
                // On API 30 and above without all-files access, a dialog asks for it unless the
                // activity is already finishing; the two PermissionDialogListener instances differ
                // only by their 0 or 1 argument.
                if (sdkInt >= 30 && !Environment.isExternalStorageManager()) {
                    if (!splashActivity.isFinishing()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(splashActivity);
                        builder.setTitle(R.string.usageAccessPermissionsRequestTitle).setMessage(R.string.allFileAccessPermissionsRequestMessage).setPositiveButton(R.string.usageAccessPermissionsRequestPositiveButton, new PermissionDialogListener(splashActivity, 0)).setNegativeButton(R.string.usageAccessPermissionsRequestNegativeButton, new PermissionDialogListener(splashActivity, 1));
                        builder.create().show();
                    }
                } else if (sdkInt >= 23 && splashActivity.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                    ActivityCompat.requestPermissions(splashActivity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1001);
                } else {
                    // Only when the needed access is already held does the splash close and the
                    // main screen open.
                    splashActivity.finish();
                    splashActivity.openMainScreen();
                }
                return;
            }
        }
    }

    @Override
    public final void onPaidEvent(AdValue adValue) {
        String productId;
        String adapterName;
        ResponseInfo adInfo;
        // Cast without checking kind, so this handler must be built with the AdLoader constructor.
        AdLoader adLoader = (AdLoader) this.target;
        Intrinsics.checkNotNullParameter(adLoader, "this$0");
        try {
            InterstitialAd ad = adLoader.interstitialAd;
            String fallback = "admob";
            // Any null along ad, response info or adapter class name falls back to "admob".
            if (ad == null || (adInfo = ad.getResponseInfo()) == null || (adapterName = adInfo.getMediationAdapterClassName()) == null) {
                adapterName = fallback;
            }
            // An empty adapter name also falls back, so "" becomes "admob" as the product ID.
            if (!TextUtils.isEmpty(adapterName)) {
                productId = adapterName;
            } else {
                productId = fallback;
            }
            // The amount is in micros, so 1500000 means 1.5 in the currency coded by adValue.getCurrencyCode().
            // OrderID is the current time in milliseconds.
            Revenue revenue = Revenue.newBuilderWithMicros(adValue.getValueMicros(), Currency.getInstance(adValue.getCurrencyCode())).withProductID(productId).withQuantity(1).withPayload("{\"OrderID\":\"" + System.currentTimeMillis() + "\", \"source\":\"test\", \"PrecisionType\":\"" + adValue.getPrecisionType() + "\", \"AdType\":\"interstitial\"}").build();
            Intrinsics.checkNotNullExpressionValue(revenue, "newBuilderWithMicros(\n  …                 .build()");
            // The reporter is looked up with the application context on every paid event; any
            // exception from building or sending the revenue is caught and dropped.
            YandexMetrica.getReporter(RedCleanerApp.Companion.getContext(), "<appmetrica-api-key>").reportRevenue(revenue);
        } catch (Exception ignored) {
        }
    }

    /**
     * Kind 14: a bottom-bar tab moves MainActivity's pager to its page.
     */
    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        MainActivity mainActivity = (MainActivity) this.target;
        // The pager is looked up on each selection, so it must exist in the activity's current
        // layout.
        ViewPager2 pager = mainActivity.findViewById(R.id.vpMain);
        int itemId = item.getItemId();
        if (itemId == R.id.menuHome) {
            pager.setCurrentItem(0);
        } else if (itemId == R.id.menuTools) {
            pager.setCurrentItem(1);
        } else if (itemId == R.id.menuProfile) {
            pager.setCurrentItem(2);
        } else {
            // Unknown items return false, which tells BottomNavigationView not to show that item
            // as selected; the three known items map to pages 0, 1 and 2.
            return false;
        }
        return true;
    }

    /**
     * Each constructor pairs one target type with a fixed kind.
     */
    public MultiTypeHandler(AdLoader adLoader) {
        this.kind = 10;
        this.target = adLoader;
    }

    public MultiTypeHandler(AppLockerFragment appLockerFragment) {
        this.kind = 11;
        this.target = appLockerFragment;
    }

    public MultiTypeHandler(CompletionFragment2 completionFragment2) {
        this.kind = 12;
        this.target = completionFragment2;
    }

    public MultiTypeHandler(MainActivity mainActivity) {
        this.kind = 14;
        this.target = mainActivity;
    }

    public MultiTypeHandler(SplashActivity splashActivity) {
        this.kind = 16;
        this.target = splashActivity;
    }
}
