/*
 * Wraps controller return values in the ResultResponse envelope before they are written. supports
 * skips requests whose path matches a configured ignore pattern, and methods annotated with the
 * IgnoreResultResponse annotation. beforeBodyWrite leaves openmetrics responses alone and fills in
 * default Content-Type and not-retry headers. It returns IgnoreResultResponse bodies and Futures
 * as they are. Otherwise it picks signing, RSA encryption or plain wrapping from the method's
 * annotations. When the chosen converter is StringHttpMessageConverter, the envelope is serialised
 * to a JSON string first.
 */
package com.belvalix.circle.framework.web.handler;

import com.belvalix.circle.framework.core.request.ResponseHeaderConstant;
import com.belvalix.circle.framework.dto.ResultResponse;
import com.belvalix.circle.framework.web.annotation.ras.ResponseRasEncrypt;
import com.belvalix.circle.framework.web.annotation.sign.ResponseSign;
import com.belvalix.circle.framework.web.props.FrameworkWebProperties;
import com.belvalix.circle.framework.web.response.IgnoreResultResponse;
import com.belvalix.circle.framework.web.response.ResultResponseSignUtils;
import com.belvalix.circle.tool.core.collection.CollectionUtils;
import com.belvalix.circle.tool.core.http.HttpConstant;
import com.belvalix.circle.tool.core.json.JacksonUtils;
import com.belvalix.circle.tool.core.text.StringUtils;
import com.belvalix.circle.tool.crypto.RsaSignatureUtils;

import java.net.URI;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.util.AntPathMatcher;
import org.springframework.util.PathMatcher;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

@ConditionalOnProperty(name = "framework.enable", matchIfMissing = true)
@RestControllerAdvice
public class ResultResponseBodyAdvice implements ResponseBodyAdvice<Object> {

    private static final Logger log = LoggerFactory.getLogger(ResultResponseBodyAdvice.class);

    private final PathMatcher pathMatcher = new AntPathMatcher();

    private final FrameworkWebProperties frameworkWebProperties;

    public ResultResponseBodyAdvice(FrameworkWebProperties frameworkWebProperties) {
        this.frameworkWebProperties = frameworkWebProperties;
    }

    @Override
    public boolean supports(
            MethodParameter returnType, Class<? extends HttpMessageConverter<?>> converterType) {
        // 忽略预处理的地址
        ServletRequestAttributes reqAttr = (ServletRequestAttributes) RequestContextHolder
                .currentRequestAttributes();

        if (matchActuator(reqAttr.getRequest().getRequestURI())) {
            return false;
        }

        // 如果有标注 IgnoreResultResponse 注解，忽略
        if (isAnnotationIgnoreResultResponse(returnType)) {
            return false;
        }

        return true;
    }


    @Override
    public Object beforeBodyWrite(
            Object body,
            MethodParameter returnType,
            MediaType mediaType,
            Class<? extends HttpMessageConverter<?>> converterType,
            ServerHttpRequest serverHttpRequest,
            ServerHttpResponse serverHttpResponse) {

        // 如果是 openmetrics-text，使用默认返回，忽略监控
        if (existsApplicationOpenmetricsText(serverHttpResponse)) {
            log.warn("metrics uri: {}", serverHttpRequest.getURI());
            return body;
        }

        // 如果没有传 Content-Type 使用默认的
        if (!existsContentType(serverHttpResponse)) {
            // application/json is set only when no non-blank Content-Type value is already
            // present.
            setHeaderResponseContentType(serverHttpResponse);
        }

        // http header 未设置不进行重试
        if (!existsNotRetry(serverHttpResponse)) {
            // The header is set to "true" only when no non-blank value exists, so an explicit
            // value such as "false" is preserved.
            setHeaderResponseNotRetry(serverHttpResponse);
        }

        // 已经处理好了的类型，不再进行处理
        if (isIgnoreProcessBodyType(body)) {
            return body;
        }

        return process(body, returnType, converterType, serverHttpRequest);
    }

    private void setHeaderResponseContentType(ServerHttpResponse serverHttpResponse) {
        serverHttpResponse.getHeaders().set("Content-Type", "application/json");
    }

    private void setHeaderResponseNotRetry(ServerHttpResponse serverHttpResponse) {
        serverHttpResponse.getHeaders().set(ResponseHeaderConstant.RC_NOT_RETRY, "true");
    }

    private boolean existsContentType(ServerHttpResponse serverHttpResponse) {
        List<String> contentTypes = serverHttpResponse.getHeaders()
                .get("Content-Type");
        // A header list of only blank strings counts as absent.
        return CollectionUtils.isNotEmpty(contentTypes)
                && contentTypes.stream().anyMatch(StringUtils::isNotBlank);
    }

    private boolean existsApplicationOpenmetricsText(ServerHttpResponse serverHttpResponse) {
        List<String> contentTypes = serverHttpResponse.getHeaders()
                .get("Content-Type");
        return CollectionUtils.isNotEmpty(contentTypes)
                && contentTypes.stream().anyMatch(s -> {
            // The match ignores case and accepts the media type anywhere in a value, so parameters
            // such as a version suffix still match.
            return StringUtils.containsIgnoreCase(s, "application/openmetrics-text");
        });
    }

