/*
 * Describes one log entry in a search result: its time, topic ID and name, source, file name,
 * package and in-package log IDs, structured JSON text, host name, raw text and index status.
 * Lombok supplies the getters, field-wise equals and hashCode, and toString. Each setter assigns
 * its argument unchanged and returns this, so the fields can be filled in one chained expression.
 */
package com.belvalix.circle.component.tencent.cls.response;

import java.io.Serializable;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

@Getter
@Accessors(chain = true)
@EqualsAndHashCode
@ToString
public class ClsLogSearchResultInfo implements Serializable {

    /**
     * This serial version is fixed, and changing it breaks deserialization of instances stored
     * earlier.
     */
    private static final long serialVersionUID = 1L;

    /**
     *  日志时间。
     */
    private Long time;

    /**
     *  日志主题ID。
     */
    private String topicId;

    /**
     * 日志主题名称。
     */
    private String topicName;

    /**
     * 日志来源的机器记录地址。
     */
    private String source;

    /**
     * 日志来源的日志文件名。
     */
    private String fileName;

    /**
     * 日志包ID。
     */
    private String pkgId;

    /**
     * 日志包下的日志ID。
     */
    private String pkgLogId;

    /**
     * 结构化日志。
     */
    private String logJson;

    /**
     * 上报日志的主机名。
     */
    private String hostName;

    /**
     * 原文日志。
     */
    private String rawLog;

    /**
     * 是否索引完成。
     */
    private String indexStatus;

    /**
     * The time is a boxed Long with no unit or range check, so null is accepted and the value is
     * kept exactly as supplied.
     */
    public ClsLogSearchResultInfo setTime(Long time) {
        this.time = time;
        return this;
    }

    public ClsLogSearchResultInfo setTopicId(String topicId) {
        this.topicId = topicId;
        return this;
    }

    public ClsLogSearchResultInfo setTopicName(String topicName) {
        this.topicName = topicName;
        return this;
    }

    public ClsLogSearchResultInfo setSource(String source) {
        this.source = source;
        return this;
    }

    public ClsLogSearchResultInfo setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public ClsLogSearchResultInfo setPkgId(String pkgId) {
        this.pkgId = pkgId;
        return this;
    }

    public ClsLogSearchResultInfo setPkgLogId(String pkgLogId) {
        this.pkgLogId = pkgLogId;
        return this;
    }

    /**
     * The JSON is stored as plain text, and nothing here parses it or checks that it is valid.
     */
    public ClsLogSearchResultInfo setLogJson(String logJson) {
        this.logJson = logJson;
        return this;
    }

    public ClsLogSearchResultInfo setHostName(String hostName) {
        this.hostName = hostName;
        return this;
    }

    public ClsLogSearchResultInfo setRawLog(String rawLog) {
        this.rawLog = rawLog;
        return this;
    }

    /**
     * The status is held as a String rather than a Boolean, so any text passes through unchanged.
     */
    public ClsLogSearchResultInfo setIndexStatus(String indexStatus) {
        this.indexStatus = indexStatus;
        return this;
    }
}
