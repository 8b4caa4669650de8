package functions;

/**
 * An action without arguments (kotlin's Function0) whose implementors write invoke(); call()
 * runs it too, so it serves wherever an app.functions.Action is expected.
 */
public interface Action extends app.functions.Action {
    @Override
    Object invoke();

    @Override
    default Object call() {
        return invoke();
    }
}
