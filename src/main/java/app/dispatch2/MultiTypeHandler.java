package app.dispatch2;

import a4.m_2;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.widget.o0_2;
import androidx.constraintlayout.motion.widget.MotionLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.encoders.EncodingException;
import com.zensavan.R;
import com.zensavan.RedCleanerApp;
import com.zensavan.ui.main_screen.MainActivity;
import com.zensavan.ui.splash_screen.SplashActivity;
import com.yandex.metrica.Revenue;
import com.yandex.metrica.YandexMetrica;

import e.o_2;

import f4.l_2;
import f4.n_2;

import i7.a0_2;
import i7.l0_2;

import kotlin.jvm.internal.Intrinsics;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import n7.g_2;

import o5.f_2;

import app.ads.AdLoader;
import ads.HomeFragmentVM;

import app.completion.CompletionFragment2;
import app.applocker.AppLockerFragment;
import app.consent.PermissionDialogListener;

import s3.s_2;

import t3.p_2;

import z3.j_2;

/**
 * Shared callback implementation; {@code kind} selects which behaviour runs for the wrapped {@code target}.
 */
public final class MultiTypeHandler implements b4.a_2.a_3, m_2.b_2, c8.a_2.a_3, o5.a_2, l_2, o0_2.b_2, HomeFragmentVM, BottomNavigationView.b_2 {
    /**
     * Set once by the constructor; each callback method switches on it. A kind with no branch of
     * its own falls into that method's default branch, whose cast fails if the target is another
     * type.
     */
    public final int kind;
    public final Object target;

