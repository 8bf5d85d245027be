/*
 * Places ClipsPay orders and checks the replies. placeAnOrder turns the parameter object into form
 * fields, drops null values, posts them as a URL-encoded form to the configured order API and
 * parses the text reply into a string map. Callers can then pass that map to validResponseSign,
 * which signs every entry except signature with the MD5 secret key, and to isSuccess, which reads
 * respCode.
 */
package com.belvalix.circle.component.pay.clipspay.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.belvalix.circle.component.pay.clipspay.ClipspayPlaceAnOrderParam;
import com.belvalix.circle.component.pay.clipspay.ClipspayUtils;
import com.belvalix.circle.component.pay.clipspay.props.ClipspayProperties;
import com.belvalix.circle.component.pay.util.ObjectUtils;
import com.belvalix.circle.tool.core.http.RcHttpClient;
import com.belvalix.circle.tool.core.json.JacksonUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class ClipspayService {

  private final ClipspayProperties clipspayProperties;

  private final RcHttpClient rcHttpClient = RcHttpClient.newRcHttpClient();

  public ClipspayService(ClipspayProperties clipspayProperties) {
    this.clipspayProperties = clipspayProperties;
  }

  /**
   * No signature is added here, so the form carries only the non-null fields of param.
   */
  public HashMap<String, String> placeAnOrder(ClipspayPlaceAnOrderParam param) {
    RcHttpClient.FromFormData fromFormData = toFromFormData(param);
    String response = rcHttpClient.post()
        .uri(clipspayProperties.getPlaceAnOrderApi())
        .contentType("application/x-www-form-urlencoded")
        .bodyValue(fromFormData)
        .retrieve()
        .bodyToEntity(String.class)
        .block();
    // The reply must be a flat JSON object whose values are strings.
    return JacksonUtils.readValue(response, new TypeReference<HashMap<String, String>>() {
    });
  }

  /**
   * A missing respCode gives null, which ClipspayUtils.isSuccess treats as failure.
   */
  public boolean isSuccess(Map<String, String> response) {
    String respCode = response.get("respCode");
    return ClipspayUtils.isSuccess(respCode);
  }

  public boolean validResponseSign(Map<String, String> response) {
    // If the reply has no signature entry, this is null and the computed signature is compared
    // with null.
    String signature = response.get("signature");

    // The map is copied so the caller's map keeps its signature entry, and that entry is removed
    // from the copy so it stays out of the signed string.
    Map<String, String> newMap = new HashMap<>(response);
    newMap.remove("signature");

    return ClipspayUtils.validSign(newMap, clipspayProperties.getMd5SecretKey(), signature);
  }

  public ClipspayProperties getProperties() {
    return clipspayProperties;
  }

  /**
   * 将对象转换为表单提交型数据。
   */
  private RcHttpClient.FromFormData toFromFormData(ClipspayPlaceAnOrderParam param) {
    // This stays null until the first non-null field, because the form must be started with
    // FromFormData.form. If every field is null, the method returns null.
    RcHttpClient.FromFormData fromFormData = null;

    Map<String, Object> fields = ObjectUtils.beanToHashMap(param);
    for (Map.Entry<String, Object> entry : fields.entrySet()) {
      if (Objects.isNull(entry.getValue())) {
        continue;
      }

      String key = entry.getKey();
      // Non-string values become text through toString; for example, an Integer 2 becomes "2".
      String value = Objects.toString(entry.getValue());

      if (Objects.isNull(fromFormData)) {
        fromFormData = RcHttpClient.FromFormData.form(key, value);
      } else {
        fromFormData.with(key, value);
      }
    }

    return fromFormData;
  }

}
