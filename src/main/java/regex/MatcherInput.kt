package regex

/**
 * The input of a split at regex matches (kotlin's DelimitedRangesSequence): the text, the index to
 * start from, the most ranges to give (0 or less: no limit) and the search for the next match from
 * an index, which gives the match's (index, length) or null when there is none.
 */
class MatcherInput(
    val text: CharSequence,
    val start: Int,
    val limit: Int,
    val matcher: CharSequence.(Int) -> Pair<Int, Int>?
)
