package com.belvalix.circle.component.redis.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.belvalix.circle.tool.core.collection.CollectionUtils;
import com.belvalix.circle.tool.core.json.JacksonUtils;
import com.belvalix.circle.tool.core.parse.DataTypeUtils;
import com.belvalix.circle.tool.core.text.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.core.io.Resource;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.ZSetOperations;
import org.springframework.data.redis.core.script.DefaultRedisScript;
import org.springframework.data.redis.core.script.RedisScript;

/**
 * Redis 提供的便捷Service.
 */
public record RedisService(RedisTemplate<String, Object> redisTemplate) {

    /**
     * Deletes KEYS[1] only while it still holds ARGV[1], the value its holder wrote.
     */
    public static final RedisScript<Long> UNLOCK_SCRIPT = new DefaultRedisScript<>(
        "if redis.call('get', KEYS[1]) == ARGV[1] then return redis.call('del', KEYS[1]) end return 0",
        Long.class);

    private static final String LOCK_OWNER = UUID.randomUUID().toString();

    public Long getExpire(final String key) {
        return redisTemplate.getExpire(key);
    }

    /**
     * 获取key剩余的过期时间
     *
     * @param key     键 不能为null
     * @param timeUnit 时间类型
     * @return 时间
     */
    public Long getExpire(final String key, TimeUnit timeUnit) {
        return redisTemplate.getExpire(key, timeUnit);
    }

    /**
     * 设置key的过期时间
     *
     * @param key     键 不能为null
     * @param timeout 时间
     * @param unit    时间类型
     * @return true=设置成功；false=设置失败
     */
    public boolean expire(final String key, long timeout, TimeUnit unit) {
        // expire returns a Boolean that may be null, so it is compared with true to map null to
        // false.
        return Objects.equals(redisTemplate.expire(key, timeout, unit), true);
    }

    /**
     * 删除单个key
     *
     * @param key 键
     * @return true=删除成功；false=删除失败
     */
    public boolean delete(final String key) {
        return Objects.equals(redisTemplate.delete(key), true);
    }

    /**
     * 删除多个key
     *
     * @param keys 键集合
     * @return 成功删除的个数
     */
    public Long delete(final Collection<String> keys) {
        return redisTemplate.delete(keys);
    }

    /**
     * 判断key是否存在
     *
     * @param key 键
     * @return true 存在 false不存在
     */
    public boolean hash(String key) {
        return Objects.equals(redisTemplate.hasKey(key), true);
    }

    /**
     * 值递增加一
     *
     * @param key Redis中的键 不能为 null
     * @return 递增后的值
     */
    public Long increment(String key) {
        return redisTemplate.opsForValue().increment(key);
    }

    /**
     * 值递增
     *
     * @param key   Redis中的键 不能为 null .
     * @param delta 增值数
     * @return 递增后的值
     */
    public Long increment(String key, long delta) {
        return redisTemplate.opsForValue().increment(key, delta);
    }

    /**
     * 值递增加一
     *
     * @param key     Redis中的键 不能为 null
     * @param timeout 时间
     * @param unit    时间类型
     * @return 递增后的值
     */
    public Long increment(String key, long timeout, TimeUnit unit) {
        // Increment and expire are two separate commands, so the TTL is refreshed on every call,
        // not only on the first increment.
        Long value = redisTemplate.opsForValue().increment(key);
        // If the process fails between the two calls, the key can be left without an expiry.
        expire(key, timeout, unit);
        return value;
    }

    /**
     * 值递增
     *
     * @param key     Redis中的键 不能为 null .
     * @param delta   增值数
     * @param timeout 时间
     * @param unit    时间类型
     * @return 递增后的值
     */
    public Long increment(String key, long delta, long timeout, TimeUnit unit) {
        Long value = redisTemplate.opsForValue().increment(key, delta);
        expire(key, timeout, unit);
        return value;
    }

    /**
     * 值递减一
     *
     * @param key KEY 不能为null
     * @return 递减后的值
     */
    public Long decrement(String key) {
        return redisTemplate.opsForValue().decrement(key);
    }

