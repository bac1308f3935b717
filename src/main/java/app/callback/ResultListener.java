package app.callback;

/**
 * Receives the result of an asynchronous load (the cache callbacks' listener).
 */
public interface ResultListener<T> extends app.res.callback.ResultListener<T>
{
}
