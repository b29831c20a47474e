/*
 * Volley request that POSTs a protobuf message and parses the reply into the type of a given
 * default instance. Callers start from of and configure the Builder. Then execute adds the request
 * to the queue from VolleyQueueHelper, using AppContextHolder's context, so AppContextHolder.init
 * must have run first. Volley then asks for the body and headers, parses the reply bytes in
 * parseNetworkResponse, and passes the outcome to deliverResponse or the error listener.
 */
package unnamed;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

import java.util.Map;

public final class ProtoRequest<T extends Message> extends Request<T> {
    private final T defaultInstance;
    private final Message message;
    private final Map<String, String> headers;
    private final Response.Listener<T> listener;

    private ProtoRequest(Builder<T> builder) {
        super(Method.POST, builder.url, builder.errorListener);
        defaultInstance = builder.defaultInstance;
        message = builder.message;
        headers = builder.headers;
        listener = builder.listener;
        // Keeps Volley's default timeout and backoff multiplier, with the builder's retry count;
        // an unset count is 0, which means a single attempt.
        setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, builder.retries,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Replies are neither stored in nor served from Volley's cache.
        setShouldCache(false);
    }

    public static <T extends Message> Builder<T> of(String url, T defaultInstance) {
        return new Builder<>(url, defaultInstance);
    }

    public void execute() {
        VolleyQueueHelper.getRequestQueue(AppContextHolder.getContext()).add(this);
    }

    @Override
    public String getBodyContentType() {
        return "application/x-protobuf";
    }

    @Override
    public byte[] getBody() {
        // The message is serialised when Volley sends it, so withRequest must have been called.
        return message.toByteArray();
    }

    @Override
    public Map<String, String> getHeaders() {
        // Returns the very map withHeaders set, or null if it was never called.
        return headers;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Uses the parser of the default instance's type, so the cast to T holds; the null
            // cache entry means nothing is cached.
            return Response.success((T) defaultInstance.getParserForType().parseFrom(response.data), null);
        } catch (InvalidProtocolBufferException e) {
            // Malformed reply bytes become a ParseError handed to the error listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError error) {
        // Without an HTTP response, as with a refused connection or a timeout, the original error
        // passes through. Otherwise only the status survives: a 404 becomes a VolleyError with the
        // message "HTTP 404".
        if (error.networkResponse == null) {
            return error;
        }
        return new VolleyError("HTTP " + error.networkResponse.statusCode);
    }

    @Override
    protected void deliverResponse(T response) {
        // The listener must be set through onSuccess. With a default Volley queue, this runs on
        // the main thread.
        listener.onResponse(response);
    }

    /**
     * Collects the request's parts. Only url and the default instance are required up front, and
     * build performs no checks.
     */
    public static final class Builder<T extends Message> {
        private final String url;
        private final T defaultInstance;
        private Message message;
        private Map<String, String> headers;
        private int retries;
        private Response.Listener<T> listener;
        private Response.ErrorListener errorListener;

        private Builder(String url, T defaultInstance) {
            this.url = url;
            this.defaultInstance = defaultInstance;
        }

        public Builder<T> withRequest(Message message) {
            this.message = message;
            return this;
        }

        public Builder<T> withHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder<T> setRetries(int retries) {
            this.retries = retries;
            return this;
        }

        public Builder<T> onSuccess(Response.Listener<T> listener) {
            this.listener = listener;
            return this;
        }

        public Builder<T> onError(Response.ErrorListener errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        public ProtoRequest<T> build() {
            return new ProtoRequest<>(this);
        }
    }
}
