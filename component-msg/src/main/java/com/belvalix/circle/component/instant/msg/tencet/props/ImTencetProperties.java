/*
 * Holds the settings for the Tencent IM REST API and turns them into signed request URLs.
 * getServer checks appId, key and identifier, signs identifier with TLSSigAPIv2, and appends the
 * signature, a random number and contenttype=json to the API's path. genAdminUserSig uses the same
 * credentials but signs with the expire field.
 */
package com.belvalix.circle.component.instant.msg.tencet.props;

import com.belvalix.circle.component.instant.msg.tencet.service.enums.ImRestApiEnum;
import com.belvalix.circle.component.instant.msg.util.ApiUtils;
import com.belvalix.circle.tool.core.lang.Assert;
import com.belvalix.circle.tool.core.num.NumUtils;
import com.tencentyun.TLSSigAPIv2;

import java.util.HashMap;
import java.util.Map;
import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class ImTencetProperties {

  /**
   * Sent as the sdkappid query value and passed to TLSSigAPIv2, so it must be set before either
   * public method is called.
   */
  private Long appId;

  /**
   * 密钥.
   */
  private String key;

  /**
   * 调用接口账号.
   */
  private String identifier;

  /**
   * 过期时间，当前签名过期时间（秒为单位）.
   */
  private long expire = 24 * 60 * 60 * 365L;

  /**
   * 各接口请求路径.
   */
  private Map<ImRestApiEnum, String> restServer = new HashMap<ImRestApiEnum, String>() {
    {
      // The defaults live in an instance initializer of an anonymous HashMap subclass; the Lombok
      // setter replaces the whole map, so an API left out of a replacement map loses its path.
      put(ImRestApiEnum.REGISTER, "/v4/im_open_login_svc/account_import");
      put(ImRestApiEnum.BATCH_REGISTER, "/v4/im_open_login_svc/multiaccount_import");
      put(ImRestApiEnum.ONLINE_STATUS, "/v4/openim/querystate");
      put(ImRestApiEnum.SINGLE_MESSAGE, "/v4/openim/sendmsg");
      put(ImRestApiEnum.BATCH_MESSAGE, "/v4/openim/batchsendmsg");
      put(ImRestApiEnum.PORTRAIT_SET, "/v4/profile/portrait_set");
      put(ImRestApiEnum.GROUP_ONLINE_MEMBER_NUM,
          "/v4/group_open_http_svc/get_online_member_num");
      put(ImRestApiEnum.GROUP_MESSAGE, "/v4/group_open_http_svc/send_group_msg");
      put(ImRestApiEnum.GETAPPINFO, "/v4/openconfigsvr/getappinfo");
      put(ImRestApiEnum.CREATE_GROUP, "/v4/group_open_http_svc/create_group");
      put(ImRestApiEnum.DESTROY_GROUP, "/v4/group_open_http_svc/destroy_group");
      put(ImRestApiEnum.UPDATE_GROUP_CUSTOM_ATTR,
          "/v4/group_open_http_svc/modify_group_attr");
      put(ImRestApiEnum.KICK, "/v4/im_open_login_svc/kick");
      put(ImRestApiEnum.BAN_GROUP_MEMBER, "/v4/group_open_http_svc/ban_group_member");
      put(ImRestApiEnum.UNBAN_GROUP_MEMBER, "/v4/group_open_http_svc/unban_group_member");
      put(ImRestApiEnum.ADD_GROUP_MEMBER, "/v4/group_open_http_svc/add_group_member");
      put(ImRestApiEnum.DELETE_GROUP_MEMBER,
          "/v4/group_open_http_svc/delete_group_member");
    }
  };

  private String noticeAccount;

  private String newsletterAccount;

  /**
   * Joined with the API's path by ApiUtils.getUrl; the query string from getServer is appended to
   * that result.
   */
  private String baseEndpoint;

  /**
   * Each call makes a new signature and random value, so two calls for REGISTER give URLs that
   * differ in usersig and random.
   */
  public String getServer(ImRestApiEnum imRestApiEnum) {

    Assert.notNull("config [appId] isBlank.", getAppId());
    Assert.notNotBlank("config [key] isBlank.", getKey());
    Assert.notNotBlank("config [identifier] isBlank.", getIdentifier());

    // The signature here uses the fixed 7200000 rather than the expire field, so changing expire
    // does not affect these URLs.
    String customArgs = String.format(
        "?sdkappid=%s&identifier=%s&usersig=%s&random=%s&contenttype=json",
        getAppId(),
        getIdentifier(),
        new TLSSigAPIv2(getAppId(), getKey()).genUserSig(getIdentifier(),
            7200000L),
        NumUtils.randomBetween(1, Integer.MAX_VALUE));

    String url = getUrl(imRestApiEnum);
    // This check runs after signing, so an API with no path still costs one signature before the
    // assertion fails.
    Assert.notNotBlank(
        String.format("config [restServer.get(%s)] isBlank.", imRestApiEnum), url);
    return url.concat(customArgs);
  }

  private String getUrl(ImRestApiEnum imRestApiEnum) {
    return ApiUtils.getUrl(baseEndpoint, restServer.get(imRestApiEnum));
  }

  /**
   * Signs with expire, which by default is 24*60*60*365 = 31,536,000 seconds.
   */
  public String genAdminUserSig() {
    Assert.notNull("config [appId] isBlank.", getAppId());
    Assert.notNotBlank("config [key] isBlank.", getKey());
    Assert.notNotBlank("config [identifier] isBlank.", getIdentifier());
    Assert.notNull("config [expire] isBlank.", getExpire());

    return new TLSSigAPIv2(getAppId(), getKey())
        .genUserSig(getIdentifier(), getExpire());
  }

}