    /**
     * 值递减
     *
     * @param key        KEY 不能为null
     * @param difference 递减差值
     * @return decrement 递减后的值
     */
    public Long decrement(String key, long difference) {
        return redisTemplate.opsForValue().decrement(key, difference);
    }

    /**
     * 值递减一
     *
     * @param key     KEY 不能为null
     * @param timeout 时间
     * @param unit    时间类型
     * @return decrement 递减后的值
     */
    public Long decrement(String key, long timeout, TimeUnit unit) {
        // Delegates with a difference of 1, so the TTL is reset each time, as in the four-argument
        // form.
        return decrement(key, 1, timeout, unit);
    }

    /**
     * 值递减
     *
     * @param key        KEY 不能为null
     * @param difference 递减差值
     * @param timeout    时间
     * @param unit       时间类型
     * @return decrement 递减后的值
     */
    public Long decrement(String key, long difference, long timeout, TimeUnit unit) {
        Long value = redisTemplate.opsForValue().decrement(key, difference);
        expire(key, timeout, unit);
        return value;
    }

    /**
     * 普通缓存放入
     *
     * @param key   KEY
     * @param value VALUE 不能为null
     */
    public void setString(String key, Object value) {
        // The value is stored as a JSON string. Read it back with getString or getStringToObject,
        // not a raw get.
        redisTemplate.opsForValue().set(key, JacksonUtils.toJson(value));
    }

    /**
     * 普通缓存放入并设置时间
     *
     * @param key     KEY 不能为null
     * @param value   VALUE 不能为null
     * @param timeout 时间
     * @param unit    时间类型
     */
    public void setString(String key, Object value, long timeout, TimeUnit unit) {
        redisTemplate.opsForValue().set(key, JacksonUtils.toJson(value), timeout, unit);
    }

    /**
     * 缓存锁 如果key不存在 , 添加key成功返回 true, 添加key失败返回false
     *
     * @param key   KEY 不能为null
     * @param value VALUE 不能为null
     * @return 是否修改成功
     */
    public boolean setIfAbsent(String key, Object value) {
        // Unlike setString, the value is stored without JSON conversion, so its form depends on
        // the template's serializer.
        return Objects.equals(redisTemplate.opsForValue().setIfAbsent(key, value), true);
    }

    /**
     * 缓存锁 如果key不存在 , 添加key成功返回 true, 添加key失败返回false
     *
     * @param key     KEY 不能为null
     * @param value   VALUE 不能为null
     * @param timeout 时间
     * @param unit    时间类型
     * @return true 成功 false失败
     */
    public boolean setIfAbsent(String key, Object value, long timeout, TimeUnit unit) {
        return Objects.equals(redisTemplate.opsForValue().setIfAbsent(key, value, timeout, unit), true);
    }

    public boolean setIfAbsent(String key, long timeout, TimeUnit unit) {
        // Stores the constant "1" as a marker when only the key's presence matters.
        return Objects.equals(redisTemplate.opsForValue().setIfAbsent(key, "1", timeout, unit), true);
    }

    public boolean setIfAbsent(Object key, long timeout, TimeUnit unit) {
        // A null key becomes the string "null" through Objects.toString, so every null caller
        // shares one key.
        return setIfAbsent(Objects.toString(key), "1", timeout, unit);
    }

    public List<String> multiGetString(Collection<String> keys) {
        return multiGet(keys,
            o -> Objects.toString(o, null)
        );
    }

    public <T> List<T> multiGet(Collection<String> keys, Function<Object, T> convertor) {
        // Returns an empty list, not null, so callers can iterate without a check.
        if (CollectionUtils.isEmpty(keys)) {
            return new ArrayList<>();
        }
        List<Object> list = redisTemplate.opsForValue().multiGet(keys);
        if (CollectionUtils.isEmpty(list)) {
            return new ArrayList<>();
        }
        // Missing keys come back as null entries in the list. The result keeps the order of the
        // input keys.
        return list
            .stream()
            .map(convertor)
            .toList();
    }

