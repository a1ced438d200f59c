package crashlytics;

import android.util.Log;

import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler;
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbSource;

public class CrashlyticsBreadcrumbHandler implements BreadcrumbSource
{
    @Override
    public void registerBreadcrumbHandler(BreadcrumbHandler handler)
    {
        boolean loggable = Log.isLoggable("FirebaseCrashlytics", Log.DEBUG);
        if (loggable)
            Log.d("FirebaseCrashlytics", "Could not register handler for breadcrumbs events.", null);
    }
}
