/*
 * Sets up the RocketMQ producer, the send service, the send-failure handler and the message event
 * process as beans. As a bean post processor, it also turns each bean carrying the listener
 * annotation into a registered consumer bean. On the first post-processing call, it scans the
 * context for annotated beans, checks their groupId, tag and topic, resolves placeholder topics
 * and registers a RocketMQConsumerBean for each. setEnvironment must have run before that scan,
 * since it supplies both the environment used for topic lookup and the bound properties copied
 * into every consumer.
 */
package com.belvalix.circle.component.mq.config;

import com.belvalix.circle.component.mq.MessageEventProcess;
import com.belvalix.circle.component.mq.props.RocketMQProperties;
import com.belvalix.circle.component.mq.service.ConsumerBean;
import com.belvalix.circle.component.mq.service.ConsumerSubscription;
import com.belvalix.circle.component.mq.service.FixedTopic;
import com.belvalix.circle.component.mq.service.MessageListener;
import com.belvalix.circle.component.mq.service.RocketMQConsumerBean;
import com.belvalix.circle.component.mq.service.RocketMQProducer;
import com.belvalix.circle.component.mq.service.SenderService;
import com.belvalix.circle.component.redis.service.RedisService;
import com.belvalix.circle.tool.core.text.StringUtils;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.EnvironmentAware;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.core.env.Environment;
import org.springframework.util.Assert;

