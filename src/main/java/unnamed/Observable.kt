package unnamed

import rx.Observable
import rx.Single

/**
 * Converts an [Observable] to a blocking list, sorted if [sorted] is set.
 */
fun <T: Any> Observable<T>.toBlockingList(sorted: Boolean = false): List<T> =
    (if (sorted) this.toSortedList() else this.toList()).toBlocking().first()

/**
 * Blocks for the first item of an [Observable], or null if there is none.
 */
fun <T: Any> Observable<T>.toBlockingFirst(): T? =
    toBlocking().firstOrDefault(null)

/**
 * Blocks for the value of a [Single].
 */
fun <T> Single<T>.blockingValue(): T =
    this.toBlocking().value()
