/*
 * Walks a chain of values lazily: the first comes from sequence.seed.initial(), each later one
 * from GeneratorStep.next applied to the one before, and a null result ends the iteration.
 */
package sequences

import regex.GeneratorStep

/** Iterator over the values produced by a [GeneratorSequence]. */
internal class GeneratorIterator(
    private val sequence: GeneratorSequence
) : Iterator<Any> {
    private var state = -2 // -2 = not started, -1 = next not computed, 0 = done, 1 = have value

    private var nextValue: Any? = null

    private fun computeNext() {
        val previous = nextValue
        val next = if (state == -2) sequence.seed.initial() else GeneratorStep.next(previous!!)
        nextValue = next
        state = if (next == null) 0 else 1
    }

    override fun hasNext(): Boolean {
        if (state < 0) computeNext()
        return state == 1
    }

    override fun next(): Any {
        if (state < 0) computeNext()
        if (state == 0) throw NoSuchElementException()
        val result = nextValue!!
        // nextValue is kept, not cleared, because computeNext feeds it to GeneratorStep.next.
        state = -1
        return result
    }
}
