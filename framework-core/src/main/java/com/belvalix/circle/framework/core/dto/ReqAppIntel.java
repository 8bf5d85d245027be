/*
 * Models client app details sent as a semicolon-separated key=value header value and converts them
 * both ways. parse reads the value through ReqHeaderUtils and fills each field from its key, and
 * toTransferVal writes the set fields back in the same key=value; form.
 */
package com.belvalix.circle.framework.core.dto;

import com.belvalix.circle.framework.dto.DTO;
import com.belvalix.circle.tool.core.parse.DataTypeUtils;
import com.belvalix.circle.tool.core.text.StringUtils;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.util.Map;
import java.util.Objects;

/**
 * <p>移动客户端的参数.
 */
@ToString
@EqualsAndHashCode(callSuper = true)
@Data
public class ReqAppIntel extends DTO {

    private static final long serialVersionUID = 1L;

    /**
     * 应用版本号
     */
    private String version;
    /**
     * 构建版本号
     */
    private Integer build;
    /**
     * 品牌.
     */
    private String model;
    /**
     * 系统版本号.
     */
    private String sysVersion;
    /**
     * 渠道.
     */
    private String channel;


    /**
     * Keys are matched exactly against version, build, model, sysVersion and channel, and any
     * other key is ignored. A missing version or channel leaves that field null, and build goes
     * through DataTypeUtils.toInteger.
     */
    public static ReqAppIntel parse(String val) {
        final Map<String, String> params = ReqHeaderUtils.parse(val);

        final ReqAppIntel reqAppIntel = new ReqAppIntel();
        reqAppIntel.setVersion(params.get("version"));
        reqAppIntel.setBuild(DataTypeUtils.toInteger(params.get("build")));
        reqAppIntel.setModel(StringUtils.isBlankOrElse(params.get("model"), "unknown"));
        reqAppIntel.setSysVersion(StringUtils.isBlankOrElse(params.get("sysVersion"), "unknown"));
        reqAppIntel.setChannel(params.get("channel"));

        return reqAppIntel;
    }

    /**
     * Skips blank strings and a null build and ends each pair with a semicolon, so version 1.2 and
     * build 7 give "version=1.2;build=7;", which ReqHeaderUtils.parse splits back into the same
     * keys.
     */
    public String toTransferVal() {
        final StringBuilder builder = new StringBuilder();
        if (StringUtils.isNotBlank(version)) {
            builder.append("version=").append(version).append(";");
        }
        if (Objects.nonNull(build)) {
            builder.append("build=").append(build).append(";");
        }
        if (StringUtils.isNotBlank(model)) {
            builder.append("model=").append(model).append(";");
        }
        if (StringUtils.isNotBlank(sysVersion)) {
            builder.append("sysVersion=").append(sysVersion).append(";");
        }
        if (StringUtils.isNotBlank(channel)) {
            builder.append("channel=").append(channel).append(";");
        }
        return builder.toString();
    }

}
