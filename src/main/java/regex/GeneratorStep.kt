package regex

/** The step of kotlin's Regex.findAll sequence: the match that follows the previous one, or null. */
object GeneratorStep {
    fun next(previous: Any): Any? = (previous as MatchResult).next()
}
