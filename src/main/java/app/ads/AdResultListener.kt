package app.ads

/**
 * Told how a full-screen ad attempt ended: true once an ad was shown and closed, false when no ad
 * could be shown (none loaded, no fill, or it failed to show), so the waiting flow goes on.
 */
fun interface AdResultListener {
    fun onAdResult(shown: Boolean)
}
