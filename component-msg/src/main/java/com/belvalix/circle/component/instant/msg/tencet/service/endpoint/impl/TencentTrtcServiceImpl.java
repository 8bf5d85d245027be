/*
 * Wraps three room operations of the TRTC SDK: removing users, setting a user's blocked state, and
 * dismissing a room by string id. Each method fills a request with the SDK app id from
 * TrtcTencetProperties, calls HyTrtcClient, ignores the response, and turns the outcome into a
 * boolean. The result is true when the call returns and false when it throws
 * TencentCloudSDKException. Other runtime exceptions, such as a NullPointerException from a null
 * id, are not caught.
 */
package com.belvalix.circle.component.instant.msg.tencet.service.endpoint.impl;

import com.belvalix.circle.component.instant.msg.tencet.props.TrtcTencetProperties;
import com.belvalix.circle.component.instant.msg.tencet.service.endpoint.api.trtc.HyTrtcClient;
import com.belvalix.circle.component.instant.msg.tencet.service.endpoint.api.trtc.SetUserBlockedRequest;
import com.belvalix.circle.component.instant.msg.tencet.service.endpoint.api.trtc.TencentTrtcService;
import com.tencentcloudapi.common.exception.TencentCloudSDKException;
import com.tencentcloudapi.trtc.v20190722.models.DismissRoomByStrRoomIdRequest;
import com.tencentcloudapi.trtc.v20190722.models.RemoveUserRequest;

import java.util.List;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class TencentTrtcServiceImpl implements TencentTrtcService {

    private final HyTrtcClient hyTrtcClient;

    private final TrtcTencetProperties trtcTencetProperties;

    public TencentTrtcServiceImpl(final HyTrtcClient hyTrtcClient,
            final TrtcTencetProperties trtcTencetProperties) {
        this.hyTrtcClient = hyTrtcClient;
        this.trtcTencetProperties = trtcTencetProperties;
    }

    @Override
    public boolean removeUser(Long roomId, List<Long> userIds,String logOrigin) {
        try {
            RemoveUserRequest request = new RemoveUserRequest();
            request.setSdkAppId(trtcTencetProperties.getSdkAppId());
            request.setRoomId(roomId);
            // Objects::toString turns a null element into the text "null" instead of throwing, but
            // a null list throws NullPointerException.
            request.setUserIds(userIds.stream()
                    .map(Objects::toString).toArray(String[]::new));

            // Only TencentCloudSDKException is mapped to false; the exception is neither logged
            // nor rethrown, so callers see just the flag.
            hyTrtcClient.RemoveUser(request);
        } catch (TencentCloudSDKException e) {
            return false;
        }
        return true;
    }

    @Override
    public boolean setUserBlocked(Long roomId, Long userId, Integer mute) {
        try {
            SetUserBlockedRequest request = new SetUserBlockedRequest();
            request.setSdkAppId(trtcTencetProperties.getSdkAppId());
            request.setRoomId(roomId);
            // userId must be non-null, since toString on null throws an exception outside the
            // caught type; mute is passed through unchanged.
            request.setUserId(userId.toString());
            request.setIsMute(mute);
            hyTrtcClient.setUserBlocked(request);
        } catch (TencentCloudSDKException e) {
            return false;
        }
        return true;
    }

    @Override
    public boolean dismissRoom(String roomId) {
        try {
            DismissRoomByStrRoomIdRequest request = new DismissRoomByStrRoomIdRequest();
            request.setSdkAppId(trtcTencetProperties.getSdkAppId());
            request.setRoomId(roomId);
            // Returning inside the try gives the same result as the other methods: true only if
            // this call finishes without TencentCloudSDKException.
            hyTrtcClient.DismissRoomByStrRoomId(request);
            return true;
        } catch (TencentCloudSDKException e) {
            return false;
        }

    }

}
