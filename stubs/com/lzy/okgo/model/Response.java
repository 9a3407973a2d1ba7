// Stand-in for the okgo HTTP client (not served by any registry), handing the work on to okhttp: a finished request, its converted body or its failure.
package com.lzy.okgo.model;

public class Response<T> {

    private final T body;
    private final Throwable exception;

    public Response(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }
}
