/*
 * Combines the parsed iOS and Android push responses, plus an optional error text, into one
 * overall status. Callers get instances through the static factory and pass raw response JSON to
 * the two setters. The setters parse that JSON into UmPushResult, which getResultStatusEnum and
 * isFail then read.
 */
package com.belvalix.circle.component.push.upush.result;

import com.belvalix.circle.tool.core.text.StringUtils;

import java.io.Serializable;
import java.util.Objects;

import lombok.Data;

@Data
public class MergePlatformResult implements Serializable {

    private static final long serialVersionUID = 5363998864787943235L;

    private MergePlatformResult() {
    }

    public static MergePlatformResult newMergePlatformResult() {
        return new MergePlatformResult();
    }

    private UmPushResult iosResult;
    private UmPushResult androidResult;

    private String error;

    /**
     * Takes the raw response JSON, not an UmPushResult; Lombok adds no setter of its own under
     * this name.
     */
    public void setIosResult(String iosResult) {
        this.iosResult = UmPushResult.getResult(iosResult);
    }

    public void setAndroidResult(String androidResult) {
        this.androidResult = UmPushResult.getResult(androidResult);
    }

    /**
     * With both results present, a pair of non-failures is SUCCESS, like one-sided or absent
     * results.
     */
    public ResultStatusEnum getResultStatusEnum() {
        // For example, iOS FAIL with Android SUCCESS gives IOS_FAIL. FAIL comes back only when
        // both sides are present and both failed.
        if (Objects.nonNull(iosResult) && Objects.nonNull(androidResult)) {
            boolean iosResultFail = iosResult.isFail();
            boolean androidResultFail = androidResult.isFail();
            if (iosResultFail && androidResultFail) {
                return ResultStatusEnum.FAIL;
            }
            if (iosResultFail) {
                return ResultStatusEnum.IOS_FAIL;
            }
            if (androidResultFail) {
                return ResultStatusEnum.ANDROID_FAIL;
            }
            return ResultStatusEnum.SUCCESS;
        }
        if (Objects.nonNull(iosResult) && iosResult.isFail()) {
            return ResultStatusEnum.IOS_FAIL;
        }
        if (Objects.nonNull(androidResult) && androidResult.isFail()) {
            return ResultStatusEnum.ANDROID_FAIL;
        }
        return ResultStatusEnum.SUCCESS;
    }

    /**
     * A lone IOS_FAIL or ANDROID_FAIL does not count, so only a non-blank error or both sides
     * failing make this true.
     */
    public boolean isFail() {
        return StringUtils.isNotBlank(error) || Objects
                .equals(getResultStatusEnum(), ResultStatusEnum.FAIL);
    }

}
