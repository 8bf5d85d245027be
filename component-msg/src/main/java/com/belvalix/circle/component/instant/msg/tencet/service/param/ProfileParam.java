/*
 * Builds a profile-update request body for one account. The constructor sets the account, then
 * chained addProfileItem calls append tag/value pairs, which Jackson writes under Tag and Value
 * keys. Every overload turns its value into a string. The boolean first argument lets a caller
 * skip an item inline without breaking the chain.
 */
package com.belvalix.circle.component.instant.msg.tencet.service.param;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ProfileParam implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * 带设置自己资料的账号ID
   */
  @JsonProperty("From_Account")
  private String fromAccount;

  /**
   * Starts empty so addProfileItem can append at once. The all-args constructor replaces it with
   * whatever list it is given.
   */
  @JsonProperty("ProfileItem")
  private List<ProfileItem> profileItem = new ArrayList<>();

  public ProfileParam(String fromAccount) {
    this.fromAccount = fromAccount;
  }

  /**
   * When isAdd is false nothing is added, and tag is not even read, yet this is still returned. So
   * addProfileItem(nick != null, Tag.Tag_Profile_IM_Nick, nick) simply drops an absent nickname.
   */
  public ProfileParam addProfileItem(boolean isAdd, Tag tag, String value) {
    if (isAdd) {
      profileItem.add(ProfileParam.ProfileItem.builder()
          .tag(tag.name())
          .value(value)
          .build());
    }
    return this;
  }

  /**
   * String.valueOf turns 631123200 into "631123200". A null Integer becomes the text "null" rather
   * than throwing.
   */
  public ProfileParam addProfileItem(boolean isAdd, Tag tag, Integer value) {
    if (isAdd) {
      profileItem.add(ProfileParam.ProfileItem.builder()
          .tag(tag.name())
          .value(String.valueOf(value))
          .build());
    }
    return this;
  }

  /**
   * The constant name, such as Gender_Type_Male, is sent as the value. A null gender throws when
   * isAdd is true.
   */
  public ProfileParam addProfileItem(boolean isAdd, Tag tag, IMGenderEnum gender) {
    if (isAdd) {
      profileItem.add(ProfileParam.ProfileItem.builder()
          .tag(tag.name())
          .value(gender.name())
          .build());
    }
    return this;
  }

  /**
   * Constant names are sent verbatim as the Tag string through name(), so renaming a constant
   * changes what goes on the wire.
   */
  public enum Tag {

    /**
     * 昵称
     */
    Tag_Profile_IM_Nick,

    /**
     * 性别 Gender_Type_Unknown：未知；Gender_Type_Male：男；Gender_Type_Female：女。
     */
    Tag_Profile_IM_Gender,

    /**
     * 它的值为生日的 ¥ 时间戳，精度为天，例如，Value 为631123200时，表示1990年1月1日。
     */
    Tag_Profile_IM_BirthDay,

    /**
     * 所在地
     */
    Tag_Profile_IM_Location,

    /**
     * 自我介绍
     */
    Tag_Profile_IM_SelfSignature,

    /**
     * 端使用无需设置，后台使用来控制消息接收
     */
    Tag_Profile_IM_AllowType,

    /**
     * 语言 目前未使用 需要后台可以配置
     */
    Tag_Profile_IM_Language,

    /***
     * 头像
     */
    Tag_Profile_IM_Image,

    /**
     * 无需填写
     */
    Tag_Profile_IM_MsgSettings,

    /**
     * 它的值为0，表示此账号被管理员禁用登录；
     * 它的值为1，则表示解除禁用。目前只支持使用 管理员账号 将普通账号设置为被禁用或者是解除禁用。
     */
    Tag_Profile_IM_AdminForbidType,

    /**
     * 等级
     */
    Tag_Profile_IM_Level,

    /**
     * 角色
     */
    Tag_Profile_IM_Role,

    /**
     * 自定义字段
     * 是否为招财猫(糖果屋)用户 true：转送压呢功能（不会扣钱） false:使用（正常扣钱）
     */
    @Deprecated
    Tag_Profile_Custom_IsCandy,

    /**
     * 是否具备购买权限
     */
    Tag_Profile_Custom_Buy,

  }

  /**
   * addProfileItem fills this through the builder. Both fields are plain strings whatever the
   * source value type was.
   */
  @Data
  @Builder
  @NoArgsConstructor
  @AllArgsConstructor
  public static class ProfileItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 资料字段的标签，通过标配资料字段和自定义资料字段指定您要设置的选项 例如：Tag_Profile_IM_Nick，Tag_Profile_IM_Gender
     */
    @JsonProperty("Tag")
    private String tag;

    /**
     * 资料字段的值。例如： Tag 为标配资料字段 Tag_Profile_IM_Nick，那么 Value 就是用户的昵称张xxx。
     */
    @JsonProperty(value = "Value")
    private String value;
  }


}
