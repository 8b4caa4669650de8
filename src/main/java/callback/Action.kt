package callback

/** An action without arguments (kotlin's Function0). */
typealias Action = () -> Unit
