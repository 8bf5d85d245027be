/*
 * IdempotentStorage that keeps nothing: save and unLock do nothing, get returns null for every id,
 * and lock returns false for every id.
 */
package com.belvalix.circle.framework.web.annotation.idempotent;

import java.util.concurrent.TimeUnit;

/**
 * <p> 幂等存储 </p>
 */
public class IdempotentStorageDefault implements IdempotentStorage {

    @Override
    public void save(IdempotentRecord record) {

    }

    @Override
    public IdempotentRecord get(String idempotentId) {
        return null;
    }

    @Override
    public boolean lock(String idempotentId, long lockMaxWaitTime, TimeUnit unit) {
        return false;
    }

    @Override
    public void unLock(String idempotentId) {

    }

}
