/*
 * Runs the MongoDB component in a Spring context against an in-memory mongo-java-server on a free
 * port. Before each test the wallet collection is rebuilt with 25 documents: ranks 1 to 25, owners
 * alternating odd and even, and balances of 10.05 times the rank. The tests then check primary
 * reads, paging, and how decimals and dates are stored and read back.
 */
package com.belvalix.circle.mongodemo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvalix.circle.component.mongodb.config.MongoPrimaryService;
import com.belvalix.circle.component.mongodb.page.MongoPageHelper;
import com.belvalix.circle.framework.dto.PageResult;
import com.belvalix.circle.mongodemo.MongoDemoApplication.Wallet;
import com.belvalix.circle.mongodemo.MongoDemoApplication.WalletView;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.List;
import org.bson.Document;
import org.bson.types.Decimal128;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * D1 primary reads, D2 paging, D3 converters, against mongo-java-server.
 */
@SpringBootTest
class MongoComponentTest {

    /**
     * Created with the class and bound in the property source, so its port is known before the
     * context reads the URI.
     */
    static final MongoServer SERVER = new MongoServer(new MemoryBackend());

    @DynamicPropertySource
    static void mongo(DynamicPropertyRegistry registry) {
        InetSocketAddress address = SERVER.bind();
        registry.add("spring.data.mongodb.uri", () -> "mongodb://127.0.0.1:" + address.getPort() + "/test");
    }

    @Autowired
    MongoTemplate mongoTemplate;

    @Autowired
    MongoPageHelper pageHelper;

    @Autowired
    MongoPrimaryService primaryService;

    @BeforeEach
    void wallets() {
        // Dropping first keeps the count at 25 even after the decimal test has inserted an extra
        // wallet.
        mongoTemplate.dropCollection(Wallet.class);
        for (int i = 1; i <= 25; i++) {
            Wallet wallet = new Wallet();
            wallet.setOwner(i % 2 == 0 ? "even" : "odd");
            wallet.setRank(i);
            wallet.setBalance(new BigDecimal("10.05").multiply(BigDecimal.valueOf(i)));
            mongoTemplate.insert(wallet);
        }
    }

    @Test
    void primaryReadsUseTheDocumentCollection() {
        // exists takes a document class, a collection name, or another class mapped to the same
        // collection; WalletView finding rank 3 shows it reads the wallet collection.
        assertTrue(primaryService.exists(Wallet.class, new Document("rank", 3)));
        assertFalse(primaryService.exists("wallet", new Document("rank", 99)));
        assertTrue(primaryService.exists(WalletView.class, new Document("rank", 3)));
        List<Integer> ranks = primaryService.find(Wallet.class, new Document("owner", "even"),
            docs -> docs.stream().map(doc -> doc.getInteger("rank")).toList());
        // The even ranks 2 to 24 make 12 wallets.
        assertEquals(12, ranks.size());
    }

    @Test
    void pagesCountAllDocuments() {
        // With page size 10, page 3 sorted by rank holds ranks 21 to 25, while the total still
        // counts all 25 documents.
        PageResult<Integer> third = pageHelper.query(new Query(), Wallet.class, Wallet::getRank, 10, 3,
            Sort.Order.asc("rank"));
        assertEquals(25, third.getTotal());
        assertEquals(List.of(21, 22, 23, 24, 25), third.getRecords());
        assertEquals(3, third.getCurrent());

        // Only 13 odd wallets exist, so page 9 is out of range; the helper answers with page 1 and
        // its 10 records.
        PageResult<Wallet> beyond = pageHelper.query(new Query(Criteria.where("owner").is("odd")), Wallet.class, 10, 9);
        assertEquals(13, beyond.getTotal());
        assertEquals(1, beyond.getCurrent());
        assertEquals(10, beyond.getRecords().size());

        // Given the id of rank 20 as a starting point, the results begin after that document,
        // ranks 21 to 25, even though the page number is 2.
        String afterId = mongoTemplate.findOne(new Query(Criteria.where("rank").is(20)), Wallet.class).getId();
        PageResult<Integer> after = pageHelper.query(new Query(), Wallet.class, Wallet::getRank, 10, 2, afterId);
        assertEquals(List.of(21, 22, 23, 24, 25), after.getRecords());
    }

    @Test
    void decimalsAndZonedTimesAreStoredAsBsonTypes() {
        Wallet wallet = new Wallet();
        // The value has 29 significant digits, within what Decimal128 holds, so it must come back
        // unchanged.
        wallet.setBalance(new BigDecimal("12345678901234567890.123456789"));
        ZonedDateTime opened = ZonedDateTime.of(2024, 3, 1, 9, 30, 0, 0, ZoneId.of("Asia/Riyadh"));
        wallet.setOpenedAt(opened);
        wallet.setUpdatedAt(new Date(1700000000000L));
        mongoTemplate.insert(wallet);

        // Reading the raw document skips the read converters and shows what was stored: a
        // Decimal128 and a plain date for the zoned time.
        Document raw = mongoTemplate.getCollection("wallet").find(new Document("_id", new org.bson.types.ObjectId(wallet.getId()))).first();
        assertEquals(new Decimal128(new BigDecimal("12345678901234567890.123456789")), raw.get("balance"));
        assertEquals(Date.from(opened.toInstant()), raw.get("openedAt"));

        // Reading through WalletView applies the read converters: the decimal comes back equal,
        // the zoned time as its instant, and updatedAt keeps its milliseconds.
        WalletView view = mongoTemplate.findById(wallet.getId(), WalletView.class);
        assertEquals(new BigDecimal("12345678901234567890.123456789"), view.getBalance());
        assertEquals(Date.from(opened.toInstant()), view.getOpenedAt());
        assertEquals(1700000000000L, view.getUpdatedAt().getTime());
    }
}
