/*
 * Turns a failed Feign response into a ResponseException. The decode method picks a path from the
 * status and headers. For the codes in PROCESS_RESULT_RESPONSE, and for other non-4xx responses
 * whose RC_NOT_RETRY header is "true", it first tries to rebuild the remote error from a
 * ResultResponse body. If that yields null, or for any other status, it builds an exception from
 * the status and reason alone. The body is read by parseResponse, which passes a decompression
 * flag taken from the Spring compression property.
 */
package com.belvalix.circle.framework.feign.decoder;

import com.fasterxml.jackson.core.type.TypeReference;
import com.belvalix.circle.framework.core.exception.ResponseException;
import com.belvalix.circle.framework.core.request.ResponseHeaderConstant;
import com.belvalix.circle.framework.core.response.ResponseErrorCode;
import com.belvalix.circle.framework.core.spring.ApplicationContextUtils;
import com.belvalix.circle.framework.dto.ResultResponse;
import com.belvalix.circle.tool.core.collection.CollectionUtils;
import com.belvalix.circle.tool.core.http.HttpConstant;
import com.belvalix.circle.tool.core.json.JacksonUtils;
import com.belvalix.circle.tool.core.text.StringUtils;

import feign.Request;
import feign.Response;
import feign.codec.ErrorDecoder;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * 请求异常处理.
 */
public class FeignErrorDecoder implements ErrorDecoder {

    private static final Logger log = LoggerFactory.getLogger(FeignErrorDecoder.class);


    /**
     * These codes are checked before the generic 4xx branch, so their bodies are parsed even when
     * is4xx would also match them.
     */
    private static final List<Integer> PROCESS_RESULT_RESPONSE = List.of(
            ResponseErrorCode.NOT_ACCEPTABLE.getCode(),
            ResponseErrorCode.REQUEST_PARAMETER_ERROR.getCode()
    );

    @Override
    public Exception decode(String methodName, Response response) {
        // 这些状态码的响应体尝试解析为结果集, 解析失败时按状态码生成异常.
        if (PROCESS_RESULT_RESPONSE.stream().anyMatch(code -> Objects.equals(response.status(), code))) {
            // Null means the body was absent, unreadable or deserialized to null, so the fallback
            // below keeps the HTTP status instead.
            ResponseException e = this.parseResponseException(methodName, response);
            if (Objects.nonNull(e)) {
                return e;
            }
            return this.createResponseException(methodName, response);
        }

        // 其他 4xx 异常不解析结果集, 直接按状态码生成异常
        if (HttpConstant.is4xx(response.status())) {
            return createResponseException(methodName, response);
        }

        // Only reached by statuses not matched above; for example, a 500 carrying this header with
        // value "true" has its body parsed.
        if (ResponseHeaderConstant.existsHeaderValue(response.headers(), ResponseHeaderConstant.RC_NOT_RETRY, "true")) {
            ResponseException e = this.parseResponseException(methodName, response);
            if (Objects.nonNull(e)) {
                return e;
            }
            return this.createResponseException(methodName, response);
        }

        // Any remaining status, such as a 503 without the header, gets a generic exception and its
        // body is never read.
        return this.createResponseException(methodName, response);
    }

    private static String reqMapping(Response response) {
        return response.request().httpMethod() + " " + response.request().url();
    }

    /**
     * Status 429 is named REQ_LIMIT_INNER_DECODER and every other status ERROR_INNER_DECODER; the
     * exception code is the raw HTTP status.
     */
    private ResponseException createResponseException(String methodName, Response response) {
        String errorCodeName =
                Objects.equals(response.status(), 429)
                        ? "REQ_LIMIT_INNER_DECODER" : "ERROR_INNER_DECODER";

        return new ResponseException(response.status(), errorCodeName,
                getErrorMsg(methodName, response));
    }

    private String getErrorMsg(String methodName, Response response) {
        // Reason comes first, then the bracketed method key; for reason "Bad Request" and key
        // "A#get()" the result is "Bad Request[A#get()]".
        return StringUtils.isBlankOrElse(response.reason(), "") + "[" + methodName + "]";
    }

    private ResponseException parseResponseException(String methodName, Response response) {
        ResultResponse<Void> resultResponse = parseResponse(response);

        if (Objects.nonNull(resultResponse)) {
            // A missing map is replaced by a new one so the put below has a target; an existing
            // map is changed in place.
            Map<String, Object> extValues = Optional.ofNullable(resultResponse.getExtValues())
                    .orElseGet(CollectionUtils::newHashMap);

            // 添加错误路由信息
            extValues.put("innerError", new StringBuilder().append("[").append(methodName).append("]")
                    .append(StringUtils.isBlankOrElse(response.reason(), "")));

            // Keeps the downstream error code, name and message rather than the HTTP status, so
            // callers see the remote service's own error.
            return new ResponseException(
                    resultResponse.getErrorCode(),
                    resultResponse.getErrorCodeName(),
                    resultResponse.getErrorMsg(),
                    extValues);
        }

        return null;
    }


    private ResultResponse<Void> parseResponse(Response response) {
        // Without a body there is nothing to parse, and the null return sends decode to its
        // status-based fallback.
        if (Objects.isNull(response.body())) {
            return null;
        }
        try {
            // 检查是否开启了压缩传输,如果开启了则根据参数解压缩
            ApplicationContext context = ApplicationContextUtils.getApplicationContext();

            // The property is read on every call; only the exact string "true" enables
            // decompression, and an absent property counts as off.
            String property = context.getEnvironment().getProperty(
                    "spring.cloud.openfeign.compression.response.enabled"
            );

            return JacksonUtils.readValue(response.body().asInputStream(),
                    new TypeReference<ResultResponse<Void>>() {
                    }, Objects.equals(property, "true")

            );
        } catch (IOException e) {
            // Read or parse failures are swallowed and returned as null, so decoding an error
            // never throws here.
            return null;
        }
    }

    private boolean isRetry(Response response) {
        boolean retryStatus = response.status() == 502
                || response.status() == 503
                || response.status() == 504
                || response.status() == 509;

        return Objects.equals(response.request().httpMethod(),
                Request.HttpMethod.GET) && retryStatus;
    }

}
