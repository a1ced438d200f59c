package app.chargingstate

import android.content.Intent
import android.view.View
import com.zensavan.ui.main_screen.MainActivity

/**
 * Buttons of ChargingStateDialogFragment: code 0 closes the dialog, code 1 opens the battery saver
 * in MainActivity and closes the dialog.
 */
class ChargingStateClickListener(
    private val fragment: ChargingStateDialogFragment,
    private val code: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (code == 1) {
            fragment.startActivity(
                Intent(v.context, MainActivity::class.java)
                    .setAction("zensavan.battery_saver_action_type")
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            )
        }
        (fragment.activity as? ChargingStateDialogFragment.ChargingStateDialogListener)?.onDialogClosed(fragment)
    }
}
