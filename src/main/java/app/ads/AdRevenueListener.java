package app.ads;

import android.text.TextUtils;

import com.zensavan.RedCleanerApp;
import com.yandex.metrica.Revenue;
import com.yandex.metrica.YandexMetrica;

import java.util.Currency;

import referrer.InstallReferrerStore;
import app.oops.OopsExitFragment;
import app.uninstall.UninstallProgressDialogFragment;

/**
 * Reports native-ad revenue to AppMetrica. The kind field picks the product-ID and payload rules.
 * Any exception inside a branch drops that report silently.
 */
public final class AdRevenueListener implements f4.l_2 {

    // 0: native ad kept by AdLoader, 1: exit screen, 2: uninstall dialog
    public final int kind;
    public final r4.b_2 ad;

    public AdRevenueListener(r4.b_2 ad, int kind) {
        this.kind = kind;
        this.ad = ad;
    }

    @Override
    public final void e(f4.f_2 it) {

        int t0 = this.kind;

        if (t0 != 0) {

            String str1;
            if (t0 != 1) {

                r4.b_2 nativeAd = this.ad;
                int i3 = UninstallProgressDialogFragment.defaultCode;
                try {
                    // A missing or empty adapter name falls back to "admob".
                    String adUnitId = (nativeAd.d() != null) ? nativeAd.d().a() : "";
                    if (TextUtils.isEmpty(adUnitId)) {
                        adUnitId = "admob";
                    }
                    // OrderID is the current millisecond, so two events in the same millisecond
                    // share one ID.
                    String oid = String.valueOf(System.currentTimeMillis());
                    // The amount goes in as micros, so 1500000 is reported as 1.5 of the currency.
                    // An unknown currency code makes Currency.getInstance throw, and then nothing
                    // is sent.
                    Revenue revenue = Revenue.newBuilderWithMicros(it.c, Currency.getInstance(it.b))
                            .withProductID(adUnitId)
                            .withQuantity(1)
                            .withPayload("{\"OrderID\":\"" + oid + "\", \"source\":\"" + InstallReferrerStore.Companion.getInstance().getSource() + "\", \"PrecisionType\":\"" + it.a + "\"}")
                            .build();
                    YandexMetrica.getReporter(RedCleanerApp.RedCleanerAppCompanion.getContext(), "YOUR_APPMETRICA_API_KEY").reportRevenue(revenue);

                } catch (Exception unused) {
                    return;
                }

                return;
            }

            r4.b_2 nativeAd = this.ad;
            int i4 = OopsExitFragment.DEFAULT_MESSAGE_TYPE;
            try {
                // Same fallback as kind 2: a null source, null name or empty name all become
                // "admob".
                if (nativeAd.d() != null) {
                    f4.n_2 mediationAdapterClassName = nativeAd.d();
                    str1 = mediationAdapterClassName != null ? mediationAdapterClassName.a() : null;
                    if (TextUtils.isEmpty(str1)) {
                        str1 = "admob";
                    }
                } else {
                    str1 = "admob";
                }
                long timeStamp = System.currentTimeMillis();
                String oid = String.valueOf(timeStamp);
                Revenue revenue = Revenue.newBuilderWithMicros(it.c, Currency.getInstance(it.b)).withProductID(str1).withQuantity(1).withPayload("{\"OrderID\":\"" + oid + "\", \"source\":\"" + InstallReferrerStore.Companion.getInstance().getSource() + "\", \"PrecisionType\":\"" + it.a + "\"}").build();
                YandexMetrica.getReporter(RedCleanerApp.RedCleanerAppCompanion.getContext(), "YOUR_APPMETRICA_API_KEY").reportRevenue(revenue);

            } catch (Exception unused) {
                return;
            }

            return;
        }

        r4.b_2 nativeAd = this.ad;

        try {
            String adUnitId = "admob";
            f4.n_2 responseInfo = nativeAd.d();

            // Unlike kinds 1 and 2, an empty adapter name is kept here; only null falls back to
            // "admob".
            if (responseInfo != null) {
                String adapterName = responseInfo.a();
                if (adapterName != null) {
                    adUnitId = adapterName;
                }
            }
            String oid = String.valueOf(System.currentTimeMillis());
            // This kind always sends source "test" plus an AdType of native, not the install
            // referrer source.
            Revenue revenue = Revenue.newBuilderWithMicros(it.c, Currency.getInstance(it.b)).withProductID(adUnitId).withQuantity(1).withPayload("{\"OrderID\":\"" + oid + "\", \"source\":\"test\", \"PrecisionType\":\"" + it.a + "\", \"AdType\":\"native\"}").build();
            YandexMetrica.getReporter(RedCleanerApp.RedCleanerAppCompanion.getContext(), "YOUR_APPMETRICA_API_KEY").reportRevenue(revenue);
        } catch (Exception unused) {
        }
    }
}
