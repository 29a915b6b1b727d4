/*
 * Evaluates arithmetic typed one key at a time, with the four operators ÷ × + -. press() sends
 * each key either to appendOperator(), which closes the number being typed into an operand token
 * and adds an operator token, or to appendNumberChar(), which extends the number held in input.
 * evaluate() flushes input and reduces the tokens using an operator stack and an operand stack,
 * honouring precedence. When the tokens start with an operator, or there are none, the value given
 * to the constructor becomes the left-hand operand. A division by zero sets isError, and
 * evaluate() then returns null until clear() is called.
 */
package unnamed

import java.math.BigDecimal
import java.math.RoundingMode

class Calculator(value: Double? = null) {
    /**
     * Earlier result; it is set only by the constructor and reset to null by clear().
     */
    var value: Double? = value
        private set

    /**
     * Completed tokens in typing order; the number still being typed stays in input until
     * flushInput() moves it here.
     */
    val tokens = ArrayList<Token>()

    var isError = false
        private set

    private val operators = "÷×+-"
    var input: String = ""
        private set

    fun press(c: Char): Calculator {
        // A leading '-' with nothing typed and no previous result starts a negative number
        val valid = if (
            (c == '-' && input.isBlank() && value == null)
        ) {
            false
        } else if (operators.contains(c)) {
            // The tokens already end in a number, so an operator can follow it.
            if (tokens.size > 0 && tokens.last().operand) {
                true
            } else {
                // Otherwise an operator needs a typed digit, or nothing typed at all but a
                // previous result to apply it to.
                input.filter { it.isDigit() }.isNotEmpty() ||
                        (tokens.size == 0 && input.isBlank() && value != null)
            }
        } else {
            false
        }
        if (valid) {
            appendOperator(c)
        } else {
            appendNumberChar(c)
        }

        return this
    }

    fun clear() {
        input = ""
        tokens.clear()
        value = null
        isError = false
    }

    override fun toString(): String {
        // Example: tokens [12, +] with input "3" gives "12+3".
        return tokens.joinToString(separator = "") {
            it.value
        } + input
    }

    fun appendOperator(c: Char): Calculator {
        if (operators.contains(c)) {
            if (input.isNotBlank()) {
                flushInput()
            }
            tokens.add(Token(false, c.toString()))
        }

        return this
    }

    fun appendOperand(operand: String): Calculator {
        if (operand.isNotBlank()) {
            tokens.add(Token(true, operand))
        }

        return this
    }

    fun appendNumberChar(c: Char) {
        // Rejects a second '.', a '-' once input already has a '-' or a '.', and any other
        // non-digit key.
        if (
            (c == '.' && input.contains(".")) ||
            (c == '-' && (input.contains("-") || input.contains("."))) ||
            (c != '.' && c != '-' && !c.isDigit())
        ) {
            return
        }

        input += c
    }

    fun isValidExpression(): Boolean {
        // Adds one per operand and subtracts one per operator; a well-formed infix expression nets
        // exactly 1, e.g. [3, +] with input "4" gives 1 - 1 + 1.
        var operands = 0
        tokens.forEach { 
            operands += if (it.operand) 1 else -1
        }
        val hasInput = input.filter { it.isDigit() }.isNotEmpty()
        operands += if (hasInput) 1 else 0
        // A previous result counts as the missing left operand, e.g. value 5, tokens [+], input
        // "2" gives -1 + 1 + 1 = 1.
        if (value != null && (
            (tokens.size > 0 && !tokens.first().operand) ||
            (tokens.size == 0 && !hasInput)
        )) {
            operands += 1
        }
        return operands == 1
    }

    fun evaluate(): Double? {
        if (input.isNotBlank()) {
            flushInput()
        }

        val operators = java.util.Stack<Char>()
        val operands = java.util.Stack<BigDecimal>()

        val current = value
        if (
            current != null && (
                (tokens.size > 0 && !tokens.first().operand) ||
                (tokens.size == 0)
            )
        ) {
            operands.push(BigDecimal(current))
        }

        tokens.forEach { (operand, text) -> 
            if (operand) {
                operands.push(BigDecimal(text))
            } else {
                val ch = text[0]
                // A higher-precedence operator waits on the stack, so 2+3×4 applies × first (12)
                // and then + (14).
                if (operators.size == 0 || hasHigherPrecedence(ch, operators.peek())) {
                    operators.push(ch)
                } else {
                    // Applying equal precedence first keeps evaluation left to right: in 8-3+1,
                    // 8-3 becomes 5 before '+' is pushed, giving 6.
                    while (operators.size > 0 
                        && hasPrecedenceOrEqual(operators.peek(), ch)
                    ) {
                        applyTop(operands, operators)
                    }
                    operators.push(ch)
                }
            }
        }

        while (operators.size > 0) {
            applyTop(operands, operators)
        }
        return if (isError) {
            null
        } else if (operands.size > 0) {
            operands.peek().toDouble()
        } else null
    }

    private fun flushInput() {
        appendOperand(input)
        input = ""
    }

    private fun hasHigherPrecedence(a: Char, b: Char): Boolean {
        return precedence(a) > precedence(b)
    }

    private fun hasPrecedenceOrEqual(a: Char, b: Char): Boolean {
        return precedence(a) >= precedence(b)
    }

    private fun precedence(c: Char): Int {
        return when (c) {
            '+', '-' -> 1
            '×', '÷' -> 2
            else -> 0
        }
    }

    private fun applyTop(
        operands: java.util.Stack<BigDecimal>,
        operators: java.util.Stack<Char>,
    ) {
        // The right-hand operand is popped first.
        val val2 = operands.pop()
        val val1 = operands.pop()
        val result = when (operators.pop()) {
            '÷' -> {
                if (val2.toDouble() == 0.0) {
                    // Pushes val1 so the stacks stay balanced; isError makes evaluate() return
                    // null.
                    isError = true
                    val1
                } else {
                    // Quotients are kept to 9 decimal places, with halves rounded up.
                    val1.divide(val2, 9, RoundingMode.HALF_UP)
                }
            }
            '×' -> {
                val1.multiply(val2)
            }
            '+' -> {
                val1.add(val2)
            }
            '-' -> {
                val1.subtract(val2)
            }
            else -> {
                BigDecimal.ZERO
            }
        }
        operands.push(result)
    }

    /**
     * operand is true for number text and false for a one-character operator symbol.
     */
    data class Token(
        val operand: Boolean,
        val value: String)
}
