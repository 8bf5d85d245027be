/*
 * Wraps a service reply as a status flag, an error code, an error name, an error message, a
 * generic body and a sign string, plus the time and ext values inherited from Response. The static
 * success and failure factories stamp the current time and set the status and code together. The
 * copy helpers move these fields between instances. signString concatenates the populated fields
 * of a string-bodied response into a key=value query string for signing. Success is decided only
 * by errorCode, compared against zero.
 */
package com.belvalix.circle.framework.dto;

import java.io.Serial;
import java.util.HashMap;
import java.util.Objects;
import java.util.Optional;

/**
 * 通用返回结构
 */
public class ResultResponse<T> extends Response {

    @Serial
    private static final long serialVersionUID = 1L;

    /**
     * A freshly constructed instance already has errorCode 0 and status TRUE, so it counts as a
     * success before any setter runs.
     */
    private static final int SUCCESS_CODE = 0;

    private static final boolean SUCCESS_STATUS = true;
    private static final boolean FAIL_STATUS = false;

    /**
     * 是否成功
     */
    private Boolean status = Boolean.TRUE;

    /**
     * 错误码，成功为0，失败为非0
     */
    private Integer errorCode = SUCCESS_CODE;

    /**
     * 错误码名字(便于理解错误码)
     */
    private String errorCodeName;

    /**
     * 错误信息
     */
    private String errorMsg;

    /**
     * 微服务返回体内容
     */
    private T body;

    /**
     * 签名字符串
     */
    private String sign;

    /**
     * Copies every field except the body and the inherited ext values into a new instance, so the
     * body type can change, for example from an entity to a String.
     */
    public static <T> ResultResponse<T> copyReplaceBody(ResultResponse<?> another, T body) {

        ResultResponse<T> apiResultData = new ResultResponse<>();
        apiResultData.setStatus(another.getStatus());
        apiResultData.setErrorCode(another.getErrorCode());
        apiResultData.setErrorCodeName(another.getErrorCodeName());
        apiResultData.setErrorMsg(another.getErrorMsg());
        apiResultData.setTime(another.getTime());
        apiResultData.setBody(body);
        apiResultData.setSign(another.getSign());

        return apiResultData;
    }

    /**
     * Overwrites this instance in place from another instance, body included, and returns this for
     * chaining; ext values are not touched.
     */
    public ResultResponse<T> copy(ResultResponse<T> anotherResultData) {

        this.setStatus(anotherResultData.getStatus());
        this.setErrorCode(anotherResultData.getErrorCode());
        this.setErrorCodeName(anotherResultData.getErrorCodeName());
        this.setErrorMsg(anotherResultData.getErrorMsg());
        this.setTime(anotherResultData.getTime());
        this.setBody(anotherResultData.getBody());
        this.setSign(anotherResultData.getSign());

        return this;
    }

    /**
     * 返回成功数据
     */
    public static <T> ResultResponse<T> success() {

        // Leaves body null, so optionalBody on the result is empty.
        ResultResponse<T> apiResultData = new ResultResponse<>();

        apiResultData.setStatus(SUCCESS_STATUS);
        apiResultData.setErrorCode(SUCCESS_CODE);
        apiResultData.setTime(nowTime());

        return apiResultData;
    }

    /**
     * 返回成功数据
     */
    public static <T> ResultResponse<T> success(T body) {

        ResultResponse<T> apiResultData = new ResultResponse<>();

        apiResultData.setStatus(SUCCESS_STATUS);
        apiResultData.setErrorCode(SUCCESS_CODE);
        apiResultData.setBody(body);

        apiResultData.setTime(nowTime());

        return apiResultData;
    }

    /**
     * 返回失败数据
     *
     * @param errorCode 错误码
     */
    public static <T> ResultResponse<T> failure(IResponseErrorCode errorCode) {
        // A null message makes the two-argument overload fall back to the code's own message.
        return failure(errorCode, null);
    }

