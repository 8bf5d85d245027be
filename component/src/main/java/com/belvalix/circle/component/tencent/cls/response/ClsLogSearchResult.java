/*
 * Holds one page of a log search response: a cursor, end-of-list and analysis flags, the matching
 * entries as ClsLogSearchResultInfo items, loosely typed analysis data, a sampling rate, topics, a
 * request ID and an error code. Lombok generates the getters, equals and hashCode over all
 * instance fields, and toString. Each hand-written setter stores its argument without checking or
 * copying it and returns the same instance, so calls can be chained.
 */
package com.belvalix.circle.component.tencent.cls.response;

import java.io.Serializable;
import java.util.List;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

@Getter
@Accessors(chain = true)
@EqualsAndHashCode
@ToString
public class ClsLogSearchResult implements Serializable {

    /**
     * This serial version is fixed, and changing it makes instances serialized earlier fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 游标信息
     */
    private String context;

    /**
     * 是否搜索结束
     */
    private Boolean listOver;

    /**
     * 是否有sql分析
     */
    private Boolean analysis;

    /**
     * 日志结果
     */
    private List<ClsLogSearchResultInfo> results;

    /**
     * This field is typed as Object, so whatever structure a deserializer produces is kept as is,
     * and readers must cast or inspect it.
     */
    private Object colNames;

    private Object analysisResults;

    private Object analysisRecords;

    private Object columns;

    /**
     * The rate is a boxed Float, so it stays null when unset instead of reading as zero.
     */
    private Float samplingRate;

    private Object topics;

    private String requestId;

    private String errorCode;

    public ClsLogSearchResult setContext(String context) {
        this.context = context;
        return this;
    }

    public ClsLogSearchResult setListOver(Boolean listOver) {
        this.listOver = listOver;
        return this;
    }

    public ClsLogSearchResult setAnalysis(Boolean analysis) {
        this.analysis = analysis;
        return this;
    }

    /**
     * The caller's list is kept by reference, so later changes to it show through getResults,
     * equals and hashCode.
     */
    public ClsLogSearchResult setResults(List<ClsLogSearchResultInfo> results) {
        this.results = results;
        return this;
    }

    public ClsLogSearchResult setColNames(Object colNames) {
        this.colNames = colNames;
        return this;
    }

    public ClsLogSearchResult setAnalysisResults(Object analysisResults) {
        this.analysisResults = analysisResults;
        return this;
    }

    public ClsLogSearchResult setAnalysisRecords(Object analysisRecords) {
        this.analysisRecords = analysisRecords;
        return this;
    }

    public ClsLogSearchResult setColumns(Object columns) {
        this.columns = columns;
        return this;
    }

    public ClsLogSearchResult setSamplingRate(Float samplingRate) {
        this.samplingRate = samplingRate;
        return this;
    }

    public ClsLogSearchResult setTopics(Object topics) {
        this.topics = topics;
        return this;
    }

    public ClsLogSearchResult setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public ClsLogSearchResult setErrorCode(String errorCode) {
        this.errorCode = errorCode;
        return this;
    }
}
