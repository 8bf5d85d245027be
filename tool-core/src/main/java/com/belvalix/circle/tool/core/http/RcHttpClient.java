/*
 * Wraps the JDK HttpClient in a fluent chain: RcHttpClientBuilder holds default headers and a
 * timeout, RcHttpClient stamps them onto each new HttpClientRequest, retrieve wraps the request,
 * and bodyToEntity yields a ResponseMono that does the sending. Nothing goes over the wire until
 * block (synchronous) or subscribe (asynchronous). Each send builds a fresh HttpRequest from the
 * request's current state, so one chain can be sent again. QueryParam bodies are merged into the
 * URI, FromFormData bodies are form-encoded, and other POST, PUT and DELETE bodies go out as JSON
 * or as their toString.
 */
package com.belvalix.circle.tool.core.http;

import com.fasterxml.jackson.core.type.TypeReference;
import com.belvalix.circle.tool.core.collection.CollectionUtils;
import com.belvalix.circle.tool.core.json.JacksonUtils;
import com.belvalix.circle.tool.core.text.StringUtils;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.Charset;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import org.springframework.http.HttpMethod;

public class RcHttpClient {

    /**
     * One JDK client per RcHttpClient, shared by every request this instance creates.
     */
    private final HttpClient client = HttpClient.newHttpClient();

    /**
     * Held by reference, not copied: header or timeout changes made on the builder after build
     * still reach requests created later, because newHttpClientRequest reads its fields each time.
     */
    private final RcHttpClientBuilder rcHttpClientBuilder;

    private static final String CONTENT_TYPE = "Content-Type";
    private static final String APPLICATION_JSON_VALUE = "application/json";
    private static final String APPLICATION_FROM_URLENCODED =
            "application/x-www-form-urlencoded";

    public static RcHttpClient newRcHttpClient() {
        return builder().build();
    }

    public static RcHttpClientBuilder builder() {
        return RcHttpClientBuilder.defaultBuilder();
    }

    private RcHttpClient() {
        this.rcHttpClientBuilder = RcHttpClientBuilder.defaultBuilder();
    }

    private RcHttpClient(RcHttpClientBuilder rcHttpClientBuilder) {
        this.rcHttpClientBuilder = rcHttpClientBuilder;
    }

    public HttpClientRequest get() {
        return newHttpClientRequest(HttpMethod.GET);
    }

    /**
     * Content-Type is set after the builder's headers are copied, so for POST it replaces any
     * Content-Type given to the builder; PUT and DELETE keep whatever the builder set.
     */
    public HttpClientRequest post() {
        return newHttpClientRequest(HttpMethod.POST).contentType(APPLICATION_JSON_VALUE);
    }

    public HttpClientRequest put() {
        return newHttpClientRequest(HttpMethod.PUT);
    }

    public HttpClientRequest del() {
        return newHttpClientRequest(HttpMethod.DELETE);
    }

    /**
     * Builder headers are copied into the request's own map, so later header calls on a request
     * leave the builder and other requests untouched.
     */
    private HttpClientRequest newHttpClientRequest(HttpMethod method) {
        return HttpClientRequest.newRequest(client, method)
                .timeout(rcHttpClientBuilder.timeout)
                .headers(rcHttpClientBuilder.headers);
    }

    public static class HttpClientRequest {

        private final HttpClient httpClient;
        /**
         * Must be set before block or subscribe, since httpRequestUri reads its raw query straight
         * away.
         */
        private URI uri;
        private final HttpMethod method;
        private final Map<String, String> headers = CollectionUtils.newHashMap();
        /**
         * Kept as Object and sorted at send time with instanceof: QueryParam is merged into the
         * URI, FromFormData becomes a form body, null an empty body, and for POST, PUT and DELETE
         * anything else, QueryParam included, goes through the JSON or toString rules.
         */
        private Object bodyValue;
        /**
         * Milliseconds; getHttpRequest turns it into a Duration, and HttpRequest.Builder rejects a
         * zero or negative one.
         */
        private long timeout;
        /**
         * Called from both block and subscribe before any entity conversion or success/fail
         * callback, with whatever status, body or failure reason exists.
         */
        private Consumer<RcHttpResponse> responseListener;

        private HttpClientRequest(HttpClient httpClient, HttpMethod method) {
            this.httpClient = httpClient;
            this.method = method;
        }

        public static HttpClientRequest newRequest(HttpClient httpClient, HttpMethod method) {
            return new HttpClientRequest(httpClient, method);
        }

