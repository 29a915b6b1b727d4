/*
 * Contract for showing one popover Step, which carries a tag, isolated views, a popover and a
 * click action.
 */
package unnamed

interface PopoverSteps {
    data class Step(val tag: String,
                    val isolatedViews: List<Int>,
                    val popover: Popover,
                    val onClick: () -> Unit
    ) {
        init {
            // Constructing a Step with an empty isolatedViews list throws
            // IllegalArgumentException.
            require(isolatedViews.isNotEmpty())
        }
    }

    data class Popover(val title: Int, val body: Int)

    fun showSteps(step: Step)
}
