/*
 * Static guard checks that turn a failed condition into a ResponseException, so callers can
 * validate business input in one line each. Every check ends in a failure overload, which always
 * throws. The code and name come from the IResponseErrorCode, and so does the message unless an
 * explicit msg is given. The ResultResponse helpers read call results: checkSuccess and
 * requiredSuccess rethrow a failed response's own error fields, while bodyOptional only unwraps
 * the body.
 */
package com.belvalix.circle.framework.core.asserts;

import com.belvalix.circle.framework.core.exception.ResponseException;
import com.belvalix.circle.framework.dto.IResponseErrorCode;
import com.belvalix.circle.framework.dto.ResultResponse;
import com.belvalix.circle.tool.core.collection.CollectionUtils;
import com.belvalix.circle.tool.core.obj.ObjectUtils;
import com.belvalix.circle.tool.core.text.StringUtils;

import java.util.Collection;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * 业务观察者断言
 * @apiNote 以下断言需要响应错误码 errCode ，提示信息以errCode为准
 */
public final class ResponseAssert {

  /**
   * Uses Objects.equals, so two nulls count as equal and pass, while a null against a value fails.
   */
  public static void equals(IResponseErrorCode errCode, Object source, Object target) {
    if (!Objects.equals(source, target)) {
      failure(errCode);
    }
  }

  public static void notEquals(IResponseErrorCode errCode, Object source, Object target) {
    if (Objects.equals(source, target)) {
      failure(errCode);
    }
  }

  public static void notBlank(IResponseErrorCode errCode, String condition) {
    if (StringUtils.isBlank(condition)) {
      failure(errCode);
    }
  }

  /**
   * The inverse of notBlank: fails as soon as the text has non-blank content.
   */
  public static void stringBlank(IResponseErrorCode errCode, String condition) {
    if (StringUtils.isNotBlank(condition)) {
      failure(errCode);
    }
  }

  /**
   * A null Boolean is not equal to true, so null fails here just like false.
   */
  public static void isTrue(IResponseErrorCode errCode, Boolean condition) {
    if (!Objects.equals(condition, true)) {
      failure(errCode);
    }
  }

  public static void isTrue(IResponseErrorCode errCode, String msg, Boolean condition) {
    if (!Objects.equals(condition, true)) {
      failure(errCode, msg);
    }
  }

  /**
   * Only a value equal to true fails, so null passes as if it were false.
   */
  public static void isFalse(IResponseErrorCode errCode, Boolean condition) {
    if (Objects.equals(condition, true)) {
      failure(errCode);
    }
  }

  public static void isFalse(IResponseErrorCode errCode, String msg, Boolean condition) {
    if (Objects.equals(condition, true)) {
      failure(errCode, msg);
    }
  }

  public static void isNull(IResponseErrorCode errCode, Object... condition) {
    // ObjectUtils looks at every element: one value fails when it is not null.
    if (ObjectUtils.isNotNull(condition)) {
      failure(errCode);
    }
  }

  public static void notNull(IResponseErrorCode errCode, Object... condition) {
    if (ObjectUtils.isNull(condition)) {
      failure(errCode);
    }
  }

  /**
   * Always throws, so the void return never reaches the caller; every check in this class ends
   * here or in one of the other failure overloads.
   */
  public static void failure(IResponseErrorCode errCode) {
    throw new ResponseException(errCode.getCode(), errCode.getErrorCodeName(), errCode.getMessage());
  }

  /**
   * Keeps the code and name from errCode but replaces its message with msg.
   */
  public static void failure(IResponseErrorCode errCode, String msg) {
    throw new ResponseException(errCode.getCode(), errCode.getErrorCodeName(), msg);
  }

  public static void notEmpty(IResponseErrorCode errCode, Object[] array) {
    if (ObjectUtils.isEmpty(array)) {
      failure(errCode);
    }
  }

  /**
   * A null array passes; the first null element throws, so later elements are not examined.
   */
  public static void noNullElements(IResponseErrorCode errCode, Object[] array) {
    if (array != null) {
      for (Object element : array) {
        if (element == null) {
          failure(errCode);
        }
      }
    }
  }

  public static void notEmpty(IResponseErrorCode errCode, Collection<?> collection) {
    if (CollectionUtils.isEmpty(collection)) {
      failure(errCode);
    }
  }

  public static void notEmpty(IResponseErrorCode errCode, Map<?, ?> map) {
    if (CollectionUtils.isEmpty(map)) {
      failure(errCode);
    }
  }

  public static void isEmpty(IResponseErrorCode errCode, Collection<?> condition) {
    if (CollectionUtils.isNotEmpty(condition)) {
      failure(errCode);
    }
  }

  public static void isEmpty(IResponseErrorCode errCode, Map<?, ?> condition) {
    if (CollectionUtils.isNotEmpty(condition)) {
      failure(errCode);
    }
  }

  /**
   * Rethrows the ResultResponse's own error code, name and message rather than a local error code.
   */
  public static void failure(ResultResponse<?> errCode) {
    throw new ResponseException(errCode.getErrorCode(), errCode.getErrorCodeName(),
        errCode.getErrorMsg());
  }

  public static void checkSuccess(ResultResponse<?> condition) {
    if (condition.checkFail()) {
      failure(condition);
    }
  }

  /**
   * A null response throws with the fixed code 503 and the name RESPONSE_REQUIRED_SUCCESS. A
   * response whose checkFail is true rethrows its own error fields. Otherwise the body is
   * returned, and it may still be null.
   */
  public static <T> T requiredSuccess(ResultResponse<T> condition) {
    if (Objects.isNull(condition)) {
      throw new ResponseException(503, "RESPONSE_REQUIRED_SUCCESS", "Service response body is null.");
    } else if (condition.checkFail()) {
      throw new ResponseException(condition.getErrorCode(), condition.getErrorCodeName(), condition.getErrorMsg());
    } else {
      return condition.getBody();
    }
  }

  /**
   * Does not check for failure: a failed response that carries a body still yields that body, and
   * only a null response or a null body gives an empty Optional.
   */
  public static <T> Optional<T> bodyOptional(ResultResponse<T> condition) {
    if (Objects.isNull(condition)) {
      return Optional.empty();
    } else {
      return Optional.ofNullable(condition.getBody());
    }
  }

  private ResponseAssert() {
  }
}
