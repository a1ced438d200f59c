package app.manager

import app.elements.OptimizableElement

/**
 * App manager order by last update time, newest first.
 */
object ElementDateComparator : Comparator<OptimizableElement> {
    override fun compare(o1: OptimizableElement, o2: OptimizableElement): Int =
        o2.lastUpdateTime.compareTo(o1.lastUpdateTime)
}
