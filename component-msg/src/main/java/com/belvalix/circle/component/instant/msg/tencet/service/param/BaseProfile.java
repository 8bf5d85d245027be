/*
 * Holds one user's profile fields and turns them into a ProfileParam keyed by the account.
 * toProfileParam starts from the account, then chains one addProfileItem call for each other
 * field, passing a presence test, a tag and the value. String fields are tested with isNotBlank
 * and Integer or enum fields with nonNull, so an unset field still gets a call, with a false flag.
 */
package com.belvalix.circle.component.instant.msg.tencet.service.param;

import com.belvalix.circle.tool.core.text.StringUtils;

import java.io.Serializable;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class BaseProfile implements Serializable {

    /**
     * Fixed at 1; changing it makes Java serialization reject instances written with the old
     * value.
     */
    private static final long serialVersionUID = 1;
    /**
     * 用户ID
     */
    private String account;

    /**
     * 用户昵称
     */
    private String nickname;

    /**
     * 用户头像
     */
    private String avatar;

    /**
     * 用户性别
     */
    private IMGenderEnum gender;

    /**
     * 用户生日
     */
    private Integer birthday;

    /**
     * 用户所在地
     */
    private String location;

    /**
     * 用户自我介绍
     */
    private String selfSignature;

    /**
     * 加好友验证方式
     */
    private String allowType;

    /**
     * 用户语言
     */
    private Integer language;

    /**
     * 消息设置标志位
     */
    private Integer msgSettings;

    /**
     * 管理员禁止加好友标识
     */
    private String adminForbidType;

    /**
     * 用户等级
     */
    private Integer level;

    /**
     * 角色
     */
    private Integer role;

    /**
     * 购买产品集合
     */
    private String buy;


    /**
     * Calls run in a different order from the fields: the avatar's Image tag comes after language
     * rather than after nickname. For example, a nickname that is null or only whitespace gives a
     * false first argument, while a birthday of 0 gives true, because only null fails nonNull.
     */
    public ProfileParam toProfileParam() {
        // The account is passed unchecked, so a null account reaches the constructor as is.
        return new ProfileParam(this.account)
                .addProfileItem(StringUtils.isNotBlank(this.nickname), ProfileParam.Tag.Tag_Profile_IM_Nick, nickname)
                .addProfileItem(Objects.nonNull(this.gender), ProfileParam.Tag.Tag_Profile_IM_Gender, gender)
                .addProfileItem(Objects.nonNull(this.birthday), ProfileParam.Tag.Tag_Profile_IM_BirthDay, birthday)
                .addProfileItem(StringUtils.isNotBlank(this.location), ProfileParam.Tag.Tag_Profile_IM_Location, location)
                .addProfileItem(StringUtils.isNotBlank(this.selfSignature), ProfileParam.Tag.Tag_Profile_IM_SelfSignature, selfSignature)
                .addProfileItem(StringUtils.isNotBlank(this.allowType), ProfileParam.Tag.Tag_Profile_IM_AllowType, allowType)
                .addProfileItem(Objects.nonNull(this.language), ProfileParam.Tag.Tag_Profile_IM_Language, language)
                .addProfileItem(StringUtils.isNotBlank(this.avatar), ProfileParam.Tag.Tag_Profile_IM_Image, this.avatar)
                .addProfileItem(Objects.nonNull(this.msgSettings), ProfileParam.Tag.Tag_Profile_IM_MsgSettings, msgSettings)
                .addProfileItem(StringUtils.isNotBlank(this.adminForbidType), ProfileParam.Tag.Tag_Profile_IM_AdminForbidType, adminForbidType)
                .addProfileItem(Objects.nonNull(this.level), ProfileParam.Tag.Tag_Profile_IM_Level, level)
                .addProfileItem(Objects.nonNull(this.role), ProfileParam.Tag.Tag_Profile_IM_Role, role)
                .addProfileItem(StringUtils.isNotBlank(this.buy), ProfileParam.Tag.Tag_Profile_Custom_Buy, buy);
    }
}
