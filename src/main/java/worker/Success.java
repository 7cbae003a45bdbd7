/*
 * The Result of a run that ended well, carrying its output Data.
 */
package worker;

public final class Success extends Result {
    public final Data outputData;

    public Success(Data outputData) {
        this.outputData = outputData;
    }
}
