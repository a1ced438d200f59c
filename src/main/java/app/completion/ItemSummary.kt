/*
 * Holds one summary entry: a label, a size and the unit text for that size.
 */
package app.completion

class ItemSummary(val label: String?, val size: Double, val unit: String?)
