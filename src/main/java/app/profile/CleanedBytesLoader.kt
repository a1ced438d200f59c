/*
 * Reads the stored total of cleaned bytes from the app's private preferences, returning zero when
 * the key is absent.
 */
package app.profile

import android.app.Application
import android.content.Context

class CleanedBytesLoader(private val viewModel: ProfileFragmentVM) {

    operator fun invoke(): Long {
        var result = 0L

        viewModel.getApplication<Application>()?.apply {
            val prefs = getSharedPreferences("com.zensavan_UsedStats", Context.MODE_PRIVATE)
            result = prefs.getLong("total_cleaned_bytes", 0L)
        }

        return result
    }
}
