package com.zensavan

import android.app.Activity
import android.app.AlertDialog
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.time.Duration

/**
 * The README's start: the manifest's content providers are created, as at process start; the
 * launcher intent starts the app; each activity that it starts is followed, a system screen it opens
 * (the all-files access settings) is answered as a user would, and the screen the app ends on is
 * printed and saved as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun startsFromTheLauncherAndEndsOnTheMainScreen() {
        ShadowEnvironment.addExternalDir("emulated") // a device's shared storage
        val app = RuntimeEnvironment.getApplication()
        // As Android does at process start, each content provider of the manifest is created.
        val flags = PackageManager.GET_PROVIDERS or PackageManager.GET_META_DATA
        for (provider in app.packageManager.getPackageInfo(app.packageName, flags).providers.orEmpty())
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider::class.java)).create(provider)
        var intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity: Activity? = null
        for (step in 1..8) {
            val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            println("start: ${cls.simpleName} action=${intent.action}")
            val controller = Robolectric.buildActivity(cls, intent).setup()
            activity = controller.get()
            intent = follow(controller) ?: break
        }
        val shown = activity!!
        println("ended on: ${shown.javaClass.name}")
        save(shown)
        assertEquals("com.zensavan.ui.main_screen.MainActivity", shown.javaClass.name)
    }

    /** Lets the activity run; answers a dialog or a system screen; returns the app's next activity. */
    private fun follow(controller: ActivityController<out Activity>): Intent? {
        val activity = controller.get()
        val app = shadowOf(activity.application)
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            if (dialog != null && dialog.isShowing) {
                println("dialog: ${shadowOf(dialog).message}")
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            }
            val next = app.nextStartedActivity ?: shadowOf(activity).nextStartedActivity
            if (next != null) {
                if (next.component?.packageName == activity.packageName) return next
                println("system screen: ${next.action} ${next.data ?: ""}")
                val asked = shadowOf(activity).lastRequestedPermission
                if (next.action == "android.content.pm.action.REQUEST_PERMISSIONS" && asked != null) {
                    app.grantPermissions(*asked.requestedPermissions) // the user allows
                    activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                        IntArray(asked.requestedPermissions.size))
                } else {
                    app.grantPermissions(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                    controller.pause().resume() // the user comes back
                }

            }
            if (activity.isFinishing && next == null && it > 2) return null
        }
        return null
    }

    private fun save(activity: Activity) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val out = File("target/start-screen.png")
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved: ${out.absolutePath}")
    }
}
