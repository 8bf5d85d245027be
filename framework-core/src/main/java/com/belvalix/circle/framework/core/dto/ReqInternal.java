/*
 * Carries an internal access time and user id as a key=value header value. parse reads it through
 * ReqHeaderUtils, and toTransferVal writes it back in the same semicolon-terminated form.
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
 * 内部参数.
 */
@Data
@ToString
@EqualsAndHashCode(callSuper = true)
public class ReqInternal extends DTO {

    private static final long serialVersionUID = 1L;

    /**
     * 访问时间.
     */
    private Long time;
    /**
     * 访问用户.
     */
    private String uid;

    /**
     * Only the keys time and uid are read. time goes through DataTypeUtils.toLong, and uid stays
     * null when its key is absent.
     */
    public static ReqInternal parse(String val) {
        final Map<String, String> params = ReqHeaderUtils.parse(val);
        final ReqInternal reqInternal = new ReqInternal();
        reqInternal.setTime(DataTypeUtils.toLong(params.get("time")));
        reqInternal.setUid(params.get("uid"));
        return reqInternal;
    }

    /**
     * Skips a null time or a blank uid, so time 1000 and uid u1 give "time=1000;uid=u1;", and an
     * object with neither set gives an empty string.
     */
    public String toTransferVal() {
        final StringBuilder builder = new StringBuilder();
        if (Objects.nonNull(time)) {
            builder.append("time=").append(time).append(";");
        }
        if (StringUtils.isNotBlank(uid)) {
            builder.append("uid=").append(uid).append(";");
        }
        return builder.toString();
    }


}
