package tracking

/** One analytics event: the Firebase parameter key and its value; its text names the Yandex event. */
data class TrackingItem(val key: String, val value: String)
