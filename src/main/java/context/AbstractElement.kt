package context

/**
 * Base class for context elements
 * @param key -- the key of this element
 */
abstract class AbstractElement(override val key: CoroutineContext.Key<*>) : CoroutineContext.Element
