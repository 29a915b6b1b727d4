/*
 * Presents a working calculator screen in front of a fingerprint lock container, which replaces it
 * only after a long press on the logo. Digit, operator and function buttons feed the shared
 * `expression` Calculator, and every change redraws the expression text. The equals, clear and
 * function keys draw a result. After a result is shown, `expression` is replaced by a new
 * Calculator built from that value, so further keys continue from it. setLockListener passes lock
 * callbacks through to the wrapped lock container.
 */
package unnamed

import timber.log.Timber
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.crashlytics.android.Crashlytics
import com.galtetor.app.lockscreen.view.BaseLockScreenContainer
import java.text.DecimalFormat

class CalculatorView(
        val context: Context, private val lockType: LockSettings.LockMode) {
    private var lockListener: BaseLockScreenContainer.Listener? = null

    /**
     * `container` is initialised from this view during construction, so inflation happens as soon
     * as the object is built. It is inflated with no parent and must be attached by whoever shows
     * it.
     */
    val layout: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.calculator, null, false)
    }

    /**
     * Built with the same lock mode as this view, but its content view is only put on screen by
     * the logo long press.
     */
    val calculator = FingerprintLockContainer(context, lockType)
    val container = layout.findViewById(R.id.container) as FrameLayout

    /**
     * Replaced after every result and on clear. Listeners read it at click time, so they always
     * act on the current instance.
     */
    var expression = Calculator()

    /**
     * Drops trailing zeros and keeps at most nine fractional digits. For example, 3.0 shows as
     * "3", 2.5 as "2.5" and 1/3 as "0.333333333".
     */
    private val formatter = DecimalFormat("######0.#########")
    /**
     * When false, function keys treat the evaluated value as degrees and convert it to radians
     * before applying the function.
     */
    var radianMode = true

    init {
        (layout.findViewById(R.id.one) as Button).setOnClickListener(CharButtonListener('1'))
        (layout.findViewById(R.id.two) as Button).setOnClickListener(CharButtonListener('2'))
        (layout.findViewById(R.id.three) as Button).setOnClickListener(CharButtonListener('3'))
        (layout.findViewById(R.id.four) as Button).setOnClickListener(CharButtonListener('4'))
        (layout.findViewById(R.id.five) as Button).setOnClickListener(CharButtonListener('5'))
        (layout.findViewById(R.id.six) as Button).setOnClickListener(CharButtonListener('6'))
        (layout.findViewById(R.id.seven) as Button).setOnClickListener(CharButtonListener('7'))
        (layout.findViewById(R.id.eight) as Button).setOnClickListener(CharButtonListener('8'))
        (layout.findViewById(R.id.nine) as Button).setOnClickListener(CharButtonListener('9'))
        (layout.findViewById(R.id.zero) as Button).setOnClickListener(CharButtonListener('0'))
        (layout.findViewById(R.id.dot) as Button).setOnClickListener(CharButtonListener('.'))
        (layout.findViewById(R.id.plus) as Button).setOnClickListener(CharButtonListener('+'))
        (layout.findViewById(R.id.sub) as Button).setOnClickListener(CharButtonListener('-'))
        (layout.findViewById(R.id.div) as Button).setOnClickListener(CharButtonListener('÷'))
        (layout.findViewById(R.id.mult) as Button).setOnClickListener(CharButtonListener('×'))
        (layout.findViewById(R.id.deg_rad) as TextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                radianMode = !radianMode
                (layout.findViewById(R.id.deg_rad) as TextView).setText(if (radianMode) "RAD" else "DEG")

            }
        })
        (layout.findViewById(R.id.cos) as Button).setOnClickListener(FunctionButtonListener({ Math.cos(it) }))
        (layout.findViewById(R.id.sin) as Button).setOnClickListener(FunctionButtonListener({ Math.sin(it) }))
        (layout.findViewById(R.id.tan) as Button).setOnClickListener(FunctionButtonListener({ Math.tan(it) }))
        (layout.findViewById(R.id.equals) as Button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Invalid expressions make equals do nothing. An exception from evaluate is logged
                // and leaves the display unchanged.
                if (expression.isValidExpression()) {
                    try {
                        renderResult(expression.evaluate())
                    } catch (e: Exception) {
                        Timber.e(e, "%s", LazyString { "Cannot compute expression " + expression })
                        Crashlytics.log("Cannot compute expression " + expression)
                    }
                }
            }
        })
        (layout.findViewById(R.id.clear) as Button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Clear works in two stages. With nothing pending, it resets the result to 0
                // through renderResult(null). Otherwise it drops the pending input and keeps the
                // current value.
                if (expression.tokens.isEmpty() && expression.input.length == 0) {
                    renderResult(null)
                } else {
                    val d = expression.value
                    expression.clear()
                    expression = Calculator(d)
                }
                renderExpression()
            }
        })
        // Long-pressing the logo replaces the calculator with the real lock screen.
        (layout.findViewById(R.id.logo) as ImageView).setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View): Boolean {
                // Existing children are removed first so that only the lock container's view
                // remains in the frame.
                container.removeAllViews()
                container.addView(calculator.getContentView())
                return true
            }
        })
    }

    fun setLockListener(listener: BaseLockScreenContainer.Listener) {
        lockListener = listener
        calculator.setListener(listener)
    }


    private fun renderExpression() {
        (layout.findViewById(R.id.expression_view) as TextView).setText(expression.toString())
    }

    /**
     * A null value is shown as 0. If the expression reports an error, the invalid message is shown
     * and `expression` is kept. Otherwise the formatted number is shown and becomes the seed of a
     * new Calculator.
     */
    private fun renderResult(d: Double?) {
        if (expression.isError) {
            (layout.findViewById(R.id.result) as TextView).setText(R.string.expression_invalid)
        } else {
            val d = if (d != null) d else 0.0
            (layout.findViewById(R.id.result) as TextView).setText(formatter.format(d))
            expression = Calculator(d)
        }
        renderExpression()
    }


    /**
     * Sends one fixed character per button into the current expression and redraws it.
     */
    internal inner class CharButtonListener(private val key: Char) : View.OnClickListener {

        override fun onClick(view: View) {
            expression.press(key)
            renderExpression()
        }
    }


    /**
     * Applies a one-argument math function to the whole evaluated expression. In DEG mode, 90
     * becomes π/2 and sin gives 1. A null evaluation is ignored.
     */
    internal inner class FunctionButtonListener(private val fn: (Double) -> Double) : View.OnClickListener {
        override fun onClick(view: View) {
            if (expression.isValidExpression()) {
                val d = expression.evaluate()
                if (d != null) {
                    val dd = if (radianMode) d else Math.toRadians(d)
                    renderResult(fn(dd))
                }
            }
        }
    }
}