    /**
     * 字符串返回
     *
     * @param key KEY 不能为null
     * @return 字符串
     */
    public String getString(String key) {
        Object value = redisTemplate.opsForValue().get(key);
        if (Objects.isNull(value)) {
            return null;
        }
        String s = value.toString();
        // Blank strings are treated the same as an absent key.
        if (StringUtils.isBlank(s)) {
            return null;
        }
        return s;
    }

    /**
     * 字符串返回
     *
     * @param key KEY 不能为null
     * @return 数字
     */
    public Long getStringToLong(String key) {
        return DataTypeUtils.toLong(redisTemplate.opsForValue().get(key));
    }

    /**
     * 字符串返回
     *
     * @param key KEY 不能为null
     * @return 数字
     */
    public Integer getStringToInteger(String key) {
        return DataTypeUtils.toInteger(redisTemplate.opsForValue().get(key));
    }

    /**
     * 字符串返回
     *
     * @param key KEY 不能为null
     * @return 布尔值
     */
    public Boolean getStringToBool(String key) {
        return Optional.ofNullable(redisTemplate.opsForValue().get(key))
            .map(DataTypeUtils::toBoolean)
            .orElse(null);
    }

    public <T> T getStringToObject(String key, Class<T> clazz) {
        // Goes through getString, so a blank stored value reads the same as a missing one.
        return JacksonUtils.readValue(getString(key), clazz);
    }

    public <T> T getStringToObject(String key, TypeReference<T> clazz) {
        return JacksonUtils.readValue(getString(key), clazz);
    }

    public <T> Optional<T> getStringToObjectOptional(String key, Class<T> clazz) {
        return Optional
            .ofNullable(getStringToObject(key, clazz));
    }

    public boolean equals(String key, String equalVal) {
        return Objects.equals(getString(key), equalVal);
    }

    public boolean equalsIgnoreCase(String key, String equalVal) {
        return StringUtils.equalsIgnoreCase(getString(key), equalVal);
    }

    public boolean setBitmaps(String key, Long countId) {
        // The bit offset is countId itself, so countId 5 sets bit 5.
        return Objects.equals(redisTemplate.opsForValue().setBit(
            key,
            countId,
            true
        ), true);
    }

    public boolean setBitmaps(String key, Long countId, long timeout, TimeUnit unit) {
        boolean isSet = Objects.equals(redisTemplate.opsForValue().setBit(
            key,
            countId,
            true
        ), true);
        // The expiry is set after the bit even when the bit was already set, so each call extends
        // the TTL.
        redisTemplate.opsForValue().getOperations().expire(key, timeout, unit);
        return isSet;
    }

    /**
     * This must use the same offset as setBitmaps, the countId itself, or lookups miss.
     */
    public boolean existsBitmaps(String key, Long countId) {
        return Objects.equals(redisTemplate.opsForValue().getBit(
            key,
            countId
        ), true);
    }

    public Long getBitmapsCount(String key) {
        return redisTemplate.opsForValue().getOperations().execute(
            (RedisCallback<Long>) redisConnection -> redisConnection.bitCount(key.getBytes()));
    }

    /**
     * 从一个list中获取一些值
     *
     * @param key     KEY
     * @param start         开始位置 , 0是开始位置0
     * @param end           结束位置, -1指返回所有
     * @return 数据
     */
    public List<Object> listGet(String key, long start, long end) {
        return redisTemplate.opsForList().range(key, start, end);
    }

    /**
     * 获取list缓存的长度
     *
     * @param key KEY
     * @return 数数
     */
    public Long listSize(String key) {
        return redisTemplate.opsForList().size(key);
    }

    /**
     * 通过索引 获取list中的值
     *
     * @param key   KEY
     * @param index 索引
     * @return 获取的值
     */
    public Object listGetIndex(String key, long index) {
        return redisTemplate.opsForList().index(key, index);
    }

    /**
     * 将list放入缓存
     *
     * @param key    数据
     * @param value  放入的VALUE 不能为 null
     */
    public void listPush(String key, Object value) {
        redisTemplate.opsForList().rightPush(key, value);
    }

