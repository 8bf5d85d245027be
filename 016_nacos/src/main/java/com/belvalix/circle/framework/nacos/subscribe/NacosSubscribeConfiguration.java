package com.belvalix.circle.framework.nacos.subscribe;

import com.alibaba.cloud.nacos.NacosDiscoveryProperties;
import com.alibaba.nacos.api.NacosFactory;
import com.alibaba.nacos.api.naming.NamingService;
import com.belvalix.circle.framework.nacos.FrameworkNacosProperties;
import com.belvalix.circle.tool.core.collection.CollectionUtils;

import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

/**
 * Subscribes the callback to each configured service at startup and unsubscribes on shutdown, in
 * the Nacos discovery group.
 */
public class NacosSubscribeConfiguration implements InitializingBean, DisposableBean {

    private static final Logger log = LoggerFactory.getLogger(NacosSubscribeConfiguration.class);

    private final Properties propertiesNacosDiscovery;

    private final NacosServiceSubscribe nacosServiceSubscribe;

    private final NacosDiscoveryProperties nacosDiscoveryProperties;

    private final FrameworkNacosProperties frameworkNacosProperties;

    public NacosSubscribeConfiguration(
            NacosServiceSubscribe nacosServiceSubscribe,
            NacosDiscoveryProperties nacosDiscoveryProperties,
            FrameworkNacosProperties frameworkNacosProperties) {
        this.propertiesNacosDiscovery = nacosDiscoveryProperties.getNacosProperties();
        this.nacosServiceSubscribe = nacosServiceSubscribe;
        this.nacosDiscoveryProperties = nacosDiscoveryProperties;
        this.frameworkNacosProperties = frameworkNacosProperties;
    }

    @Override
    public void destroy() throws Exception {
        List<String> subscribeServices = frameworkNacosProperties.getSubscribeServices();
        // With no subscribed services no naming service is created.
        if (CollectionUtils.isEmpty(subscribeServices)) {
            return;
        }
        // A new naming service is built here rather than reusing the one from startup; the method
        // reference below is also a new object, so unsubscribing depends on how Nacos matches
        // listeners.
        NamingService namingService = NacosFactory.createNamingService(propertiesNacosDiscovery);
        for (String subscribeService : subscribeServices) {
            // Unlike startup, one failing unsubscribe throws and skips the remaining services.
            namingService.unsubscribe(
                    subscribeService, nacosDiscoveryProperties.getGroup(), nacosServiceSubscribe::onEvent);
        }
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        List<String> subscribeServices = frameworkNacosProperties.getSubscribeServices();
        if (CollectionUtils.isEmpty(subscribeServices)) {
            return;
        }
        NamingService namingService = NacosFactory.createNamingService(propertiesNacosDiscovery);
        for (String subscribeService : subscribeServices) {
            // Errors are caught per service, so one bad name does not stop the others from
            // subscribing.
            try {
                namingService
                        .subscribe(subscribeService, nacosDiscoveryProperties.getGroup(), nacosServiceSubscribe::onEvent);
            } catch (Exception e) {
                log.error("NacosSubscribe error {}: {}", subscribeService, e.getMessage());
            }
        }
    }
}
