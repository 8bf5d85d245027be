/*
 * Wraps the Tencent Cloud CLS SDK for two jobs: searching logs through the synchronous ClsClient
 * API and uploading logs through an asynchronous producer. Search copies the query's fields into a
 * SearchLogRequest and maps the response into the component's own result types. Upload turns each
 * ToClsLog into an SDK LogItem and hands the batch to the producer, whose callback logs the
 * outcome. Both clients are built once in the constructor from the shared properties. The producer
 * is closed when Spring destroys the bean.
 */
package com.belvalix.circle.component.tencent.cls.service.Impl;

import com.google.common.base.Throwables;
import com.belvalix.circle.component.tencent.cls.props.TencentClsProperties;
import com.belvalix.circle.component.tencent.cls.request.ClsLogItem;
import com.belvalix.circle.component.tencent.cls.request.ClsLogSearchQry;
import com.belvalix.circle.component.tencent.cls.response.ClsLogSearchResult;
import com.belvalix.circle.component.tencent.cls.response.ClsLogSearchResultInfo;
import com.belvalix.circle.component.tencent.cls.service.ClsService;
import com.belvalix.circle.component.tencent.cls.service.ToClsLog;
import com.belvalix.circle.tool.core.collection.CollectionUtils;
import com.belvalix.circle.tool.core.date.DateUtils;
import com.belvalix.circle.tool.core.json.JacksonUtils;
import com.belvalix.circle.tool.core.text.StringUtils;
import com.tencentcloudapi.cls.producer.AsyncProducerClient;
import com.tencentcloudapi.cls.producer.AsyncProducerConfig;
import com.tencentcloudapi.cls.producer.Callback;
import com.tencentcloudapi.cls.producer.common.LogItem;
import com.tencentcloudapi.cls.producer.util.NetworkUtils;
import com.tencentcloudapi.cls.v20201016.ClsClient;
import com.tencentcloudapi.cls.v20201016.models.LogInfo;
import com.tencentcloudapi.cls.v20201016.models.MultiTopicSearchInformation;
import com.tencentcloudapi.cls.v20201016.models.SearchLogRequest;
import com.tencentcloudapi.cls.v20201016.models.SearchLogResponse;
import com.tencentcloudapi.common.Credential;
import com.tencentcloudapi.common.exception.TencentCloudSDKException;
import com.tencentcloudapi.common.profile.ClientProfile;
import com.tencentcloudapi.common.profile.HttpProfile;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.util.Assert;

@Slf4j
public class ClsServiceImpl implements ClsService, DisposableBean {

  private final TencentClsProperties tencentClsProperties;
  /**
   * Used only by search; built against the API endpoint and region rather than the upload
   * endpoint.
   */
  private final ClsClient client;
  /**
   * Used only by the upload path and released in destroy.
   */
  private final AsyncProducerClient asyncProducerClient;

  public ClsServiceImpl(TencentClsProperties tencentClsProperties) {
    // Must be assigned first because both factory methods below read it, so the properties must
    // already be populated when the bean is constructed.
    this.tencentClsProperties = tencentClsProperties;
    this.client = createClsClient();
    this.asyncProducerClient = createClient();
  }

  /**
   * 检索CLS日志
   *
   * @param searchQry 调用参数
   * @return 日志检索查询结果
   */
  @Override
  public ClsLogSearchResult search(ClsLogSearchQry searchQry) {
    SearchLogRequest req = new SearchLogRequest();
    req.setFrom(searchQry.getStartTime());
    req.setTo(searchQry.getEndTime());
    req.setQuery(searchQry.getQuery());
    req.setTopicId(searchQry.getTopicId());
    req.setLimit(searchQry.getLimit());
    req.setContext(searchQry.getContext());
    req.setSort(searchQry.getSort());
    req.setUseNewAnalysis(searchQry.getUseNewAnalysis());
    req.setSamplingRate(searchQry.getSamplingRate());
    req.setSyntaxRule(searchQry.getSyntaxRule());
    // Topics are mapped only when the array is non-null and has at least one element; otherwise
    // the request carries just the single TopicId from the query.
    if (Objects.nonNull(searchQry.getTopics()) && searchQry.getTopics().length > 0) {
      req.setTopics(Arrays.stream(searchQry.getTopics()).map(inf -> {
        MultiTopicSearchInformation information = new MultiTopicSearchInformation();
        information.setTopicId(inf.getTopicId());
        information.setContext(inf.getContext());
        return information;
      }).toArray(MultiTopicSearchInformation[]::new));
    }
    // Only the SDK's checked exception is caught, and the result then carries just the request id
    // and error code, so callers must inspect the error code rather than expect an exception;
    // runtime exceptions still propagate.
    try {
      SearchLogResponse resp = client.SearchLog(req);
      return new ClsLogSearchResult()
          .setContext(resp.getContext())
          .setListOver(resp.getListOver())
          .setAnalysis(resp.getAnalysis())
          .setResults(toResults(resp.getResults()))
          .setColNames(resp.getColNames())
          .setAnalysisResults(resp.getAnalysisResults())
          .setAnalysisRecords(resp.getAnalysisRecords())
          .setColumns(resp.getColumns())
          .setSamplingRate(resp.getSamplingRate())
          .setTopics(resp.getTopics())
          .setRequestId(resp.getRequestId())
          ;
    } catch (TencentCloudSDKException e) {
      e.printStackTrace();
      return new ClsLogSearchResult()
          .setRequestId(e.getRequestId())
          .setErrorCode(e.getErrorCode());
    }
  }