        public HttpClientRequest uri(String uri) {
            return uri(URI.create(uri));
        }

        public HttpClientRequest uri(URI uri) {
            this.uri = uri;
            return this;
        }

        public HttpClientRequest contentType(String contentType) {
            headers.put(CONTENT_TYPE, contentType);
            return this;
        }

        public HttpClientRequest headers(Map<String, String> headers) {
            this.headers.putAll(headers);
            return this;
        }

        public HttpClientRequest header(String key, String val) {
            this.headers.put(key, val);
            return this;
        }

        public HttpClientRequest bodyValue(Object bodyValue) {
            this.bodyValue = bodyValue;
            return this;
        }

        /**
         * All three overloads write the same field, so the static type chosen here does not
         * matter; only the runtime type is checked when sending.
         */
        public HttpClientRequest bodyValue(FromFormData fromFormData) {
            this.bodyValue = fromFormData;
            return this;
        }

        public HttpClientRequest bodyValue(QueryParam queryParam) {
            this.bodyValue = queryParam;
            return this;
        }

        public HttpClientRequest timeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public HttpClientRequest responseListener(Consumer<RcHttpResponse> responseListener) {
            this.responseListener = responseListener;
            return this;
        }

        /**
         * Sends nothing; it only wraps this request, which stays mutable until a ResponseMono
         * sends it.
         */
        public HttpClientResponse retrieve() {
            return new HttpClientResponse(this);
        }

    }

    public static class HttpClientResponse {

        private final HttpClientRequest httpClientRequest;

        public HttpClientResponse(HttpClientRequest httpClientRequest) {
            this.httpClientRequest = httpClientRequest;
        }

        public <T> ResponseMono<T> bodyToEntity(Class<T> entityClass) {
            return new ResponseMono<>(httpClientRequest, entityClass);
        }

        public <T> ResponseMono<T> bodyToEntity(TypeReference<T> entityClass) {
            return new ResponseMono<>(httpClientRequest, entityClass);
        }

        public boolean existsHeaderContentTypeApplicationJson() {
            return existsHeader(CONTENT_TYPE, APPLICATION_JSON_VALUE);
        }

        /**
         * Looks in the request's own headers, not the response's, and matches by substring, so
         * 'application/json; charset=UTF-8' counts as JSON; a blank value or missing header gives
         * false.
         */
        public boolean existsHeader(String key, String val) {
            if (StringUtils.isBlank(val)) {
                return false;
            }
            String result = httpClientRequest.headers.get(key);
            if (StringUtils.isBlank(result)) {
                return false;
            }
            return result.contains(val);
        }
    }

    public static class ResponseMono<T> {

        private final HttpClientRequest httpClientRequest;
        /**
         * The constructors set exactly one of these two; toEntity checks entityClass first and
         * throws if both are null.
         */
        private final Class<T> entityClass;
        private final TypeReference<T> valueTypeRef;

        public ResponseMono(HttpClientRequest httpClientRequest, Class<T> entityClass) {
            this.httpClientRequest = httpClientRequest;
            this.entityClass = entityClass;
            this.valueTypeRef = null;
        }

        public ResponseMono(HttpClientRequest httpClientRequest, TypeReference<T> valueTypeRef) {
            this.httpClientRequest = httpClientRequest;
            this.entityClass = null;
            this.valueTypeRef = valueTypeRef;
        }

        /**
         * A blank body gives null whatever the target type; for String.class the raw text is
         * returned unparsed, otherwise JacksonUtils reads it into the target type.
         */
        private T toEntity(String data) {
            if (StringUtils.isBlank(data)) {
                return null;
            }
            if (Objects.nonNull(entityClass)) {
                if (Objects.equals(entityClass, String.class)) {
                    return (T) data;
                }
                return JacksonUtils.readValue(data, entityClass);
            }
            if (Objects.nonNull(valueTypeRef)) {
                return JacksonUtils.readValue(data, valueTypeRef);
            }
            throw new IllegalArgumentException("entityClass and valueTypeRef null.");
        }

