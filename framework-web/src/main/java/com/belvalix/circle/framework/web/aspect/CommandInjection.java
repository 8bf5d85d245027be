/*
 * Fills request metadata into a CommonCommand from the HttpServletRequest: trace id, time, user
 * id, API path, client type, API version, language, IP and zone, plus extra fields for the
 * AppCommand and PageAppCommand subtypes. The controller aspect calls injection for each
 * CommonCommand argument. Calls marked as coming from an inner service, and calls without a
 * request, return the command unchanged.
 */
package com.belvalix.circle.framework.web.aspect;

import com.belvalix.circle.framework.core.asserts.ResponseAssert;
import com.belvalix.circle.framework.core.dto.AppCommand;
import com.belvalix.circle.framework.core.dto.CommonCommand;
import com.belvalix.circle.framework.core.dto.PageAppCommand;
import com.belvalix.circle.framework.core.dto.ReqInternal;
import com.belvalix.circle.framework.core.request.RequestAttrConstant;
import com.belvalix.circle.framework.core.request.RequestClientEnum;
import com.belvalix.circle.framework.core.request.RequestHeaderConstant;
import com.belvalix.circle.framework.core.response.FrameworkWebErrorCode;
import com.belvalix.circle.framework.web.constant.InnerConstant;
import com.belvalix.circle.framework.web.spring.ApplicationRequestUtils;
import com.belvalix.circle.framework.web.util.JwtUtils;
import com.belvalix.circle.tool.core.date.DateUtils;
import com.belvalix.circle.tool.core.parse.DataTypeUtils;
import com.belvalix.circle.tool.core.text.StringUtils;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Date;
import java.util.Objects;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class CommandInjection {

    public CommonCommand injection(CommonCommand cmd, HttpServletRequest request) {
        // With no request there is nothing to read, so the command is returned as is after a
        // warning.
        if (Objects.isNull(request)) {
            log.warn("request is null.");
            return cmd;
        }
        // Inner-service calls keep whatever fields the calling service already put in the command.
        if (InnerConstant.checkReqInnerService(ApplicationRequestUtils.getReqInnerService(request))) {
            return cmd;
        }

        ReqInternal reqInternal = ApplicationRequestUtils.getReqInternal(request);
        // A trace id already present in the command wins over the request's trace id.
        if (StringUtils.isBlank(cmd.getReqTraceId())) {
            cmd.setReqTraceId(ApplicationRequestUtils.getReqTraceId(request));
        }
        cmd.setReqTime(getDate(request, reqInternal));
        cmd.setReqTime(Optional.ofNullable(reqInternal.getTime())
                .map(t -> DateUtils.convert(DataTypeUtils.toLong(t))).orElseGet(DateUtils::now));
        cmd.setReqUserId(DataTypeUtils.toLong(reqInternal.getUid()));
        cmd.setReqApi(request.getRequestURI());

        RequestClientEnum reqClientEnum = ApplicationRequestUtils.getReqClientEnum(request);
        // A request whose client type cannot be resolved fails here with REQ_CLIENT, before any
        // client-specific step runs.
        ResponseAssert.notNull(FrameworkWebErrorCode.REQ_CLIENT, reqClientEnum);
        cmd.setReqClient(reqClientEnum);

        // For OPS, a missing internal uid is taken from the JWT instead. With no token at all, an
        // empty string is passed to JwtUtils.getUid.
        if (Objects.equals(reqClientEnum, RequestClientEnum.OPS)
                && Objects.isNull(cmd.getReqUserId())) {
            cmd.setReqUserId(JwtUtils.getUid(getBearerToken(request)));
        }

        // "v2" is passed as the fallback for a blank API version value.
        cmd.setReqApiVersion(StringUtils.isBlankOrElse(
                ApplicationRequestUtils.getReqApiVersion(request), "v2"));
        cmd.setReqLanguage(ApplicationRequestUtils.getReqLang(request));
        cmd.setReqIp(ApplicationRequestUtils.getReqIp(request));
        cmd.setReqZoneId(ApplicationRequestUtils.getReqZone(request));

        // Subtypes get more fields: AppCommand reads origin and app info through the Required
        // getters and IMEI through the plain one.
        if (cmd instanceof AppCommand command) {
            command.setReqSysOrigin(ApplicationRequestUtils.getReqSysOriginRequired(request));
            command.setReqAppIntel(ApplicationRequestUtils.getReqAppIntelRequired(request));
            command.setReqImei(ApplicationRequestUtils.getReqImei(request));
        }

        if (cmd instanceof PageAppCommand pageCommand) {
            pageCommand.setPageQuery(ApplicationRequestUtils.getPage(request, false));
        }
        return cmd;
    }

    /**
     * Picks the time source in this order: the internal time, then the REQ_TIME request attribute,
     * then now. Both stored forms are converted from a long.
     */
    private Date getDate(HttpServletRequest request, ReqInternal reqInternal) {
        if (Objects.nonNull(reqInternal.getTime())) {
            return DateUtils.convert(DataTypeUtils.toLong(reqInternal.getTime()));
        }
        Object time = request.getAttribute(RequestAttrConstant.REQ_TIME);
        if (Objects.nonNull(time)) {
            return DateUtils.convert(DataTypeUtils.toLong(time));
        }
        return DateUtils.now();
    }

    /**
     * Takes the token from the REQ_TOKEN attribute first. Otherwise it uses the Authorization
     * header with the first "Bearer" removed and the rest trimmed, so "Bearer abc" gives "abc". A
     * blank header gives "".
     */
    private String getBearerToken(HttpServletRequest request) {
        // 优先从Attribute中获取
        String attributeToken = (String) request.getAttribute(RequestAttrConstant.REQ_TOKEN);
        if (StringUtils.isNotBlank(attributeToken)) {
            return attributeToken;
        }
        String token = request.getHeader(RequestHeaderConstant.AUTHORIZATION);
        if (StringUtils.isBlank(token)) {
            return "";
        }
        return token.replaceFirst("Bearer", "").trim();
    }

}
