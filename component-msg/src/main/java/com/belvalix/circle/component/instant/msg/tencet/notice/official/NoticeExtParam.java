/*
 * Carries an official notice's id, type, title, content and extra payload, built through Lombok's
 * builder.
 */
package com.belvalix.circle.component.instant.msg.tencet.notice.official;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class NoticeExtParam implements Serializable {

  private static final long serialVersionUID = 1L;
  /**
   * Jackson writes the id as a JSON string rather than as a number.
   */
  @JsonSerialize(using = ToStringSerializer.class)
  private Long id;
  private String noticeType;
  private String title;
  @Deprecated
  private String link;
  private String content;
  private Object expand;

  /**
   * Extends the Lombok-generated builder with an overload that takes an IOfficialNotice and stores
   * its type string.
   */
  public static class NoticeExtParamBuilder {

    public NoticeExtParamBuilder noticeType(IOfficialNotice noticeType) {
      this.noticeType = noticeType.getType();
      return this;
    }

    public NoticeExtParamBuilder noticeType(String noticeType) {
      this.noticeType = noticeType;
      return this;
    }
  }

}
