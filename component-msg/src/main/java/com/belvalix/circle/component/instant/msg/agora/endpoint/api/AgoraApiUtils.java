package com.belvalix.circle.component.instant.msg.agora.endpoint.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.belvalix.circle.tool.core.text.StringUtils;

import java.util.Objects;

/**
 * Reads the "status" field of service replies.
 */
public final class AgoraApiUtils {

  private static final String SUCCESS = "success";

  /**
   * Null or blank replies count as failure without parsing.
   */
  public static boolean isSuccess(String result) {
    if (StringUtils.isBlank(result)) {
      return false;
    }
    return isSuccess(JsonParser.parseString(result).getAsJsonObject());
  }

  /**
   * Success needs status to equal "success" exactly; comparison is case-sensitive. A reply without
   * a status is a failure.
   */
  public static boolean isSuccess(JsonObject jsonObject) {
    return Objects.nonNull(jsonObject)
        && jsonObject.get("status") instanceof JsonPrimitive status
        && Objects.equals(status.getAsString(), SUCCESS);
  }

}
