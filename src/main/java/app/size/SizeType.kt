package app.size

/**
 * What a SizeElement stands for in the junk cleaner list.
 */
enum class SizeType {
    Junk,
    Useless
}
