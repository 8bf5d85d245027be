/*
 * Holds the result of a user check: two Integer flags for validity and new-user status, plus a
 * nickname. Jackson maps the flags under the JSON keys isValid and isNewUser, while nickName keeps
 * its own name. Instances can also be assembled with the nested builder, whose build() passes its
 * three values to the all-argument constructor.
 */
package com.belvalix.circle.component.pay.paymax;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import lombok.Data;

/**
 * 用户检查响应
 *
 */
@Data
public class UserCheckResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 是否为有效用户
     */
    @JsonProperty("isValid")
    private Integer valid;

    /**
     * 是否是新用户
     */
    @JsonProperty("isNewUser")
    private Integer newUser;

    /**
     * 用户昵称
     */
    private String nickName;

    /**
     * 构造函数
     *
     * @param valid   是否为有效用户
     * @param newUser 是否是新用户
     * @param nickName 用户昵称
     */
    public UserCheckResponse(Integer valid, Integer newUser, String nickName) {
        this.valid = valid;
        this.newUser = newUser;
        this.nickName = nickName;
    }

    public UserCheckResponse() {
    }

    public static UserCheckResponseBuilder builder() {
        return new UserCheckResponseBuilder();
    }

    public static class UserCheckResponseBuilder {

        private Integer valid;
        private Integer newUser;
        private String nickName;

        UserCheckResponseBuilder() {
        }

        /**
         * Carries the same JSON names as the fields, keeping builder-based mapping consistent with
         * them.
         */
        @JsonProperty("isValid")
        public UserCheckResponseBuilder valid(Integer valid) {
            this.valid = valid;
            return this;
        }

        @JsonProperty("isNewUser")
        public UserCheckResponseBuilder newUser(Integer newUser) {
            this.newUser = newUser;
            return this;
        }

        public UserCheckResponseBuilder nickName(String nickName) {
            this.nickName = nickName;
            return this;
        }

        /**
         * 构建 UserCheckResponse 实例
         *
         * @return UserCheckResponse 实例
         */
        public UserCheckResponse build() {
            return new UserCheckResponse(valid, newUser, nickName);
        }

        /**
         * 返回 UserCheckResponseBuilder 的字符串表示
         *
         * @return 字符串表示
         */
        public String toString() {
            return "UserCheckResponse.UserCheckResponseBuilder(valid=" + this.valid + ", newUser=" + this.newUser + ", nickName=" + this.nickName + ")";
        }
    }
}
