/*
 * Reads per-request data from the servlet request: client headers, attributes set earlier in
 * request handling, language, time zone and paging parameters. The no-argument variants find the
 * request through RequestContextHolder, which is bound to the handling thread. Outside a request
 * they get null and fall back to "", null or an empty map; RequestCallable carries that binding to
 * worker threads. Many request-taking overloads also accept null, but the Required parsers,
 * getReqInternal and getPage throw IllegalArgumentException. Every header read goes through
 * getHeadVal, which trims it.
 */
package com.belvalix.circle.framework.web.spring;

import com.belvalix.circle.framework.core.asserts.ResponseAssert;
import com.belvalix.circle.framework.core.dto.ReqAppIntel;
import com.belvalix.circle.framework.core.dto.ReqInternal;
import com.belvalix.circle.framework.core.dto.ReqSysOrigin;
import com.belvalix.circle.framework.core.request.RequestAttrConstant;
import com.belvalix.circle.framework.core.request.RequestClientEnum;
import com.belvalix.circle.framework.core.request.RequestHeaderConstant;
import com.belvalix.circle.framework.core.response.FrameworkWebErrorCode;
import com.belvalix.circle.framework.dto.PageQuery;
import com.belvalix.circle.framework.web.constant.PageFieldConstant;
import com.belvalix.circle.framework.web.request.IpUtils;
import com.belvalix.circle.tool.core.collection.CollectionUtils;
import com.belvalix.circle.tool.core.parse.DataTypeUtils;
import com.belvalix.circle.tool.core.sql.AntiSQLFilter;
import com.belvalix.circle.tool.core.text.StringUtils;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Servlet Http 环境获取信息
 */
public final class ApplicationRequestUtils {

  private static final Logger log = LoggerFactory.getLogger(ApplicationRequestUtils.class);

  /**
   * Throwing here also blocks reflective instantiation, since every member is static.
   */
  private ApplicationRequestUtils() {
    throw new IllegalStateException("Not Create:" + ApplicationRequestUtils.class);
  }

  /**
   * When no attributes are bound, the Optional turns the missing value into a null return instead
   * of an exception.
   */
  public static HttpServletRequest getRequest() {
    return Optional.ofNullable((ServletRequestAttributes) RequestContextHolder
            .getRequestAttributes())
        .map(ServletRequestAttributes::getRequest).orElse(null);
  }

  /**
   * Same lookup as getRequest, kept as an Optional so the getters below can chain a default.
   */
  public static Optional<HttpServletRequest> getRequestOptional() {
    return Optional.ofNullable((ServletRequestAttributes) RequestContextHolder
            .getRequestAttributes())
        .map(ServletRequestAttributes::getRequest);
  }

  public static String getRequestMethod() {
    return getRequestOptional()
        .map(HttpServletRequest::getMethod)
        .orElse("");
  }

  public static String getReqIp() {
    // Outside a request thread there is no IP, as the sibling getters give empty values.
    return getRequestOptional().map(ApplicationRequestUtils::getReqIp).orElse("");
  }

  public static String getReqIp(HttpServletRequest request) {
    return IpUtils.getIpAddr(request);
  }

  /**
   * 获取请求用户的Token值.
   */
  public static String getReqToken(HttpServletRequest request) {
    if (Objects.isNull(request)) {
      return "";
    }
    // Objects.toString maps a missing attribute to "", so the response signer gets an empty token,
    // not the text "null".
    return Objects.toString(request.getAttribute(RequestAttrConstant.REQ_TOKEN), "");
  }

  public static String getReqUrl(final HttpServletRequest request) {
    if (Objects.isNull(request)) {
      return "";
    }
    return Objects.toString(request.getAttribute(RequestAttrConstant.REQ_URL), "");
  }

  public static String getReqToken() {
    return getReqToken(getRequest());
  }

  /**
   * 获取请求用户的ID值.
   */
  public static Long getReqUserId() {
    return getReqUserId(getRequest());
  }

  public static Long getReqUserId(HttpServletRequest request) {
    if (Objects.isNull(request)) {
      return null;
    }
    // The attribute may hold any type, so it is converted through DataTypeUtils rather than cast.
    return DataTypeUtils
        .toLong(request.getAttribute(RequestAttrConstant.REQ_UID));
  }

  /**
   * 获取请求用户的所在语言
   */
  public static String getReqLang(HttpServletRequest request) {
    if (Objects.isNull(request)) {
      return "";
    }
    String lang = StringUtils.dashToUnderline(getLangValue(request));
    // Only the exact converted value "en_US" is shortened to "en"; others, such as "zh_CN", are
    // returned as converted.
    if (Objects.equals(lang, "en_US")) {
      return "en";
    }
    return lang;
  }

