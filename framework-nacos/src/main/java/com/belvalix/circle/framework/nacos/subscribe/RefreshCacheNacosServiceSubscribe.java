/*
 * Turns Nacos naming events into cache evictions in the Spring Cloud LoadBalancer, so the next
 * lookup for that service reloads its instance list. Events that are not NamingEvent are ignored.
 * The cache manager is looked up from the application context on each event, and any failure is
 * logged rather than thrown.
 */
package com.belvalix.circle.framework.nacos.subscribe;

import com.alibaba.nacos.api.naming.listener.Event;
import com.alibaba.nacos.api.naming.listener.NamingEvent;
import com.belvalix.circle.framework.core.spring.ApplicationContextUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cache.Cache;
import org.springframework.cloud.loadbalancer.cache.LoadBalancerCacheManager;
import org.springframework.cloud.loadbalancer.core.CachingServiceInstanceListSupplier;

public class RefreshCacheNacosServiceSubscribe implements NacosServiceSubscribe {

    private static final Logger log = LoggerFactory.getLogger(RefreshCacheNacosServiceSubscribe.class);

    @Override
    public void onEvent(Event event) {
        if (event instanceof NamingEvent namingEvent) {
            // The service name carried by the event is used directly as the cache key.
            this.loadbalancerRefresh(namingEvent.getServiceName());
        }
    }

    /**
     * This method is public, so it can also be called to force a refresh for a given service id
     * outside of Nacos events.
     */
    public void loadbalancerRefresh(String serviceId) {
        try {
            loadbalancerCacheRefresh(serviceId,
                    ApplicationContextUtils.getBean(LoadBalancerCacheManager.class));
        } catch (Exception e) {
            log.error("LoadbalancerRefresh Fail: {}", e.getMessage());
        }
    }

    private void loadbalancerCacheRefresh(
            String serviceId,
            LoadBalancerCacheManager loadBalancerCacheManager) {
        Cache cache = loadBalancerCacheManager.getCache(CachingServiceInstanceListSupplier.SERVICE_INSTANCE_CACHE_NAME);
        // getCache returns null when the manager has no cache under that name, and in that case
        // only a log line is written.
        if (cache != null) {
            cache.evict(serviceId);
            log.info("LoadbalancerRefresh Success: {}", serviceId);
            return;
        }
        log.info("LoadbalancerRefresh Not cache: {}", serviceId);
    }

}
