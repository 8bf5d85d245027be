/*
 * Produces increasing 64-bit ids from a millisecond time, a worker number and a per-millisecond
 * counter, all under one class-wide lock. String and UUID helpers sit alongside.
 */
package com.belvalix.circle.tool.core.sequence;

import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

/**
 * 分布式ID (雪花算法: 41位毫秒时间戳 + 10位机器 + 12位序列).
 */
public final class IdWorkerUtils {

    /**
     * This custom epoch is subtracted from the clock so the 41 time bits start near zero.
     */
    private static final long EPOCH = 1288834974657L;
    /**
     * Drawn once, when the class loads, from 0 to 1023 to fill the 10 worker bits.
     */
    private static final long WORKER_ID = ThreadLocalRandom.current().nextLong(1024);
    private static final long SEQUENCE_MASK = 4095L;

    private static long lastTimestamp = -1L;
    private static long sequence = 0L;

    private IdWorkerUtils() {
    }

    public static synchronized long getId() {
        // If the clock steps back, the last timestamp is reused so ids keep increasing.
        long timestamp = Math.max(System.currentTimeMillis(), lastTimestamp);
        if (timestamp == lastTimestamp) {
            sequence = (sequence + 1) & SEQUENCE_MASK;
            // After 4096 ids in one millisecond the counter wraps to 0, and the time is pushed one
            // millisecond ahead instead of waiting. For example, the 4097th call in millisecond t
            // uses t+1 with sequence 0.
            if (sequence == 0) {
                timestamp = lastTimestamp + 1;
            }
        } else {
            sequence = 0L;
        }
        lastTimestamp = timestamp;
        // The time offset is shifted left 22 bits, the worker left 12, and the sequence fills the
        // low 12 bits.
        return ((timestamp - EPOCH) << 22) | (WORKER_ID << 12) | sequence;
    }

    public static String getIdStr() {
        return String.valueOf(getId());
    }

    /**
     * 32位UUID, 不含 "-".
     */
    public static String get32UUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
