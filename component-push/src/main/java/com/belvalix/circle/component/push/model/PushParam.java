/*
 * Holds one push request: origin platform, title, subtitle, body text, separate iOS and Android
 * device ID lists, and an attached PushMsgBody. The builder or setters fill it; the add methods
 * create a list when it is still null, and getAllDevices merges both lists into one target set.
 */
package com.belvalix.circle.component.push.model;

import com.google.common.collect.Lists;
import com.belvalix.circle.component.core.enums.ISysOriginPlatform;
import com.belvalix.circle.tool.core.collection.CollectionUtils;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class PushParam implements Serializable {

    private static final long serialVersionUID = 3776448614204863896L;

    /**
     * 发送平台来源
     *
     * @see ISysOriginPlatform
     */
    private ISysOriginPlatform sysOrigin;

    /**
     * 推送消息标题
     */
    private String title;

    /**
     * 推送消息次标题
     */
    private String subTitle;

    /**
     * 推送内容
     */
    private String body;

    /**
     * 发送苹果包设备ID列表
     */
    private List<String> iosDevices;

    /**
     * 发送安卓包设备ID列表
     */
    private List<String> androidDevices;

    /**
     * 附带消息
     */
    private PushMsgBody customize;

    /**
     * Creates the list on first use, so an instance built without iOS devices can still take them;
     * duplicate IDs are not checked.
     */
    public void addIosDevice(String device) {
        if (Objects.isNull(iosDevices)) {
            iosDevices = Lists.newArrayList();
        }
        iosDevices.add(device);
    }

    public void addAndroidDevice(String device) {
        if (Objects.isNull(androidDevices)) {
            androidDevices = Lists.newArrayList();
        }
        androidDevices.add(device);
    }

    /**
     * Keeps only the lists that pass CollectionUtils.isNotEmpty, then joins them into a new list
     * with iOS IDs before Android ones.
     */
    public List<String> getAllDevices() {
        return Stream.of(iosDevices, androidDevices)
                .filter(CollectionUtils::isNotEmpty)
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
    }

    public boolean isNotEmptyAndroidDevices() {
        return CollectionUtils.isNotEmpty(androidDevices);
    }

    public boolean isNotEmptyIosDevices() {
        return CollectionUtils.isNotEmpty(iosDevices);
    }

}
