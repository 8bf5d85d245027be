/*
 * Retry policy built on Retryer.Default: starts 100 ms apart, caps at 1000 ms, and allows one
 * attempt in total, so failures propagate.
 */
package com.belvalix.circle.framework.feign.retry;

import feign.Retryer;

import java.util.concurrent.TimeUnit;

/**
 * Feign 重试规则.
 */
public class FeignRetryer extends Retryer.Default {

    public FeignRetryer() {
        this(100, TimeUnit.SECONDS.toMillis(1), 1);
    }

    public FeignRetryer(long period, long maxPeriod, int maxAttempts) {
        super(period, maxPeriod, maxAttempts);
    }

}
