/*
 * Lifecycle bean that, at startup, builds its own Nacos naming service from the discovery
 * properties. It then subscribes one shared listener, which forwards events to the injected
 * NacosServiceSubscribe, to each configured service in the discovery group. On shutdown it
 * unsubscribes those services and shuts that naming service down. namingService and eventListener
 * are set only in afterPropertiesSet and read in destroy. With an empty subscription list nothing
 * is created and both methods return early.
 */
package com.belvalix.circle.framework.nacos.subscribe;

import com.alibaba.cloud.nacos.NacosDiscoveryProperties;
import com.alibaba.nacos.api.NacosFactory;
import com.alibaba.nacos.api.naming.NamingService;
import com.alibaba.nacos.api.naming.listener.EventListener;
import com.belvalix.circle.framework.nacos.FrameworkNacosProperties;
import com.belvalix.circle.tool.core.collection.CollectionUtils;

import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

public class NacosSubscribeConfiguration implements InitializingBean, DisposableBean {

    private static final Logger log = LoggerFactory.getLogger(NacosSubscribeConfiguration.class);

    private final Properties propertiesNacosDiscovery;

    private final NacosServiceSubscribe nacosServiceSubscribe;

    private final NacosDiscoveryProperties nacosDiscoveryProperties;

    private final FrameworkNacosProperties frameworkNacosProperties;

    private NamingService namingService;

    /**
     * The listener is kept in a field because unsubscribe must receive the same instance that was
     * subscribed.
     */
    private EventListener eventListener;

    public NacosSubscribeConfiguration(
            NacosServiceSubscribe nacosServiceSubscribe,
            NacosDiscoveryProperties nacosDiscoveryProperties,
            FrameworkNacosProperties frameworkNacosProperties) {
        // The raw Nacos client properties are captured once here and used later to create the
        // naming service.
        this.propertiesNacosDiscovery = nacosDiscoveryProperties.getNacosProperties();
        this.nacosServiceSubscribe = nacosServiceSubscribe;
        this.nacosDiscoveryProperties = nacosDiscoveryProperties;
        this.frameworkNacosProperties = frameworkNacosProperties;
    }

    @Override
    public void destroy() throws Exception {
        // With no subscribed services no naming service was created.
        if (namingService == null) {
            return;
        }
        // The naming service and listener from startup are the ones released here.
        for (String subscribeService : frameworkNacosProperties.getSubscribeServices()) {
            // The service list is read again from the properties here, and each name is
            // unsubscribed in the discovery group.
            namingService.unsubscribe(subscribeService, nacosDiscoveryProperties.getGroup(), eventListener);
        }
        namingService.shutDown();
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        List<String> subscribeServices = frameworkNacosProperties.getSubscribeServices();
        if (CollectionUtils.isEmpty(subscribeServices)) {
            return;
        }
        // This naming service is separate from any other client and is owned by this bean, which
        // is why destroy shuts it down.
        namingService = NacosFactory.createNamingService(propertiesNacosDiscovery);
        // A single method reference is created, so every subscription shares one listener object.
        eventListener = nacosServiceSubscribe::onEvent;
        for (String subscribeService : subscribeServices) {
            // Each failed subscription is logged and skipped, so the remaining services still get
            // subscribed.
            try {
                namingService
                        .subscribe(subscribeService, nacosDiscoveryProperties.getGroup(), eventListener);
            } catch (Exception e) {
                log.error("NacosSubscribe error {}: {}", subscribeService, e.getMessage());
            }
        }
    }
}
