package crashlytics;

import android.util.Log;

import crashlytics.a_2;
import crashlytics.b_2;

public class CrashlyticsBreadcrumbHandler implements b_2
{
    @Override
    public void c(a_2 handler)
    {
        boolean loggable = Log.isLoggable("FirebaseCrashlytics", Log.DEBUG);
        if (loggable)
            Log.d("FirebaseCrashlytics", "Could not register handler for breadcrumbs events.", null);
    }
}
