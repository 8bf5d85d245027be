package com.belvalix.circle.component.tencent.cls.request;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Chained setters return this, so a query can be built in one expression. Fields left null are
 * sent as unset, letting the service apply the defaults described on each field.
 */
@Data
@Accessors(chain = true)
public class ClsLogSearchQry {

  /**
   * 日志开始时间，Unix时间戳格式，单位：毫秒 开始时间与结束时间之差需小于24小时,单日检索最多返回100W最新日志
   */
  private Long startTime;

  /**
   * 日志结束时间，Unix时间戳格式，单位：毫秒 开始时间与结束时间之差需小于24小时，单日检索最多返回100W最新日志
   */

  private Long endTime;

  /**
   * 查询语句，查询语句支持全文、键值和组合，支持模糊查询、模糊匹配以及范围检索语法 <br>
   * 组合语法：可使用 AND 或 OR、NOT 或 "-" 来连接其他搜索字符串<br>
   * 逻辑AND：使用 AND 或 and、空格来定义一个条件<br>
   * 逻辑OR：使用 OR 或 or来定义一个条件<br>
   * 逻辑NOT：使用 NOT、not或 "-" 来定义一个条件<br>
   * 优先级：通过英文状态下的括号() 进行优先级计算 <br>
   * <p>
   * 模糊查询： 使用英文双引号（""）表示查询语句包含（模糊查询）指定字符串 <br>
   * 正向语法：根据索引过滤出包含相关字符串的日志 <br>
   * 反向语法：使用 NOT、 not 或 "-" 来表示查询语句匹配不包含指定字符串的日志 <br>
   * 日志服务采用开源的 Lucene 语句，语法语义详情见《Lucene语法语义》<br>
   * 暂不支持对 text 类型字段进行过滤，如需要对 text 类型字段进行过滤，请将 use_new_analysis 参数设置为 true <br>
   */
  private String query;

  /**
   * 日志主题ID
   */
  private String topicId;

  /**
   * 指定单次查询返回的日志条数，数据类型：整数，取值范围 1~500，默认值为 20
   */
  private Long limit;

  /**
   * 用于翻页的关键字
   */
  private String context;

  /**
   * 排序规则，枚举：asc代表按日志时间正序排列 desc代表按日志时间倒序排列 默认为desc
   */
  private String sort;

  /**
   * 是否使用新索引。当设置为true时，查询语句将获得更好的性能，同时将使用新的字符串导致的计费项计费 设置为false时仍为原计费项计费，但是查询语句性能将逐步下降
   */
  private Boolean useNewAnalysis;

  /**
   * 采样率，取值范围：(0,1]，默认值为1，表示不采样 需进行采样搜索时，填写该字段，注意！当采样时，返回日志需乘以【1/该字段】才是真实要显示的日志条数！
   */
  private Float samplingRate;

  /**
   * 指定查询语法，取值：<br>
   * 0 表示使用Lucene语法（默认）<br>
   * 1 表示使用SQL语法<br>
   */
  private Long syntaxRule;

  /**
   * 多主题检索数组,每个元素代表一个子请求
   */
  private MultiTopicSearchInf[] topics;


  /**
   * Each element pairs a topic with its own paging cursor, so several topics can be paged
   * independently in one multi-topic search; leave context null for the first page.
   */
  @Data
  @AllArgsConstructor
  @Accessors(chain = true)
  public static class MultiTopicSearchInf {

    /**
     * log主题
     */
    private String topicId;

    /**
     * 分页游标。首次查询不需要填该值，将根据请求参数中的sort字段返回查询的第一页数据 需要下一页数据时，将响应中的Context值填入该字段
     */
    private String context;

  }

}
