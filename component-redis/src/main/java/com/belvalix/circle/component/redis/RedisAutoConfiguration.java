/*
 * Registers the Redis beans ahead of Spring Boot's own Redis auto-configuration. The beans are a
 * string-keyed template, a cache key generator built from the method call, a JSON cache manager
 * with an expiry per cache, and a service and a lock aspect that both use the template. In the dev
 * profile it also registers a pooled Lettuce connection factory. The template is injected into
 * RedisService and TaskCacheLockAspect. The cache manager reads its expiries from
 * RedisConfigProperties and limits which classes cached JSON may name. Most beans here step aside
 * when the application defines its own.
 */
package com.belvalix.circle.component.redis;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.jsontype.BasicPolymorphicTypeValidator;
import com.fasterxml.jackson.databind.jsontype.PolymorphicTypeValidator;
import com.belvalix.circle.component.redis.annotation.aspect.TaskCacheLockAspect;
import com.belvalix.circle.component.redis.props.RedisConfigProperties;
import com.belvalix.circle.component.redis.service.RedisService;
import com.belvalix.circle.framework.core.conditional.ConditionalOnPropertyMultiple;
import com.belvalix.circle.tool.core.text.StringUtils;

import io.lettuce.core.internal.HostAndPort;
import io.lettuce.core.resource.ClientResources;
import io.lettuce.core.resource.DnsResolvers;
import io.lettuce.core.resource.MappingSocketAddressResolver;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.pool2.impl.GenericObjectPoolConfig;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.boot.autoconfigure.AutoConfigurationPackages;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.data.redis.RedisProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.cache.CacheManager;
import org.springframework.cache.interceptor.KeyGenerator;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.data.redis.cache.RedisCacheConfiguration;
import org.springframework.data.redis.cache.RedisCacheManager;
import org.springframework.data.redis.cache.RedisCacheWriter;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.connection.RedisStandaloneConfiguration;
import org.springframework.data.redis.connection.lettuce.LettuceConnectionFactory;
import org.springframework.data.redis.connection.lettuce.LettucePoolingClientConfiguration;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.GenericToStringSerializer;
import org.springframework.data.redis.serializer.Jackson2JsonRedisSerializer;
import org.springframework.data.redis.serializer.RedisSerializationContext;
import org.springframework.data.redis.serializer.StringRedisSerializer;

/**
 * Redis 配置类.
 *
 */
@Configuration
@AutoConfigureBefore(org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration.class)
@EnableConfigurationProperties({RedisConfigProperties.class})
public class RedisAutoConfiguration {

  // Keys and hash keys are stored as plain strings, and values are stored as their string form
  // through GenericToStringSerializer rather than as JSON. @Primary makes this template win when
  // several RedisTemplate beans exist.
  @Bean
  @Primary
  @ConditionalOnMissingBean
  public RedisTemplate<String, Object> redisTemplate(RedisConnectionFactory redisFactory) {
    RedisTemplate<String, Object> template = new RedisTemplate<>();

    final GenericToStringSerializer<Object> objectGenericToStringSerializer =
        new GenericToStringSerializer<>(Object.class);


    template.setValueSerializer(objectGenericToStringSerializer);

    //StringRedisSerializer 是一个内置的 RedisSerializer 实现，用于将字符串类型的对象序列化为二进制数据，以便在 Redis 中进行存储和读取。
    template.setKeySerializer(new StringRedisSerializer());
    template.setHashKeySerializer(new StringRedisSerializer());
    // The factory comes from the context; in the dev profile it is the Lettuce factory defined
    // below.
    template.setConnectionFactory(redisFactory);


    return template;
  }

  /**
   * 此方法用于在未提供其他密钥生成器时创建简单密钥生成器。
   * <p>
   * 可以在不需要高级密钥生成逻辑的情况下使用简单密钥生成器。
   *
   * <p>
   * 其次，此方法的Bean名字为方法名
   * 例如 : cacheManager / simpleKeyGenerator
   *
   * @return 默认从自动装配池中创建一个名为 <strong>simpleKeyGenerator</strong> 的简单密钥生成器
   */
  @Bean
  @ConditionalOnMissingBean
  public KeyGenerator simpleKeyGenerator() {
    // Builds keys like "UserService.find[42,abc]" for target class UserService, method find and
    // arguments 42 and "abc"; a null argument is written as null.
    return (o, method, objects) -> {
      StringBuilder sb = new StringBuilder();
      sb.append(o.getClass().getSimpleName());
      sb.append(".");
      sb.append(method.getName());
      sb.append("[");
      // With no arguments the loop does not run, so the key ends in "[]", as in
      // "UserService.list[]".
      for (int i = 0; i < objects.length; i++) {
        sb.append(i == 0 ? "" : ",").append(objects[i]);
      }
      sb.append("]");
      return sb.toString();
    };
  }

