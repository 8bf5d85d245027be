/*
 * Turns exceptions thrown while handling a web request into a ResultResponse body plus an HTTP
 * status. There are three entry points: ResponseException for business errors that carry their own
 * code, FeignException for failed calls to other services, and Exception for everything else.
 * Codes below 600 double as the HTTP status, while larger codes are application codes that never
 * become the status. Every path ends in setServiceExt, which tags the body with the application
 * name and request URI. The advice is registered unless framework.enable is set to false.
 */
package com.belvalix.circle.framework.web.handler;

import com.fasterxml.jackson.core.type.TypeReference;
import com.google.common.base.Throwables;
import com.belvalix.circle.framework.core.exception.ResponseException;
import com.belvalix.circle.framework.core.request.RequestHeaderConstant;
import com.belvalix.circle.framework.core.response.ResponseErrorCode;
import com.belvalix.circle.framework.dto.ResultResponse;
import com.belvalix.circle.framework.web.WebEnvironment;
import com.belvalix.circle.framework.web.annotation.sign.ResponseSign;
import com.belvalix.circle.framework.web.response.ResultResponseSignUtils;
import com.belvalix.circle.tool.core.collection.CollectionUtils;
import com.belvalix.circle.tool.core.http.HttpConstant;
import com.belvalix.circle.tool.core.json.JacksonUtils;

import feign.FeignException;
import feign.RetryableException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.validation.ConstraintViolation;
import jakarta.validation.ConstraintViolationException;

import java.nio.ByteBuffer;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.http.HttpStatus;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.validation.BindException;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.method.annotation.MethodArgumentTypeMismatchException;

@RestControllerAdvice
@ConditionalOnProperty(name = "framework.enable", matchIfMissing = true)
public class UnifiedExceptionHandlerAdvice {

  private static final Logger log = LoggerFactory.getLogger(UnifiedExceptionHandlerAdvice.class);

  private final WebEnvironment webEnvironment;

  /**
   * Boundary between codes usable as an HTTP status and application codes; for example, code 404
   * becomes the status, while code 10001 never does.
   */
  private static final int MAX_HTTP_ERROR_CODE = 600;

  @ExceptionHandler(ResponseException.class)
  public ResultResponse<?> handleApiException(HttpServletRequest request,
      HttpServletResponse response,
      HandlerMethod handlerMethod, ResponseException ex) {
    return processApiException(request, response, handlerMethod, ex);
  }

  @ExceptionHandler(FeignException.class)
  public ResultResponse<Void> handleFeignException(HttpServletRequest request,
      HttpServletResponse response,
      FeignException ex) {
    // A status outside 200 to 599 cannot be written as the HTTP status, so it is only logged and
    // the response keeps its current status.
    if (Objects.isNull(ex) || (ex.status() < 200 || ex.status() >= MAX_HTTP_ERROR_CODE)) {
      log.error("FeignExStatusError: [{},{}],{}",
          response.getStatus(),
          ex.status(),
          ex.getMessage());
    } else {
      // A 2xx status, such as a reply that could not be decoded, is written as 500 like the body.
      response.setStatus(HttpConstant.is2xx(ex.status())
          ? HttpStatus.INTERNAL_SERVER_ERROR.value() : ex.status());
    }

    // A retryable failure skips body parsing and is reported as a generic failure built from the
    // Feign status and message.
    if (ex instanceof RetryableException) {
      return internalNewsletterResultResponse(request, ex);
    }

    // The remote body is expected to be a ResultResponse in JSON; when it parses, the downstream
    // error is relayed to the caller as is.
    ByteBuffer byteBuffer = ex.responseBody().orElse(null);
    if (Objects.nonNull(byteBuffer)) {
      ResultResponse<Void> serviceResponse = JacksonUtils
          .readValue(byteBuffer.array(), new TypeReference<>() {
          });
      if (Objects.nonNull(serviceResponse)) {
        if (serviceResponse.getErrorCode() < MAX_HTTP_ERROR_CODE) {
          response.setStatus(serviceResponse.getErrorCode());
        }
        // If the downstream response already carries ext values, they are kept, so the reply still
        // names the service where the error began.
        return setServiceExt(request, serviceResponse);
      }
    } else {
      ex.printStackTrace();
    }

    // Fallback used when there is no body or the body does not parse into a ResultResponse.
    return internalNewsletterResultResponse(request, ex);
  }

  @ExceptionHandler(value = Exception.class)
  public ResultResponse<Void> handleException(HttpServletRequest request,
      HttpServletResponse response,
      Exception ex) {
    var resultResponse = processExceptionToResultResponse(request, response, ex);
    return setServiceExt(request, resultResponse);
  }

  private ResultResponse<Void> internalNewsletterResultResponse(HttpServletRequest request,
      FeignException ex) {
    // A FeignException reporting 200 would read as success, so it is reported as 500; any other
    // status is passed through unchanged as the error code.
    var status = Objects.equals(ex.status(), HttpStatus.OK.value())
        ? HttpStatus.INTERNAL_SERVER_ERROR.value() : ex.status();

    var response = ResultResponse.<Void>failure(status,
        ex.getMessage(), "INTERNAL_NEWSLETTER");

    return setServiceExt(request, response);
  }

