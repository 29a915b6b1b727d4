/*
 * Reducer that keeps the larger of two longs; it is used to find the newest created time.
 */
package unnamed

import rx.functions.Func2

object MaxTimeReducer : Func2<Long, Long, Long> {
    override fun call(t1: Long, t2: Long): Long {
        return Math.max(t1, t2)
    }
}
