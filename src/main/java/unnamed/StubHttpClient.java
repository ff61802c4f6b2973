/*
 * HttpClient implementation in which every method, including the static create factory and
 * finalize, throws a RuntimeException with message "Stub!". No request is ever sent, and no
 * response or handler result is returned.
 */
package unnamed;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

public final class StubHttpClient
        implements HttpClient {

    /**
     * create never returns, so instances can only come from the implicit public constructor.
     */
    public static StubHttpClient create(String userAgent) {
        throw new RuntimeException("Stub!");
    }

    /**
     * Runs at garbage collection; Java ignores exceptions thrown by a finalizer, so this throw
     * ends finalization without reaching any caller.
     */
    @Override
    protected void finalize() {
        throw new RuntimeException("Stub!");
    }

    @Override
    public HttpParams getParams() {
        // Callers cannot read parameters or a connection manager, because both accessors throw.
        throw new RuntimeException("Stub!");
    }

    @Override
    public ClientConnectionManager getConnectionManager() {
        throw new RuntimeException("Stub!");
    }

    /**
     * All eight execute overloads, with or without host, context or ResponseHandler, throw before
     * using any argument.
     */
    @Override
    public HttpResponse execute(HttpUriRequest request) {
        throw new RuntimeException("Stub!");
    }

    @Override
    public HttpResponse execute(HttpUriRequest request, HttpContext context) {
        throw new RuntimeException("Stub!");
    }

    @Override
    public HttpResponse execute(HttpHost target, HttpRequest request) {
        throw new RuntimeException("Stub!");
    }

    @Override
    public HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context) {
        throw new RuntimeException("Stub!");
    }

    @Override
    public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> responseHandler) {
        throw new RuntimeException("Stub!");
    }

    @Override
    public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> responseHandler, HttpContext context) {
        throw new RuntimeException("Stub!");
    }

    @Override
    public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> responseHandler) {
        throw new RuntimeException("Stub!");
    }

    @Override
    public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> responseHandler, HttpContext context) {
        throw new RuntimeException("Stub!");
    }
}
