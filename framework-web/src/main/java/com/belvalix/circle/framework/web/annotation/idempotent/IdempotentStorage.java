package com.belvalix.circle.framework.web.annotation.idempotent;

import java.util.concurrent.TimeUnit;

/**
 * <p> 幂等存储库 </p>
 */
public interface IdempotentStorage {

    /**
     * 幂等存储.
     *
     * @param record 存储实体.
     */
    void save(IdempotentRecord record);

    /**
     * 通过幂等唯一ID获取实体对象.
     *
     * @param idempotentId 幂等唯一ID.
     * @return 存储实体.
     */
    IdempotentRecord get(String idempotentId);

    /**
     * 锁定唯一幂等资源.
     *
     * @param idempotentId    唯一幂等资源.
     * @param lockMaxWaitTime 锁定的最大等待时间.
     * @param unit            时间颗粒.
     */
    boolean lock(String idempotentId, long lockMaxWaitTime, TimeUnit unit);

    /**
     * 解锁幂等资源.
     *
     * @param idempotentId 唯一幂等资源.
     */
    void unLock(String idempotentId);

}