  /**
   * A null array yields an empty list. Otherwise Stream.toList returns an unmodifiable list, so
   * callers should not try to modify the results.
   */
  private List<ClsLogSearchResultInfo> toResults(LogInfo[] logInfo) {
    if (Objects.isNull(logInfo)) {
      return CollectionUtils.newArrayList();
    }
    return Arrays.stream(logInfo).map(info -> {
      return new ClsLogSearchResultInfo()
          .setTime(info.getTime())
          .setTopicId(info.getTopicId())
          .setTopicName(info.getTopicName())
          .setSource(info.getSource())
          .setFileName(info.getFileName())
          .setPkgId(info.getPkgId())
          .setPkgLogId(info.getPkgLogId())
          .setLogJson(info.getLogJson())
          .setHostName(info.getHostName())
          .setRawLog(info.getRawLog())
          .setIndexStatus(info.getIndexStatus());
    }).toList();
  }

  /**
   * 发送日志.
   *
   * @param topic  日志插入主题
   * @param logReq 日志发送类.
   */
  @Override
  public void upload(String topic, ToClsLog logReq) {
    // The callback runs when the producer reports the outcome. It logs failures at warn level, and
    // on success it serializes the result only when info logging is enabled.
    upload(topic, logReq, result -> {
      if (!result.isSuccessful()) {
        log.warn("upload fail: {}", JacksonUtils.toJson(result));
        return;
      }
      if (log.isInfoEnabled()) {
        log.info("res: {}", JacksonUtils.toJson(result));
      }
    });
  }

  private void upload(String topic, ToClsLog logReq, Callback callback) {
    // List.of rejects a null element, so a null logReq fails here with a NullPointerException
    // before any assertion runs.
    uploadBatch(topic, List.of(logReq), callback);
  }

  private void uploadBatch(String topic, List<ToClsLog> logReq, Callback callback) {

    // The Spring assertions sit outside the try block, so an empty batch or a blank setting or
    // topic reaches the caller as an IllegalArgumentException instead of being logged.
    Assert.isTrue(CollectionUtils.isNotEmpty(logReq), "upload logItems error.");

    Assert.isTrue(!StringUtils.isBlanks(
        tencentClsProperties.getEndpoint(),
        tencentClsProperties.getSecretId(),
        tencentClsProperties.getSecretKey(),
        topic
    ), "config required param error.");

    // Errors thrown while queuing the logs are only logged, so the caller gets no signal; delivery
    // results arrive solely through the callback.
    try {
      asyncProducerClient.putLogs(topic, toLogItem(logReq), callback);
    } catch (Exception e) {
      log.error("RequestError: {}", Throwables.getStackTraceAsString(e));
    }
  }

  private List<LogItem> toLogItem(List<ToClsLog> logTempItems) {

    return logTempItems.stream().map(toClsLog -> {

      ClsLogItem clsLogItem = toClsLog.toLog();

      // A log time of zero or less means unset, so for example a logTime of 0 is replaced by the
      // current time from DateUtils.now().
      LogItem logItem = new LogItem(
          clsLogItem.getLogTime() <= 0 ? DateUtils.now().getTime() : clsLogItem.getLogTime());

      // Every content entry is pushed into the same LogItem, so one ToClsLog becomes exactly one
      // SDK log record.
      clsLogItem.getContent().forEach(logItem::PushBack);
      return logItem;
    }).toList();
  }

  private AsyncProducerClient createClient() {
    String endpoint = tencentClsProperties.getEndpoint();
    String secretId = tencentClsProperties.getSecretId();
    String secretKey = tencentClsProperties.getSecretKey();

    // Tags the producer with this machine's IP, resolved once when the bean is built.
    AsyncProducerConfig config = new AsyncProducerConfig(endpoint, secretId, secretKey,
        NetworkUtils.getLocalMachineIP());
    return new AsyncProducerClient(config);
  }

  private ClsClient createClsClient() {
    Credential cred = new Credential(
        tencentClsProperties.getSecretId(),
        tencentClsProperties.getSecretKey()
    );

    HttpProfile httpProfile = new HttpProfile();
    httpProfile.setEndpoint(tencentClsProperties.getApiEndpoint());
    ClientProfile clientProfile = new ClientProfile();
    clientProfile.setHttpProfile(httpProfile);
    return new ClsClient(cred, tencentClsProperties.getRegion(), clientProfile);
  }


  /**
   * Spring calls this at shutdown, and the producer gets a chance to finish its pending work. A
   * failure to close is logged rather than rethrown.
   */
  @Override
  public void destroy() {
    try {
      asyncProducerClient.close();
    } catch (Exception e) {
      log.error("CloseError: {}", Throwables.getStackTraceAsString(e));
    }
  }

}