    /**
     * 将list放入缓存
     *
     * @param key    数据
     * @param value  放入的VALUE 不能为 null
     * @param timeout 时间
     * @param unit    时间类型
     */
    public void listPush(String key, Object value, long timeout, TimeUnit unit) {
        listPush(key, value);
        // The expiry is skipped when timeout is 0 or less, or unit is null, and then the key keeps
        // its current TTL.
        if (timeout > 0 && Objects.nonNull(unit)) {
            expire(key, timeout, unit);
        }
    }

    /**
     * 将list放入缓存
     *
     * @param key   数据
     * @param value 放入的VALUE 不能为 null
     */
    public void listPushAll(String key, List<Object> value) {
        redisTemplate.opsForList().rightPushAll(key, value);
    }

    /**
     * 将list放入缓存
     *
     * @param key     数据
     * @param value   放入的VALUE 不能为 null
     * @param timeout 时间
     * @param unit    时间类型
     */
    public void listPushAll(String key, List<Object> value, long timeout, TimeUnit unit) {
        redisTemplate.opsForList().rightPushAll(key, value);
        if (timeout > 0 && Objects.nonNull(unit)) {
            expire(key, timeout, unit);
        }
    }

    public void listUnshift(String key, Object value) {
        redisTemplate.opsForList().leftPush(key, value);
    }

    public void listUnshift(String key, Object value, long timeout, TimeUnit unit) {
        listUnshift(key, value);
        if (timeout > 0 && Objects.nonNull(unit)) {
            expire(key, timeout, unit);
        }
    }

    public void listUnshiftAll(String key, List<Object> value) {
        redisTemplate.opsForList().leftPushAll(key, value);
    }

    public void listUnshiftAll(String key, List<Object> value, long timeout, TimeUnit unit) {
        listUnshiftAll(key, value);
        if (timeout > 0 && Objects.nonNull(unit)) {
            expire(key, timeout, unit);
        }
    }

    /**
     * 移除并返回 list右端的最后一个元素
     *
     * @param key KEY
     * @return 值
     */
    public Object listPop(String key) {
        return redisTemplate.opsForList().rightPop(key);
    }

    /**
     * 移除并返回List 右端的 N个元素
     *
     * @param key KEY
     * @param n 个数
     * @return 值
     */
    public List<Object> listPop(String key, long n) {
        return redisTemplate.opsForList().rightPop(key, n);
    }

    /**
     * 移除并返回list左端的第一个元素
     *
     * @param key KEY
     * @return 值
     */
    public Object listUnshiftPop(String key) {
        return redisTemplate.opsForList().leftPop(key);
    }

    /**
     * 移除并返回List 左端的前 N个元素
     *
     * @param key KEY
     * @param n 个数
     * @return 值
     */
    public List<Object> listUnshiftPop(String key, long n) {
        return redisTemplate.opsForList().leftPop(key, n);
    }

    /**
     * 将list对应index的元素替换为 value
     *
     * @param key    数据
     * @param index  下标
     * @param value  值 不能为 null
     */
    public void listUpdateIndex(String key, long index, Object value) {
        redisTemplate.opsForList().set(key, index, value);
    }


    /**
     * 删除N个值为value
     *
     * @param key   数据
     * @param count 删除个数
     * @param value 值 不能为 null
     * @return 删除的数目
     */
    public Long listRemove(String key, long count, Object value) {
        return redisTemplate.opsForList().remove(key, count, value);
    }

    /**
     * 获取set里面的数据
     *
     * @param key KEY
     * @return 返回Set
     */
    public Set<Object> setGet(String key) {
        return redisTemplate.opsForSet().members(key);
    }

    public Object setGetRandom(String key) {
        return redisTemplate.opsForSet().randomMember(key);
    }

    /**
     * 随机获取Set中的value 可能会有重复的
     *
     * @param key    数据
     * @param count 个数
     * @return 值
     */
    public Object setGetRandoms(String key, long count) {
        return redisTemplate.opsForSet().randomMembers(key, count);
    }

    /**
     * 随机获取Set中的value 去重后的列表
     *
     * @param key    数据
     * @param count 个数，若个数大于Set的总个数则获取所有
     * @return 值
     */
    public Object setGetDistinctRandoms(String key, long count) {
        return redisTemplate.opsForSet().distinctRandomMembers(key, count);
    }

