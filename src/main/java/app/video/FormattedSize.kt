package app.video

/** A size scaled to its unit ("B", "KB", "MB" or "GB"); it prints as the label shown, e.g. "1.5 MB". */
data class FormattedSize(@JvmField val value: Double, @JvmField val unit: String) {
    override fun toString(): String = String.format("%.1f %s", value, unit)
}
