package com.belvalix.circle.component.censor.api;

/**
 * 审核结果 审核结论
 */
public enum CensorSuggestion {
  /**
   * 审核通过
   */
  Pass,
  /**
   * 审核不通过，有对应不适宜内容的标签
   */
  Block,
  /**
   * 建议人工复审，有对应不适宜内容的标签
   */
  Review;
}
