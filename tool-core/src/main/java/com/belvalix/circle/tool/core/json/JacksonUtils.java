/*
 * Serializes Java values to JSON text or bytes and reads JSON back through one shared ObjectMapper
 * that is configured once when the class loads. The mapper skips null properties, ignores unknown
 * properties, accepts unquoted field names and backslash escapes of any character, and writes Long
 * values as JSON strings. The writers wrap Jackson errors in IllegalArgumentException. The readers
 * return null on blank input or on a parse failure, so a caller cannot tell a failure from a JSON
 * null.
 */
package com.belvalix.circle.tool.core.json;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.json.JsonReadFeature;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.belvalix.circle.tool.core.text.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.zip.GZIPInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Jackson 工具类.
 */
public final class JacksonUtils {

  private static final Logger log = LoggerFactory.getLogger(JacksonUtils.class);

  /**
   * Every method here uses this one mapper; it is configured during class initialization and
   * nothing here reconfigures it afterwards.
   */
  private final static ObjectMapper OBJECT_MAPPER = initObjectMapper(new ObjectMapper());

  public static String toJson(Object object) {

    // Null gives null rather than the text null. Strings, enums, numbers and booleans come back
    // through toString without JSON quoting, so toJson("a") is a and toJson(5L) is 5. A bean whose
    // Long field id holds 5 goes through the mapper and becomes {"id":"5"}.
    return Optional.ofNullable(object)
        .map(obj -> {
          if (isCharSequence(object)) {
            return object.toString();
          }
          if (object instanceof Enum) {
            return object.toString();
          }
          if (object instanceof Number || object instanceof Boolean) {
            return obj.toString();
          }
          try {
            return getObjectMapper().writeValueAsString(object);
          } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
          }
        }).orElse(null);
  }

  public static byte[] toBytes(Object object) throws JsonProcessingException {
    return getObjectMapper().writeValueAsBytes(object);
  }

  /**
   * Unlike toJson, enums, numbers and booleans pass through the mapper here, and a null object is
   * written by Jackson as the text null.
   */
  public static String toJsonPrettyFormat(Object object) {
    if (isCharSequence(object)) {
      return object.toString();
    }
    try {
      return getObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(object);
    } catch (JsonProcessingException e) {
      throw new IllegalArgumentException(e);
    }
  }

  private static ObjectMapper getObjectMapper() {
    return OBJECT_MAPPER;
  }

  /**
   * Falls back to a fresh mapper when given null, then applies the shared settings.
   */
  private static ObjectMapper initObjectMapper(ObjectMapper objectMapper) {
    if (Objects.isNull(objectMapper)) {
      objectMapper = new ObjectMapper();
    }
    return doInitObjectMapper(objectMapper);
  }

  /**
   * Mutates and returns the same mapper instance, so calling it on any other mapper gives that
   * mapper the same settings as the shared one.
   */
  public static ObjectMapper doInitObjectMapper(ObjectMapper objectMapper) {
    //启用将日期序列化为时间戳
    objectMapper.enable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
    //关闭空对象和未知属性的异常
    objectMapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
    // Extra JSON properties that have no matching Java property are dropped instead of failing the
    // read.
    objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    //允许反斜杠转义任意字符
    objectMapper.configure(
        JsonReadFeature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER.mappedFeature(), true
    );
    //启用JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES 默认false
    objectMapper.configure(JsonReadFeature.ALLOW_UNQUOTED_FIELD_NAMES.mappedFeature(), true);
    //设置 null 值不参与序列化
    objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
    //启用MapperFeature.PROPAGATE_TRANSIENT_MARKER
    objectMapper.configure(MapperFeature.PROPAGATE_TRANSIENT_MARKER, true);
    //注册需要的module
    return registerModule(objectMapper);
  }

  public static ObjectMapper registerModule(ObjectMapper objectMapper) {
    JavaTimeModule module = new JavaTimeModule();
    // JavaTimeModule handles java.time types, and the added serializer writes Long values as JSON
    // strings, so 12 is written as "12".
    module.addSerializer(Long.class, ToStringSerializer.instance);
    objectMapper.registerModule(module);
    return objectMapper;
  }

  private static boolean isCharSequence(Object object) {
    // Null never counts as a char sequence; for other values StringUtils classifies the class.
    return Objects.nonNull(object) && StringUtils.isCharSequence(object.getClass());
  }


  /**
   * Returns Jackson's generic form of the JSON: maps, lists, strings, numbers or booleans. Any
   * exception, including one from a null json, gives null.
   */
  public static Object parse(String json) {
    try {
      return getObjectMapper().readValue(json, Object.class);
    } catch (Exception ignored) {
      return null;
    }
  }


  public static <T> T readValue(String json, Class<T> clazz) {
    try {
      // Blank input returns null without logging; a parse failure is logged at error level with
      // the input and the target type, and also returns null.
      if (StringUtils.isBlank(json)) {
        return null;
      }
      return getObjectMapper().readValue(json, clazz);
    } catch (Exception e) {
      log.error("JacksonUtils.readValue({},{}):{}", json, clazz, e.getMessage());
      return null;
    }
  }

  /**
   * Null or empty arrays return null without parsing. Only IOException is caught, and Jackson's
   * parse and mapping errors are of that type.
   */
  public static <T> T readValue(byte[] byteData, Class<T> clazz) {
    if (Objects.isNull(byteData) || byteData.length == 0) {
      return null;
    }
    try {
      return getObjectMapper().readValue(byteData, clazz);
    } catch (IOException e) {
      // do nothing
      return null;
    }
  }

  public static <T> void readValue(String json, Class<T> clazz, Consumer<T> success) {
    // The consumer runs only for a non-null result. Whitespace-only text passes isEmpty, but the
    // inner readValue treats it as blank and returns null, so the consumer is skipped and the
    // debug line is logged.
    if (StringUtils.isEmpty(json)) {
      log.debug("param [json] is empty");
      return;
    }
    T value = readValue(json, clazz);
    if (Objects.nonNull(value)) {
      success.accept(value);
    } else {
      log.debug("convert fail:{},{}", json, clazz);
    }
  }

  public static <T> T readValue(String json, TypeReference<T> valueTypeRef) {
    T data = null;
    try {
      // Every exception is swallowed, so null input, malformed input and a JSON null all return
      // null.
      data = getObjectMapper().readValue(json, valueTypeRef);
    } catch (Exception ignored) {
      // do nothing
    }
    return data;
  }

  public static <T> T readValue(byte[] json, TypeReference<T> valueTypeRef) {
    T data = null;
    try {
      data = getObjectMapper().readValue(json, valueTypeRef);
    } catch (Exception ignored) {
      // do nothing
    }
    return data;
  }

  public static <T> T readValue(InputStream inputStream, TypeReference<T> valueTypeRef,
      boolean gzip) {
    try {
      // Reads the whole stream into memory, unzipping it first when gzip is true, then parses it
      // with the byte overload. The stream is not closed here, so the caller still owns it; a read
      // failure or a bad gzip header returns null.
      return readValue(gzip ? new GZIPInputStream(inputStream).readAllBytes()
          : inputStream.readAllBytes(), valueTypeRef);
    } catch (IOException e) {
      // do nothing
    }
    return null;
  }

  private JacksonUtils() {
  }

}
