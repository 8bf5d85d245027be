/*
 * Delays registration of this instance until its own health endpoint reports the configured
 * status. On bean initialisation, a task polls the health URL on localhost at a fixed interval.
 * Once the status matches, it waits an extra settle time, registers through NacosDiscoveryManager,
 * then polls the registry until the instance is listed. Any exception ends the task without
 * retrying, and the elapsed time is logged either way.
 */
package com.belvalix.circle.framework.nacos.discovery;

import com.alibaba.cloud.commons.lang.StringUtils;
import com.alibaba.nacos.api.exception.NacosException;
import com.belvalix.circle.framework.nacos.FrameworkNacosProperties;
import com.belvalix.circle.tool.core.http.RcHttpClient;
import com.belvalix.circle.tool.core.json.JacksonUtils;
import com.belvalix.circle.tool.core.thread.ThreadPoolManager;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

public class FrameworkNacosDelayRegister implements InitializingBean {

    private static final Logger log = LoggerFactory.getLogger(FrameworkNacosDelayRegister.class);

    private final NacosDiscoveryManager nacosDiscoveryManager;

    private final FrameworkNacosProperties frameworkNacosProperties;

    private final RcHttpClient rcHttpClient;

    public FrameworkNacosDelayRegister(
            NacosDiscoveryManager nacosDiscoveryManager,
            FrameworkNacosProperties frameworkNacosProperties) {
        this.rcHttpClient = RcHttpClient.newRcHttpClient();
        this.nacosDiscoveryManager = nacosDiscoveryManager;
        this.frameworkNacosProperties = frameworkNacosProperties;
    }

    @Override
    public void afterPropertiesSet() {
        registerService();
    }

    private void registerService() {
        ThreadPoolManager.getInstance().newThreadRun("NacosDelayRegister", () -> {
            long startTime = System.currentTimeMillis();
            // Host and port are read once for logging. The port goes through the manager's
            // fallback to server.port.
            String ipPort = nacosDiscoveryManager.getServiceHost() + ":" + nacosDiscoveryManager.getServicePort();
            long probeSize = 0;
            try {
                while (true) {
                    probeSize += 1;
                    log.warn("启动延迟探测:[{}] probe={} wait={}ms cnf={}", ipPort, probeSize, frameworkNacosProperties.getHealthCheckSleepTime(), JacksonUtils.toJson(frameworkNacosProperties));
                    // Sleeps before every request, including the first. With the default 5000 ms,
                    // probe n starts after about n times five seconds plus earlier request time.
                    TimeUnit.MILLISECONDS.sleep(frameworkNacosProperties.getHealthCheckSleepTime());
                    String healthBody = rcHttpClient.get()
                            .uri(frameworkNacosProperties.healthUrl(nacosDiscoveryManager.getServicePort()))
                            .retrieve()
                            .bodyToEntity(String.class)
                            .block();
                    // An empty or whitespace-only body counts as not ready and leads to another
                    // probe.
                    if (StringUtils.isBlank(healthBody)) {
                        continue;
                    }
                    HealthResponse response = HealthResponse.readJson(healthBody);
                    // Status must equal healthStatus exactly. A null response or a different
                    // status loops again; a null status matches only when healthStatus is also
                    // null.
                    if (Objects.nonNull(response) && Objects.equals(
                            response.getStatus(),
                            frameworkNacosProperties.getHealthStatus())) {
                        log.info("启动延迟探测:[{}] 成功 probe={} wait={}ms",ipPort,probeSize,frameworkNacosProperties.getHealthSuccessWaitTime());
                        // Waits healthSuccessWaitTime (default 10000 ms) after the first match.
                        // The status is not checked again before registering.
                        TimeUnit.MILLISECONDS.sleep(frameworkNacosProperties.getHealthSuccessWaitTime());
                        nacosDiscoveryManager.registerInstance();
                        log.info("启动延迟探测:[{}] 完成注册 probe={}",ipPort,probeSize);
                        // 阻塞直到注册中心中能查到本实例
                        checkRegisterStatus(ipPort);
                        return;
                    }
                    log.info("启动延迟探测:[{}] probe={} response={}", ipPort, probeSize,
                            JacksonUtils.toJson(response));
                }
            } catch (Exception e) {
                log.error("启动延迟探测: 异常 [{}] probe={}", ipPort, e.getMessage());
            } finally {
                log.warn("启动延迟探测: totalTime={}ms", (System.currentTimeMillis() - startTime));
            }
        });

    }

    /**
     * Returns as soon as the registry lists this host and port. Each miss waits five seconds,
     * re-sends weight 1.0 and enabled true, then counts the attempt. There is no upper limit on
     * attempts.
     */
    private void checkRegisterStatus(String ipPort) throws NacosException, InterruptedException {
        int registerProbeSize = 1;
        while (true) {
            boolean thisService = nacosDiscoveryManager.existsThisService();
            if (Objects.equals(thisService, true)) {
                break;
            }
            TimeUnit.SECONDS.sleep(5);
            checkRegisterStatusProcess(ipPort, registerProbeSize);
            registerProbeSize++;
        }
    }

    private void checkRegisterStatusProcess(String ipPort, int registerProbeSize) {
        // The boolean result is ignored. A failed update only prints its stack trace inside the
        // manager, and the loop keeps polling.
        nacosDiscoveryManager.updateInstanceWeightStatus(
                1.0,
                true
        );
        if (registerProbeSize > 1) {
            log.warn("启动延迟探测: [{}] 未检测到实例存在 probe={}, conf={}", ipPort, registerProbeSize, JacksonUtils.toJson(frameworkNacosProperties));
        } else {
            log.info("启动延迟探测: [{}] 未检测到实例存在 probe={}", ipPort, registerProbeSize);
        }
    }

}
