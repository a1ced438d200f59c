/*
 * Runs the uninstall prompt for one package, named in an intent extra, inside menuFrame. The first
 * dialog fragment is added in onCreate, and its listener calls come back here. onConfirm swaps in
 * the progress fragment, and onCancel or onCancelRequested closes the activity. Back presses never
 * close it.
 */
package com.zensavan.ui.uninstall_app_state_screen

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.zensavan.R
import np.Guard
import ui.LocaleActivity
import app.uninstall.UninstallDialogFragment
import app.uninstall.UninstallProgressDialogFragment

class UninstallAppStateActivity : LocaleActivity(),
    UninstallDialogFragment.UninstallDialogListener,
    UninstallProgressDialogFragment.UninstallProgressDialogListener {

    override fun onCreate(savedInstanceState: Bundle?) {

        Guard.show()

        super.onCreate(savedInstanceState)

        setContentView(R.layout.uninstall_app_state_activity)

        val actionBar = supportActionBar

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }

        // Without an intent nothing can be shown, so the activity closes at once.
        if (intent == null) {
            finish()

            return
        }

        val uninstallPackageName = intent.getStringExtra("extra_uninstall_package_name")

        // A null or empty name leaves the frame empty. The activity then stays open with no
        // dialog, and back does nothing.
        // A recreated activity keeps the dialog that it restores.
        if (savedInstanceState == null && !uninstallPackageName.isNullOrEmpty()) {
            val dialogArguments = Bundle()

            dialogArguments.putString("package_name", uninstallPackageName)

            val fragment = UninstallDialogFragment()

            fragment.arguments = dialogArguments

            val fragmentManager = supportFragmentManager

            val transaction: FragmentTransaction = fragmentManager.beginTransaction()

            transaction.replace(R.id.menuFrame, fragment)

            transaction.addToBackStack("UninstallAppMainDialogFragment")

            transaction.commit()
        }

    }

    /**
     * Empty, so back neither pops the back stack entries added below nor closes the activity.
     */
    override fun onBackPressed() {}

    override fun onConfirm(fragment: Fragment) {

        // The name is read again from the intent. When it is null or empty, confirm does nothing
        // and the dialog stays.
        val uninstallPackageName = intent.getStringExtra("extra_uninstall_package_name")

        if (!uninstallPackageName.isNullOrEmpty()) {
            val progressArguments = Bundle()

            progressArguments.putString("package_name", uninstallPackageName)

            val cleanProgressFragment = UninstallProgressDialogFragment()

            cleanProgressFragment.arguments = progressArguments

            val fragmentManager = supportFragmentManager

            val transaction: FragmentTransaction = fragmentManager.beginTransaction()

            // The progress fragment takes the dialog's place, and the back stack entry keeps the
            // dialog for a later pop.
            transaction.replace(R.id.menuFrame, cleanProgressFragment)

            transaction.addToBackStack("UninstallAppProgressDialogFragment")

            transaction.commit()
        }

    }

    override fun onCancel(fragment: Fragment) {
        finish()
    }

    override fun onCancelRequested(fragment: Fragment) {
        finish()
    }

}