    private boolean existsNotRetry(ServerHttpResponse serverHttpResponse) {
        List<String> values = serverHttpResponse.getHeaders().get(ResponseHeaderConstant.RC_NOT_RETRY);
        return CollectionUtils.isNotEmpty(values)
                && values.stream().anyMatch(StringUtils::isNotBlank);
    }

    private Object process(Object body, MethodParameter returnType,
            Class<? extends HttpMessageConverter<?>> converterType,
            ServerHttpRequest serverHttpRequest) {
        // Signing takes precedence, so a method annotated with both ResponseSign and
        // ResponseRasEncrypt is signed but not encrypted.
        if (isSignEncrypt(returnType)) {
            return signReturn(body, converterType);
        } else if (isRasEncrypt(returnType)) {
            return encryptReturnBody(body, converterType);
        } else {
            return normalReturn(body, converterType);
        }
    }

    /**
     * 判断处理好的类型，直接返回
     */
    private boolean isIgnoreProcessBodyType(Object body) {
        // This is the response type from the response package. It differs from the annotation
        // class checked in isAnnotationIgnoreResultResponse, although both share the same simple
        // name.
        if (body instanceof IgnoreResultResponse) {
            return true;
        }

        if (body instanceof Future) {
            return true;
        }
        return false;
    }

    private boolean isAnnotationIgnoreResultResponse(MethodParameter returnType) {
        return Objects.nonNull(returnType.getMethod())
                && returnType.getMethod()
                .isAnnotationPresent(com.belvalix.circle.framework.web.annotation.IgnoreResultResponse.class);
    }

    private boolean matchActuator(String requestUrl) {
        if (StringUtils.isBlank(requestUrl)) {
            return false;
        }

        // The configured list must not be null, because it is iterated directly.
        List<String> ignoreProcessUrls = frameworkWebProperties.getIgnoreProcessUrls();

        String path = HttpConstant.isProtocolHeader(requestUrl)
                ? URI.create(requestUrl).getRawPath() : requestUrl;

        for (String ignoreProcessUrl : ignoreProcessUrls) {
            if (pathMatcher.match(ignoreProcessUrl, path)) {
                return true;
            }
        }
        return false;
    }

    private Object encryptReturnBody(
            Object body, Class<? extends HttpMessageConverter<?>> converterType) {
        // An existing ResultResponse keeps its envelope fields. Only its body is replaced, by the
        // Base64 RSA ciphertext of that body's JSON.
        if (body instanceof ResultResponse<?> response) {

            return ResultResponse.copyReplaceBody(
                    response, encryptPublicKeyBase64(toJson(response.getBody())));
        } else if (converterType.isAssignableFrom(StringHttpMessageConverter.class)) {
            // The string converter cannot write an object, so the envelope itself is turned into a
            // JSON string. This branch is also taken for any supertype of
            // StringHttpMessageConverter.
            return toJson(ResultResponse.success(encryptPublicKeyBase64(toJson(body))));
        } else {
            return ResultResponse.success(encryptPublicKeyBase64(toJson(body)));
        }
    }

    private String toJson(Object body) {
        return JacksonUtils.toJson(body);
    }

    private String encryptPublicKeyBase64(String content) {
        // Blank content is returned unencrypted.
        if (StringUtils.isBlank(content)) {
            return content;
        }

        // Encryption uses the public key from FrameworkWebProperties.
        return RsaSignatureUtils.encryptPublicKeyBase64(
                frameworkWebProperties.getRasPublicKey(), content);
    }

    private Object normalReturn(
            Object body, Class<? extends HttpMessageConverter<?>> converterType) {
        // An existing ResultResponse is returned as is, whatever converter was chosen.
        if (body instanceof ResultResponse) {
            return body;
        } else if (converterType.isAssignableFrom(StringHttpMessageConverter.class)) {
            return toJson(ResultResponse.success(body));
        } else {
            return ResultResponse.success(body);
        }
    }

    private Object signReturn(
            Object body, Class<? extends HttpMessageConverter<?>> converterType) {
        // Overload choice depends on static type: the pattern variable selects
        // signSuccess(ResultResponse), and plain objects select signSuccess(Object).
        if (body instanceof ResultResponse<?> response) {
            return signSuccess(response);
        } else if (converterType.isAssignableFrom(StringHttpMessageConverter.class)) {
            return toJson(signSuccess(body));
        } else {
            return signSuccess(body);
        }
    }

    private ResultResponse<String> signSuccess(ResultResponse<?> body) {
        // The body is replaced by its JSON string before ResultResponseSignUtils adds the
        // signature, so the signature covers the serialised text.
        return ResultResponseSignUtils.setSign(
                ResultResponse.copyReplaceBody(body, toJson(body.getBody())));
    }

    private ResultResponse<String> signSuccess(Object body) {
        // Non-envelope values are serialised to JSON, wrapped as a success result and then signed.
        return ResultResponseSignUtils.setSign(ResultResponse.success(toJson(body)));
    }

    private boolean isRasEncrypt(MethodParameter returnType) {

        // The annotation is read from the method; a null parameter or a null method gives false.
        return Objects.nonNull(returnType)
                && Objects.nonNull(returnType.getMethod())
                        && returnType.getMethod().isAnnotationPresent(ResponseRasEncrypt.class);
    }

    private boolean isSignEncrypt(MethodParameter returnType) {

        return Objects.nonNull(returnType)
                && Objects.nonNull(returnType.getMethod())
                && returnType.getMethod().isAnnotationPresent(ResponseSign.class);
    }
}
