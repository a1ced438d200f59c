/*
 * Crashlytics breadcrumb source that accepts a handler but does not keep it, so no breadcrumb
 * events are delivered; it only writes a debug line when that tag allows debug logging.
 */
package crashlytics;

import android.util.Log;

import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler;
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbSource;

public class DisabledBreadcrumbSource implements BreadcrumbSource
{
    @Override
    public void registerBreadcrumbHandler(BreadcrumbHandler handler)
    {
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG))
            Log.d("FirebaseCrashlytics", "Could not register handler for breadcrumbs events.", null);
    }
}
