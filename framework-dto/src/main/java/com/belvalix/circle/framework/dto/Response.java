/*
 * Base reply type holding a response time and a map of extension values, which setServiceExt fills
 * with the serving application's name and request path.
 */
package com.belvalix.circle.framework.dto;

import java.io.Serial;
import java.util.HashMap;
import java.util.Map;

/**
 * 返回结构基类: 响应时间与扩展字段.
 */
public class Response extends DTO {

    @Serial
    private static final long serialVersionUID = 1L;

    /**
     * 响应时间(毫秒)
     */
    private Long time;

    /**
     * 扩展字段
     */
    private Map<String, Object> extValues;

    /**
     * 记录产生响应的服务名称和请求地址.
     */
    public void setServiceExt(String appName, String uri) {
        // The map is created on first use, so an instance that never gets extension values keeps
        // it null.
        if (extValues == null) {
            extValues = new HashMap<>(6);
        }
        extValues.put("serviceName", appName);
        extValues.put("serviceUri", uri);
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Map<String, Object> getExtValues() {
        return extValues;
    }

    public void setExtValues(Map<String, Object> extValues) {
        this.extValues = extValues;
    }
}
