/*
 * Actuator write endpoint that takes the local instance out of Nacos, but only when the caller
 * sends the configured stop key. It works in a fixed order: set the weight to zero and mark the
 * instance down, then deregister it, then stop auto-registration. Each step logs host:port and can
 * sleep for a configured number of milliseconds, so that consumers stop routing to the instance
 * before the next step runs. A wrong key returns "Fail" and touches nothing.
 */
package com.belvalix.circle.framework.nacos.endpoint;

import com.alibaba.cloud.nacos.registry.NacosAutoServiceRegistration;
import com.belvalix.circle.framework.nacos.FrameworkNacosProperties;
import com.belvalix.circle.framework.nacos.discovery.NacosDiscoveryManager;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.actuate.endpoint.annotation.Endpoint;
import org.springframework.boot.actuate.endpoint.annotation.WriteOperation;

/**
 * Spring Boot Actuator exposes this under the id nacosservicederegister, and the write operation
 * takes the key as its parameter.
 */
@Endpoint(id = "nacosservicederegister")
public class NacosServiceDeregisterEndpoint {

    private static final Logger log = LoggerFactory.getLogger(NacosServiceDeregisterEndpoint.class);

    private final NacosDiscoveryManager nacosDiscoveryManager;

    private final FrameworkNacosProperties frameworkNacosProperties;

    private final NacosAutoServiceRegistration nacosAutoServiceRegistration;

    public NacosServiceDeregisterEndpoint(NacosDiscoveryManager nacosDiscoveryManager,
        FrameworkNacosProperties frameworkNacosProperties,
        NacosAutoServiceRegistration nacosAutoServiceRegistration) {
        this.nacosDiscoveryManager = nacosDiscoveryManager;
        this.frameworkNacosProperties = frameworkNacosProperties;
        this.nacosAutoServiceRegistration = nacosAutoServiceRegistration;
    }

    /**
     * 分布环境优雅下线.
     */
    @WriteOperation
    public String deregister(String key) {
        // The key is checked before any registry call, so a mismatch leaves the instance fully in
        // service.
        if (!Objects.equals(key, frameworkNacosProperties.getStopKey())) {
            log.error("[NacosServiceDeregisterEndpoint], key error:{}", key);
            return "Fail";
        }

        // The start time is taken before the try so that the finally block can log the total
        // duration, sleeps included, even when a step throws.
        long startTime = System.currentTimeMillis();
        try {
            String namingServiceHost = hostPort();
            log.warn("[NacosServiceDeregisterEndpoint] Start ({})", namingServiceHost);

            // 1.修改实例实例权重为0
            updateInstanceWeightAndDown();

            // 2.注销当前实例
            deregisterInstance();

            // 3.关闭服务回收资源
            stopNacos();
            // This is reached only if the weight and deregister steps did not throw, because those
            // exceptions propagate out of the method.
            return "Success";
        } finally {
            log.warn("[NacosServiceDeregisterEndpoint] Close totalTime={}ms",
                System.currentTimeMillis() - startTime);
        }
    }

    private String hostPort() {
        return nacosDiscoveryManager.getServiceHost() + ":" + nacosDiscoveryManager.getServicePort();
    }

    /**
     * Asks the discovery manager for weight 0.0 with the flag false. The boolean result is only
     * logged, so a failed update does not stop the deregistration that follows.
     */
    private void updateInstanceWeightAndDown() {
        String namingServiceHost = hostPort();
        log.warn("[NacosServiceDeregisterEndpoint] start updateInstanceWeightStatus ({})",
            namingServiceHost);
        //更新权重
        boolean updateInstanceWeightStatus = nacosDiscoveryManager.updateInstanceWeightStatus(0.0,
            false);
        //判断是否需要等待流量消竭
        if (frameworkNacosProperties.getInstanceDownWaitTime() > 0) {
            // This runs only for a positive wait time. For example, 3000 holds the request for 3 s
            // so callers can pick up the zero weight before the instance is removed.
            try {
                // 等待待权重下降完成后通知其他服务, down点后等待防止流量接入
                TimeUnit.MILLISECONDS.sleep(frameworkNacosProperties.getInstanceDownWaitTime());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        log.warn(
            "[NacosServiceDeregisterEndpoint]({}) end updateInstanceWeightStatus: instanceDownWaitTime={}ms, status={}",
            namingServiceHost, frameworkNacosProperties.getInstanceDownWaitTime(),
            updateInstanceWeightStatus);
    }

    /**
     * Stops the auto-registration. Any exception from stop() or from the sleep is caught here, so
     * this step never blocks the "Success" result.
     */
    private void stopNacos() {
        String namingServiceHost = hostPort();
        log.warn("[NacosServiceDeregisterEndpoint] start stop ({})", namingServiceHost);
        try {
            nacosAutoServiceRegistration.stop();
            // A value of zero or less skips the post-stop pause.
            if (frameworkNacosProperties.getStopAfterWaitTime() > 0) {
                TimeUnit.MILLISECONDS.sleep(frameworkNacosProperties.getStopAfterWaitTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        log.warn("[NacosServiceDeregisterEndpoint]({}) end stop: stopAfterWaitTime={}ms",
            namingServiceHost, frameworkNacosProperties.getStopAfterWaitTime());
    }

    /**
     * Deregistration is not wrapped in a try. If it throws, the exception reaches deregister() and
     * stopNacos() is skipped.
     */
    private void deregisterInstance() {
        String namingServiceHost = hostPort();
        log.warn("[NacosServiceDeregisterEndpoint] start deregisterInstance ({})",
            namingServiceHost);
        // 下线实例
        nacosDiscoveryManager.deregisterInstance();

        //合适时机等待所有服务从nacos更新到最新列表
        if (frameworkNacosProperties.getDeregisterAfterWaitTime() > 0) {
            try {
                // This pause gives other services time to fetch the updated instance list before
                // resources are shut down.
                TimeUnit.MILLISECONDS.sleep(frameworkNacosProperties.getDeregisterAfterWaitTime());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        log.warn(
            "[NacosServiceDeregisterEndpoint]({}) end deregisterInstance: deregisterAfterWaitTime={}ms",
            namingServiceHost, frameworkNacosProperties.getDeregisterAfterWaitTime());
    }


}
