/*
 * Holds one PayPal webhook notice as Jackson reads it from JSON: the top-level event fields, a
 * resource object with the refunded amount, the seller breakdown, status and custom id, and link
 * lists at two levels. Lombok's @Data generates getters, setters, equals, hashCode and toString.
 * The no-argument constructor lets Jackson create each object and then fill it through setters,
 * and @JsonProperty maps the snake_case keys onto camelCase fields.
 */
package com.belvalix.circle.component.pay.paypal;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class PayPalRefundNoticeDTO implements Serializable {

    /**
     * Java serialization compares this fixed value, so instances written by one build read back in
     * another only while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * Timestamps stay as the raw JSON strings and nothing here parses them, so their format is
     * whatever the sender wrote.
     */
    @JsonProperty(value = "create_time")
    private String createTime;
    @JsonProperty(value = "resource_type")
    private String resourceType;
    @JsonProperty(value = "event_type")
    private String eventType;
    /**
     * 资源摘要
     */
    private String summary;
    /**
     * 资源实例
     */
    private ResourceDTO resource;
    /**
     * These top-level links bind to the outer LinksDTO, the only link class that carries encType.
     */
    private List<LinksDTO> links;
    @JsonProperty("event_version")
    private String eventVersion;
    @JsonProperty(value = "resource_version")
    private String resourceVersion;

    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class ResourceDTO implements Serializable {

        private static final long serialVersionUID = 1L;

        private String id;
        @JsonProperty(value = "seller_payable_breakdown")
        private SellerPayableBreakdownDTO sellerPayableBreakdown;
        private AmountDTO amount;
        @JsonProperty(value = "update_time")
        private String updateTime;
        @JsonProperty(value = "create_time")
        private String createTime;
        /**
         * 指向在 响应中返回的相关 HATEOAS 链接对象列表。
         */
        private List<LinksDTO> links;
        private String status;

        /**
         * Because the field is a Long, Jackson must read custom_id as a whole number within long
         * range, and a non-numeric value makes the whole notice fail to deserialize.
         */
        @JsonProperty(value = "custom_id")
        private Long customId;

        @Data
        @NoArgsConstructor
        @AllArgsConstructor
        public static class SellerPayableBreakdownDTO implements Serializable {

            private static final long serialVersionUID = 1L;

            /**
             * All four breakdown parts have the same shape (value plus currency code) but are
             * separate classes, so one cannot be assigned to another in Java.
             */
            @JsonProperty(value = "total_refunded_amount")
            private TotalRefundedAmountDTO totalRefundedAmount;
            @JsonProperty(value = "paypal_fee")
            private PaypalFeeDTO paypalFee;
            @JsonProperty(value = "gross_amount")
            private GrossAmountDTO grossAmount;
            @JsonProperty(value = "net_amount")
            private NetAmountDTO netAmount;

            @Data
            @NoArgsConstructor
            @AllArgsConstructor
            public static class TotalRefundedAmountDTO implements Serializable {

                private static final long serialVersionUID = 1L;

                /**
                 * The amount stays as decimal text, so "10.50" comes through exactly as written
                 * with no floating-point rounding, and callers parse it themselves.
                 */
                private String value;
                @JsonProperty(value = "currency_code")
                private String currencyCode;

            }

            @Data
            @NoArgsConstructor
            @AllArgsConstructor
            public static class PaypalFeeDTO implements Serializable {

                private static final long serialVersionUID = 1L;

                private String value;
                @JsonProperty(value = "currency_code")
                private String currencyCode;

            }

            @Data
            @NoArgsConstructor
            @AllArgsConstructor
            public static class GrossAmountDTO implements Serializable {

                private static final long serialVersionUID = 1L;

                private String value;
                @JsonProperty(value = "currency_code")
                private String currencyCode;

            }

            @Data
            @NoArgsConstructor
            @AllArgsConstructor
            public static class NetAmountDTO implements Serializable {

                private static final long serialVersionUID = 1L;

                private String value;
                @JsonProperty(value = "currency_code")
                private String currencyCode;

            }

        }

        @Data
        @NoArgsConstructor
        @AllArgsConstructor
        public static class AmountDTO implements Serializable {

            private static final long serialVersionUID = 1L;

            /**
             * The refund amount uses the same string-plus-currency form as the breakdown classes,
             * so its value is also left unparsed here.
             */
            private String value;
            @JsonProperty(value = "currency_code")
            private String currencyCode;
        }

        /**
         * Inside ResourceDTO the simple name LinksDTO resolves to this nested class, so
         * resource.links uses it and has no encType even when the JSON sends one.
         */
        @Data
        @NoArgsConstructor
        @AllArgsConstructor
        public static class LinksDTO implements Serializable {

            private static final long serialVersionUID = 1L;

            private String method;
            private String rel;
            private String href;
        }

    }

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class LinksDTO implements Serializable {

        private static final long serialVersionUID = 1L;

        private String href;
        private String rel;
        private String method;
        /**
         * enc_type is mapped only on these top-level event links.
         */
        @JsonProperty(value = "enc_type")
        private String encType;

    }

}
