/*
 * Copies a collection into an Object array, following the java.util.Collection toArray contracts,
 * without relying on size to match what the iterator yields. Both methods size the array from size
 * and fill it from the iterator. They grow it by about half when more elements arrive and trim it
 * when fewer do, so the result holds exactly the elements iterated.
 */
package intrinsics

internal object CollectionToArray {
    /**
     * Returned for every empty input; with zero length, no caller can store anything into it.
     */
    private val EMPTY_ARRAY = arrayOfNulls<Any>(0)

    fun toArray(collection: Collection<*>): Array<Any?> {
        val size = collection.size
        if (size == 0) {
            return EMPTY_ARRAY
        }
        val iterator = collection.iterator()
        if (!iterator.hasNext()) {
            return EMPTY_ARRAY
        }
        var result: Array<Any?> = arrayOfNulls(size)
        var i = 0
        while (true) {
            val count = i + 1
            result[i] = iterator.next()
            if (count >= result.size) {
                if (!iterator.hasNext()) {
                    return result
                }
                // This is about 1.5 times count: count 4 gives 13 ushr 1 = 6. If count * 3
                // overflows and leaves the new size no larger than count, the size is capped at
                // Int.MAX_VALUE - 2, or OutOfMemoryError is thrown if count has already reached
                // that cap.
                var newSize = (count * 3 + 1) ushr 1
                if (newSize <= count) {
                    if (count >= Int.MAX_VALUE - 2) {
                        throw OutOfMemoryError()
                    }
                    newSize = Int.MAX_VALUE - 2
                }
                result = result.copyOf(newSize)
            } else if (!iterator.hasNext()) {
                // The iterator ran out early, so the unused tail is trimmed. Example: size 5 but
                // only 3 elements gives a 3-element array.
                return result.copyOf(count)
            }
            i = count
        }
    }

    fun toArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
        val size = collection.size
        if (size == 0) {
            if (array.isNotEmpty()) {
                // Under the toArray(T[]) contract, the slot after the last element is set to null;
                // with no elements, that slot is 0.
                array[0] = null
            }
            return array
        }
        val iterator = collection.iterator()
        if (!iterator.hasNext()) {
            if (array.isNotEmpty()) {
                array[0] = null
            }
            return array
        }
        var result: Array<Any?> = if (size <= array.size) {
            array
        } else {
            // Reflection keeps the caller's component type, so a String[] argument yields a
            // String[] result.
            java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
        }
        var i = 0
        while (true) {
            val count = i + 1
            result[i] = iterator.next()
            if (count >= result.size) {
                if (!iterator.hasNext()) {
                    return result
                }
                var newSize = (count * 3 + 1) ushr 1
                if (newSize <= count) {
                    if (count >= Int.MAX_VALUE - 2) {
                        throw OutOfMemoryError()
                    }
                    newSize = Int.MAX_VALUE - 2
                }
                result = result.copyOf(newSize)
            } else if (!iterator.hasNext()) {
                // The caller's array keeps its length, so the null at count marks where the copied
                // elements end; count is below that length here.
                if (result === array) {
                    array[count] = null
                    return array
                }
                return result.copyOf(count)
            }
            i = count
        }
    }
}
