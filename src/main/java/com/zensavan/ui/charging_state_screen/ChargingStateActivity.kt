package com.zensavan.ui.charging_state_screen

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.chargingstate.BatteryChangedViewModel
import app.chargingstate.BatteryStateData
import app.chargingstate.ChargingStateDialogFragment
import app.chargingstate.ChargingStateEvent
import com.zensavan.R
import ui.LocaleActivity

/**
 * Opened by PowerConnectionReceiver when a charger is connected. Hosts ChargingStateDialogFragment
 * and feeds the activity-scoped BatteryChangedViewModel: the apps worth optimizing once, and every
 * battery broadcast while the screen is in front.
 */
class ChargingStateActivity : LocaleActivity(), ChargingStateDialogFragment.ChargingStateDialogListener {

    private lateinit var viewModel: BatteryChangedViewModel

    private val batteryReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            viewModel.events.trySend(ChargingStateEvent.BatteryStatusEvent(batteryState(intent)))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.charging_state_activity)
        viewModel = ViewModelProvider(this).get(BatteryChangedViewModel::class.java)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.chargingStateContainer, ChargingStateDialogFragment())
                .commit()
            // IdleEvent loads the running apps; a non-empty list shows the optimize offer.
            viewModel.events.trySend(ChargingStateEvent.IdleEvent)
        }
    }

    override fun onResume() {
        super.onResume()
        // ACTION_BATTERY_CHANGED is sticky: the current state arrives at once, then every change.
        registerReceiver(batteryReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
    }

    override fun onPause() {
        unregisterReceiver(batteryReceiver)
        super.onPause()
    }

    override fun onDialogOpened(dialog: Fragment) {
    }

    override fun onDialogClosed(dialog: Fragment) {
        finish()
    }

    companion object {
        /** Reads percentage, health and charger type from a battery broadcast. */
        fun batteryState(intent: Intent): BatteryStateData {
            val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
            val percentage = if (level < 0 || scale <= 0) 0 else level * 100 / scale
            val health = when (intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN)) {
                BatteryManager.BATTERY_HEALTH_GOOD -> "good"
                BatteryManager.BATTERY_HEALTH_OVERHEAT -> "overheat"
                BatteryManager.BATTERY_HEALTH_DEAD -> "dead"
                BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> "over voltage"
                BatteryManager.BATTERY_HEALTH_COLD -> "cold"
                BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE -> "failure"
                else -> ""
            }
            val chargeType = when (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)) {
                BatteryManager.BATTERY_PLUGGED_AC -> "AC"
                BatteryManager.BATTERY_PLUGGED_USB -> "USB"
                BatteryManager.BATTERY_PLUGGED_WIRELESS -> "wireless"
                else -> ""
            }
            return BatteryStateData(chargeType, health, percentage)
        }
    }
}
