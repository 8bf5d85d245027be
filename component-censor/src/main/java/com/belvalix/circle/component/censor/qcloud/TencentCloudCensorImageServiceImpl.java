/*
 * Sends an image URL to the Tencent Cloud image moderation API and maps the reply into a
 * CensorImageResponse. auditing builds a fresh client through createImsClient on each attempt and
 * retries only on SDK exceptions, up to the configured retry count. Each suggestion string in the
 * reply goes through parseSuggestion. The four optional result arrays are flattened into one list
 * of label results, each tagged with the array it came from.
 */
package com.belvalix.circle.component.censor.qcloud;

import com.belvalix.circle.component.censor.api.AuditingRequest;
import com.belvalix.circle.component.censor.api.AuditingRequestBizType;
import com.belvalix.circle.component.censor.api.CensorImageLabelResult;
import com.belvalix.circle.component.censor.api.CensorImageResponse;
import com.belvalix.circle.component.censor.api.CensorSuggestion;
import com.belvalix.circle.component.censor.api.ICensorImageService;
import com.belvalix.circle.component.censor.api.TencentCloudAuditingRequest;
import com.belvalix.circle.component.censor.exception.CensorException;
import com.belvalix.circle.component.censor.qcloud.props.TencentCloudProperties;
import com.tencentcloudapi.common.Credential;
import com.tencentcloudapi.common.exception.TencentCloudSDKException;
import com.tencentcloudapi.common.profile.ClientProfile;
import com.tencentcloudapi.common.profile.HttpProfile;
import com.tencentcloudapi.ims.v20201229.ImsClient;
import com.tencentcloudapi.ims.v20201229.models.ImageModerationRequest;
import com.tencentcloudapi.ims.v20201229.models.ImageModerationResponse;

import java.util.Arrays;
import java.util.Objects;

