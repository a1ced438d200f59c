package patternlock

/** The look of a PatternDot cell. */
enum class State { REGULAR, SELECTED, ERROR }