  /**
   * Priority is the language header, then a "lang" query or form parameter, then "en", so a
   * non-null request never yields a blank value.
   */
  private static String getLangValue(HttpServletRequest request) {
    if (Objects.isNull(request)) {
      return "";
    }
    String headerLang = getHeadVal(request, RequestHeaderConstant.REQ_LANG);
    if (StringUtils.isNotBlank(headerLang)) {
      return headerLang.trim();
    }
    String lang = request.getParameter("lang");
    if (StringUtils.isNotBlank(lang)) {
      return lang.trim();
    }
    return "en";
  }

  /**
   * 获取请求用户的端平台
   */
  public static String getReqClient() {
    return getReqClient(getRequest());
  }

  public static RequestClientEnum getReqClientEnum(HttpServletRequest request) {
    // A missing client header reaches the enum lookup as "", so getAppPlatformEnum decides what an
    // unknown client maps to.
    return RequestClientEnum.getAppPlatformEnum(getReqClient(request));
  }

  public static String getReqClient(HttpServletRequest request) {
    if (Objects.isNull(request)) {
      return "";
    }
    return getHeadVal(request, RequestHeaderConstant.REQ_CLIENT);
  }

  /**
   * 获取请求的API版本
   */
  public static String getReqApiVersion(HttpServletRequest request) {
    if (Objects.isNull(request)) {
      return "";
    }
    return getHeadVal(request, RequestHeaderConstant.REQ_VERSION);
  }

  public static String getReqZone(HttpServletRequest request) {
    if (Objects.isNull(request)) {
      return "";
    }
    String val = getHeadVal(request, RequestHeaderConstant.REQ_ZONE);
    // Falls back to "UTC" when the zone header is blank.
    return StringUtils.isBlankOrElse(val, "UTC");
  }

  /**
   * Fails with the REQ_SYS_ORIGIN code whether the header is blank, does not parse (parse returns
   * null), or parses without an origin.
   */
  public static ReqSysOrigin getReqSysOriginRequired(HttpServletRequest request) {
    if (Objects.isNull(request)) {
      throw new IllegalArgumentException("Request required.");
    }
    final String headerValue =
        getHeadVal(request, RequestHeaderConstant.REQ_SYS_ORIGIN);
    ResponseAssert
        .notBlank(FrameworkWebErrorCode.REQ_SYS_ORIGIN, headerValue);
    final ReqSysOrigin reqSysOrigin = ReqSysOrigin.parse(headerValue);
    ResponseAssert
        .notNull(FrameworkWebErrorCode.REQ_SYS_ORIGIN, reqSysOrigin);
    ResponseAssert
        .notBlank(FrameworkWebErrorCode.REQ_SYS_ORIGIN, reqSysOrigin.getOrigin());
    return reqSysOrigin;
  }

  public static ReqAppIntel getReqAppIntelRequired(HttpServletRequest request) {
    if (Objects.isNull(request)) {
      throw new IllegalArgumentException("Request required.");
    }
    final String headerValue =
        getHeadVal(request, RequestHeaderConstant.REQ_APP_INTEL);
    ResponseAssert.notBlank(FrameworkWebErrorCode.REQ_APP_INTEL, headerValue);
    final ReqAppIntel reqAppIntel = ReqAppIntel.parse(headerValue);
    ResponseAssert.notNull(FrameworkWebErrorCode.REQ_APP_INTEL, reqAppIntel);
    // Version, build and channel each fail with their own code, so a client can tell which part of
    // the header was wrong.
    ResponseAssert.notBlank(FrameworkWebErrorCode.REQ_APP_INTEL_VERSION, reqAppIntel.getVersion());
    // The null check on the build comes before the > 0 comparison, which would throw
    // NullPointerException when unboxing a null.
    ResponseAssert.notNull(FrameworkWebErrorCode.REQ_APP_INTEL_BUILD, reqAppIntel.getBuild());
    ResponseAssert.isTrue(FrameworkWebErrorCode.REQ_APP_INTEL_BUILD, reqAppIntel.getBuild() > 0);
    ResponseAssert.notBlank(FrameworkWebErrorCode.REQ_APP_INTEL_CHANNEL, reqAppIntel.getChannel());
    return reqAppIntel;
  }

  public static String getReqInnerService(HttpServletRequest request) {
    if (Objects.isNull(request)) {
      return "";
    }
    return getHeadVal(request, RequestHeaderConstant.REQ_INNER_SERVICE);
  }

  /**
   * 获取内部请求信息.
   */
  public static ReqInternal getReqInternal(HttpServletRequest request) {
    if (Objects.isNull(request)) {
      throw new IllegalArgumentException("request required.");
    }
    // Unlike the Required parsers, the header is not checked here, so ReqInternal.parse decides
    // what a blank value yields.
    final String headerValue = getHeadVal(request, RequestHeaderConstant.REQ_INNER_INTERNAL);
    return ReqInternal.parse(headerValue);
  }

