package com.belvalix.circle.component.instant.msg.tencet.service.endpoint.api.trtc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tencentcloudapi.common.AbstractModel;

import java.util.HashMap;

/**
 * Response of SetUserBlocked; it only carries the request id.
 */
public class SetUserBlockedResponse extends AbstractModel{

	/**
	 * 请求唯一 ID。由服务端生成，每次请求都会返回（若请求因其他原因未到达服务端，则该次请求不会获得 RequestId）。定位问题时需要提供该次请求的 RequestId。
	 */
	@SerializedName("RequestId")
	@Expose
	private String RequestId;

	/**
	 * Get 请求唯一 ID。由服务端生成，每次请求都会返回（若请求因其他原因未到达服务端，则该次请求不会获得 RequestId）。定位问题时需要提供该次请求的 RequestId。
	 * @return RequestId 请求唯一 ID。由服务端生成，每次请求都会返回（若请求因其他原因未到达服务端，则该次请求不会获得 RequestId）。定位问题时需要提供该次请求的 RequestId。
	 */
	public String getRequestId() {
		return this.RequestId;
	}

	/**
	 * Set 请求唯一 ID。由服务端生成，每次请求都会返回（若请求因其他原因未到达服务端，则该次请求不会获得 RequestId）。定位问题时需要提供该次请求的 RequestId。
	 * @param RequestId 请求唯一 ID。由服务端生成，每次请求都会返回（若请求因其他原因未到达服务端，则该次请求不会获得 RequestId）。定位问题时需要提供该次请求的 RequestId。
	 */
	public void setRequestId(String RequestId) {
		this.RequestId = RequestId;
	}

	public void toMap(HashMap<String, String> map, String prefix) {
		this.setParamSimple(map, prefix + "RequestId", this.RequestId);
	}

}
