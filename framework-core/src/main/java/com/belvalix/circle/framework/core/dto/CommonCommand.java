/*
 * Holds the caller context that request commands share: user id, language, zone, IP, client, API
 * name and version, and request time, plus checks over those fields. requiredReqUserId runs
 * ResponseAssert.notNull with the UNAUTHORIZED code before returning the id. Zone lookup falls
 * back to a default zone when no zone string was set.
 */
package com.belvalix.circle.framework.core.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.belvalix.circle.framework.core.asserts.ResponseAssert;
import com.belvalix.circle.framework.core.request.RequestClientEnum;
import com.belvalix.circle.framework.core.response.ResponseErrorCode;
import com.belvalix.circle.framework.dto.Command;
import com.belvalix.circle.tool.core.date.ZonedDateTimeUtils;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.time.ZoneId;
import java.util.Date;
import java.util.Objects;

@Data
@ToString
@EqualsAndHashCode(callSuper = true)
public class CommonCommand extends Command {

    private static final long serialVersionUID = 1L;

    /**
     * 当前登录用户ID
     **/
    @JsonSerialize(using = ToStringSerializer.class)
    private Long reqUserId;

    /**
     * 当前语言.
     */
    private String reqLanguage;
    /**
     * 时区.
     */
    private String reqZoneId;
    /**
     * 客户端 IP 地址.
     */
    private String reqIp;
    /**
     * 使用的设备
     */
    private RequestClientEnum reqClient;

    /**
     * 请求接口.
     */
    private String reqApi;
    /**
     * 请求接口版本号.
     */
    private String reqApiVersion;
    /**
     * <p>请求时间</p>
     */
    private Date reqTime;

    public Long requiredReqUserId() {
        ResponseAssert.notNull(ResponseErrorCode.UNAUTHORIZED, getReqUserId());
        return getReqUserId();
    }

    /**
     * Runs the same UNAUTHORIZED check as requiredReqUserId before turning the id into text.
     */
    public String requiredReqUserIdStr() {
        return Objects.toString(requiredReqUserId());
    }

    public boolean checkAndroid() {
        return eqReqClient(RequestClientEnum.Android);
    }

    public boolean checkIos() {
        return eqReqClient(RequestClientEnum.iOS);
    }

    public boolean eqReqClient(RequestClientEnum anotherReqClient) {
        return Objects.equals(reqClient, anotherReqClient);
    }

    /**
     * Compares with Objects.equals, so a null userId matches when reqUserId is also null.
     */
    public boolean reqIsSelf(Long userId) {
        return Objects.equals(userId, reqUserId);
    }

    public ZoneId reqZoneId(ZoneId defaultZone) {
        // Only a null string picks the default zone; a blank or other string is passed to
        // ZonedDateTimeUtils.toZoneId as it is.
        return Objects.nonNull(reqZoneId) ? ZonedDateTimeUtils.toZoneId(reqZoneId) : defaultZone;
    }

    /**
     * An unset reqZoneId gives ZoneId UTC.
     */
    public ZoneId reqZoneId() {
        return reqZoneId(ZoneId.of("UTC"));
    }

}