  private ResultResponse<String> processApiException(HttpServletRequest request,
      HttpServletResponse response,
      HandlerMethod handlerMethod, ResponseException ex) {
    // A code under 600 becomes the status. For larger codes a 2xx status is replaced by
    // NOT_ACCEPTABLE's code, so the reply is never marked successful, and a status that is already
    // an error is left alone.
    if (ex.getErrorCode() < MAX_HTTP_ERROR_CODE) {
      response.setStatus(ex.getErrorCode());
    } else {
      if (HttpConstant.is2xx(response.getStatus())) {
        response.setStatus(ResponseErrorCode.NOT_ACCEPTABLE.getCode());
      }
    }

    var resultResponse = processApiExceptionToResultResponse(handlerMethod, ex);

    resultResponse = setServiceExt(request, resultResponse);

    // Only HTTP-range codes other than UNAUTHORIZED are logged, so application codes of 600 and up
    // and unauthorized replies stay out of the error log.
    if (!Objects.equals(ex.getErrorCode(), ResponseErrorCode.UNAUTHORIZED.getCode())
        && ex.getErrorCode() < MAX_HTTP_ERROR_CODE) {
      log.error("ResponseException: {}", JacksonUtils.toJson(resultResponse));
    }
    return resultResponse;
  }

  private ResultResponse<String> processApiExceptionToResultResponse(HandlerMethod handlerMethod,
      ResponseException ex) {
    var resultResponse = ResultResponse
        .<String>failure(ex.getErrorCode(), ex.getErrorMsg(), ex.getErrorCodeName());

    // The exception's ext values are copied first, so the later setServiceExt call keeps them
    // instead of adding the service tag.
    resultResponse.setExtValues(ex.getExtValues());

    // A signature is added only when the controller method carries ResponseSign.
    if (handlerMethod.getMethod().isAnnotationPresent(ResponseSign.class)) {
      return ResultResponseSignUtils.setSign(resultResponse);
    }
    return resultResponse;
  }

  private ResultResponse<Void> processExceptionToResultResponse(HttpServletRequest request,
      HttpServletResponse response,
      Exception ex) {
    // Violation messages are joined with no separator, so two violations produce one run-on
    // message.
    if (ex instanceof ConstraintViolationException e) {
      StringBuilder errorMsg = new StringBuilder();
      for (ConstraintViolation<?> constraintViolation : e.getConstraintViolations()) {
        errorMsg.append(constraintViolation.getMessage());
      }
      response.setStatus(HttpStatus.BAD_REQUEST.value());
      return ResultResponse.failure(response.getStatus(),
          errorMsg.toString(), ResponseErrorCode.REQUEST_PARAMETER_ERROR.getErrorCodeName());
    }
    if (ex instanceof MethodArgumentNotValidException argEx) {
      BindingResult bindingResult = argEx.getBindingResult();
      StringBuilder errorMsg = new StringBuilder();
      // Only field errors are collected; object-level errors in the binding result add nothing to
      // the message.
      for (FieldError fieldError : bindingResult.getFieldErrors()) {
        errorMsg.append(fieldError.getDefaultMessage());
      }
      response.setStatus(HttpStatus.BAD_REQUEST.value());
      return ResultResponse.failure(response.getStatus(),
          errorMsg.toString(), ResponseErrorCode.REQUEST_PARAMETER_ERROR.getErrorCodeName());
    } else if (ex instanceof BindException bindEx) {
      response.setStatus(HttpStatus.BAD_REQUEST.value());
      return ResultResponse.failure(response.getStatus(),
          bindEx.getMessage(), ResponseErrorCode.REQUEST_PARAMETER_ERROR.getErrorCodeName());
    } else if (ex instanceof HttpMessageNotReadableException) {
      response.setStatus(HttpStatus.BAD_REQUEST.value());
      return ResultResponse.failure(response.getStatus(),
          "Parameter conversion failed", ResponseErrorCode.REQUEST_PARAMETER_ERROR.getErrorCodeName());
    }else if (ex instanceof MethodArgumentTypeMismatchException) {
      response.setStatus(HttpStatus.BAD_REQUEST.value());
      return ResultResponse.failure(response.getStatus(),
          ex.getMessage(), ResponseErrorCode.REQUEST_PARAMETER_ERROR.getErrorCodeName());
    } else {
      response.setStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());

      String errorMsg = ex.getMessage();

      // When both info and debug logging are off, the message is prefixed with the status and the
      // application name, e.g. "[500] [app] service: boom".
      if (!log.isInfoEnabled() && !log.isDebugEnabled()) {
        errorMsg = String.format("[%s] [%s] service: %s",
            HttpStatus.INTERNAL_SERVER_ERROR.value(), webEnvironment.getApplicationName(),
            ex.getMessage());
      }

      // The inner trace id header and the full stack trace are logged for every unexpected error,
      // so the failure can be matched to its request.
      log.error("ServerError:TraceId={} URL={} StackTrace:\n{}",
          request.getHeader(RequestHeaderConstant.REQ_INNER_TRACE_ID), request.getRequestURI(),
          Throwables.getStackTraceAsString(ex));

      return ResultResponse.failure(response.getStatus(), errorMsg,
          ResponseErrorCode.INTERNAL_SERVER_ERROR.getErrorCodeName());
    }
  }

  /**
   * This mutates and returns the same response object. The service name and URI are added only
   * when no ext values exist, so ext values supplied by an exception or a downstream service win.
   */
  private <T> ResultResponse<T> setServiceExt(HttpServletRequest request,
      ResultResponse<T> resultResponse) {
    if (CollectionUtils.isEmpty(resultResponse.getExtValues())) {
      resultResponse.setServiceExt(webEnvironment.getApplicationName(), request.getRequestURI());
    }
    return resultResponse;
  }

  /**
   * The WebEnvironment supplies the application name used in error messages and service tags.
   */
  public UnifiedExceptionHandlerAdvice(final WebEnvironment webEnvironment) {
    this.webEnvironment = webEnvironment;
  }
}
