/*
 * Binds settings under the rocketmq prefix and turns them into RocketMQ client configurations. The
 * topics map is keyed by topic name and valued by topic type, and starts with the three built-in
 * topics. newClientConfiguration is called for each producer and push consumer, so all clients
 * share the same endpoints, credentials and timeout.
 */
package com.belvalix.circle.component.mq.props;

import com.belvalix.circle.component.mq.service.FixedTopic;
import com.belvalix.circle.component.mq.service.TopicType;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;
import org.apache.rocketmq.client.apis.ClientConfiguration;
import org.apache.rocketmq.client.apis.StaticSessionCredentialsProvider;
import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties("rocketmq")
public class RocketMQProperties {

    private String accessKey;

    private String secretKey;

    private String endpoints;

    private Map<String, TopicType> topics = new HashMap<>() {
        {
            put(FixedTopic.RC_DEFAULT_APP_ORDINARY.name(), TopicType.ORDINARY);
            put(FixedTopic.RC_DEFAULT_APP_ORDER.name(), TopicType.ORDER);
            put(FixedTopic.RC_DEFAULT_APP_DELAYED.name(), TopicType.DELAYED);
        }
    };


    /**
     * Applied to each client request; ten seconds unless configured.
     */
    private Duration requestTimeout = Duration.ofSeconds(10L);

    public ClientConfiguration newClientConfiguration() {
        StaticSessionCredentialsProvider sessionCredentialsProvider =
                new StaticSessionCredentialsProvider(accessKey, secretKey);
        return ClientConfiguration.newBuilder().setEndpoints(endpoints)
                .setCredentialProvider(sessionCredentialsProvider)
                .setRequestTimeout(requestTimeout).build();
    }
}
