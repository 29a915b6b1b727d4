/*
 * Maps a string ID to a color by spreading its hashCode over a gradient's stops and blending the
 * two neighbours. String.hashCode is fixed by the language, so one ID always yields one color.
 */
package unnamed

import android.graphics.Color

object ProfileColors {
    private val gradientColors = intArrayOf(
        Color.parseColor("#F44336"),
        Color.parseColor("#E91E63"),
        Color.parseColor("#9C27B0"),
        Color.parseColor("#673AB7"),
        Color.parseColor("#3F51B5"),
        Color.parseColor("#2196F3"),
        Color.parseColor("#03A9F4"),
        Color.parseColor("#00BCD4"),
        Color.parseColor("#009688"),
        Color.parseColor("#4CAF50"),
        Color.parseColor("#8BC34A"))

    fun getProfileColor(id: String, gradient: IntArray = gradientColors): Int {
        return interpolateGradient(id.hashCode(), gradient)
    }

    fun interpolateGradient(hash: Int, gradient: IntArray): Int {
        // With the 11-color default, hash 0 maps to 0.5 of the range, giving 5.5, so stops 5 and 6
        // blend half and half. Int.MIN_VALUE gives 0.0, which is exactly stop 0.
        val interpolation = mapRange(hash, Int.MIN_VALUE, Int.MAX_VALUE, 0, gradient.size)
        val floor = interpolation.toInt()
        // Int.MAX_VALUE maps to 11.0, and any position of 10 or more returns the last stop
        // unblended. An empty gradient makes last() throw NoSuchElementException.
        val c1 = if (floor >= gradient.lastIndex) {
            gradient.last()
        } else {
            val color1 = gradient[floor]
            val color2 = gradient[floor + 1]
            val blend = interpolation - floor
            Color.rgb(
                    lerp(blend, Color.red(color1), Color.red(color2)).toInt(),
                    lerp(blend, Color.green(color1), Color.green(color2)).toInt(),
                    lerp(blend, Color.blue(color1), Color.blue(color2)).toInt()
            )
        }
        return c1
    }

    private fun mapRange(value: Int, from1: Int, to1: Int, from2: Int, to2: Int): Float {
        // Long arithmetic keeps MAX_VALUE minus MIN_VALUE from overflowing Int.
        return lerp(((value.toLong() - from1) / (to1.toLong() - from1).toFloat()), from2, to2)
    }

    private fun lerp(interpolation: Float, min: Int, max: Int): Float {
        return min + (max.toLong() - min) * interpolation
    }
}
