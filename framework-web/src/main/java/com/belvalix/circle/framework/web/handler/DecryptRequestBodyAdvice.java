/*
 * Intercepts @RequestBody reading so annotated controller methods receive a transformed body.
 * supports accepts everything, and beforeBodyRead decides per method. A method with
 * RequestVerifySign gets a wrapper that checks the signed envelope and unwraps it. A method with
 * RequestRasDecrypt gets a wrapper that RSA-decrypts the body. All other methods get the original
 * message. The signature check is tested first, so a method carrying both annotations is only
 * verified and never decrypted. afterBodyRead and handleEmptyBody pass values through unchanged.
 */
package com.belvalix.circle.framework.web.handler;

import com.belvalix.circle.framework.web.annotation.ras.RequestRasDecrypt;
import com.belvalix.circle.framework.web.annotation.sign.RequestVerifySign;
import com.belvalix.circle.framework.web.props.FrameworkWebProperties;
import com.belvalix.circle.framework.web.props.RasEncryptProperties;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.core.MethodParameter;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.servlet.mvc.method.annotation.RequestBodyAdvice;

@ConditionalOnProperty(name = "framework.enable", matchIfMissing = true)
@ControllerAdvice
public class DecryptRequestBodyAdvice implements RequestBodyAdvice {

    private static final Logger log = LoggerFactory.getLogger(DecryptRequestBodyAdvice.class);

    private final RasEncryptProperties rasEncryptProperties;

    public DecryptRequestBodyAdvice(FrameworkWebProperties frameworkWebProperties) {
        // The RSA settings are fetched once at construction, and the same object is handed to
        // every decrypt wrapper.
        this.rasEncryptProperties = frameworkWebProperties.getRasEncrypt();
    }

    @Override
    public boolean supports(
            MethodParameter methodParameter,
            Type type,
            Class<? extends HttpMessageConverter<?>> aClass) {
        // Returning true runs the advice for every body-bound parameter; the annotation checks
        // below do the filtering.
        return true;
    }

    @Override
    public HttpInputMessage beforeBodyRead(
            HttpInputMessage inputMessage,
            MethodParameter methodParameter,
            Type type,
            Class<? extends HttpMessageConverter<?>> aClass) {
        if (isAnnotationRequestVerifySign(methodParameter)) {
            try {
                // Both wrappers read the entire original stream in their constructors, so read
                // failures surface right here.
                return new HttpInputMessageVerifySign(inputMessage);
            } catch (IOException e) {
                // A read failure is rethrown as UncheckedIOException rather than the IOException
                // the method signature allows.
                throw new UncheckedIOException(e);
            }
        }

        if (isAnnotationRequestRasDecrypt(methodParameter)) {
            try {
                return new HttpInputMessageDecryptRas(inputMessage, rasEncryptProperties);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        // Methods without either annotation see the untouched message.
        return inputMessage;
    }

    private boolean isAnnotationRequestRasDecrypt(MethodParameter methodParameter) {
        // The annotation is looked up on the method, not on the parameter. A null parameter, or
        // one with no method such as a constructor parameter, yields false.
        return Objects.nonNull(methodParameter)
                && Objects.nonNull(methodParameter.getMethod())
                && methodParameter.getMethod().isAnnotationPresent(RequestRasDecrypt.class);
    }

    private boolean isAnnotationRequestVerifySign(MethodParameter methodParameter) {
        return Objects.nonNull(methodParameter)
                && Objects.nonNull(methodParameter.getMethod())
                && methodParameter.getMethod().isAnnotationPresent(RequestVerifySign.class);
    }

    @Override
    public Object afterBodyRead(
            Object body,
            HttpInputMessage httpInputMessage,
            MethodParameter methodParameter,
            Type type,
            Class<? extends HttpMessageConverter<?>> aClass) {
        // The converted body is returned unchanged; all transformation happens before conversion.
        return body;
    }

    @Override
    public Object handleEmptyBody(
            Object body,
            HttpInputMessage httpInputMessage,
            MethodParameter methodParameter,
            Type type,
            Class<? extends HttpMessageConverter<?>> aClass) {
        // An empty body is passed through as given.
        return body;
    }
}