        /**
         * Sends on the calling thread and converts the body whatever the status code, so a 404
         * body is parsed just like a 200 body.
         */
        public T block() {
            try {
                HttpResponse<String> response = httpClientRequest.httpClient
                        .send(getHttpRequest(), HttpResponse.BodyHandlers.ofString());
                RcHttpResponse rcHttpResponse = RcHttpResponse.to(response);
                if (Objects.nonNull(httpClientRequest.responseListener)) {
                    httpClientRequest.responseListener.accept(rcHttpResponse);
                }
                return toEntity(rcHttpResponse.getBody());
            } catch (IOException | InterruptedException e) {
                // The exception is swallowed, so callers cannot tell a failure from an empty
                // response; an interrupt stays set on the thread.
                e.printStackTrace();
                if (e instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
                return null;
            }
        }

        public void subscribe() {
            subscribe(o -> {
            }, response -> {
            });
        }

        public void subscribe(Consumer<T> success) {
            subscribe(success, response -> {
            });
        }

        /**
         * getHttpRequest runs on the caller's thread, so URI and body errors are thrown here; the
         * send and callbacks run later on another thread, this method returns at once with no
         * handle to wait on, and exceptions thrown by success or fail end up in the discarded
         * stage.
         */
        public void subscribe(Consumer<T> success, Consumer<RcHttpResponse> fail) {
            httpClientRequest.httpClient
                    .sendAsync(getHttpRequest(), HttpResponse.BodyHandlers.ofString())
                    .whenCompleteAsync((response, e) -> {
                        RcHttpResponse rcHttpResponse = RcHttpResponse.to(response, e);
                        if (Objects.nonNull(httpClientRequest.responseListener)) {
                            httpClientRequest.responseListener.accept(rcHttpResponse);
                        }
                        // A null response means the send failed; RcHttpResponse.to then reports
                        // status -1 with the exception's message as the reason.
                        if (Objects.isNull(response)) {
                            fail.accept(rcHttpResponse);
                            return;
                        }
                        if (Objects.nonNull(e)) {
                            fail.accept(rcHttpResponse);
                            return;
                        }
                        // Only 200 to 299 reach success; a 302 or 404 goes to fail with its body
                        // still in rcHttpResponse.
                        if (response.statusCode() >= 300 || response.statusCode() < 200) {
                            fail.accept(rcHttpResponse);
                            return;
                        }
                        success.accept(toEntity(response.body()));
                    });
        }

        private URI httpRequestUri() {

            // The raw query keeps encoded '&' and '=' apart from separators; parse decodes it, or
            // returns an empty map for null.
            String query = httpClientRequest.uri.getRawQuery();
            if (httpClientRequest.bodyValue instanceof QueryParam queryParam) {
                Map<String, String> queryParams = new HashMap<>(QueryStringUtils.parse(query));
                // Rebuilt from scheme, authority and raw path only, so any fragment is lost and
                // the original query is replaced below.
                String host = httpClientRequest.uri.getScheme() + "://"
                        + httpClientRequest.uri.getAuthority()
                        + Objects.toString(httpClientRequest.uri.getRawPath(), "");
                return URI.create(
                        host + "?"
                                + (queryParams.isEmpty()
                                ? queryParam.getQueryString()
                                : queryParam.getQueryString() + "&" + QueryStringUtils.toQueryString(
                                        queryParams)));
            }
            return httpClientRequest.uri;
        }

        private HttpRequest getHttpRequest() {
            // Built anew on every send, so changes made to the request between sends apply to the
            // next block or subscribe.
            HttpRequest.Builder builder = HttpRequest.newBuilder()
                    .uri(httpRequestUri())
                    .timeout(Duration.ofMillis(httpClientRequest.timeout));
            if (Objects.equals(httpClientRequest.method, HttpMethod.GET)) {
                builder.GET();
            }
            if (Objects.equals(httpClientRequest.method, HttpMethod.POST)) {
                builder.POST(postBodyPublisher());
            }
            if (Objects.equals(httpClientRequest.method, HttpMethod.PUT)) {
                builder.PUT(postBodyPublisher());
            }
            if (Objects.equals(httpClientRequest.method, HttpMethod.DELETE)) {
                // builder.DELETE() takes no body, so the generic method call is used to let DELETE
                // carry one.
                builder.method("DELETE", postBodyPublisher());
            }
            // Headers are copied after the body publisher is chosen, so the Content-Type that
            // postBodyPublisher sets is part of this request.
            httpClientRequest.headers.forEach(builder::header);

            return builder.build();
        }

        private HttpRequest.BodyPublisher postBodyPublisher() {
            if (Objects.isNull(httpClientRequest.bodyValue)) {
                // With no body value an empty body is sent and Content-Type is left as it is.
                return HttpRequest.BodyPublishers.ofString("", Charset.defaultCharset());
            }
            // Form data overrides any Content-Type already set: the header is rewritten to
            // application/x-www-form-urlencoded in the request's map, where it stays for later
            // sends; blank keys or values are dropped by toQueryString.
            if (httpClientRequest.bodyValue instanceof FromFormData body) {
                if (isBodyMethod()) {
                    httpClientRequest.header(CONTENT_TYPE, APPLICATION_FROM_URLENCODED);
                }
                return HttpRequest.BodyPublishers.ofString(
                        QueryStringUtils.toQueryString(body.getForm()), Charset.defaultCharset());
            }
            if (isBodyMethod()) {
                String contentType = httpClientRequest.headers.get(CONTENT_TYPE);
                // No Content-Type yet, as with put() or del(): JSON is assumed, and the header is
                // stored on the request for this and later sends.
                if (StringUtils.isBlank(contentType)) {
                    httpClientRequest.header(CONTENT_TYPE, APPLICATION_JSON_VALUE);
                    return getJsonBodyPublisher();
                }
                if (contentType.contains(APPLICATION_JSON_VALUE)) {
                    return getJsonBodyPublisher();
                }
            }
            // Non-JSON content types get the body's toString, e.g. Content-Type text/plain with
            // body 42 sends '42'; every body is encoded with the platform default charset.
            return HttpRequest.BodyPublishers
                    .ofString(Objects.toString(httpClientRequest.bodyValue), Charset.defaultCharset());
        }

        /**
         * Reached only from the POST, PUT and DELETE branches of getHttpRequest, so it is true
         * whenever postBodyPublisher runs.
         */
        private boolean isBodyMethod() {
            return Objects.equals(httpClientRequest.method, HttpMethod.POST)
                    || Objects.equals(httpClientRequest.method, HttpMethod.PUT)
                    || Objects.equals(httpClientRequest.method, HttpMethod.DELETE);
        }

        private HttpRequest.BodyPublisher getJsonBodyPublisher() {
            return HttpRequest.BodyPublishers.ofString(
                    Objects.isNull(httpClientRequest.bodyValue)
                            ? ""
                            : JacksonUtils.toJson(httpClientRequest.bodyValue), Charset.defaultCharset());
        }

    }

