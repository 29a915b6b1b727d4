/*
 * Interpolates Long values linearly for property animators, so fraction 0.5 from 100 to 300 gives
 * 200.
 */
package com.galtetor.app.sync

import android.animation.TypeEvaluator

object LongEvaluator : TypeEvaluator<Long> {

    override fun evaluate(fraction: Float, startValue: Long, endValue: Long): Long {
        return startValue + (fraction * (endValue - startValue)).toLong()
    }

}
