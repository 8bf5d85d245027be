/*
 * Callback contract for naming-service events on subscribed services.
 */
package com.belvalix.circle.framework.nacos.subscribe;

import com.alibaba.nacos.api.naming.listener.Event;

public interface NacosServiceSubscribe {

    /**
     * 服务订阅事件回调.
     *
     * @param event Event
     */
    void onEvent(Event event);

}
