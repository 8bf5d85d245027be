/*
 * Serializable command that pairs a Google notice with the sysOrigin string naming its source
 * platform; Lombok generates accessors, a builder and both constructors.
 */
package com.belvalix.circle.component.pay.google;

import com.belvalix.circle.component.pay.google.notice.GoogleNotice;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class GoogleNoticeOriginCmd implements Serializable {

    private static final long serialVersionUID = 1L;

    private GoogleNotice googleNotice;

    private String sysOrigin;

}
