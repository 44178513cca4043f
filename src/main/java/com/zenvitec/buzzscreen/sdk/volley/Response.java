package com.zenvitec.buzzscreen.sdk.volley;

/**
 * Encapsulates a parsed response for delivery.
 *
 * @param <T> Parsed type of this response
 */
public class Response<T> {

    /**
     * Callback interface for delivering parsed responses.
     */
    public interface Listener<T> {
        /** Called when a response is received. */
        public void onResponse(T response);
    }

    /**
     * Callback interface for delivering error responses.
     */
    public interface ErrorListener {
        /**
         * Called when an error has occurred.
         */
        public void onErrorResponse(VolleyError error);
    }

    /** Returns a successful response containing the parsed result. */
    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry);
    }

    /**
     * Returns a failed response containing the given error.
     */
    public static <T> Response<T> error(VolleyError error) {
        // Passing null here produces a response that isSuccess() reports as successful.
        return new Response<T>(error);
    }

    /** Parsed response, or null in the case of error. */
    public final T result;

    /** Cache metadata for this response, or null in the case of error. */
    public final Cache.Entry cacheEntry;

    /** Detailed error information, or null in the case of success. */
    public final VolleyError error;

    /**
     * The only mutable field; it starts false and can be set after construction.
     */
    public boolean intermediate = false;

    /**
     * Returns whether this response is considered successful.
     */
    public boolean isSuccess() {
        // Success depends only on error. A success built with a null result still counts as
        // successful.
        return error == null;
    }


    /**
     * Private constructors force use of success() or error(). Each response carries either a
     * result with cache metadata or an error, never both.
     */
    private Response(T result, Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    private Response(VolleyError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }
}
