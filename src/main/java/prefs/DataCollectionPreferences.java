/*
 * Decides whether Firebase automatic data collection is on, reading a stored preference first and
 * the manifest metadata when it is absent, with true as the default. On API 24 and later the
 * preferences sit in device-protected storage, which can be read before the user unlocks the
 * device. The result is computed once in the constructor and cached in dataCollectionEnabled.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.google.firebase.events.Publisher;

/**
 * Preferences to store data collection flag values
 */
public class DataCollectionPreferences
{

    public final Context context;
    public final SharedPreferences prefs;
    public final Publisher publisher;
    /**
     * Holds the value computed during construction.
     */
    public boolean dataCollectionEnabled;

    /**
     * Creates DataCollectionPreferences
     *
     * @param context   the context used to open the preferences
     * @param prefsNode the shared preferences name suffix
     * @param publisher kept alongside the preferences
     */
    public DataCollectionPreferences(Context context, String prefsNode, Publisher publisher)
    {
        Context deviceProtectedStorageContext;
        if (Build.VERSION.SDK_INT >= 24)
        {
            if (Build.VERSION.SDK_INT >= 24)
            {
                deviceProtectedStorageContext = ContextCompat.createDeviceProtectedStorageContext(context);
            }
            else
            {
                deviceProtectedStorageContext = null;
            }
        }
        else
        {
            deviceProtectedStorageContext = context;
        }
        this.context = deviceProtectedStorageContext;
        // The file name joins the fixed prefix and prefsNode, so node "abc" gives
        // "com.google.firebase.common.prefs:abc"; mode 0 is MODE_PRIVATE.
        this.prefs = deviceProtectedStorageContext.getSharedPreferences("com.google.firebase.common.prefs:" + prefsNode, 0);
        this.publisher = publisher;
        dataCollectionEnabled = isAutomaticDataCollectionCurrentlyEnabled();
    }

    private boolean isAutomaticDataCollectionCurrentlyEnabled()
    {
        boolean enabled = true;
        // A stored value takes precedence over the manifest; the getBoolean default is never used
        // here because the key is known to exist.
        if (prefs.contains("firebase_data_collection_default_enabled"))
        {
            return prefs.getBoolean("firebase_data_collection_default_enabled", true);
        }

        // fall back to the manifest metadata flag
        try
        {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null)
            {
                // GET_META_DATA is needed for metaData to be filled in.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle;
                // A missing ApplicationInfo, absent metaData or missing key leaves enabled at
                // true.
                if (applicationInfo != null && (bundle = applicationInfo.metaData) != null && bundle.containsKey("firebase_data_collection_default_enabled"))
                {
                    enabled = applicationInfo.metaData.getBoolean("firebase_data_collection_default_enabled");
                }
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }
        return enabled;
    }
}
