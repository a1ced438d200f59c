/*
 * Shows the charging screen. It inflates the layout, stamps the start time, and fills in battery
 * health, charge type, percentage, animation progress and remaining time from the states of a
 * BatteryChangedViewModel. The view model is taken from the activity, so this fragment shares it
 * with its host. Its state flow is collected in lifecycleScope from onCreate, while the view
 * fields are looked up later in onViewCreated, so those fields start out null. An
 * OptimizableAppsFound state with at least one app reveals the optimize message, separator and
 * button. onAttach requires the host context to implement ChargingStateDialogListener.
 */
package app.chargingstate

import android.content.Context
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.elements.OptimizableElement
import com.airbnb.lottie.LottieAnimationView
import com.zensavan.R
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class ChargingStateDialogFragment : Fragment() {

    private var listener: ChargingStateDialogListener? = null
    private var optimizeButton: FrameLayout? = null
    private var messageView: TextView? = null
    private var percentageView: TextView? = null
    private var separator: View? = null
    private var chargingTypeView: TextView? = null
    private var remainingTimeView: TextView? = null
    private var batteryHealthView: TextView? = null
    private var animationView: LottieAnimationView? = null
    private var optimizableApps: List<OptimizableElement>? = null

    /**
     * The cast fails fast with a clearer message when the host does not implement the listener;
     * the reference is kept until onDetach clears it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            listener = context as ChargingStateDialogListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement ChargingStateDialogListener")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        animationView = view.findViewById(R.id.animIcon)!!
        // Caps the animation at 0.6611 of its length; the percentage branch in onCreate maps 100
        // percent to exactly this end.
        animationView!!.setMinAndMaxProgress(0.0f, 0.6611f)

        val btnClose = view.findViewById<View>(R.id.btnClose)
        btnClose.setOnClickListener(
            ChargingStateClickListener(this, 0)
        )

        // Uses the device's default time zone, unlike the UTC duration format below, so this shows
        // the wall-clock time at which the view was created, such as "14:05"; it is not refreshed
        // later.
        val sdFormat = SimpleDateFormat("HH:mm", Locale.US)
        val startTime = sdFormat.format(Date(System.currentTimeMillis()))

        view.findViewById<TextView>(R.id.startTimeValue).text =
            String.format(Locale.US, "%s", startTime)
        remainingTimeView = view.findViewById(R.id.remainingTimeValue)
        percentageView = view.findViewById(R.id.percentageCharge)
        batteryHealthView = view.findViewById(R.id.batteryHealth)
        chargingTypeView = view.findViewById(R.id.chargingTypeValue)
        separator = view.findViewById(R.id.vSeparator)
        messageView = view.findViewById(R.id.tvOptimizeMessage)
        optimizeButton = view.findViewById(R.id.btnOptimize)

        val buttonLabel: TextView = view.findViewById(R.id.tvOptimizeBtnText)
        buttonLabel.setText(R.string.oopsAppNotFullyOptimizedBtnOk)

        optimizeButton!!.setOnClickListener(
            ChargingStateClickListener(
                this,
                1
            )
        )
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.charging_state_dialog_fragment, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to the activity, so this fragment gets the same BatteryChangedViewModel instance
        // as the host activity and any other fragment that asks it.
        val viewModel = ViewModelProvider(requireActivity(), ).get(BatteryChangedViewModel::class.java)

        viewModel.state.onEach { state ->

            when (state) {

                BatteryChangedViewModel.ChargingState.Idle -> {
                }

                is BatteryChangedViewModel.ChargingState.OptimizableAppsFound -> {
                    // Skips the state while the fragment is not attached, because getString below
                    // needs a context.
                    if (!this.isAdded) return@onEach
                    val apps = state.apps
                    // An empty list leaves the message, separator and button as they already were.
                    if (apps.isEmpty()) return@onEach
                    this.separator?.visibility = View.VISIBLE
                    this.messageView?.visibility = View.VISIBLE
                    this.optimizeButton?.visibility = View.VISIBLE


                    messageView!!.text = getString(
                            R.string.battery_state_optimize_msg,
                            apps.size
                        )

                    optimizableApps = apps
                }

                is BatteryChangedViewModel.ChargingState.BatteryInfoChanged -> {
                    val info = state.info

                    // Falls back to the unknown string when health is null or empty, then
                    // upper-cases the first character, so "good" becomes "Good".
                    val health = if (!TextUtils.isEmpty(info.batteryHealth)) info.batteryHealth else getString(R.string.unknownAppName)
                    val stringBuilder = StringBuilder(health)
                    stringBuilder.setCharAt(0, Character.toUpperCase(stringBuilder.get(0)))

                    batteryHealthView?.text = stringBuilder.toString()

                    // Empties the builder so it can be reused for the charge type.
                    stringBuilder.delete(0, stringBuilder.length)

                    val type = if (!TextUtils.isEmpty(info.chargeType)) info.chargeType else getString(R.string.unknownAppName)
                    stringBuilder.append(type)
                    stringBuilder.setCharAt(0, Character.toUpperCase(stringBuilder.get(0)))

                    chargingTypeView?.text = stringBuilder.toString()

                    // The doubled percent sign prints a literal one, so 57 becomes "57%".
                    percentageView?.text = String.format(Locale.US, "%d%%", info.batteryPct)

                    // Each percent adds 0.006611, so 100 gives 0.6611, the cap set in
                    // onViewCreated, and 50 gives about 0.33.
                    animationView?.progress = info.batteryPct * 0.006611f


                    val sdFormat = SimpleDateFormat("HH:mm", Locale.US)
                    // The remaining time is a duration, so it is formatted in UTC, not local time.
                    sdFormat.timeZone = TimeZone.getTimeZone("UTC")

                    // computeChargeTimeRemaining only exists from API 28, so older devices always
                    // show "--".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        val batteryService = activity?.getSystemService( Context.BATTERY_SERVICE) as BatteryManager?
                        if (batteryService != null) {
                            // The result is in milliseconds and negative when unknown; 5,400,000
                            // ms formats as "01:30" under the UTC formatter.
                            val time = batteryService.computeChargeTimeRemaining()
                            remainingTimeView?.text = if (time < 0) "--" else String.format(Locale.US,"%s", sdFormat.format(time))
                        } else {
                            remainingTimeView?.text = "--"
                        }
                    } else {
                        remainingTimeView?.text = "--"
                    }
                }

            }
        }.launchIn(this.lifecycleScope)
    }

    /**
     * Callbacks the host must implement, which onAttach checks; each one takes the fragment as its
     * argument.
     */
    interface ChargingStateDialogListener {
        fun onDialogOpened(
            dialog: Fragment
        )

        fun onDialogClosed(
            dialog: Fragment
        )
    }

    companion object {
        private const val DEFAULT_FLAGS = 0
    }
}
