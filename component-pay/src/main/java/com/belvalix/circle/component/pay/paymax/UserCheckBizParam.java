/*
 * Carries the user, app, country, platform and server values for a user check request. It is built
 * either directly through the constructors or through the nested builder, whose build() passes its
 * five values positionally. Only userId has constraints, and they run only when a Bean Validation
 * validator checks the object; the constructors and builder accept any value.
 */
package com.belvalix.circle.component.pay.paymax;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Pattern;

import java.io.Serializable;
import lombok.Data;

/**
 * 用户检查业务参数请求
 *
 */
@Data
public class UserCheckBizParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 用户ID
     */
    @NotBlank(message = "userId not blank")
    @Pattern(regexp = "\\d+", message = "userId required number")
    private String userId;

    /**
     * 应用ID
     */
    private String appId;

    /**
     * 国家标识
     */
    private String country;

    /**
     * 平台标识
     */
    private String platform;

    /**
     * 服务器ID
     */
    private String serverId;

    /**
     * 构造函数
     * @param userId 用户ID
     * @param appId 应用ID
     * @param country 国家标识
     * @param platform 平台标识
     * @param serverId 服务器ID
     */
    public UserCheckBizParam(String userId, String appId, String country, String platform,
                             String serverId) {
        // Stores the arguments as given without running the annotations above, so an invalid
        // userId is accepted here.
        this.userId = userId;
        this.appId = appId;
        this.country = country;
        this.platform = platform;
        this.serverId = serverId;
    }

    public UserCheckBizParam() {
    }

    public static UserCheckBizParamBuilder builder() {
        return new UserCheckBizParamBuilder();
    }

    /**
     * 静态内部类用于创建 UserCheckBizParam 实例
     */
    public static class UserCheckBizParamBuilder {

        /**
         * Unset builder fields stay null and go into the built object as null.
         */
        private String userId;
        private String appId;
        private String country;
        private String platform;
        private String serverId;

        UserCheckBizParamBuilder() {
        }

        public UserCheckBizParamBuilder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public UserCheckBizParamBuilder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public UserCheckBizParamBuilder country(String country) {
            this.country = country;
            return this;
        }

        public UserCheckBizParamBuilder platform(String platform) {
            this.platform = platform;
            return this;
        }

        public UserCheckBizParamBuilder serverId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        /**
         * 构建 UserCheckBizParam 实例
         *
         * @return UserCheckBizParam 实例
         */
        public UserCheckBizParam build() {
            // The four String arguments after userId share a type, so their order must match the
            // constructor's.
            return new UserCheckBizParam(userId, appId, country, platform, serverId);
        }

        public String toString() {
            return "UserCheckBizParam.UserCheckBizParamBuilder(userId=" + this.userId + ", appId=" + this.appId + ", country=" + this.country + ", platform=" + this.platform + ", serverId=" + this.serverId + ")";
        }
    }
}