  /**
   * 设置 key 过期时间的 Redis Cache Manager
   *
   * @param redisConnectionFactory     redis 连接工厂
   * @param redisConfigProperties Redis 配置参数类
   * @param beanFactory            应用的包, 其中的类型可从缓存读出
   * @return Redis 缓存管理器
   */
  @Bean
  @ConditionalOnMissingBean
  public CacheManager cacheManager(final RedisConnectionFactory redisConnectionFactory,
      final RedisConfigProperties redisConfigProperties, final BeanFactory beanFactory) {

    // Cached values may name their class only from java.lang, java.util, java.math, this
    // framework or the application's own packages.
    BasicPolymorphicTypeValidator.Builder types = BasicPolymorphicTypeValidator.builder()
        .allowIfSubType("java.lang.").allowIfSubType("java.util.").allowIfSubType("java.math.")
        .allowIfSubType("com.belvalix.circle.");
    // Packages are only present when the application registered them, for example through
    // @SpringBootApplication. Without them, only the fixed prefixes above are accepted.
    if (AutoConfigurationPackages.has(beanFactory)) {
      // The trailing dot keeps a package such as "com.acme" from also allowing classes in
      // "com.acmex".
      AutoConfigurationPackages.get(beanFactory).forEach(p -> types.allowIfSubType(p + "."));
    }
    PolymorphicTypeValidator validator = types.build();
    // Caches not named in initExpiry get the default entry lifetime of 1800 seconds, which is 30
    // minutes. Caches that are named get their own lifetime.
    return new RedisCacheManager(
        RedisCacheWriter.nonLockingRedisCacheWriter(redisConnectionFactory)
        // Redis 默认有效期 Redis Cache 配置
        , getRedisCacheConfigurationWithTtl(1800, validator)
        // Redis 初始化 Cache 参数配置
        , getRedisCacheConfigurationMap(redisConfigProperties, validator)
    );
  }

  // Builds one configuration per configured cache name. For example, initExpiry {"users": 600}
  // gives the cache "users" a 10-minute lifetime, while other caches keep 30 minutes. Each entry
  // gets its own serializer and ObjectMapper, but all of them share the same validator.
  private Map<String, RedisCacheConfiguration> getRedisCacheConfigurationMap(
      RedisConfigProperties redisConfigProperties, PolymorphicTypeValidator validator) {

    Map<String, RedisCacheConfiguration> redisCacheConfigurationMap = new HashMap<>(16);

    redisConfigProperties.getInitExpiry()
        .forEach((cacheName, seconds) -> {
          redisCacheConfigurationMap.put(cacheName, getRedisCacheConfigurationWithTtl(seconds, validator));
        });

    return redisCacheConfigurationMap;
  }

  private RedisCacheConfiguration getRedisCacheConfigurationWithTtl(Integer seconds,
      PolymorphicTypeValidator validator) {
    Jackson2JsonRedisSerializer<Object> objectJackson2JsonRedisSerializer = new Jackson2JsonRedisSerializer<>(
        Object.class);

    // A fresh mapper is made for each call. ANY visibility reads and writes fields of every access
    // level, so cached classes need no getters or setters.
    ObjectMapper objectMapper = new ObjectMapper();
    objectMapper.setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.ANY);
    // 处理序列化一些类型出现异常报错问题
    objectMapper.activateDefaultTyping(
        validator,
        ObjectMapper.DefaultTyping.NON_FINAL,
        JsonTypeInfo.As.PROPERTY);

    objectJackson2JsonRedisSerializer.setObjectMapper(objectMapper);

