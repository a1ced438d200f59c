/*
 * Wraps each observer in a PendingObserver. setValue raises the wrapper's pending flag and
 * delivery lowers it, so when LiveData redelivers the last value on reactivation the wrapper drops
 * it. The observers list mirrors the wrappers registered with the parent class. This lets observe
 * skip duplicates and lets removeObserver find a wrapper from the caller's own observer. The
 * unseen flag carries one value that was set while nothing observed to the first observer added
 * afterwards.
 */
package app.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * LiveData that delivers each value set after subscription only once to every observer.
 */
open class SingleEventLiveData<T> : MutableLiveData<T>() {

    /**
     * Wrappers in registration order; each caller observer appears here at most once, matched by
     * identity.
     */
    private val observers: MutableList<PendingObserver<T>> = ArrayList(0)

    /** A value set while nobody observed: the first observer gets it (a shortcut set before its page exists). */
    private var unseen = false

    /**
     * Forwards a change only while pending, then clears the flag, so each setValue reaches the
     * wrapped observer at most once.
     */
    class PendingObserver<T>(val observer: Observer<in T>) : Observer<T> {
        var pending = false

        override fun onChanged(t: T) {
            if (pending) {
                pending = false
                observer.onChanged(t)
            }
        }
    }

    /**
     * Registering an observer that is already wrapped is ignored, even under a different owner.
     */
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        val existingObserver: PendingObserver<T>? = observers.firstOrNull { it.observer === observer }
        if (null == existingObserver) {
            val pendingObserver: PendingObserver<T> = PendingObserver(observer)
            // Takes unseen and resets it. After setValue(A) with no observers, the first observe
            // gets pending set, so LiveData's dispatch of A on activation passes through; a second
            // observer added later does not receive A.
            pendingObserver.pending = unseen.also { unseen = false }
            observers.add(pendingObserver)
            super.observe(owner, pendingObserver)
        }
    }

    override fun observeForever(observer: Observer<in T>) {
        val existingObserver = observers.firstOrNull { it.observer === observer }
        if (null == existingObserver) {
            val pendingObserver = PendingObserver(observer)
            pendingObserver.pending = unseen.also { unseen = false }
            observers.add(pendingObserver)
            super.observeForever(pendingObserver)
        }
    }

    override fun removeObserver(observer: Observer<in T>) {
        // LiveData passes the wrapper itself when a lifecycle owner is destroyed, and that call is
        // handled here.
        if (observer is PendingObserver<*>) {
            val removed = observers.remove(observer)
            if (removed) {
                super.removeObserver(observer)
                return
            }
        }

        // Otherwise the caller's observer is compared with each wrapped one, and the first match
        // is removed from both the list and the parent.
        val iterator = observers.iterator()
        while (iterator.hasNext()) {
            val pendingObserver = iterator.next()
            if (pendingObserver.observer == observer) {
                iterator.remove()
                super.removeObserver(pendingObserver)
                break
            }
        }
    }

    override fun setValue(value: T?) {
        // postValue also reaches this override, since LiveData applies posted values through
        // setValue. The flag records whether no one was there to receive the value; a later
        // setValue with observers present turns it off again.
        unseen = observers.isEmpty()
        val iterator = observers.iterator()
        while (iterator.hasNext()) {
            // Every wrapper is marked before dispatch so that super.setValue delivers this value
            // once to each of them.
            iterator.next().pending = true
        }
        super.setValue(value)
    }
}
