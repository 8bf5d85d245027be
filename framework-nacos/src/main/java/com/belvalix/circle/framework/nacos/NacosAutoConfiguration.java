/*
 * Wires this module's Nacos helpers around one NacosDiscoveryManager, which the delayed register
 * and the deregister endpoint share. The two subscription beans are created unless load-balancer
 * caching is switched off. The delayed register is created only when the stock automatic
 * registration is disabled. Importing FrameworkNacosProperties makes its settings available to the
 * beans that take it as a parameter.
 */
package com.belvalix.circle.framework.nacos;

import com.alibaba.cloud.nacos.NacosDiscoveryProperties;
import com.alibaba.cloud.nacos.NacosServiceManager;
import com.alibaba.cloud.nacos.registry.NacosAutoServiceRegistration;
import com.alibaba.cloud.nacos.registry.NacosRegistration;
import com.alibaba.cloud.nacos.registry.NacosServiceRegistry;
import com.belvalix.circle.framework.nacos.discovery.FrameworkNacosDelayRegister;
import com.belvalix.circle.framework.nacos.discovery.NacosDiscoveryManager;
import com.belvalix.circle.framework.nacos.endpoint.NacosServiceDeregisterEndpoint;
import com.belvalix.circle.framework.nacos.subscribe.NacosServiceSubscribe;
import com.belvalix.circle.framework.nacos.subscribe.NacosSubscribeConfiguration;
import com.belvalix.circle.framework.nacos.subscribe.RefreshCacheNacosServiceSubscribe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Import({FrameworkNacosProperties.class})
@Configuration
public class NacosAutoConfiguration {

    private static final Logger log = LoggerFactory.getLogger(NacosAutoConfiguration.class);

    // Default subscriber. It is skipped when the application defines its own NacosServiceSubscribe
    // bean. The cache property counts as enabled when absent, so only an explicit false removes
    // this bean.
    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnProperty(name = "spring.cloud.loadbalancer.cache.enabled", matchIfMissing = true)
    public NacosServiceSubscribe refreshCacheNacosServiceSubscribe() {
        return new RefreshCacheNacosServiceSubscribe();
    }

    // Shares the cache condition of the subscriber above. Whenever this bean is created, a
    // NacosServiceSubscribe exists, either that default or the application's own.
    @Bean
    @ConditionalOnProperty(name = "spring.cloud.loadbalancer.cache.enabled", matchIfMissing = true)
    public NacosSubscribeConfiguration nacosSubscribeConfiguration(
            NacosServiceSubscribe nacosServiceSubscribe,
            NacosDiscoveryProperties nacosDiscoveryProperties,
            FrameworkNacosProperties frameworkNacosProperties) {
        return new NacosSubscribeConfiguration(nacosServiceSubscribe,nacosDiscoveryProperties,frameworkNacosProperties);
    }

    // Created only when register-enabled is exactly false. In that case this bean registers the
    // instance later, after the health probe passes. With the property absent or true, the bean is
    // skipped.
    @Bean
    @ConditionalOnProperty(name = "spring.cloud.nacos.discovery.register-enabled", havingValue = "false")
    public FrameworkNacosDelayRegister frameworkNacosDelayRegister(
            NacosDiscoveryManager nacosDiscoveryManager,
            FrameworkNacosProperties frameworkNacosProperties) {
        return new FrameworkNacosDelayRegister(nacosDiscoveryManager, frameworkNacosProperties);
    }

    // server.port has no default here, so startup fails without it. The manager uses it as the
    // port only while the registration's own port is negative.
    @Bean
    public NacosDiscoveryManager nacosManager(
            @Value("${server.port}") int port,
            NacosRegistration registration,
            NacosServiceManager nacosServiceManager,
            NacosServiceRegistry nacosServiceRegistry,
            NacosDiscoveryProperties nacosDiscoveryProperties) {
        return new NacosDiscoveryManager(
                port,
                registration,
                nacosServiceManager,
                nacosServiceRegistry,
                nacosDiscoveryProperties);
    }

    // Always created, with no property condition. It receives the same shared manager as the
    // delayed register.
    @Bean
    public NacosServiceDeregisterEndpoint nacosServiceDeregisterEndpoint(
            NacosDiscoveryManager nacosDiscoveryManager,
            FrameworkNacosProperties frameworkNacosProperties,
            NacosAutoServiceRegistration nacosAutoServiceRegistration) {
        return new NacosServiceDeregisterEndpoint(nacosDiscoveryManager, frameworkNacosProperties,
                nacosAutoServiceRegistration);
    }

}
