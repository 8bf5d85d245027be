/*
 * Holds a JSON notification event as a tree of Jackson-bound, Lombok-generated data classes. The
 * outer event carries header fields and one resource, and the resource in turn holds a payer,
 * purchase units and links. JSON names in snake_case map to camelCase fields through
 * @JsonProperty, while fields without the annotation bind by their own names. None of the classes
 * hold any logic, so the field names and types are the whole contract for what a reading mapper
 * accepts.
 */
package com.belvalix.circle.component.pay.paypal;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Lombok's all-arguments constructor takes parameters in field declaration order, so reordering
 * same-typed String fields silently swaps constructor arguments for callers.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class PayPalAuthorizedNoticeDTO implements Serializable {

  /**
   * Every class here fixes this at 1L, so Java serialization treats changed field sets as
   * compatible: fields absent from an older stream come back null rather than failing.
   */
  private static final long serialVersionUID = 1L;
  private String id;
  @JsonProperty("event_version")
  private String eventVersion;
  /**
   * Bound to java.util.Date, so which timestamp strings parse depends on the date settings of the
   * ObjectMapper that reads the event.
   */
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
  private List<LinksDTO> links;

  /**
   * The resource has its own id, status and links, separate from the event-level id and links.
   */
  @Data
  @AllArgsConstructor
  @NoArgsConstructor
  public static class ResourceDTO implements Serializable {

    private static final long serialVersionUID = 1L;
    @JsonProperty("create_time")
    private Date createTime;
    /**
     * Absent JSON fields leave lists like this one null after binding, so callers iterating them
     * need a null check.
     */
    @JsonProperty("purchase_units")
    private List<PurchaseUnitsDTO> purchaseUnits;
    private List<LinksDTO> links;
    private String id;
    private String intent;
    private PayerDTO payer;
    private String status;

    /**
     * The payer's NameDTO and AddressDTO are different types from the same-named classes under
     * ShippingDTO, so references must name the enclosing class.
     */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class PayerDTO implements Serializable {

      private static final long serialVersionUID = 1L;
      private NameDTO name;
      @JsonProperty("email_address")
      private String emailAddress;
      @JsonProperty("payer_id")
      private String payerId;
      private AddressDTO address;

      @Data
      @NoArgsConstructor
      @AllArgsConstructor
      public static class NameDTO implements Serializable {

        private static final long serialVersionUID = 1L;
        @JsonProperty("given_name")
        private String givenName;
        private String surname;
      }

      @Data
      @NoArgsConstructor
      @AllArgsConstructor
      public static class AddressDTO implements Serializable {

        private static final long serialVersionUID = 1L;
        @JsonProperty("country_code")
        private String countryCode;
      }
    }

    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class PurchaseUnitsDTO implements Serializable {

      private static final long serialVersionUID = 1L;
      @JsonProperty("reference_id")
      private String referenceId;
      private AmountDTO amount;

      private PayeeDTO payee;

      private List<ItemsDTO> items;

      private ShippingDTO shipping;

      @Data
      @NoArgsConstructor
      @AllArgsConstructor
      public static class AmountDTO implements Serializable {

        private static final long serialVersionUID = 1L;
        @JsonProperty("currency_code")
        private String currencyCode;
        /**
         * The amount stays as text, so its decimal digits pass through exactly as received.
         * Callers must parse it themselves, for example "10.50" into a BigDecimal of 10.50, rather
         * than relying on a double.
         */
        private String value;
        private BreakdownDTO breakdown;

        @Data
        @NoArgsConstructor
        @AllArgsConstructor
        public static class BreakdownDTO implements Serializable {

          private static final long serialVersionUID = 1L;
          @JsonProperty("item_total")
          private ItemTotalDTO itemTotal;

          @Data
          @NoArgsConstructor
          @AllArgsConstructor
          public static class ItemTotalDTO implements Serializable {

            private static final long serialVersionUID = 1L;
            @JsonProperty("currency_code")
            private String currencyCode;
            private String value;
          }
        }
      }

      @Data
      @NoArgsConstructor
      @AllArgsConstructor
      public static class PayeeDTO implements Serializable {

        private static final long serialVersionUID = 1L;
        @JsonProperty("email_address")
        private String emailAddress;
        @JsonProperty("merchant_id")
        private String merchantId;
      }

      @Data
      @AllArgsConstructor
      @NoArgsConstructor
      public static class ShippingDTO implements Serializable {

        private static final long serialVersionUID = 1L;
        private NameDTO name;
        private AddressDTO address;

        /**
         * Unlike the payer's name, this one has a single full_name field instead of given and
         * surname parts.
         */
        @Data
        @AllArgsConstructor
        @NoArgsConstructor
        public static class NameDTO implements Serializable {

          private static final long serialVersionUID = 1L;
          @JsonProperty("full_name")
          private String fullName;
        }

        @Data
        @AllArgsConstructor
        @NoArgsConstructor
        public static class AddressDTO {

          @JsonProperty("address_line1")
          private String addressLine1;
          @JsonProperty("admin_area2")
          private String adminArea2;
          @JsonProperty("admin_area1")
          private String adminArea1;
          @JsonProperty("postal_code")
          private String postalCode;
          @JsonProperty("country_code")
          private String countryCode;
        }
      }

      @Data
      @AllArgsConstructor
      @NoArgsConstructor
      public static class ItemsDTO implements Serializable {

        private static final long serialVersionUID = 1L;
        private String name;
        @JsonProperty("unit_amount")
        private UnitAmountDTO unitAmount;
        /**
         * Quantity is also a String, so it needs parsing before any arithmetic such as quantity
         * times unit amount.
         */
        private String quantity;
        private String description;

        @Data
        public static class UnitAmountDTO implements Serializable {

          private static final long serialVersionUID = 1L;
          @JsonProperty("currency_code")
          private String currencyCode;
          private String value;
        }
      }
    }

    /**
     * The field set matches the top-level LinksDTO, but the two are distinct types and a list of
     * one cannot be assigned to the other.
     */
    @AllArgsConstructor
    @NoArgsConstructor
    @Data
    public static class LinksDTO implements Serializable {

      private static final long serialVersionUID = 1L;
      private String href;
      private String rel;
      private String method;
    }
  }

  /**
   * This is the element type of the event's own links list, while the resource's links use
   * ResourceDTO.LinksDTO.
   */
  @AllArgsConstructor
  @NoArgsConstructor
  @Data
  public static class LinksDTO implements Serializable {

    private static final long serialVersionUID = 1L;
    private String href;
    private String rel;
    private String method;
  }
}