  public static String getReqTraceId(HttpServletRequest request) {
    // The inner trace-id header wins over the request attribute; with neither, the result is null,
    // not "".
    String traceId = getHeadVal(request, RequestHeaderConstant.REQ_INNER_TRACE_ID);
    if (StringUtils.isNotBlank(traceId)) {
      return traceId;
    }
    return Objects.toString(request.getAttribute(RequestAttrConstant.REQ_TRACE_ID)
        , null);
  }

  /**
   * Imei Or DeviceID
   */
  public static String getReqImei(HttpServletRequest request) {
    if (Objects.isNull(request)) {
      return "";
    }
    return getHeadVal(request, RequestHeaderConstant.REQ_IMEI);
  }

  public static Map<String, String> getServerIntelV2() {
    return getServerIntelV2(getRequest());
  }

  public static Map<String, String> getServerIntelV2(HttpServletRequest request) {
    // Collects the caller's headers for passing on to other calls.
    Map<String, String> map = CollectionUtils.newHashMap();

    if (Objects.isNull(request)) {
      return map;
    }

    // Authorization
    map.put(RequestHeaderConstant.AUTHORIZATION,
        getHeadVal(request, RequestHeaderConstant.AUTHORIZATION));

    // Req-Sys-Origin
    map.put(RequestHeaderConstant.REQ_SYS_ORIGIN,
        getHeadVal(request, RequestHeaderConstant.REQ_SYS_ORIGIN));

    // APP_PLATFORM
    map.put(RequestHeaderConstant.REQ_CLIENT,
        getHeadVal(request, RequestHeaderConstant.REQ_CLIENT));

    // ZONE
    map.put(RequestHeaderConstant.REQ_ZONE,
        getHeadVal(request, RequestHeaderConstant.REQ_ZONE));

    // Imei
    map.put(RequestHeaderConstant.REQ_IMEI,
        getHeadVal(request, RequestHeaderConstant.REQ_IMEI));

    // application intel
    map.put(RequestHeaderConstant.REQ_APP_INTEL,
        getHeadVal(request, RequestHeaderConstant.REQ_APP_INTEL));

    // API Version
    map.put(RequestHeaderConstant.REQ_VERSION,
        getHeadVal(request, RequestHeaderConstant.REQ_VERSION));

    // LANG
    map.put(RequestHeaderConstant.REQ_LANG,
        getHeadVal(request, RequestHeaderConstant.REQ_LANG));

    // Internal
    map.put(RequestHeaderConstant.REQ_INNER_INTERNAL,
        getHeadVal(request, RequestHeaderConstant.REQ_INNER_INTERNAL));

    // Blank values are dropped here, so absent headers do not appear as keys; toMap builds a new
    // map rather than returning the one filled above.
    return map.entrySet().stream()
        .filter(entry -> StringUtils.isNotBlank(entry.getValue()))
        .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
  }

  private static String getHeadVal(HttpServletRequest request, String key) {
    if (Objects.isNull(request)) {
      return "";
    }
    return StringUtils.trim(request.getHeader(key));
  }

  /**
   * 构建分页对象.
   */
  public static PageQuery getPage(HttpServletRequest request, boolean openSort) {
    if (Objects.isNull(request)) {
      throw new IllegalArgumentException("request required.");
    }

    PageQuery page = new PageQuery();
    // A missing page index becomes 1.
    page.setCursor(DataTypeUtils.toInteger(request.getParameter(PageFieldConstant.FIELD_PAGE_INDEX), 1));
    // A requested size above MAX_LIMIT is replaced by MAX_LIMIT and smaller ones are kept; the
    // Optional covers a null from toInteger by using DEFAULT_LIMIT.
    page.setLimit(Optional.ofNullable(
            DataTypeUtils.toInteger(request.getParameter(PageFieldConstant.FIELD_PAGE_SIZE),
                PageFieldConstant.DEFAULT_LIMIT))
        .map(limit -> limit > PageFieldConstant.MAX_LIMIT ? PageFieldConstant.MAX_LIMIT : limit)
        .orElse(PageFieldConstant.DEFAULT_LIMIT));

    // The total-count query stays on unless the parameter turns it off.
    page.setSearchCount(DataTypeUtils.toBoolean(
        request.getParameter(PageFieldConstant.FIELD_SEARCH_COUNT), true));
    // Sort fields are read only when the caller enables sorting; each repeated parameter value
    // passes through AntiSQLFilter.getSafeValues first.
    if (openSort) {
      page.setOrderAsc(getParameterSafeValues(request, PageFieldConstant.FIELD_PAGE_ASC));
      page.setOrderDesc(getParameterSafeValues(request, PageFieldConstant.FIELD_PAGE_DESC));
    }
    return page;
  }

  public static String getReqMapping(HttpServletRequest request) {
    // Gives, for example, "GET /users/1"; with no REQ_URL attribute the result is "GET " with a
    // trailing space.
    return String.format("%s %s", request.getMethod(), getReqUrl(request));
  }

  private static String[] getParameterSafeValues(HttpServletRequest request, String parameter) {
    return AntiSQLFilter.getSafeValues(request.getParameterValues(parameter));
  }
}
