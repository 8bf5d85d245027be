/*
 * Keeps a single process-wide STS response together with the time it was stored and the time after
 * which it should be refetched. Callers ask isExpire first and read the response only when it
 * reports false. The class has no locking of its own, so callers handle concurrent access.
 */
package com.belvalix.circle.component.oss.aliyun.service;

import com.belvalix.circle.tool.core.date.DateUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

public class StsMemoryCache implements Serializable {

  private static final StsMemoryCache STS_MEMORY_CACHE = new StsMemoryCache();

  private MemoryCache memoryCache = new MemoryCache();

  private StsMemoryCache() {
  }

  public static StsMemoryCache getStsMemoryCache(){
    return STS_MEMORY_CACHE;
  }

  /**
   * Replaces any earlier entry and returns the same response to the caller.
   */
  public AliYunStsResponse setAliYunStsResponse(AliYunStsResponse stsResponse, Date nextRestTime) {
    this.memoryCache.setStsResponse(stsResponse);
    this.memoryCache.setNextRestTime(nextRestTime);
    this.memoryCache.setStsResponseTime(DateUtils.now());
    return stsResponse;
  }

  public AliYunStsResponse getAliYunStsResponse() {
    // Returns null once the refresh time has passed; before the first store the refresh time is
    // null, so isExpire must be checked first.
    if (this.memoryCache.getNextRestTime().before(DateUtils.now())) {
      return null;
    }
    return this.memoryCache.getStsResponse();
  }

  /**
   * True before anything has been stored, because there is no refresh time yet, and true once the
   * refresh time is in the past.
   */
  public boolean isExpire(){
    return Objects.isNull(this.memoryCache.getNextRestTime()) ||
        this.memoryCache.getNextRestTime().before(DateUtils.now());
  }

  /**
   * Plain holder for the cached response and its two timestamps.
   */
  static class MemoryCache {

    private AliYunStsResponse stsResponse;

    private Date stsResponseTime;

    private Date nextRestTime;

    public AliYunStsResponse getStsResponse() {
      return stsResponse;
    }

    public void setStsResponse(AliYunStsResponse stsResponse) {
      this.stsResponse = stsResponse;
    }

    public Date getStsResponseTime() {
      return stsResponseTime;
    }

    public void setStsResponseTime(Date stsResponseTime) {
      this.stsResponseTime = stsResponseTime;
    }

    public Date getNextRestTime() {
      return nextRestTime;
    }

    public void setNextRestTime(Date nextRestTime) {
      this.nextRestTime = nextRestTime;
    }

  }


}