@Import(RocketMQProperties.class)
public class RocketMQAutoConfiguration implements ApplicationContextAware, EnvironmentAware,
    BeanPostProcessor {

  private static final Logger log = LoggerFactory.getLogger(RocketMQAutoConfiguration.class);

  private GenericApplicationContext applicationContext;
  private Environment environment;
  private RocketMQProperties rocketMQProperties;
  /**
   * Set to true on the first post-processing call, so the listener scan and consumer registration
   * run once rather than once per bean.
   */
  private Boolean initProcess = false;

  /**
   * The container calls start after creating the producer and shutdown when the context closes.
   */
  @Bean(initMethod = "start", destroyMethod = "shutdown")
  public RocketMQProducer rocketMQProducer(RocketMQProperties rocketMQProperties) {
    RocketMQProducer rocketMQProducer = new RocketMQProducer();
    rocketMQProducer.setRocketMQProperties(rocketMQProperties);
    return rocketMQProducer;
  }

  /**
   * This logging default is used only when the application defines no other
   * RocketMqSenderFailService bean.
   */
  @Bean
  @ConditionalOnMissingBean
  public RocketMqSenderFailService rocketMqSenderFailService() {
    return new RocketMqSenderFailServiceDefaultImpl();
  }

  @Bean
  public SenderService senderService(
      final RocketMQProducer rocketMqProducer,
      RocketMqSenderFailService rocketMqSenderFailService) {
    return new SenderService(rocketMqProducer, rocketMqSenderFailService);
  }

  @Override
  public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
    // The cast requires a GenericApplicationContext, because consumers are later added through its
    // registerBean; any other context type fails here with ClassCastException.
    this.applicationContext = (GenericApplicationContext) applicationContext;
  }

  @Override
  public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {

    if (initProcess) {
      return BeanPostProcessor.super.postProcessAfterInitialization(bean, beanName);
    }

    initProcess = true;
    // Fetching beans by annotation creates any annotated beans not yet instantiated, so listeners
    // exist before their consumers are built.
    final Map<String, Object> map = applicationContext
        .getBeansWithAnnotation(RocketMqMessageListener.class);
    map.values().forEach(listenerBean -> {
      // Reads the annotation from the runtime class or, for a class-based proxy, its superclasses.
      RocketMqMessageListener rocketMqMessageListener = AnnotationUtils.findAnnotation(
          listenerBean.getClass(), RocketMqMessageListener.class);
      // groupId and tag default to empty strings, so every listener must set both explicitly or
      // startup fails here.
      Assert
          .isTrue(StringUtils.isNotBlank(rocketMqMessageListener.groupId()), "groupId is Not Blank");
      Assert.isTrue(StringUtils.isNotBlank(rocketMqMessageListener.tag()), "Tag is Not Blank");
      Assert.isTrue(StringUtils.isNotBlank(rocketMqMessageListener.topic()), "Topic is Not Blank");

      // Resolve "${...}" placeholders against the environment or the fixed topics
      String configuredTopic = rocketMqMessageListener.topic();
      // For example, "${rocketmq.topics.RC_DEFAULT_APP_ORDINARY}" becomes the key
      // "rocketmq.topics.RC_DEFAULT_APP_ORDINARY", while a plain value like "orders" is used
      // unchanged; every "${" and "}" in the text is stripped, not only the outer pair.
      String topic = configuredTopic.startsWith("${") && configuredTopic.endsWith("}")
          ? getPropertyString(
              configuredTopic.replaceAll("\\$\\{", "").replaceAll("}", ""))
          : configuredTopic;
      Assert
          .isTrue(StringUtils.isNotBlank(topic),
              String.format("[%s,%s] topic is not found", rocketMqMessageListener.groupId(),
                  rocketMqMessageListener.tag()));

      // For example, topic "orders", group "GID_A" and tag "TagX" give the bean name
      // "orders_gid_a_tagx_consumer_bean".
      String safeBeanName = String.format("%s_%s_%s_consumer_bean", topic,
          rocketMqMessageListener.groupId(), rocketMqMessageListener.tag())
          .toLowerCase();
      // The supplier runs when the bean is first created; the cast requires each annotated bean to
      // implement MessageListener, otherwise creation throws ClassCastException.
      applicationContext
          .registerBean(safeBeanName, RocketMQConsumerBean.class,
              () -> createRocketMQConsumerBean(topic,
                  rocketMqMessageListener.groupId(), rocketMqMessageListener.tag(),
                  (MessageListener) listenerBean));

      // Requesting the bean immediately forces the consumer to be built now, instead of lazily.
      RocketMQConsumerBean consumerBean = applicationContext
          .getBean(safeBeanName, RocketMQConsumerBean.class);
      log.info("register: {}={}", safeBeanName, consumerBean);
    });
    return BeanPostProcessor.super.postProcessAfterInitialization(bean, beanName);
  }

  /**
   * A "rocketmq.topics." key names a configured topic (its value is the topic type), so the topic
   * is the rest of the key; any other key's value is the topic. Falls back to FixedTopic when the
   * environment has no non-blank value; an unknown key throws IllegalArgumentException.
   */
  private String getPropertyString(final String key) {
    String value = environment.getProperty(key);
    if (StringUtils.isNotBlank(value)) {
      return key.startsWith("rocketmq.topics.") ? key.substring("rocketmq.topics.".length()) : value;
    }

    return Arrays.stream(FixedTopic.values())
        .filter(fixedTopic -> Objects.equals("rocketmq.topics." + fixedTopic.getTopic(), key))
        .findFirst().map(FixedTopic::getTopic)
        .orElseThrow(() -> new IllegalArgumentException("Not found topic: " + key));
  }

  @Override
  public void setEnvironment(Environment environment) {
    this.environment = environment;
    // Binds everything under the "rocketmq" prefix; BindResult.get throws NoSuchElementException
    // when no such properties exist, which stops startup.
    this.rocketMQProperties = Binder.get(environment)
        .bind("rocketmq", RocketMQProperties.class).get();
  }

  /**
   * Packs the resolved topic, group, tag and listener into a subscription; every consumer receives
   * the same RocketMQProperties instance bound in setEnvironment.
   */
  public RocketMQConsumerBean createRocketMQConsumerBean(
      final String topic,
      final String messageGroup,
      final String tag,
      final MessageListener listener) {

    ConsumerBean consumerBean = new ConsumerBean();
    ConsumerSubscription consumerSubscription = new ConsumerSubscription();
    consumerSubscription.setTopic(topic);
    consumerSubscription.setGroup(messageGroup);
    consumerSubscription.setTag(tag);
    consumerSubscription.setListener(listener);
    consumerBean.setConsumerSubscription(consumerSubscription);
    consumerBean.setRocketMQProperties(rocketMQProperties);
    return new RocketMQConsumerBean(consumerBean);
  }

  /**
   * Needs a RedisService bean in the context, or this bean cannot be created.
   */
  @Bean
  public MessageEventProcess messageEventProcess(RedisService redisService) {
    return new MessageEventProcess(redisService);
  }

}
