package app.chargingstate

/**
 * Pil şarj durumu bilgisi.
 */
data class BatteryStateData(
    val chargeType: String,
    val batteryHealth: String,
    val batteryPct: Int
)
