package worker;

/** What a run of a task came to. */
public abstract class Result {
}
