/*
 * Supplies ShardingSphere driver configuration by reading one config entry from a Nacos config
 * server named in the JDBC URL. accept claims any URL containing "nacos:". getContent takes the
 * data id from the URL path and turns the query string into Nacos client properties. It then
 * fetches the entry and returns its text as bytes. A new config service is created and shut down
 * on each call, so nothing is kept between calls.
 */
package com.belvalix.circle.framework.shardingsphere.driver;

import com.alibaba.nacos.api.NacosFactory;
import com.alibaba.nacos.api.config.ConfigService;
import com.alibaba.nacos.api.exception.NacosException;
import com.belvalix.circle.tool.core.http.QueryStringUtils;
import com.belvalix.circle.tool.core.text.StringUtils;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;

import org.apache.shardingsphere.driver.jdbc.core.driver.ShardingSphereDriverURLProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NacosDriverURLProvider implements ShardingSphereDriverURLProvider {

    private static final Logger LOGGER = LoggerFactory
            .getLogger(NacosDriverURLProvider.class);

    /**
     * Used both to accept a URL and to find where the data id starts, after its last occurrence.
     */
    private static final String NACOS_TYPE = "nacos:";
    /**
     * Group used when the URL carries no group parameter.
     */
    private static final String GROUP = "DEFAULT_GROUP";


    @Override
    public boolean accept(String url) {
        // 如果不包含nacos就不是我的
        return null != url && url.contains(NACOS_TYPE);
    }

    @Override
    public byte[] getContent(final String url) {
        if (StringUtils.isBlank(url)) {
            throw new IllegalArgumentException("url isBlank.");
        }
        String shardingConfigFilename = this.getShardingConfigFilename(url);
        // Blank when nothing follows the marker, as in a URL ending in "nacos:" or
        // "nacos:?group=G".
        if (StringUtils.isBlank(shardingConfigFilename)) {
            throw new IllegalArgumentException("sharding config error.");
        }
        // Query values become Nacos client properties; a missing namespace, username or password
        // is left empty: the public namespace, no login.
        Map<String, String> params = QueryStringUtils.parse(url);
        Properties properties = new Properties();
        // serverAddr is required: Properties rejects a null value, so a URL without it fails here
        // with NullPointerException.
        properties.setProperty("serverAddr", params.get("serverAddr"));
        properties.setProperty("namespace", Objects.toString(params.get("namespace"), ""));
        properties.setProperty("username", Objects.toString(params.get("username"), ""));
        properties.setProperty("password", Objects.toString(params.get("password"), ""));
        try {
            String group = Optional.ofNullable(params.get("group")).orElse(GROUP);
            // Waits up to 6000 ms for the config; the config service is shut down once it is read.
            ConfigService configService = NacosFactory.createConfigService(properties);
            String config;
            try {
                config = configService.getConfig(shardingConfigFilename, group, 6000L);
            } finally {
                configService.shutDown();
            }
            // A data id with no entry in that namespace and group is reported as
            // IllegalArgumentException naming the data id.
            if (Objects.isNull(config)) {
                throw new IllegalArgumentException("sharding config not found: " + shardingConfigFilename);
            }
            // 配置内容可能包含数据源密码，只记录配置名
            LOGGER.info("Loaded sharding config: {}", shardingConfigFilename);
            // Encoded with the platform default charset.
            return config.getBytes();
        } catch (NacosException e) {
            // NacosException is wrapped unchecked because the provider method declares no checked
            // exceptions.
            throw new RuntimeException(e);
        }
    }

    // nacos://127.0.0.1:8848/config.yaml?namespace=ecture&group=DEFAULT_GROUP
    private String getShardingConfigFilename(String url) {
        // For a URL ending in "nacos:sharding.yaml?group=G", the text after the last marker is
        // "sharding.yaml?group=G", and the part before the first "?" gives sharding.yaml; with no
        // "?", the whole rest is the data id.
        int i = url.lastIndexOf(NACOS_TYPE);
        String substring = url.substring(i + NACOS_TYPE.length());
        String[] split = substring.split("\\?");
        return split[0];
    }

}
