package ui.dialog

import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.livedata.ResultCode
import app.livedata.ToolsViewModel

/**
 * Buttons of the file-access modal: 0 (OK) posts RESULT_OK, after which FileAccessObserver closes
 * the modal; 1 (cancel) goes to the dialog's own cancel handling.
 */
class ToolClickListener(private val dialog: OopsFileAccessDialog, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (kind == 0) {
            ViewModelProvider(dialog.requireActivity()).get(ToolsViewModel::class.java)
                .postResult(ResultCode.RESULT_OK)
        } else {
            dialog.onCancelClicked(view)
        }
    }
}