public class TencentCloudCensorImageServiceImpl
    implements ICensorImageService {

  /**
   * Supplies the credentials, endpoint, region and attempt count, read again on every call.
   */
  private final TencentCloudProperties tencentCloudProperties;

  public TencentCloudCensorImageServiceImpl(TencentCloudProperties tencentCloudProperties) {
    this.tencentCloudProperties = tencentCloudProperties;
  }

  @Override
  public CensorImageResponse auditing(AuditingRequest audRequest) {

    // With the default of 3 the API is called at most three times; a value of 0 skips the loop
    // entirely.
    int attempts = tencentCloudProperties.getRetrySize();

    // Holds only the message of the latest SDK failure, so earlier failures are overwritten.
    String errorMessage = "";

    while (attempts > 0) {
      attempts--;

      try {

        // A new client is built on every attempt from the current property values.
        ImsClient ims = createImsClient();

        ImageModerationRequest req = new ImageModerationRequest();

        req.setFileUrl(audRequest.getDetectUrl());

        // Only a TencentCloudAuditingRequest with a non-null bizType picks the code; any other
        // request, or a null bizType, falls back to LiveCommonImg_img.
        req.setBizType(
            audRequest instanceof TencentCloudAuditingRequest tencentCloudRequest &&
                Objects.nonNull(tencentCloudRequest.getBizType())
                ? tencentCloudRequest.getBizType().getBizCode()
                : AuditingRequestBizType.LiveCommonImg_img.getBizCode()
        );

        // A TencentCloudSDKException thrown here jumps to the catch block and triggers another
        // attempt; any other exception propagates at once.
        ImageModerationResponse resp = ims.ImageModeration(req);

        CensorImageResponse imageResponse = new CensorImageResponse();
        imageResponse.setDetectUrl(audRequest.getDetectUrl());
        // An unrecognised suggestion makes parseSuggestion throw IllegalArgumentException, which
        // the loop does not catch, so that call is not retried.
        imageResponse.setSuggestion(parseSuggestion(resp.getSuggestion()));
        imageResponse.setLabel(resp.getLabel());
        imageResponse.setSubLabel(resp.getSubLabel());
        imageResponse.setScore(resp.getScore());

        // Each result array may be null and is then skipped. Results are appended in the order
        // Label, Object, Ocr, Lib.
        if (Objects.nonNull(resp.getLabelResults())) {
          imageResponse.addAllResult(
              Arrays.stream(resp.getLabelResults())
                  .map(item -> {
                    CensorImageLabelResult imageLabelResult = new CensorImageLabelResult();
                    // bizScene records the source array so callers can tell entries apart in the
                    // merged list.
                    imageLabelResult.setBizScene("LabelResults");
                    imageLabelResult.setLabel(item.getLabel());
                    imageLabelResult.setSubLabel(item.getSubLabel());
                    imageLabelResult.setScore(item.getScore());
                    imageLabelResult.setScene(item.getScene());
                    imageLabelResult.setSuggestion(parseSuggestion(item.getSuggestion()));
                    return imageLabelResult;
                  })
                  .toList()
          );
        }

        if (Objects.nonNull(resp.getObjectResults())) {
          imageResponse.addAllResult(
              Arrays.stream(resp.getObjectResults())
                  .map(item -> {
                    CensorImageLabelResult imageLabelResult = new CensorImageLabelResult();
                    imageLabelResult.setBizScene("ObjectResults");
                    imageLabelResult.setLabel(item.getLabel());
                    imageLabelResult.setSubLabel(item.getSubLabel());
                    imageLabelResult.setScore(item.getScore());
                    imageLabelResult.setScene(item.getScene());
                    imageLabelResult.setSuggestion(parseSuggestion(item.getSuggestion()));
                    return imageLabelResult;
                  })
                  .toList()
          );
        }

        if (Objects.nonNull(resp.getOcrResults())) {
          imageResponse.addAllResult(
              Arrays.stream(resp.getOcrResults())
                  .map(item -> {
                    CensorImageLabelResult imageLabelResult = new CensorImageLabelResult();
                    imageLabelResult.setBizScene("OcrResults");
                    imageLabelResult.setLabel(item.getLabel());
                    imageLabelResult.setSubLabel(item.getSubLabel());
                    imageLabelResult.setScore(item.getScore());
                    imageLabelResult.setScene(item.getScene());
                    imageLabelResult.setSuggestion(parseSuggestion(item.getSuggestion()));
                    return imageLabelResult;
                  })
                  .toList()
          );
        }

        if (Objects.nonNull(resp.getLibResults())) {
          imageResponse.addAllResult(
              Arrays.stream(resp.getLibResults())
                  .map(item -> {
                    CensorImageLabelResult imageLabelResult = new CensorImageLabelResult();
                    imageLabelResult.setBizScene("LibResults");
                    imageLabelResult.setLabel(item.getLabel());
                    imageLabelResult.setSubLabel(item.getSubLabel());
                    imageLabelResult.setScore(item.getScore());
                    imageLabelResult.setScene(item.getScene());
                    imageLabelResult.setSuggestion(parseSuggestion(item.getSuggestion()));
                    return imageLabelResult;
                  })
                  .toList()
          );
        }

        // The first successful reply ends the loop, so the remaining attempts are never used.
        return imageResponse;

      } catch (TencentCloudSDKException e) {
        errorMessage = e.getMessage();
      }

    }

    // Reached only after every attempt has failed. For example, with retrySize 3 and three
    // failures, the message is the third failure's; with retrySize 0 it is just the prefix.
    throw new CensorException("[TencentCloud] " + errorMessage);

  }

  /**
   * 'Pass'：建议通过，'Review'：建议复审，'Block'：建议封禁，其他值抛出异常
   */
  public CensorSuggestion parseSuggestion(String code) {
    // Matching is exact and case-sensitive. A null code matches none of the branches and ends in
    // the exception.
    if (Objects.equals(code, "Pass")) {
      return CensorSuggestion.Pass;
    } else if (Objects.equals(code, "Block")) {
      return CensorSuggestion.Block;
    } else if (Objects.equals(code, "Review")) {
      return CensorSuggestion.Review;
    }
    throw new IllegalArgumentException("suggestion Not match");
  }

  /**
   * Combines the secret id and key into a credential, sets the endpoint on the HTTP profile, and
   * binds the client to the configured region.
   */
  private ImsClient createImsClient() {
    Credential cred = new Credential(
        tencentCloudProperties.getSecretId(),
        tencentCloudProperties.getSecretKey());

    HttpProfile httpProfile = new HttpProfile();
    httpProfile.setEndpoint(tencentCloudProperties.getEndpoint());

    ClientProfile clientProfile = new ClientProfile();
    clientProfile.setHttpProfile(httpProfile);

    return new ImsClient(cred, tencentCloudProperties.getRegion(), clientProfile);
  }
}