    /**
     * 判断set中是否有该值 .
     *
     * @param key    数据
     * @param value 值 不能为null
     * @return true 存在 false不存在
     */
    public boolean setHasKey(String key, Object value) {
        return Objects.equals(redisTemplate.opsForSet().isMember(key, value), true);
    }

    /**
     * 往set中放数据
     *
     * @param key    Key
     * @param values 值 可以是多个
     * @return 成功个数
     */
    public long setAdd(String key, Object... values) {
        // A null reply, as inside a pipeline or transaction, is reported as 0.
        return Optional.ofNullable(redisTemplate.opsForSet().add(key, values)).orElse(0L);
    }

    /**
     * 往set中放数据
     *
     * @param key     Key
     * @param timeout 时间
     * @param unit    时间类型
     * @param values 值 可以是多个
     * @return 成功个数
     */
    public long setAdd(String key, long timeout, TimeUnit unit, Object... values) {
        Long added = redisTemplate.opsForSet().add(key, values);
        if (timeout > 0 && Objects.nonNull(unit)) {
            expire(key, timeout, unit);
        }
        return Optional.ofNullable(added).orElse(0L);
    }

    /**
     * 获取set缓存的长度
     *
     * @param key KEY
     * @return 长度
     */
    public long setSize(String key) {
        return Optional.ofNullable(redisTemplate.opsForSet().size(key)).orElse(0L);
    }

    /**
     * 移除指定的set值 注意这里无论移除多少个，返回的都是成功的个数
     *
     * @param key   KEY
     * @param values 值 可以是多个 不能为 null
     * @return 移除的个数
     */
    public long setRemove(String key, Object... values) {
        return Optional.ofNullable(redisTemplate.opsForSet().remove(key, values)).orElse(0L);
    }

    /**
     * 获取 Zset 中指定下标范围内的元素
     *
     * @param key   KEY
     * @param start 下标
     * @param end   结束下标
     * @return 结果
     */
    public Set<Object> zsetGet(String key, long start, long end) {
        return redisTemplate.opsForZSet().range(key, start, end);
    }

    /**
     * 排序后获取指定范围内的元素和score
     *
     * @param key   KEY
     * @param start 下标
     * @param end   结束下标
     * @return 结果
     */
    public Set<ZsetTypedTuple<Object>> zsetGetWithScores(String key, long start, long end) {
        // This runs the range query once for the emptiness check, and the overload below runs it
        // again.
        if (CollectionUtils.isEmpty(redisTemplate.opsForZSet().rangeWithScores(key, start, end))) {
            return new HashSet<>();
        }
        return this.zsetGetWithScores(key, start, end,
            tuple -> ZsetTypedTuple.of(tuple.getValue(), tuple.getScore())
        );
    }

