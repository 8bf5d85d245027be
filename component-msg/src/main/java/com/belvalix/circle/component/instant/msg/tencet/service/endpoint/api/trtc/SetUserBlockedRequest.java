/*
 * Request model for the SetUserBlocked action: four gson-serialised fields with accessors, and a
 * toMap that flattens them into string parameters for the SDK.
 */
package com.belvalix.circle.component.instant.msg.tencet.service.endpoint.api.trtc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tencentcloudapi.common.AbstractModel;

import java.util.HashMap;

public class SetUserBlockedRequest extends AbstractModel {

  /**
   * 腾讯云生成的应用 ID
   */
  @SerializedName("SdkAppId")
  @Expose
  private Long SdkAppId;

  /**
   * RoomNumber，房间号
   */
  @SerializedName("RoomId")
  @Expose
  private Long RoomId;

  /**
   * 要管理的用户ID， 此次要禁言的用户ID
   */
  @SerializedName("UserId")
  @Expose
  private String UserId;

  /**
   * 状态，1表示禁言 0表示解禁
   */
  @SerializedName("IsMute")
  @Expose
  private Integer IsMute;

  public Long getSdkAppId() {
    return this.SdkAppId;
  }

  public void setSdkAppId(Long SdkAppId) {
    this.SdkAppId = SdkAppId;
  }

  public Long getRoomId() {
    return this.RoomId;
  }

  public void setRoomId(Long RoomId) {
    this.RoomId = RoomId;
  }

  public String getUserId() {
    return this.UserId;
  }

  public void setUserId(String UserId) {
    this.UserId = UserId;
  }

  public Integer getIsMute() {
    return this.IsMute;
  }

  /**
   * Any Integer is stored as given; nothing here limits it to the two states the field comment
   * lists.
   */
  public void setIsMute(Integer IsMute) {
    this.IsMute = IsMute;
  }

  /**
   * Adds each field under the prefix plus its wire name, so with an empty prefix the keys are
   * SdkAppId, RoomId, UserId and IsMute. AbstractModel.setParamSimple writes each value into the
   * map.
   */
  public void toMap(HashMap<String, String> map, String prefix) {
    this.setParamSimple(map, prefix + "SdkAppId", this.SdkAppId);
    this.setParamSimple(map, prefix + "RoomId", this.RoomId);
    this.setParamSimple(map, prefix + "UserId", this.UserId);
    this.setParamSimple(map, prefix + "IsMute", this.IsMute);

  }
}
