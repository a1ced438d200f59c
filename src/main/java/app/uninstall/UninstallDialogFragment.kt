/*
 * Shows the uninstall confirmation for one app and passes the user's choice to its host. The host
 * context must implement UninstallDialogListener, which onAttach checks. The app name comes from
 * the "package_name" argument and is shortened, then placed into a message with an HTML color.
 * Both buttons use one click listener class, told apart by a code, and clicks after detach do
 * nothing because the listener is cleared.
 */
package app.uninstall

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import com.zensavan.R
import java.util.Locale

class UninstallDialogFragment : Fragment() {

    private var appName: String? = null
    private var listener: UninstallDialogListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host that does not implement the listener fails at once with a
        // ClassCastException.
        listener = try {
            context as UninstallDialogListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement UninstallAppMainDialogListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without an arguments bundle, appName stays null, and String.format later writes it as
        // the text null.
        arguments?.let {
            appName = it.getString("package_name", getString(R.string.unknownAppName))
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.uninstall_dialog_main_fragment, container, false)
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Keeps the text after the last dot and capitalizes it, so "com.example.notes" becomes
        // "Notes". A name without a dot is kept whole.
        val lastDotIndex = appName?.lastIndexOf(".") ?: -1
        appName = appName?.substring(if (lastDotIndex == -1) 0 else lastDotIndex + 1)
        appName = appName?.capitalize(Locale.ROOT)
        val colorHex: String = Integer.toHexString(ResourcesCompat.getColor(resources, R.color.textColor_19, null))
        // Drops the alpha byte: the opaque color 0xFF336699 gives "ff336699", so "336699" goes
        // into the font tag.
        val rgbHex = colorHex.substring(2)
        view.findViewById<TextView>(R.id.tvMessage).setText(
            HtmlCompat.fromHtml(getString(
                R.string.uninstallMainDialogText, String.format(
                    "<font color=\"#%s\">%s</font>",
                    rgbHex, appName)), HtmlCompat.FROM_HTML_MODE_LEGACY),
            TextView.BufferType.SPANNABLE)
        view.findViewById<TextView>(R.id.tvOkBtnText).apply {
            setText(R.string.oopsJunkCleanerButtonOk)
        }
        view.findViewById<View>(R.id.btnOk).setOnClickListener(ButtonClickListener(this, 0))
        view.findViewById<View>(R.id.btnCancel).setOnClickListener(
            ButtonClickListener(this, 1))
    }

    class ButtonClickListener(private val fragment: UninstallDialogFragment, private val code: Int) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Code 0 belongs to the OK button, and any other code counts as cancel. Both calls are
            // skipped once onDetach has cleared the listener.
            if (code == 0) {
                fragment.listener?.onConfirm(fragment)
            } else {
                fragment.listener?.onCancel(fragment)
            }
        }
    }

    interface UninstallDialogListener {
        fun onConfirm(fragment: Fragment)
        fun onCancel(fragment: Fragment)
    }

    companion object {
        const val defaultCode = 0
    }
}
