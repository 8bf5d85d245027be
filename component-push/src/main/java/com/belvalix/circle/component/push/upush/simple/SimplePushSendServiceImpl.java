/*
 * Turns a PushParam into Android and iOS Umeng request objects, sends them through SenPushService
 * and gathers both replies into one MergePlatformResult. App keys are looked up in UmengProperties
 * by the param's sysOrigin and platform, and production mode comes from UmengProperties too.
 * unicast sends only to platforms that have devices, while broadcast sends to both without device
 * tokens. Any exception is caught and its message stored as the result's error, so a platform
 * result set before the failure stays in the returned object.
 */
package com.belvalix.circle.component.push.upush.simple;

import com.belvalix.circle.component.push.model.PushParam;
import com.belvalix.circle.component.push.upush.AndroidPushParam;
import com.belvalix.circle.component.push.upush.EquipmentPlatformEnum;
import com.belvalix.circle.component.push.upush.IosPushParam;
import com.belvalix.circle.component.push.upush.PushType;
import com.belvalix.circle.component.push.upush.SenPushService;
import com.belvalix.circle.component.push.upush.props.UmengProperties;
import com.belvalix.circle.component.push.upush.result.MergePlatformResult;
import com.belvalix.circle.tool.core.json.JacksonUtils;
import com.belvalix.circle.tool.core.text.StringUtils;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@AllArgsConstructor
public class SimplePushSendServiceImpl implements SimplePushSendService {

    private final SenPushService senPushService;
    private final UmengProperties umengProperties;

    @Override
    public MergePlatformResult unicast(PushParam param) {

        // Created before the try so the caller gets an object even when sending fails.
        MergePlatformResult result = MergePlatformResult.newMergePlatformResult();

        try {

            // The two platform blocks are independent: a platform with no devices is skipped and
            // its result field is left unset.
            if (param.isNotEmptyAndroidDevices()) {

                // The 500 limit is checked against the raw list size, before blank tokens are
                // filtered out, so 501 entries throw even if some are blank. The exception is
                // caught below, which means iOS is then not sent either.
                if (getAndroidSize(param) > 500) {
                    throw new IllegalArgumentException(
                            "AndroidDevices.size:'" + getAndroidSize(param) + "' overflow");
                }

                // The device count picks the type: one device gives unicast, and 2 to 500 give
                // listcast.
                result.setAndroidResult(
                        senPushService.sendAndroidPush(
                                param.getSysOrigin(),
                                getAndroidPushParam(param, toPushType(getAndroidSize(param)))

                        )
                );
            }

            if (param.isNotEmptyIosDevices()) {

                // If Android was already sent, its result stays set alongside the overflow error
                // recorded for iOS.
                if (getIosSize(param) > 500) {
                    throw new IllegalArgumentException(
                            "IosDevices.size:'" + getIosSize(param) + "' overflow");
                }

                result.setIosResult(
                        senPushService.sendIosPush(
                                param.getSysOrigin(),
                                getIosPushParam(param, toPushType(getIosSize(param)))
                        )
                );
            }
        } catch (Exception e) {
            result.setError(e.getMessage());
        }

        return result;
    }

    @Override
    public MergePlatformResult broadcast(PushParam param) {

        MergePlatformResult result = MergePlatformResult.newMergePlatformResult();

        try {
            // Device lists are ignored here. Android goes first, so a failure while building or
            // sending it means iOS is never attempted.
            result.setAndroidResult(
                    senPushService.sendAndroidPush(
                            param.getSysOrigin(),
                            getAndroidPushParam(param, PushType.broadcast)
                    )
            );

            result.setIosResult(senPushService.sendIosPush(
                    param.getSysOrigin(),
                    getIosPushParam(param, PushType.broadcast)
            ));
        } catch (Exception e) {
            result.setError(e.getMessage());
        }

        return result;
    }

    /**
     * Umeng's unicast takes one device token; several go as a listcast.
     */
    private PushType toPushType(int devices) {
        // A count of 0 would also map to unicast, but unicast only calls this after the device
        // list was found non-empty.
        return devices > 1 ? PushType.listcast : PushType.unicast;
    }

    private int getIosSize(PushParam param) {
        return param.getIosDevices().size();
    }

    private int getAndroidSize(PushParam param) {
        return param.getAndroidDevices().size();
    }

    private IosPushParam getIosPushParam(PushParam param, PushType pushType) {

        IosPushParam iosParam = new IosPushParam();

        iosParam.setAppKey(umengProperties.getAppKey(param.getSysOrigin(),
                EquipmentPlatformEnum.iOS));

        // The timestamp is in whole seconds, truncated, so 12,345 ms becomes 12.
        iosParam.setTimestamp(System.currentTimeMillis() / 1000);

        //广播的话就不需要设置device_tokens
        iosParam.setType(pushType);

        // Non-broadcast types get the tokens as one comma-separated string.
        if (!Objects.equals(pushType, PushType.broadcast)) {
            iosParam.setDeviceTokens(getJoiningDeviceToken(param.getIosDevices()));
        }

        iosParam.setProductionMode(umengProperties.getProductionMode());

        // The title, subtitle and body go into the aps alert, and the title also becomes the
        // description below.
        iosParam.putPayloadAps(
                IosPushParam.Aps.builder().alert(
                        IosPushParam.Alert.builder()
                                .title(param.getTitle())
                                .subtitle(param.getSubTitle())
                                .body(param.getBody())
                                .build()
                ).build()
        );

        iosParam.setDescription(param.getTitle());

        // Custom data travels as a JSON string under the "expand" payload key rather than as
        // nested fields.
        iosParam.putPayloadCustomize("expand", JacksonUtils.toJson(param.getCustomize()));

        return iosParam;
    }

    private AndroidPushParam getAndroidPushParam(PushParam param, PushType pushType) {

        AndroidPushParam androidParam = new AndroidPushParam();

        androidParam.setAppKey(umengProperties.getAppKey(param.getSysOrigin(),
                EquipmentPlatformEnum.Android));

        androidParam.setTimestamp(System.currentTimeMillis() / 1000);

        //广播的话就不需要设置device_tokens
        androidParam.setType(pushType);

        if (!Objects.equals(pushType, PushType.broadcast)) {
            androidParam.setDeviceTokens(getJoiningDeviceToken(param.getAndroidDevices()));
        }

        androidParam.setProductionMode(umengProperties.getProductionMode());

        // The notification display type is set on both the payload and its body.
        androidParam.setPayload(
                AndroidPushParam.Payload.builder()
                        .displayType(AndroidPushParam.DisplayType.notification)
                        .body(getAndroidBodyParam(param))
                        .build()
        );

        androidParam.setDescription(param.getTitle());

        return androidParam;
    }

    private AndroidPushParam.Body getAndroidBodyParam(PushParam param) {

        return AndroidPushParam.Body.builder()
                .displayType(AndroidPushParam.DisplayType.notification)
                .title(param.getTitle())
                .ticker(param.getSubTitle())
                .text(param.getBody())
                .afterOpen(Objects.nonNull(param.getCustomize()) ? AndroidPushParam.AfterOpen.go_custom
                        : AndroidPushParam.AfterOpen.go_app)
                .custom(JacksonUtils.toJson(param.getCustomize()))
                .build()
                ;
    }

    private String getJoiningDeviceToken(List<String> deviceTokens) {

        // Blank tokens are dropped before joining, so ["a", " ", "b"] becomes "a,b", and a list of
        // only blanks yields an empty string.
        return deviceTokens.stream().filter(StringUtils::isNotBlank)
                .collect(Collectors.joining(","));
    }

}