    public <V> Set<ZsetTypedTuple<V>> zsetGetWithScores(String key, long start, long end,
        Function<ZSetOperations.TypedTuple<Object>,
            ZsetTypedTuple<V>> convertorMapping) {
        Set<ZSetOperations.TypedTuple<Object>> tuples = redisTemplate.opsForZSet().rangeWithScores(key, start, end);
        if (CollectionUtils.isEmpty(tuples)) {
            return new HashSet<>();
        }
        // A LinkedHashSet keeps the score order that rangeWithScores returns.
        return tuples.stream()
            .map(convertorMapping)
            .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    /**
     * 返回指定score范围的元素
     *
     * @param key   KEY
     * @param minScore 开始score
     * @param maxScore   结束score
     * @return 结果
     */
    public Set<Object> zsetGetScore(String key, double minScore, double maxScore) {
        return redisTemplate.opsForZSet().rangeByScore(key, minScore, maxScore);
    }

    /**
     * 返回的是按score倒序的元素
     *
     * @param key   KEY
     * @param minScore 结束score
     * @param maxScore 开始score
     * @return 结果
     */
    public Set<Object> zsetGetReverseScore(String key, double minScore, double maxScore) {
        return redisTemplate.opsForZSet().reverseRangeByScore(key, minScore, maxScore);
    }

    /**
     * 返回的是按score倒序的元素
     *
     * @param key   KEY
     * @param start 开始下标从小到大
     * @param end   从少到大的结束位置
     * @return 结果
     */
    public Set<Object> zsetGetReverseRange(String key, long start, long end) {
        return redisTemplate.opsForZSet().reverseRange(key, start, end);
    }

    /**
     * 随机获取 zset中的一个数据
     *
     * @param key KEY
     * @return Value
     */
    public Object zsetGetRandom(String key) {
        return redisTemplate.opsForZSet().randomMember(key);
    }

    /**
     * 随机获取 zset中的多个数据
     *
     * @param key KEY
     * @param count 返回的个数
     * @return 值
     */
    public List<Object> zsetGetRandoms(String key, long count) {
        return redisTemplate.opsForZSet().randomMembers(key, count);
    }

    public long zsetSize(String key) {
        return Optional.ofNullable(redisTemplate.opsForZSet().size(key)).orElse(0L);
    }

    /**
     * 返回指定socre范围内的元素个数
     *
     * @param key KEY
     * @param min 开始
     * @param max 结束
     * @return 结果
     */
    public long zsetCountByScore(String key, double min, double max) {
        return Optional.ofNullable(redisTemplate.opsForZSet().count(key, min, max)).orElse(0L);
    }

    public Double zsetIncrementScore(String key, Object value, double delta) {
        return redisTemplate.opsForZSet().incrementScore(key, value, delta);
    }

    /**
     * 返回元素的score
     *
     * @param key KEY
     * @param value   VALUE
     * @return 结果
     */
    public double zsetGetScore(String key, Object value) {
        // A missing member reads as score 0, the same as a real score of 0.
        return zsetGetScore(key, value, 0D);
    }

    public Double zsetGetScore(String key, Object value, double defaultScore) {
        return Optional.ofNullable(redisTemplate.opsForZSet().score(key, value)).orElse(defaultScore);
    }

    public List<Double> zsetGetScore(final String key, Object... item) {
        return redisTemplate.opsForZSet().score(key, item);
    }

    /**
     * 添加认一个指定的 元素 到 Zset
     *
     * @param key   KEY
     * @param value VALUE
     * @param score score
     */
    public void zsetAdd(String key, Object value, double score) {
        redisTemplate.opsForZSet().add(key, value, score);
    }

    /**
     * 添加一个 Set集合
     *
     * @param key   KEY
     * @param zsetTypedTuples TYPEDTUPLES
     */
    public void zsetAdd(String key, List<ZsetTypedTuple<Object>> zsetTypedTuples) {
        redisTemplate.opsForZSet().add(key, zsetTypedTuples
            .stream()
            .map(tuple -> ZSetOperations.TypedTuple.of(tuple.getValue(), tuple.getScore()))
            .collect(Collectors.toSet()));
    }

    /**
     * 移除 Score 区间
     *
     * @param key KEY
     * @param min 开始 score
     * @param max 结束score
     * @return 成功移除的数据
     */
    public Long zsetRemoveByScore(String key, double min, double max) {
        return redisTemplate.opsForZSet().removeRangeByScore(key, min, max);
    }

    /**
     * 移除 Index 区间
     *
     * @param key KEY
     * @param start 开始下标
     * @param end   结束下标
     * @return 成功移除的数据
     */
    public Long removeRange(String key, long start, long end) {
        return redisTemplate.opsForZSet().removeRange(key, start, end);
    }

    /**
     * 移除值为value的
     *
     * @param key KEY
     * @param item    VALUE
     * @return 返回移除的个数
     */
    public Long zsetRemove(String key, Object... item) {
        return redisTemplate.opsForZSet().remove(key, item);
    }

    /**
     * HashGet
     *
     * @param key  KEY
     * @param item hash字段
     * @return 值
     */
    public String hashGet(String key, String item) {
        // A missing field returns null rather than the string "null".
        return Objects.toString(redisTemplate.opsForHash().get(key, item), null);
    }

    public List<String> hashGetValues(String key) {
        List<Object> list = redisTemplate.opsForHash().values(key);
        if (CollectionUtils.isEmpty(list)) {
            return CollectionUtils.newArrayList();
        }
        return list
            .stream()
            .map(Objects::toString)
            .toList();
    }

    public <T> List<T> hashGetValues(String key, Class<T> toEntityClass) {
        List<Object> list = redisTemplate.opsForHash().values(key);
        if (CollectionUtils.isEmpty(list)) {
            return CollectionUtils.newArrayList();
        }
        return list
            .stream()
            .map(Objects::toString)
            .map(s -> JacksonUtils.readValue(s, toEntityClass))
            .toList();
    }

    public <T> List<T> hashGetValues(String key, TypeReference<T> toEntityTypeReference) {
        List<Object> list = redisTemplate.opsForHash().values(key);
        if (CollectionUtils.isEmpty(list)) {
            return CollectionUtils.newArrayList();
        }
        return list
            .stream()
            .map(Objects::toString)
            .map(s -> JacksonUtils.readValue(s, toEntityTypeReference))
            .toList();
    }

    public Boolean hashGetBool(String key, String item) {
        return DataTypeUtils.toBoolean(hashGet(key, item));
    }
    public <T> T hashGet(String key, String item, Class<T> toEntityClass) {
        return JacksonUtils.readValue(hashGet(key, item), toEntityClass);
    }

    public <T> T hashGet(String key, String item, TypeReference<T> toEntityTypeReference) {
        return JacksonUtils.readValue(hashGet(key, item), toEntityTypeReference);
    }

    /**
     * 获取hashKey对应的所有键值
     *
     * @param key 键
     * @return 对应的多个键值
     */
    public List<Object> hashMultiGet(String key, Collection<String> hashKeys) {
        return redisTemplate.opsForHash().multiGet(key, hashKeys
            .stream()
            .map(k -> (Object) k)
            .collect(Collectors.toList()));
    }

    public List<String> hashMultiGetToString(String key, Collection<String> hashKeys) {
        List<Object> list = this.hashMultiGet(key, hashKeys);
        if (CollectionUtils.isEmpty(list)) {
            return CollectionUtils.newArrayList();
        }
        // A missing field stays null, so the object variants below drop it.
        return list.stream()
            .map(o -> Objects.toString(o, null))
            .toList();
    }

    public <T> List<T> hashMultiGetToObject(String key, Collection<String> hashKeys, Class<T> toEntityClass) {
        List<String> list = this.hashMultiGetToString(key, hashKeys);
        if (CollectionUtils.isEmpty(list)) {
            return CollectionUtils.newArrayList();
        }
        return list
            .stream()
            .filter(Objects::nonNull)
            .map(s -> JacksonUtils.readValue(s, toEntityClass))
            .collect(Collectors.toList());
    }

    public <T> List<T> hashMultiGetToObject(String key, Collection<String> hashKeys, TypeReference<T> typeReference) {
        List<String> list = this.hashMultiGetToString(key, hashKeys);
        if (CollectionUtils.isEmpty(list)) {
            return CollectionUtils.newArrayList();
        }
        return list
            .stream()
            .filter(Objects::nonNull)
            .map(s -> JacksonUtils.readValue(s, typeReference))
            .collect(Collectors.toList());
    }

    public Set<String> hashKeys(String key) {
        Set<Object> set = redisTemplate.opsForHash().keys(key);
        if (CollectionUtils.isEmpty(set)) {
            return new HashSet<>();
        }
        return set.stream()
            .map(Objects::toString)
            .collect(Collectors.toSet());
    }

    /**
     * 获取hash的字段个数
     *
     * @param key 键
     * @return 字段个数
     */
    public long hashSize(final String key) {
        // This unboxes the Long reply, so a null reply throws NullPointerException.
        return redisTemplate.opsForHash().size(key);
    }

    public Map<Object, Object> hashEntries(String key) {
        return redisTemplate.opsForHash().entries(key);
    }

    /**
     * 将hash插入到缓存中
     *
     * @param key 键
     * @param map 对应多个键值 .
     */
    public void hashPutAll(String key, Map<String, Object> map) {
        if (CollectionUtils.isEmpty(map)) {
            return;
        }
        Map<String, String> jsonMap = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // Each value is stored as JSON, so plain strings gain quotes and hashGet returns the
            // quoted text.
            jsonMap.put(entry.getKey(), JacksonUtils.toJson(entry.getValue()));
        }
        redisTemplate.opsForHash().putAll(key, jsonMap);
    }