    // Only values and the lifetime are changed here. Keys keep the default settings, which prefix
    // them with the cache name.
    return RedisCacheConfiguration
        .defaultCacheConfig()
        .serializeValuesWith(RedisSerializationContext.SerializationPair.fromSerializer(objectJackson2JsonRedisSerializer))
        .entryTtl(Duration.ofSeconds(seconds));
  }


  /**
   * 基于 redisTemplate 的 RedisService.
   *
   * @param redisTemplate redisTemplate
   * @return RedisService RedisService
   */
  @Bean
  @Primary
  @ConditionalOnMissingBean
  public RedisService redisService(RedisTemplate<String, Object> redisTemplate) {
    // The service is built on the primary template above, so it uses the same key and value
    // serializers.
    return new RedisService(redisTemplate);
  }


  @Bean
  public TaskCacheLockAspect taskCacheLockAspect(
      RedisTemplate<String, Object> redisTemplate) {
    // The aspect gets the template's value operations, so lock values are written through the
    // template's to-string value serializer. Unlike the other beans, this one has no missing-bean
    // condition.
    return new TaskCacheLockAspect(redisTemplate.opsForValue());
  }

  // Only registered when spring.profiles.active has the value dev.
  @Bean
  @ConditionalOnPropertyMultiple(name = "spring.profiles.active",
      havingValue = "dev")
  public LettuceConnectionFactory redisConnectionFactory(RedisProperties redisProperties) {
    MappingSocketAddressResolver resolver = MappingSocketAddressResolver.create(DnsResolvers.UNRESOLVED,
        hostAndPort -> HostAndPort.of(redisProperties.getHost(), hostAndPort.getPort()));
    ClientResources resources = ClientResources.builder().socketAddressResolver(resolver).build();

    LettucePoolingClientConfiguration.LettucePoolingClientConfigurationBuilder poolingClientConfigurationBuilder =
        LettucePoolingClientConfiguration.builder()
            .poolConfig(getPoolConfig(redisProperties.getLettuce().getPool()))
            .clientResources(resources);
    // The shutdown timeout, command timeout and client name are applied only when set; otherwise
    // Lettuce's own defaults stay in place.
    if (Objects.nonNull(redisProperties.getLettuce().getShutdownTimeout())) {
      poolingClientConfigurationBuilder.shutdownTimeout(redisProperties.getLettuce().getShutdownTimeout());
    }
    if (Objects.nonNull(redisProperties.getTimeout())) {
      poolingClientConfigurationBuilder.commandTimeout(redisProperties.getTimeout());
    }
    if (StringUtils.isNotBlank(redisProperties.getClientName())) {
      poolingClientConfigurationBuilder.clientName(redisProperties.getClientName());
    }
    RedisStandaloneConfiguration configuration = new RedisStandaloneConfiguration();
    configuration.setDatabase(redisProperties.getDatabase());
    configuration.setHostName(redisProperties.getHost());
    configuration.setPort(redisProperties.getPort());

    LettucePoolingClientConfiguration clientConfiguration;
    // A password such as "user:secret" is split at the colon into username "user" and password
    // "secret". The client configuration is built before any useSsl call, so that connection is
    // made without SSL.
    if (StringUtils.isNotBlank(redisProperties.getPassword()) && redisProperties.getPassword().contains(":")){
      clientConfiguration = poolingClientConfigurationBuilder.build();
      String[] split = StringUtils.split(redisProperties.getPassword(), ":");
      configuration.setUsername(split[0]);
      configuration.setPassword(split[1]);
    }else {
      // Otherwise the separate username and password properties are used, and the connection is
      // made over SSL.
      configuration.setUsername(redisProperties.getUsername());
      configuration.setPassword(redisProperties.getPassword());
      clientConfiguration =
          poolingClientConfigurationBuilder
              .useSsl()
              .build();

    }
    return new LettuceConnectionFactory(
        configuration,
        clientConfiguration);
  }

  // Max active, max idle and min idle are copied as they are. The eviction interval and the
  // maximum wait are copied only when set, so commons-pool defaults stay otherwise.
  private GenericObjectPoolConfig<?> getPoolConfig(RedisProperties.Pool properties) {
    GenericObjectPoolConfig<Object> config = new GenericObjectPoolConfig<>();
    config.setMaxTotal(properties.getMaxActive());
    config.setMaxIdle(properties.getMaxIdle());
    config.setMinIdle(properties.getMinIdle());
    if (properties.getTimeBetweenEvictionRuns() != null) {
      config.setTimeBetweenEvictionRuns(properties.getTimeBetweenEvictionRuns());
    }
    if (properties.getMaxWait() != null) {
      config.setMaxWait(properties.getMaxWait());
    }
    return config;
  }
}
