/*
 * Splits the input text lazily: each step asks input.matcher for the next match from search and
 * yields the text from pos up to that match, then a final range for the rest.
 */
package regex

/** Iterator over the ranges of a [MatcherInput]'s text that lie between matches. */
internal class RegexMatchIterator(
    private val input: MatcherInput
) : Iterator<IntRange> {
    private var state = -1 // -1 = not ready yet, 0 = done, 1 = have next

    private var current: IntRange? = null

    private var pos = input.start.coerceIn(0, input.text.length)
    private var search = pos

    private var matchCount = 0

    private fun advanceMatch() {
        val searchValue = search
        if (searchValue < 0) {
            state = 0
            current = null
        } else {
            val text = input.text
            val length = text.length
            // && binds tighter than ||, so matchCount only rises when a limit is set; with limit 2
            // the second call yields the remainder, giving at most limit ranges.
            if (input.limit > 0 && ++matchCount >= input.limit || searchValue > length) {
                current = IntRange(pos, text.lastIndex)
                search = -1
            } else {
                val match = input.matcher(text, search)
                if (match == null) {
                    current = IntRange(pos, text.lastIndex)
                    search = -1
                } else {
                    val (index, length) = match
                    current = pos until index
                    pos = index + length
                    // A zero-length match moves search one past pos so the same empty match is not
                    // found again; if that passes the end, the check above yields the tail.
                    search = pos + if (length == 0) 1 else 0
                }
            }

            state = 1
        }
    }

    override fun hasNext(): Boolean {
        if (state == -1) advanceMatch()
        return state == 1
    }

    override fun next(): IntRange {
        if (state == -1) advanceMatch()
        if (state == 0) throw NoSuchElementException()
        val result = current!!
        current = null
        state = -1
        return result
    }
}
