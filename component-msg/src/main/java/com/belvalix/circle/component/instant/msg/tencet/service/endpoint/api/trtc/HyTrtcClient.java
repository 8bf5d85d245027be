/*
 * Extends the SDK's TrtcClient with a SetUserBlocked call, following the SDK's own pattern. The
 * request goes through internalRequest under that action name, and the JSON reply is parsed into a
 * SetUserBlockedResponse.
 */
package com.belvalix.circle.component.instant.msg.tencet.service.endpoint.api.trtc;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tencentcloudapi.common.Credential;
import com.tencentcloudapi.common.JsonResponseModel;
import com.tencentcloudapi.common.exception.TencentCloudSDKException;
import com.tencentcloudapi.common.profile.ClientProfile;
import com.tencentcloudapi.trtc.v20190722.TrtcClient;

import java.lang.reflect.Type;

public class HyTrtcClient extends TrtcClient {

  public HyTrtcClient(Credential credential, String region) {
    super(credential, region);
  }

  public HyTrtcClient(Credential credential, String region, ClientProfile profile) {
    super(credential, region, profile);
  }

  public SetUserBlockedResponse setUserBlocked(SetUserBlockedRequest req)
      throws TencentCloudSDKException {
    // Declared outside the try so the catch block can put the raw reply text into its message.
    String strResp = "";
    try {
      // The anonymous TypeToken subclass keeps the generic argument, so gson can build
      // JsonResponseModel<SetUserBlockedResponse> and not a raw map.
      Type type = new TypeToken<JsonResponseModel<SetUserBlockedResponse>>() {
      }.getType();
      strResp = this.internalRequest(req, "SetUserBlocked");
      JsonResponseModel<SetUserBlockedResponse> rsp = gson.fromJson(strResp, type);
      return rsp.response;
    } catch (JsonSyntaxException e) {
      // Only malformed JSON is rewrapped here; a TencentCloudSDKException thrown by
      // internalRequest propagates unchanged.
      throw new TencentCloudSDKException(
          "response message: " + strResp + ".\n Error message: " + e.getMessage());
    }
  }
}
