package com.belvalix.circle.mongodemo;

import java.math.BigDecimal;
import java.time.ZonedDateTime;
import java.util.Date;
import lombok.Data;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * A using application for the MongoDB tests, with one document type.
 */
@SpringBootApplication
public class MongoDemoApplication {

    @Data
    @Document("wallet")
    public static class Wallet {
        @Id
        private String id;
        private String owner;
        private int rank;
        private BigDecimal balance;
        private ZonedDateTime openedAt;
        private Date updatedAt;
    }

    /**
     * Reads the same collection with the stored date as a plain Date.
     */
    @Data
    @Document(collection = "wallet")
    public static class WalletView {
        @Id
        private String id;
        private BigDecimal balance;
        private Date openedAt;
        private java.sql.Timestamp updatedAt;
    }
}