    /**
     * This branch does not check kind. It stores the provider's value into the Crashlytics target,
     * and 3 is Log.DEBUG.
     */
    @Override
    public final void a(c8.b_2 provider) {
        f7.b_2 crashlytics = (f7.b_2) this.target;
        Objects.requireNonNull(crashlytics);
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null);
        }
        crashlytics.b.set((f7.a_2) provider.get());
    }

    @Override
    public final Object apply(Object obj) {
        try {
            // Kind 0 sends a POST request. Every other kind reaches the default branch, which
            // expects the Map target.
            switch (this.kind) {
                case 0: {
                    d_2 backend = (d_2) this.target;
                    d_2.a_2 request = (d_2.a_2) obj;
                    Objects.requireNonNull(backend);
                    o_2.a("CctTransportBackend", "Making request to: %s", request.a);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) request.a.openConnection();
                    // The connect timeout is fixed at 30 seconds; the read timeout comes from the
                    // backend.
                    httpURLConnection.setConnectTimeout(30000);
                    httpURLConnection.setReadTimeout(backend.g);
                    httpURLConnection.setDoOutput(true);
                    // Redirects are not followed here. A 301, 302 or 307 comes back to the caller
                    // with its Location URL instead.
                    httpURLConnection.setInstanceFollowRedirects(false);
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.0"));
                    httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
                    String apiKey = request.c;
                    if (apiKey != null) {
                        httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
                    }
                    // Failures while writing the body become status codes rather than exceptions.
                    // ConnectException and UnknownHostException are IOExceptions, so their catch
                    // must stay ahead of the IOException one.
                    try {
                        OutputStream outputStream = httpURLConnection.getOutputStream();
                        try {
                            GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(outputStream);
                            try {
                                u7.a_2 encoder = backend.a;
                                s3.o_2 requestBody = request.b;
                                ((w7.d_2) encoder).a(requestBody, new BufferedWriter(new OutputStreamWriter(gZIPOutputStream)));
                            } catch (Throwable writeError) {
                                // This closes by hand as try-with-resources would. A failure in
                                // close is attached as suppressed, so the write error is the one
                                // that propagates.
                                try {
                                    gZIPOutputStream.close();
                                } catch (Throwable closeError) {
                                    writeError.addSuppressed(closeError);
                                }
                                throw writeError;
                            }
                            // Closing the gzip stream writes its trailer. It has to finish before
                            // the response code is read, or the body is incomplete.
                            gZIPOutputStream.close();
                        } catch (Throwable streamError) {
                            if (outputStream != null) {
                                try {
                                    outputStream.close();
                                } catch (Throwable closeError) {
                                    streamError.addSuppressed(closeError);
                                }
                            }
                            throw streamError;
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (EncodingException encodingError) {
                        o_2.c("CctTransportBackend", "Couldn't encode request, returning with 400", encodingError);
                        return new d_2.b_2(400, null, 0);
                    } catch (ConnectException | UnknownHostException connectError) {
                        o_2.c("CctTransportBackend", "Couldn't open connection, returning with 500", connectError);
                        return new d_2.b_2(500, null, 0);
                    } catch (IOException ioError) {
                        o_2.c("CctTransportBackend", "Couldn't encode request, returning with 400", ioError);
                        return new d_2.b_2(400, null, 0);
                    }
                    // Errors from here on, including IOException from reading the response, are
                    // not mapped to codes. They leave through sneakyThrow.
                    int responseCode = httpURLConnection.getResponseCode();
                    o_2.f("CctTransportBackend", "Status Code: " + responseCode);
                    o_2.f("CctTransportBackend", "Content-Type: " + httpURLConnection.getHeaderField("Content-Type"));
                    o_2.f("CctTransportBackend", "Content-Encoding: " + httpURLConnection.getHeaderField("Content-Encoding"));
                    if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
                        String headerField = httpURLConnection.getHeaderField("Location");
                        return new d_2.b_2(responseCode, new URL(headerField), 0);
                    } else if (responseCode != 200) {
                        // Any other non-200 status is returned with no URL and 0 for the third
                        // field.
                        return new d_2.b_2(responseCode, null, 0L);
                    } else {
                        InputStream inputStream = httpURLConnection.getInputStream();
                        try {
                            // The body is decompressed only when the server declares gzip;
                            // otherwise it is parsed as is.
                            if ("gzip".equals(httpURLConnection.getHeaderField("Content-Encoding"))) {
                                inputStream = new GZIPInputStream(inputStream);
                            }
                            // The third field is read from the parsed response body.
                            d_2.b_2 response = new d_2.b_2(responseCode, null, ((s3.m_2) s_2.a(new BufferedReader(new InputStreamReader(inputStream)))).a);
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            return response;
                        } catch (Throwable readError) {
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (Throwable closeError) {
                                    readError.addSuppressed(closeError);
                                }
                            }
                            throw readError;
                        }
                    }
                }
                default: {
                    Map map = (Map) this.target;
                    Cursor cursor = (Cursor) obj;
                    q3.a_2 encoding = m_2.f;
                    // Groups rows by the id in column 0, with columns 1 and 2 forming each entry.
                    // Sets are created only for ids that have rows, and the caller's map is
                    // changed in place.
                    while (cursor.moveToNext()) {
                        long eventId = cursor.getLong(0);
                        Set set = (Set) map.get(Long.valueOf(eventId));
                        if (set == null) {
                            set = new HashSet();
                            map.put(Long.valueOf(eventId), set);
                        }
                        set.add(new m_2.c_2(cursor.getString(1), cursor.getString(2), null));
                    }
                    return null;
                }
            }
        } catch (Throwable thrown) {
            // apply declares no checked exceptions, so any throwable is rethrown unchecked and
            // unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final Object b() {
        switch (this.kind) {
            case 1:
                return ((a4.d_2) this.target).j();
            case 2:
                return ((a4.c_2) this.target).e();
            default:
                j_2 initializer = (j_2) this.target;
                // Calls c.a with the constant 1 once for each context returned by b.N(). Only the
                // side effect counts, so null is returned.
                for (p_2 transportContext : initializer.b.N()) {
                    initializer.c.a(transportContext, 1);
                }
                return null;
        }
    }

    @Override
    public final void onStateChanged(boolean z4) {
        switch (this.kind) {
            case 12: {
                CompletionFragment2 completionFragment2 = (CompletionFragment2) this.target;
                Intrinsics.checkNotNullParameter(completionFragment2, "this$0");
                MotionLayout motionLayout = completionFragment2.motionLayout;
                // motionLayout is a lateinit property; reading it unset throws
                // UninitializedPropertyAccessException. Progress is reset to 0 before s(1) is
                // called.
                if (motionLayout != null) {
                    motionLayout.setInterpolatedProgress(0);
                    MotionLayout motionLayout2 = completionFragment2.motionLayout;
                    if (motionLayout2 != null) {
                        motionLayout2.s(1);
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
            default: {
                SplashActivity splashActivity = (SplashActivity) this.target;
                int defaultCode = SplashActivity.defaultCode;
                Intrinsics.checkNotNullParameter(splashActivity, "this$0");
                int sdkInt = Build.VERSION.SDK_INT;
                // From API 30, all-files access is needed. The dialog is skipped while the
                // activity is finishing so it is not shown over a closing window.
                if (sdkInt >= 30 && !Environment.isExternalStorageManager()) {
                    if (!splashActivity.isFinishing()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(splashActivity);
                        builder.setTitle(R.string.usageAccessPermissionsRequestTitle).setMessage(R.string.allFileAccessPermissionsRequestMessage).setPositiveButton(R.string.usageAccessPermissionsRequestPositiveButton, new PermissionDialogListener(splashActivity, 0)).setNegativeButton(R.string.usageAccessPermissionsRequestNegativeButton, new PermissionDialogListener(splashActivity, 1));
                        builder.create().show();
                    }
                } else if (sdkInt >= 23 && splashActivity.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                    c0.a_2.d(splashActivity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1001);
                } else {
                    // Reached when access is already held or the device is below API 23.
                    splashActivity.finish();
                    splashActivity.openMainScreen();
                }
                return;
            }
        }
    }

    @Override
    public final Object d(f_2 task) {
        boolean result;
        switch (this.kind) {
            case 8: {
                l0_2 coordinator = (l0_2) this.target;
                Objects.requireNonNull(coordinator);
                // On success, removes the session's report files from all three store directories,
                // ignoring delete results, and returns true. On failure the files stay and false
                // is returned.
                if (task.k()) {
                    a0_2 report = (a0_2) task.h();
                    StringBuilder builder = android.support.v4.media.a_2.a("Crashlytics report successfully enqueued to DataTransport: ");
                    builder.append(report.b());
                    String message = builder.toString();
                    if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                        Log.d("FirebaseCrashlytics", message, null);
                    }
                    g_2 reportStore = coordinator.b;
                    String sessionId = report.b();
                    n7.b_2 filter = new n7.b_2(sessionId);
                    for (File file : (ArrayList<File>) (ArrayList) g_2.a(g_2.e(reportStore.c, filter), g_2.e(reportStore.e_4, filter), g_2.e(reportStore.d, filter))) {
                        file.delete();
                    }
                    result = true;
                } else {
                    Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.g());
                    result = false;
                }
                return Boolean.valueOf(result);
            }
            default: {
                // Releases the waiting thread whether or not the task succeeded.
                CountDownLatch countDownLatch = (CountDownLatch) this.target;
                ExecutorService executorService = i7.o0_2.a;
                countDownLatch.countDown();
                return null;
            }
        }
    }

    @Override
    public final void e(f4.f_2 adValue) {
        String productId;
        String adapterName;
        n_2 adInfo;
        AdLoader adLoader = (AdLoader) this.target;
        Intrinsics.checkNotNullParameter(adLoader, "this$0");
        try {
            n4.a_2 ad = adLoader.interstitialAd;
            String fallback = "admob";
            // Falls back to "admob" if the ad, its info or its adapter name is null. It also falls
            // back if the name is empty.
            if (ad == null || (adInfo = ad.a()) == null || (adapterName = adInfo.a()) == null) {
                adapterName = fallback;
            }
            if (!TextUtils.isEmpty(adapterName)) {
                productId = adapterName;
            } else {
                productId = fallback;
            }
            // The amount is in micros, so 1500000 means 1.5 in the currency coded by adValue.b.
            // OrderID is the current time in milliseconds.
            Revenue revenue = Revenue.newBuilderWithMicros(adValue.c, Currency.getInstance(adValue.b)).withProductID(productId).withQuantity(1).withPayload("{\"OrderID\":\"" + System.currentTimeMillis() + "\", \"source\":\"test\", \"PrecisionType\":\"" + adValue.a + "\", \"AdType\":\"interstitial\"}").build();
            Intrinsics.checkNotNullExpressionValue(revenue, "newBuilderWithMicros(\n  …                 .build()");
            // Any exception here, such as an unknown currency code, is swallowed so revenue
            // reporting never breaks the ad callback.
            YandexMetrica.getReporter(RedCleanerApp.Companion.getContext(), "<appmetrica-api-key>").reportRevenue(revenue);
        } catch (Exception ignored) {
        }
    }

    /**
     * Each constructor fixes the kind from its parameter type, so the overload used decides which
     * branch every callback runs.
     */
    public MultiTypeHandler(d_2 backend) {
        this.kind = 0;
        this.target = backend;
    }

    public MultiTypeHandler(a4.d_2 delegate) {
        this.kind = 1;
        this.target = delegate;
    }

    public MultiTypeHandler(a4.c_2 delegate) {
        this.kind = 2;
        this.target = delegate;
    }

    public MultiTypeHandler(j_2 initializer) {
        this.kind = 3;
        this.target = initializer;
    }

    public MultiTypeHandler(Map map) {
        this.kind = 6;
        this.target = map;
    }

    public MultiTypeHandler(f7.b_2 crashlytics) {
        this.kind = 7;
        this.target = crashlytics;
    }

    public MultiTypeHandler(l0_2 coordinator) {
        this.kind = 8;
        this.target = coordinator;
    }

    public MultiTypeHandler(CountDownLatch countDownLatch) {
        this.kind = 9;
        this.target = countDownLatch;
    }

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

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased and unchecked, so it never returns. The declared return type lets
        // callers write throw sneakyThrow(...) to end a branch.
        throw (T) thrown;
    }
}
