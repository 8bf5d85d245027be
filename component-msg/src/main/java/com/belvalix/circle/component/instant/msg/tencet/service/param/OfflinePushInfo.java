/*
 * Holds the offline push settings of a message as a Jackson-serialisable value, with each field
 * written under the capitalised JSON key named in its annotation. Android and APNs specifics sit
 * in two nested beans. Those beans have Lombok getters and setters but no builder, so callers set
 * them after construction and then pass them to the outer builder.
 */
package com.belvalix.circle.component.instant.msg.tencet.service.param;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class OfflinePushInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("PushFlag")
    private Integer pushFlag;
    @JsonProperty("Title")
    private String title;
    @JsonProperty("Desc")
    private String desc;
    @JsonProperty("Ext")
    private String ext;
    @JsonProperty("AndroidInfo")
    private AndroidInfoBean androidInfo;
    @JsonProperty("ApnsInfo")
    private ApnsInfoBean apnsInfo;

    /**
     * Unlike the outer class, this bean has no builder or all-args constructor, so it is filled
     * through setters.
     */
    @Data
    public static class AndroidInfoBean {

        @JsonProperty("Sound")
        private String sound;
        @JsonProperty("OPPOChannelID")
        private String oppoChannelID;
    }

    /**
     * Its Title and Sound are written inside the ApnsInfo object. They are separate from the outer
     * Title and the AndroidInfo Sound.
     */
    @Data
    public static class ApnsInfoBean {

        @JsonProperty("Sound")
        private String sound;
        @JsonProperty("BadgeMode")
        private Integer badgeMode;
        @JsonProperty("Title")
        private String title;
        @JsonProperty("SubTitle")
        private String subTitle;
        @JsonProperty("Image")
        private String image;
    }
}
