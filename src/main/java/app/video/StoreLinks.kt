/*
 * Builds the Play Store web link and market URI for the app's package once, on first access.
 */
package app.video

import com.zensavan.RedCleanerApp
import java.util.Locale

object StoreLinks {

    val storeUrl = String.format(Locale.US, "https://play.google.com/store/apps/details?id=%s",
            RedCleanerApp.appPackageName)

    val marketUrl = String.format(Locale.US, "market://details?id=%s", RedCleanerApp.appPackageName)

}
