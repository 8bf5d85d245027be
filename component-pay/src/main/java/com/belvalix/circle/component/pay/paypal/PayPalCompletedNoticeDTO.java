/*
 * Holds one JSON event notification about a completed payment as a tree of Lombok beans for
 * Jackson to bind. Jackson creates each object with the no-args constructor and fills it through
 * setters, mapping snake_case keys through @JsonProperty and other keys by field name. The
 * top-level event carries a ResourceDTO, which nests the amount, seller protection, supplementary
 * data holding the related order id, the receivable breakdown and its own links. Every class is
 * Serializable with a fixed version id.
 */
package com.belvalix.circle.component.pay.paypal;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Lombok builds equals and hashCode over all fields, and an all-args constructor whose parameter
 * order follows field declaration order, so reordering fields changes that constructor's
 * signature.
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
public class PayPalCompletedNoticeDTO implements Serializable {

    /**
     * Keeping the id at 1 across field changes lets Java serialization read older forms, leaving
     * newly added fields at their defaults.
     */
    private static final long serialVersionUID = 1L;

    private String id;

    @JsonProperty("event_version")
    private String eventVersion;

    @JsonProperty("create_time")
    private Date createTime;

    @JsonProperty("resource_type")
    private String resourceType;

    @JsonProperty("resource_version")
    private String resourceVersion;

    @JsonProperty("event_type")
    private String eventType;

    private String summary;

    private ResourceDTO resource;

    /**
     * These links use the top-level LinksDTO, while ResourceDTO.links uses the separate nested
     * ResourceDTO.LinksDTO.
     */
    private List<LinksDTO> links;

    @Setter
    @Getter
    @ToString
    @EqualsAndHashCode
    @AllArgsConstructor
    @NoArgsConstructor
    static public class ResourceDTO implements Serializable {

        private static final long serialVersionUID = 1L;

        private String id;
        /**
         * The amount value is kept as a String, so text such as "10.50" is not rounded through
         * floating point and must be converted, for example with BigDecimal, before any arithmetic
         * or comparison.
         */
        private AmountDTO amount;

        @JsonProperty("seller_protection")
        private SellerProtectionDTO sellerProtection;

        @JsonProperty("supplementary_data")
        private SupplementaryDataDTO supplementaryData;

        @JsonProperty("update_time")
        private Date updateTime;

        @JsonProperty("create_time")
        private Date createTime;

        /**
         * The wrapper Boolean stays null when the key is absent, which is different from an
         * explicit false.
         */
        @JsonProperty("final_capture")
        private Boolean finalCapture;

        @JsonProperty("seller_receivable_breakdown")
        private SellerReceivableBreakdownDTO sellerReceivableBreakdown;

        private List<LinksDTO> links;
        private String status;

        /**
         * This is bound to Long, so a custom_id that cannot be read as a whole number makes
         * binding of the whole notice fail.
         */
        @JsonProperty("custom_id")
        private Long customId;

        @Setter
        @Getter
        @ToString
        @EqualsAndHashCode
        @AllArgsConstructor
        @NoArgsConstructor
        static public class AmountDTO implements Serializable {

            private static final long serialVersionUID = 1L;

            private String value;

            @JsonProperty("currency_code")
            private String currencyCode;
        }

        @Setter
        @Getter
        @ToString
        @EqualsAndHashCode
        @AllArgsConstructor
        @NoArgsConstructor
        static public class SellerProtectionDTO implements Serializable {

            private static final long serialVersionUID = 1L;

            @JsonProperty("dispute_categories")
            private List<String> disputeCategories;

            private String status;
        }

        @Setter
        @Getter
        @ToString
        @EqualsAndHashCode
        @AllArgsConstructor
        @NoArgsConstructor
        static public class SupplementaryDataDTO implements Serializable {

            private static final long serialVersionUID = 1L;

            @JsonProperty("related_ids")
            private RelatedIdsDTO relatedIds;

            @Setter
            @Getter
            @ToString
            @EqualsAndHashCode
            @AllArgsConstructor
            @NoArgsConstructor
            static public class RelatedIdsDTO implements Serializable {

                private static final long serialVersionUID = 1L;

                /**
                 * This is the only field linking the notice back to an order.
                 */
                @JsonProperty("order_id")
                private String orderId;
            }
        }

        @Setter
        @Getter
        @ToString
        @EqualsAndHashCode
        @AllArgsConstructor
        @NoArgsConstructor
        static public class SellerReceivableBreakdownDTO implements Serializable {

            private static final long serialVersionUID = 1L;

            /**
             * The fee, gross and net classes have the same fields but are distinct types, so
             * instances of one never equal instances of another.
             */
            @JsonProperty("paypal_fee")
            private PaypalFeeDTO paypalFee;

            @JsonProperty("gross_amount")
            private GrossAmountDTO grossAmount;

            @JsonProperty("net_amount")
            private NetAmountDTO netAmount;

            @Setter
            @Getter
            @ToString
            @EqualsAndHashCode
            @AllArgsConstructor
            @NoArgsConstructor
            static public class PaypalFeeDTO implements Serializable {

                private static final long serialVersionUID = 1L;

                private String value;

                @JsonProperty("currency_code")
                private String currencyCode;
            }

            @Setter
            @Getter
            @ToString
            @EqualsAndHashCode
            @AllArgsConstructor
            @NoArgsConstructor
            static public class GrossAmountDTO implements Serializable {

                private static final long serialVersionUID = 1L;

                private String value;

                @JsonProperty("currency_code")
                private String currencyCode;
            }

            @Setter
            @Getter
            @ToString
            @EqualsAndHashCode
            @AllArgsConstructor
            @NoArgsConstructor
            static public class NetAmountDTO implements Serializable {

                private static final long serialVersionUID = 1L;

                private String value;

                @JsonProperty("currency_code")
                private String currencyCode;
            }
        }

        /**
         * Its field order (method, rel, href) gives an all-args constructor order that differs
         * from the top-level LinksDTO, and the two types are never equal to each other.
         */
        @Setter
        @Getter
        @ToString
        @EqualsAndHashCode
        @NoArgsConstructor
        @AllArgsConstructor
        static public class LinksDTO implements Serializable {

            private static final long serialVersionUID = 1L;

            private String method;
            private String rel;
            private String href;
        }
    }

    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode
    @NoArgsConstructor
    @AllArgsConstructor
    public static class LinksDTO implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * The constructor takes href, rel, method in that order; mixing it up with the nested
         * LinksDTO order swaps the href and method values.
         */
        private String href;
        private String rel;
        private String method;
    }

}
