/*
 * Shows a modal about file access and reports a cancel through the activity-scoped ToolsViewModel,
 * which the activity and this dialog share. navigateBack is overridden to shake the dialog window
 * rather than leave. onCancelClicked reaches the base class's closing through super.
 */
package ui.dialog

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import app.completion.BaseModalFragment
import app.completion.PopMode
import app.livedata.ResultCode
import app.livedata.ToolsViewModel
import com.zensavan.R

class OopsFileAccessDialog : BaseModalFragment() {

    private var viewModel: ToolsViewModel? = null
    private var dialogWindowView: View? = null

    companion object {
        const val FLAG_NONE = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.oops_file_access_modal_view, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Raises the dialog view above siblings drawn at lower elevation.
        ViewCompat.setTranslationZ(requireView(), 40f)

        viewModel = ViewModelProvider(requireActivity()).get(ToolsViewModel::class.java)
        dialogWindowView = view.findViewById(R.id.rlDialogWindow)

        setPopMode(PopMode.POP_BACK)

        view.findViewById<Button>(R.id.btnOk).setOnClickListener(ToolClickListener(this, 0))

        view.findViewById<ImageButton>(R.id.btnCancel).setOnClickListener(ToolClickListener(this, 1))
    }

    fun onCancelClicked(view: View) {
        viewModel?.postResult(ResultCode.RESULT_CANCELED)
        if (viewModel?.active == false) return // the result closed it already (MainActivityObserver)
        // If viewModel was never set, the check above is false and the dialog still closes.
        super.navigateBack()
    }

    override fun navigateBack() {
        dialogWindowView?.let {
            // Swings the window right and left with shrinking amplitude over 500 ms and ends at 0,
            // so it settles back in place.
            ObjectAnimator.ofFloat(it, "translationX", 0f, 25f, -25f, 25f, -25f, 15f, -15f, 6f, -6f, 0f).apply {
                duration = 500
            }.start()
        }
    }

}
