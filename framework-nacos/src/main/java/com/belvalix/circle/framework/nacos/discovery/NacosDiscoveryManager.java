/*
 * Wraps the Spring Cloud Alibaba registration objects so callers can register, deregister, mark
 * down, reweight and look up the current instance by host and port. Each of these goes through
 * getNacosRegistration, which patches a negative registration port with server.port before use.
 * Because the shared registration is mutated in place, later calls see the patched port. Weight
 * and status updates send a freshly built Instance to the naming maintain service rather than
 * reading the current one back.
 */
package com.belvalix.circle.framework.nacos.discovery;

import com.alibaba.cloud.nacos.NacosDiscoveryProperties;
import com.alibaba.cloud.nacos.NacosServiceManager;
import com.alibaba.cloud.nacos.registry.NacosRegistration;
import com.alibaba.cloud.nacos.registry.NacosServiceRegistry;
import com.alibaba.nacos.api.exception.NacosException;
import com.alibaba.nacos.api.naming.pojo.Instance;
import com.belvalix.circle.tool.core.collection.CollectionUtils;

import java.util.List;
import java.util.Objects;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cloud.client.serviceregistry.Registration;

public class NacosDiscoveryManager {

    private final static Logger log = LoggerFactory.getLogger(NacosDiscoveryManager.class);

    /**
     * server.port, used only as a fallback for the registration's port.
     */
    private final int port;
    private final NacosRegistration registration;
    private final NacosServiceManager nacosServiceManager;
    private final NacosServiceRegistry nacosServiceRegistry;
    private final NacosDiscoveryProperties nacosDiscoveryProperties;

    public NacosDiscoveryManager(
            int port,
            NacosRegistration registration,
            NacosServiceManager nacosServiceManager,
            NacosServiceRegistry nacosServiceRegistry,
            NacosDiscoveryProperties nacosDiscoveryProperties) {
        this.port = port;
        this.registration = registration;
        this.nacosServiceManager = nacosServiceManager;
        this.nacosServiceRegistry = nacosServiceRegistry;
        this.nacosDiscoveryProperties = nacosDiscoveryProperties;
    }

    public void registerInstance() {
        // The shared discovery properties are flipped to register-enabled true before registering.
        // Any later reader of that flag therefore sees registration as on.
        nacosDiscoveryProperties.setRegisterEnabled(true);
        nacosServiceRegistry.register(getNacosRegistration());
    }

    public void deregisterInstance() {
        nacosServiceRegistry.deregister(getNacosRegistration());
    }

    /**
     * Returns false instead of throwing when the status change fails; the stack trace goes to
     * standard error.
     */
    public boolean updateInstanceDown() {
        try {
            nacosServiceRegistry.setStatus(getNacosRegistration(), "DOWN");
            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * Builds the instance from the registration and discovery properties, not from the registry,
     * then overrides the weight. Other fields such as enabled and metadata are sent at their
     * configured values.
     */
    public boolean updateInstanceWeight(double weight) {
        try {
            NacosRegistration thisRegistration = getNacosRegistration();
            String serviceName = thisRegistration.getServiceId();
            Instance instance = getInstance(thisRegistration);
            instance.setWeight(weight);
            Properties nacosProperties = nacosDiscoveryProperties.getNacosProperties();
            nacosServiceManager.getNamingMaintainService(nacosProperties).updateInstance(serviceName,
                    nacosDiscoveryProperties.getGroup(), instance);
            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * Same as updateInstanceWeight but also sets enabled. For example, (0.0, false) zeroes the
     * weight and disables the instance in one update.
     */
    public boolean updateInstanceWeightStatus(double weight, boolean status) {
        try {
            NacosRegistration thisRegistration = getNacosRegistration();
            String serviceName = thisRegistration.getServiceId();
            Instance instance = getInstance(thisRegistration);
            instance.setWeight(weight);
            instance.setEnabled(status);
            Properties nacosProperties = nacosDiscoveryProperties.getNacosProperties();
            nacosServiceManager.getNamingMaintainService(nacosProperties).updateInstance(serviceName,
                    nacosDiscoveryProperties.getGroup(), instance);
            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * Lists every instance the naming service returns for this service id in the configured group.
     */
    public List<Instance> getThisServiceAllInstances() throws NacosException {
        return nacosServiceManager.getNamingService()
                .getAllInstances(getServiceId(),nacosDiscoveryProperties.getGroup());
    }

    public boolean existsThisService() throws NacosException {
        List<Instance> thisServiceAllInstances = getThisServiceAllInstances();
        // An empty result returns false before any logging or comparison.
        if (CollectionUtils.isEmpty(thisServiceAllInstances)){
            return false;
        }
        var nacosRegistration = getNacosRegistration();
        log.warn("NacosRegistration:host={},port={},uri={},instancesSize={},serviceId={},group={}",
                nacosRegistration.getHost(),nacosRegistration.getPort(),nacosRegistration.getUri(),thisServiceAllInstances.size(),getServiceId(),nacosDiscoveryProperties.getGroup());
        // Matching uses exact host:port text, so the registration host must be written the way the
        // registry reports the ip. A registry entry on port 8081 does not match a local 8080.
        String localAddress = nacosRegistration.getHost() + ":" + nacosRegistration.getPort();
        log.warn("instances: server={}, local={}",thisServiceAllInstances
                .stream()
                .map((serviceInstance) -> "%s:%s".formatted(serviceInstance.getIp(), serviceInstance.getPort())).toList(),localAddress );
        for (Instance instance : thisServiceAllInstances) {
            if (Objects.equals(instance.getIp() + ":" + instance.getPort(), localAddress)){
                return true;
            }
        }
        return false;
    }

    /**
     * Port, id and host all go through the fallback. A registration port of -1 with server.port
     * 8080 reports 8080.
     */
    public int getServicePort() {
        return getNacosRegistration().getPort();
    }

    public String getServiceId() {
        return getNacosRegistration().getServiceId();
    }

    public String getServiceHost() {
        return getNacosRegistration().getHost();
    }

    /**
     * Fills only registration host, port and metadata, plus the configured weight, cluster,
     * enabled and ephemeral flags. Callers then override weight, and possibly enabled.
     */
    private Instance getInstance(Registration registration) {
        Instance instance = new Instance();
        instance.setIp(registration.getHost());
        instance.setPort(registration.getPort());
        instance.setWeight(nacosDiscoveryProperties.getWeight());
        instance.setClusterName(nacosDiscoveryProperties.getClusterName());
        instance.setEnabled(nacosDiscoveryProperties.isInstanceEnabled());
        instance.setMetadata(registration.getMetadata());
        instance.setEphemeral(nacosDiscoveryProperties.isEphemeral());
        return instance;
    }

    /**
     * Only a negative port is replaced, and only by a positive server.port: -1 with 8080 becomes
     * 8080, while 0 is left unchanged. The change is written into the shared registration bean
     * itself.
     */
    private NacosRegistration getNacosRegistration() {
        // 注册端口无效时回退为配置的服务端口
        if (registration.getPort() < 0 && port > 0) {
            registration.setPort(port);
        }
        return this.registration;
    }

}
