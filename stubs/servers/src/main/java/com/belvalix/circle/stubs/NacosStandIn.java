/*
 * Stand-in for a Nacos 2.x server (naming and config), for nacos-client 2.2.1: gRPC on port + 1000
 * built on the shaded gRPC server and payload codec inside nacos-client, and the HTTP v1 routes the
 * client uses (login, instance update) on port. It keeps registered instances per namespace, group
 * and service, pushes every change to the naming connections, and serves configs from files
 * <config-dir>/<namespace>/<group>/<dataId> (namespace "public" when the client sends none).
 */
package com.belvalix.circle.stubs;

import com.alibaba.nacos.api.config.remote.request.ConfigQueryRequest;
import com.alibaba.nacos.api.config.remote.response.ConfigQueryResponse;
import com.alibaba.nacos.api.grpc.auto.BiRequestStreamGrpc;
import com.alibaba.nacos.api.grpc.auto.Payload;
import com.alibaba.nacos.api.grpc.auto.RequestGrpc;
import com.alibaba.nacos.api.naming.pojo.Instance;
import com.alibaba.nacos.api.naming.pojo.ServiceInfo;
import com.alibaba.nacos.api.naming.remote.request.AbstractNamingRequest;
import com.alibaba.nacos.api.naming.remote.request.InstanceRequest;
import com.alibaba.nacos.api.naming.remote.request.NotifySubscriberRequest;
import com.alibaba.nacos.api.naming.remote.request.ServiceQueryRequest;
import com.alibaba.nacos.api.naming.remote.request.SubscribeServiceRequest;
import com.alibaba.nacos.api.naming.remote.response.InstanceResponse;
import com.alibaba.nacos.api.naming.remote.response.QueryServiceResponse;
import com.alibaba.nacos.api.naming.remote.response.SubscribeServiceResponse;
import com.alibaba.nacos.api.remote.request.ConnectionSetupRequest;
import com.alibaba.nacos.api.remote.request.HealthCheckRequest;
import com.alibaba.nacos.api.remote.request.Request;
import com.alibaba.nacos.api.remote.request.ServerCheckRequest;
import com.alibaba.nacos.api.remote.response.ErrorResponse;
import com.alibaba.nacos.api.remote.response.HealthCheckResponse;
import com.alibaba.nacos.api.remote.response.Response;
import com.alibaba.nacos.api.remote.response.ServerCheckResponse;
import com.alibaba.nacos.common.remote.PayloadRegistry;
import com.alibaba.nacos.common.remote.client.grpc.GrpcUtils;
import com.alibaba.nacos.common.utils.MD5Utils;
import com.alibaba.nacos.shaded.io.grpc.Server;
import com.alibaba.nacos.shaded.io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;
import com.alibaba.nacos.shaded.io.grpc.stub.StreamObserver;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NacosStandIn {

    private static final Logger log = LoggerFactory.getLogger(NacosStandIn.class);
    private static final String DEFAULT_NAMESPACE = "public";

    private final int port;
    private final Path configDir;
    private final Map<String, Map<String, Instance>> services = new ConcurrentHashMap<>();
    private final Set<StreamObserver<Payload>> namingStreams = ConcurrentHashMap.newKeySet();
    private HttpServer httpServer;
    private Server grpcServer;

    public NacosStandIn(int port, Path configDir) {
        this.port = port;
        this.configDir = configDir.toAbsolutePath().normalize();
    }

    public NacosStandIn start() throws IOException {
        PayloadRegistry.init();
        grpcServer = NettyServerBuilder.forAddress(new InetSocketAddress("127.0.0.1", port + 1000))
            .addService(new RequestService()).addService(new StreamService()).build().start();
        httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        httpServer.createContext("/nacos/v1/auth/users/login", exchange -> reply(exchange, 200,
            "{\"accessToken\":\"" + UUID.randomUUID() + "\",\"tokenTtl\":18000,\"globalAdmin\":true}"));
        httpServer.createContext("/nacos/v1/ns/instance", this::updateInstance);
        httpServer.start();
        return this;
    }

    public void stop() {
        httpServer.stop(0);
        grpcServer.shutdownNow();
    }

    public int getPort() {
        return port;
    }

    /**
     * The instances currently registered for a service.
     */
    public List<Instance> instances(String namespace, String group, String service) {
        return new ArrayList<>(services.getOrDefault(key(namespace, group, service), Map.of()).values());
    }

    private static String key(String namespace, String group, String service) {
        return (namespace == null || namespace.isEmpty() ? DEFAULT_NAMESPACE : namespace) + "##" + group + "@@" + service;
    }

    private Response handle(Request request) throws IOException {
        if (request instanceof ServerCheckRequest) {
            return new ServerCheckResponse(UUID.randomUUID().toString());
        }
        if (request instanceof HealthCheckRequest) {
            return new HealthCheckResponse();
        }
        if (request instanceof InstanceRequest instanceRequest) {
            return register(instanceRequest);
        }
        if (request instanceof SubscribeServiceRequest subscribe) {
            return new SubscribeServiceResponse(200, "success", serviceInfo(subscribe));
        }
        if (request instanceof ServiceQueryRequest query) {
            return QueryServiceResponse.buildSuccessResponse(serviceInfo(query));
        }
        if (request instanceof ConfigQueryRequest query) {
            return queryConfig(query);
        }
        return ErrorResponse.build(501, "Not supported by the stand-in: " + request.getClass().getSimpleName());
    }

    private Response register(InstanceRequest request) {
        Instance instance = request.getInstance();
        instance.setServiceName(request.getGroupName() + "@@" + request.getServiceName());
        instance.setInstanceId(instance.getIp() + "#" + instance.getPort() + "#" + instance.getClusterName()
            + "#" + instance.getServiceName());
        Map<String, Instance> instances = services.computeIfAbsent(
            key(request.getNamespace(), request.getGroupName(), request.getServiceName()), k -> new ConcurrentHashMap<>());
        if ("deregisterInstance".equals(request.getType())) {
            instances.remove(instance.getIp() + ":" + instance.getPort());
        } else {
            instances.put(instance.getIp() + ":" + instance.getPort(), instance);
        }
        log.info("{} {}:{} in {}", request.getType(), instance.getIp(), instance.getPort(), instance.getServiceName());
        push(request.getNamespace(), request.getGroupName(), request.getServiceName());
        return new InstanceResponse(request.getType());
    }

    private ServiceInfo serviceInfo(AbstractNamingRequest request) {
        return serviceInfo(request.getNamespace(), request.getGroupName(), request.getServiceName());
    }

    private ServiceInfo serviceInfo(String namespace, String group, String service) {
        ServiceInfo info = new ServiceInfo();
        info.setName(service);
        info.setGroupName(group);
        info.setClusters("");
        info.setCacheMillis(10000L);
        info.setLastRefTime(System.currentTimeMillis());
        info.setHosts(instances(namespace, group, service));
        return info;
    }

    private void push(String namespace, String group, String service) {
        NotifySubscriberRequest notify = NotifySubscriberRequest.buildNotifySubscriberRequest(
            serviceInfo(namespace, group, service));
        notify.setNamespace(namespace);
        notify.setGroupName(group);
        notify.setServiceName(service);
        notify.setRequestId(UUID.randomUUID().toString());
        Payload payload = GrpcUtils.convert(notify);
        for (StreamObserver<Payload> stream : namingStreams) {
            synchronized (stream) {
                try {
                    stream.onNext(payload);
                } catch (RuntimeException closed) {
                    namingStreams.remove(stream);
                }
            }
        }
    }

    private Response queryConfig(ConfigQueryRequest query) throws IOException {
        String tenant = query.getTenant() == null || query.getTenant().isEmpty() ? DEFAULT_NAMESPACE : query.getTenant();
        Path file = configDir.resolve(tenant).resolve(query.getGroup()).resolve(query.getDataId()).normalize();
        if (!file.startsWith(configDir) || !Files.isRegularFile(file)) {
            return ConfigQueryResponse.buildFailResponse(ConfigQueryResponse.CONFIG_NOT_FOUND, "config data not exist");
        }
        String content = Files.readString(file, StandardCharsets.UTF_8);
        ConfigQueryResponse response = ConfigQueryResponse.buildSuccessResponse(content);
        response.setMd5(MD5Utils.md5Hex(content, StandardCharsets.UTF_8.name()));
        response.setLastModified(Files.getLastModifiedTime(file).toMillis());
        return response;
    }

    /**
     * PUT /nacos/v1/ns/instance: applies weight and enabled to the stored instance and pushes it.
     */
    private void updateInstance(HttpExchange exchange) throws IOException {
        Map<String, String> query = StubHttp.parseForm(exchange.getRequestURI().getRawQuery());
        String service = query.getOrDefault("serviceName", "");
        String group = query.getOrDefault("groupName", "DEFAULT_GROUP");
        if (service.contains("@@")) {
            group = service.substring(0, service.indexOf("@@"));
            service = service.substring(service.indexOf("@@") + 2);
        }
        String namespace = query.get("namespaceId");
        Instance instance = services.getOrDefault(key(namespace, group, service), Map.of())
            .get(query.get("ip") + ":" + query.get("port"));
        if (instance == null) {
            reply(exchange, 404, "instance not found");
            return;
        }
        if (query.containsKey("weight")) {
            instance.setWeight(Double.parseDouble(query.get("weight")));
        }
        if (query.containsKey("enabled")) {
            instance.setEnabled(Boolean.parseBoolean(query.get("enabled")));
        }
        log.info("updateInstance {}:{} weight={} enabled={}", instance.getIp(), instance.getPort(),
            instance.getWeight(), instance.isEnabled());
        push(namespace, group, service);
        reply(exchange, 200, "ok");
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        StubHttp.reply(exchange, status, "application/json;charset=UTF-8", body);
    }

    private class RequestService extends RequestGrpc.RequestImplBase {

        @Override
        public void request(Payload payload, StreamObserver<Payload> observer) {
            Response response;
            Object parsed = GrpcUtils.parse(payload);
            try {
                response = parsed instanceof Request request ? handle(request) : ErrorResponse.build(400, "not a request");
            } catch (Exception e) {
                response = ErrorResponse.build(e);
            }
            if (parsed instanceof Request request) {
                response.setRequestId(request.getRequestId());
            }
            observer.onNext(GrpcUtils.convert(response));
            observer.onCompleted();
        }
    }

    private class StreamService extends BiRequestStreamGrpc.BiRequestStreamImplBase {

        @Override
        public StreamObserver<Payload> requestBiStream(StreamObserver<Payload> client) {
            return new StreamObserver<>() {
                @Override
                public void onNext(Payload payload) {
                    // Connection setup opens the push channel; the client's answers to pushes are
                    // only acknowledgements.
                    if (GrpcUtils.parse(payload) instanceof ConnectionSetupRequest setup
                        && "naming".equals(setup.getLabels().get("module"))) {
                        namingStreams.add(client);
                    }
                }

                @Override
                public void onError(Throwable t) {
                    namingStreams.remove(client);
                }

                @Override
                public void onCompleted() {
                    namingStreams.remove(client);
                    client.onCompleted();
                }
            };
        }
    }
}
