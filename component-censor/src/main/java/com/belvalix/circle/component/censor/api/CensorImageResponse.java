/*
 * Holds an image audit's overall verdict, top-level label and score, plus the per-label findings
 * that addAllResult accumulates.
 */
package com.belvalix.circle.component.censor.api;

import com.belvalix.circle.tool.core.collection.CollectionUtils;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

@Data
public class CensorImageResponse implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * 图片URL
   */
  private String detectUrl;

  /**
   * 结论
   */
  private CensorSuggestion suggestion;
  /**
   * 一级结果
   */
  private String label;
  /**
   * 二级结果
   */
  private String subLabel;
  /**
   * 一级结果的精度值，范围0-100
   */
  private Long score;

  private List<CensorImageLabelResult> results;

  public void addAllResult(List<CensorImageLabelResult> labelResults) {

    // The list is created lazily, so results stays null until the first add, and an existing empty
    // list is also replaced.
    if (CollectionUtils.isEmpty(results)) {
      results = CollectionUtils.newArrayList();
    }

    // Appends without checking for duplicates, so repeated calls accumulate entries.
    results.addAll(labelResults);

  }

}
