/*
 * Parses one push response JSON into its status, keeping the raw body, or the exception message
 * when parsing fails.
 */
package com.belvalix.circle.component.push.upush.result;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Serializable;
import java.util.Objects;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class UmPushResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private ResultStatusEnum ret;

    private String body;

    private String errorMsg;

    public static UmPushResult getResult(String resultJson) {
        UmPushResult result = builder().body(resultJson).build();
        try {
            JsonObject jsonObj = JsonParser.parseString(resultJson).getAsJsonObject();
            // A body that is not a JSON object, or that lacks "ret", throws and lands in the catch
            // below.
            String ret = jsonObj.get("ret").getAsString();
            result.setRet(ResultStatusEnum.convert(ret));
            return result;
        } catch (Exception e) {
            return builder().errorMsg(e.getMessage()).build();
        }
    }

    /**
     * Only FAIL counts, so UNKNOWN, or a null ret from a failed parse, is not a failure.
     */
    public boolean isFail() {
        return Objects.equals(ret, ResultStatusEnum.FAIL);
    }

}
