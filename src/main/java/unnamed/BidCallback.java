package unnamed;

/**
 * Reports a bid's outcome: either a parsed result or a failure message.
 */
public interface BidCallback<T> {
    void onSuccess(T result);

    void onFail(String message);
}