    /**
     * 将hash插入到缓存中
     *
     * @param key 键
     * @param map 对应多个键值 .
     */
    public void hashPutAll(String key, Map<String, Object> map, long timeout, TimeUnit unit) {
        this.hashPutAll(key, map);
        if (timeout > 0 && Objects.nonNull(unit)) {
            this.expire(key, timeout, unit);
        }
    }

    public void hashPut(String key, String item, Object value) {
        redisTemplate.opsForHash().put(key, item, JacksonUtils.toJson(value));
    }

    public void hashPut(String key, String item, Object value, long timeout, TimeUnit unit) {
        this.hashPut(key, item, value);
        if (timeout > 0 && Objects.nonNull(unit)) {
            this.expire(key, timeout, unit);
        }
    }

    /**
     * 删除hash表中的值.
     *
     * @param key  键不能为null
     * @param item 项可以是多个，不能为null
     */
    public Long hashDelete(String key, String... item) {
        Object[] fields = Arrays.stream(item).map(s -> {
                // Blank or null field names are dropped before the delete.
                if (StringUtils.isNotBlank(s)) {
                    return s;
                }
                return null;
            })
            .filter(Objects::nonNull)
            .toArray(Object[]::new);
        if (fields.length == 0) {
            // This returns early because an empty field list would be an invalid HDEL.
            return 0L;
        }
        return redisTemplate.opsForHash().delete(key, fields);
    }

