package app.obd;

/**
 * The outcome of a background job that MultiTask kind 0 hands to MainActivity.handleResult on the
 * main thread. No job in the tree posts one, and no member of it is read.
 */
public final class TaskResult {
}
