package platform

object Platform {
    /** The analytics parameter key of a TrackingEvent group, named after the group's constants. */
    @JvmStatic
    fun id(group: Int): String = when (group) {
        1 -> "big_button"
        2 -> "main_button"
        3 -> "favourite_tools"
        4 -> "notification"
        else -> group.toString()
    }
}