    public boolean hashHasKey(String key, String item) {
        return Objects.equals(redisTemplate.opsForHash().hasKey(key, item), true);
    }

    public Long hashIncr(String key, String item, long by) {
        return redisTemplate.opsForHash().increment(key, item, by);
    }

    public Long hashDecr(String key, String item, long by) {
        // Negating by overflows when by is Long.MIN_VALUE.
        return redisTemplate.opsForHash().increment(key, item, -by);
    }

    public boolean lock(String key, long duration) {
        // The lock is a key prefixed "LOCK:" with a TTL in seconds, holding the locking thread's
        // owner value. It is released early by unlock or otherwise expires.
        return this.setIfAbsent(this.getKey(key), lockOwner(), duration, TimeUnit.SECONDS);
    }

    public void unlock(String key) {
        // Only the thread that holds the lock deletes it; a lock that expired and was taken by
        // another caller stays.
        redisTemplate.execute(UNLOCK_SCRIPT, List.of(this.getKey(key)), lockOwner());
    }

    private static String lockOwner() {
        return LOCK_OWNER + ":" + Thread.currentThread().getId();
    }

    private String getKey(String key) {
        return "LOCK:" + key;
    }

    /**
     * 执行lua脚本
     *
     * @param script     lua脚本
     * @param resultType 执行返回类型
     * @param keys       key
     * @param args       参数
     * @param <T>          类型
     * @return 结果
     */
    public <T> T execute(String script, Class<T> resultType, List<String> keys, Object... args) {
        // A new script object is built on each call, so its digest is recomputed every time.
        return redisTemplate.execute(new DefaultRedisScript<>(script, resultType), keys, args);
    }

    /**
     * 执行lua脚本
     *
     * @param scriptLocation lua脚本位置
     * @param resultType     执行返回类型
     * @param keys           key
     * @param args           参数
     * @param <T>              类型
     * @return 结果
     */
    public <T> T execute(Resource scriptLocation, Class<T> resultType, List<String> keys, Object... args) {
        DefaultRedisScript<T> script = new DefaultRedisScript<>();
        script.setResultType(resultType);
        script.setLocation(scriptLocation);
        return redisTemplate.execute(script, keys, args);
    }

}
