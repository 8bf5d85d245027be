/*
 * Ties a ConsumerBean to the Spring bean lifecycle. After properties are set, it starts the
 * consumer on a separate named thread after a fifteen second wait, so bean initialisation does not
 * block. On destroy it shuts the consumer down.
 */
package com.belvalix.circle.component.mq.service;

import com.belvalix.circle.tool.core.thread.ThreadPoolManager;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

@Data
@EqualsAndHashCode
@ToString
public class RocketMQConsumerBean implements InitializingBean, DisposableBean {

    private ConsumerBean consumerBean;

    public RocketMQConsumerBean(ConsumerBean consumerBean) {
        this.consumerBean = consumerBean;
    }

    @Override
    public void destroy() {
        if (Objects.nonNull(consumerBean)) {
            consumerBean.shutdown();
        }
    }

    @Override
    public void afterPropertiesSet() {
        if (Objects.nonNull(consumerBean)) {
            // Requires the consumer's subscription to be set; a tag of pay gives the thread name
            // RocketMQStart-pay.
            String threadName = "RocketMQStart-" + consumerBean.getConsumerSubscription().getTag();
            ThreadPoolManager.getInstance().newThreadRun(threadName,() ->{
                try {
                    // start the consumer after a 15 second delay
                    TimeUnit.SECONDS.sleep(15);
                } catch (InterruptedException e) {
                    // An interrupted wait is only printed; the consumer is still started straight
                    // away.
                    e.printStackTrace();
                }
                consumerBean.start();
            });
        }
    }
}