    /**
     * 返回失败数据
     *
     * @param responseCode ResponseCode
     */
    public static <T> ResultResponse<T> failure(IResponseErrorCode responseCode, String errorMessage) {

        // A null or whitespace-only message, such as "  ", trims to length 0 and is replaced by
        // responseCode.getMessage().
        String errMsg = (Objects.isNull(errorMessage) || (errorMessage.trim().length() == 0))
                ? responseCode.getMessage() : errorMessage;

        return failure(responseCode.getCode(), errMsg, responseCode.getErrorCodeName());
    }

    /**
     * 返回失败数据
     *
     * @param errorCode     错误码
     * @param errorMsg      错误信息
     * @param errorCodeName 错误码名字
     */
    public static <T> ResultResponse<T> failure(int errorCode, String errorMsg, String errorCodeName) {

        // Takes a primitive int code, so a failure response never carries a null errorCode.
        ResultResponse<T> apiResultData = new ResultResponse<>();

        apiResultData.setStatus(FAIL_STATUS);
        apiResultData.setErrorCode(errorCode);
        apiResultData.setErrorMsg(errorMsg);
        apiResultData.setTime(nowTime());
        apiResultData.setErrorCodeName(errorCodeName);

        return apiResultData;
    }

    /**
     * Reads its fields from the argument, not from this instance; the body must be a String so it
     * can be blank-checked and appended.
     */
    public String signString(ResultResponse<String> apiResultData, String key) {

        StringBuilder signBuffer = new StringBuilder();

        // Null numeric and boolean fields and blank strings are left out entirely, so absent
        // fields add neither a name nor an empty value.
        if (Objects.nonNull(apiResultData.getStatus())) {
            signBuffer.append("&status=").append(apiResultData.getStatus());
        }

        if (Objects.nonNull(apiResultData.getErrorCode())) {
            signBuffer.append("&errorCode=").append(apiResultData.getErrorCode());
        }

        if (isNotBlank(apiResultData.getErrorCodeName())) {
            signBuffer.append("&errorCodeName=").append(apiResultData.getErrorCodeName());
        }

        if (isNotBlank(apiResultData.getErrorMsg())) {
            signBuffer.append("&errorMsg=").append(apiResultData.getErrorMsg());
        }

        if (Objects.nonNull(apiResultData.getTime())) {
            signBuffer.append("&time=").append(apiResultData.getTime());
        }

        if (isNotBlank(apiResultData.getBody())) {
            signBuffer.append("&body=").append(apiResultData.getBody());
        }

        // The key is always appended last, even when null, which appends the text null.
        signBuffer.append("&key=").append(key);

        // Each segment starts with "&", so deleting the first character yields, for example,
        // status=true&errorCode=0&time=123&key=k.
        return signBuffer.delete(0, 1).toString();
    }

    private static boolean isNotBlank(String value) {
        return Objects.nonNull(value) && value.trim().length() > 0;
    }

    /**
     * 判断当前返回的数据时成功状态还是失败状态
     *
     * @return true成功，false失败
     */
    public boolean checkSuccess() {
        // Objects.equals handles a null errorCode, which then counts as failure; the status flag
        // plays no part.
        return Objects.equals(this.errorCode, SUCCESS_CODE);
    }

    /**
     * 判断当前返回的数据时成功状态还是失败状态
     *
     * @return false成功，true失败
     */
    public boolean checkFail() {
        return !checkSuccess();
    }

    public Optional<T> optionalBody() {
        return Optional.ofNullable(body);
    }

    /**
     * The current epoch milliseconds, whatever the default time zone.
     */
    private static long nowTime() {
        return System.currentTimeMillis();
    }

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorCodeName() {
        return errorCodeName;
    }

    public void setErrorCodeName(String errorCodeName) {
        this.errorCodeName = errorCodeName;
    }

    /**
     * Returns null both when no ext map exists yet and when the key is absent from it.
     */
    public Object getExtField(String fieldName) {
        return getExtValues() != null ? getExtValues().get(fieldName) : null;
    }

    public ResultResponse<T> putExtField(String fieldName, Object fieldVal) {
        if (getExtValues() == null) {
            // The ext map is created lazily on the first put, with an initial capacity of 6; the
            // method returns this, so puts can be chained.
            this.setExtValues(new HashMap<>(6));
        }
        getExtValues().put(fieldName, fieldVal);
        return this;
    }
}
