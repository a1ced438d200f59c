package result

object CoroutineUtils {
    fun <T> asList(array: Array<T>): List<T> = array.asList()
}
