/*
 * Each constant pairs the string resource IDs for one FAQ question and its answer.
 */
package unnamed

enum class PremiumFaq(val question: Int, val answer: Int) {

  WHAT_DOES_PREMIUM_COST(R.string.premium_faq_1_question, R.string.premium_faq_1_content),

  I_DONT_WANT_PREMIUM(R.string.no_trial_one_question, R.string.no_trial_one_answer),

  WHAT_IS_BASIC(R.string.no_trial_two_question, R.string.no_trial_two_answer),

}