    public static class RcHttpClientBuilder {

        private final Map<String, String> headers = CollectionUtils.newHashMap();

        /**
         * Milliseconds, so the default is 15 seconds per request.
         */
        private long timeout = 15000L;

        private RcHttpClientBuilder() {
        }

        public static RcHttpClientBuilder defaultBuilder() {
            return new RcHttpClientBuilder();
        }

        public RcHttpClientBuilder timeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public RcHttpClientBuilder headers(Map<String, String> headers) {
            this.headers.putAll(headers);
            return this;
        }

        public RcHttpClientBuilder header(String key, String val) {
            this.headers.put(key, val);
            return this;
        }

        /**
         * Hands over this builder itself, not a snapshot of its headers and timeout.
         */
        public RcHttpClient build() {
            return new RcHttpClient(this);
        }
    }

    /**
     * new QueryParam().with(key1, value1).with(key2, value2);
     **/
    public static class QueryParam {

        /**
         * A repeated key keeps its last value; getQueryParams returns this live map, so changes
         * through it show up in the next send.
         */
        private final Map<String, String> queryParams = CollectionUtils.newHashMap();

        public static QueryParam query(String key, String val) {
            return new QueryParam().with(key, val);
        }

        public QueryParam with(String key, String val) {
            queryParams.put(key, val);
            return this;
        }

        public Map<String, String> getQueryParams() {
            return queryParams;
        }

        /**
         * Blank keys or values are left out and the rest are URL-encoded, e.g. with('q','a b')
         * gives 'q=a+b'.
         */
        public String getQueryString() {
            if (queryParams.isEmpty()) {
                return "";
            }
            return QueryStringUtils.toQueryString(queryParams);
        }
    }

    /**
     * new FromFormData().with(key1, value1).with(key2, value2);
     **/
    public static class FromFormData {

        /**
         * Encoded only at send time by postBodyPublisher; getForm exposes this live map.
         */
        private final Map<String, String> form = CollectionUtils.newHashMap();

        public static FromFormData form(String key, String val) {
            return new FromFormData().with(key, val);
        }

        public FromFormData with(String key, String val) {
            form.put(key, val);
            return this;
        }

        public Map<String, String> getForm() {
            return form;
        }
    }

}
