package app.manager

import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicLong

/**
 * Buttons of the app manager: code 0 is the back arrow, any other code uninstalls the selected
 * apps one after another.
 */
class ToolClickListener(private val fragment: AppManagerFragment, private val code: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (code == 0) {
            fragment.navigateBack()
        } else {
            fragment.lifecycleScope.launch {
                fragment.cleanApps(AtomicLong(0))
            }
        }
    }
}
