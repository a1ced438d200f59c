package app.chargingstate

/**
 * Input of BatteryChangedViewModel: a battery broadcast, or IdleEvent to load the apps to optimize.
 */
sealed class ChargingStateEvent {
    data class BatteryStatusEvent(val status: BatteryStateData) : ChargingStateEvent()

    object IdleEvent : ChargingStateEvent()
}
