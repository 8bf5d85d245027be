/*
 * Wraps any method annotated @Idempotent and resolves a key from the annotation. For a key that
 * already has a stored IdempotentRecord, it replays or rejects through that record instead of
 * running the method. A first call takes the storage lock, checks the store again, runs the
 * method, saves the result as JSON under the key with the annotation's model, and unlocks in
 * finally.
 */
package com.belvalix.circle.framework.web.aspect;

import com.belvalix.circle.framework.core.asserts.ResponseAssert;
import com.belvalix.circle.framework.core.response.CommonErrorCode;
import com.belvalix.circle.framework.web.annotation.idempotent.Idempotent;
import com.belvalix.circle.framework.web.annotation.idempotent.IdempotentModel;
import com.belvalix.circle.framework.web.annotation.idempotent.IdempotentRecord;
import com.belvalix.circle.framework.web.annotation.idempotent.IdempotentStorage;
import com.belvalix.circle.framework.web.annotation.idempotent.exc.IdempotentException;
import com.belvalix.circle.framework.web.spring.SpElParse;
import com.belvalix.circle.tool.core.date.DateUtils;
import com.belvalix.circle.tool.core.json.JacksonUtils;
import com.belvalix.circle.tool.core.text.StringUtils;

import java.lang.reflect.Method;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * <p> 幂等处理切面 </p>
 */
@Order(10)
@Aspect
@Component
@Slf4j
@AllArgsConstructor
public class IdempotentAspect extends SpElParse {

    private final IdempotentStorage idempotentStorage;

    @Pointcut("@annotation(com.belvalix.circle.framework.web.annotation.idempotent.Idempotent)")
    public void idempotentPointCut() {

    }

    @Around("idempotentPointCut()")
    public Object idempotentPoint(ProceedingJoinPoint joinPoint) throws Throwable {

        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        Method method = methodSignature.getMethod();

        Idempotent idempotent = method.getAnnotation(Idempotent.class);

        // Without the annotation on the resolved method, the call runs with no idempotency at all.
        if (Objects.isNull(idempotent)) {
            log.error("@Idempotent not found.");
            return joinPoint.proceed();
        }

        // A "#" value is a SpEL expression whose result is the key; any other value is the key
        // itself.
        Object idempotentValue = idempotent.value().startsWith("#")
                ? parse(idempotent.value(), joinPoint) : idempotent.value();

        // Objects.toString turns null into the text "null", which is not blank. The check below
        // must therefore test idempotentValue itself for null.
        String idempotentId = Objects.toString(idempotentValue);

        IdempotentModel model = idempotent.model();

        if (Objects.isNull(idempotentValue) || StringUtils.isBlank(idempotentId)) {
            throw new IdempotentException("@Idempotent [value] required.");
        }

        Class<?> returnType = method.getReturnType();

        // 获取幂等标识 判断是否存在幂等.
        IdempotentRecord record = idempotentStorage.get(idempotentId);

        // Fast path: a saved record is answered without taking the lock.
        if (Objects.nonNull(record)) {
            return record.executeStrategy(returnType);
        }

        // The lock waits up to tryLockTime in the annotation's unit, and failing to get it ends
        // with EXECUTING. Because this step sits outside the try, no unlock follows a failed lock.
        ResponseAssert.isTrue(CommonErrorCode.EXECUTING, this.idempotentStorage.lock(
                idempotentId,
                idempotent.tryLockTime(),
                idempotent.unit()));

        try {
            // A call that waited for the lock sees the record its holder saved meanwhile.
            record = idempotentStorage.get(idempotentId);
            if (Objects.nonNull(record)) {
                return record.executeStrategy(returnType);
            }
            // If the method throws, nothing is saved and the finally block still unlocks. A later
            // call with the same key therefore runs the method again.
            Object result = joinPoint.proceed();
            // The result is kept as JSON. createTime and updateTime are epoch milliseconds taken
            // from two separate now() calls.
            this.idempotentStorage.save(new IdempotentRecord()
                    .setId(idempotentId)
                    .setModel(model)
                    .setReturnResult(JacksonUtils.toJson(result))
                    .setCreateTime(DateUtils.now().getTime())
                    .setUpdateTime(DateUtils.now().getTime())
            );
            // The first caller gets the live result object; only repeated calls get a copy rebuilt
            // from JSON.
            return result;
        } finally {
            idempotentStorage.unLock(idempotentId);
        }
    }

}
