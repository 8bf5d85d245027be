package com.belvalix.circle.framework.shardingsphere;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.belvalix.circle.framework.shardingsphere.driver.NacosDriverURLProvider;
import com.belvalix.circle.framework.shardingsphere.sharding.TimeMonthShardingAlgorithm;
import com.belvalix.circle.stubs.NacosStandIn;
import com.belvalix.circle.stubs.StubServers;
import com.google.common.collect.Range;
import com.zaxxer.hikari.HikariDataSource;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;
import org.apache.shardingsphere.infra.datanode.DataNodeInfo;
import org.apache.shardingsphere.sharding.api.sharding.standard.PreciseShardingValue;
import org.apache.shardingsphere.sharding.api.sharding.standard.RangeShardingValue;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * S1 a sharded table read and written through a jdbc:shardingsphere:nacos: URL whose YAML the Nacos
 * stand-in serves; S2 month routing.
 */
class ShardingTest {

    /**
     * One physical table per calendar month, t_order_1 through t_order_12; rangeClosed includes
     * both 1 and 12, so the list holds twelve names.
     */
    static final List<String> TABLES = IntStream.rangeClosed(1, 12).mapToObj(m -> "t_order_" + m).toList();
    /**
     * A single algorithm instance is shared by the direct-routing tests; it is built without
     * calling any init or properties setup.
     */
    static final TimeMonthShardingAlgorithm ALGORITHM = new TimeMonthShardingAlgorithm();
    /**
     * Describes the actual table names as the prefix t_order_ plus a suffix of at least one
     * character padded with '0', so month suffixes such as 3 or 11 are used as they stand.
     */
    static final DataNodeInfo NODE = new DataNodeInfo("t_order_", 1, '0');

    /**
     * Milliseconds since the epoch at midnight UTC of the given day; for example, utc(2024, 3, 31)
     * is the first millisecond of 31 March 2024 in UTC.
     */
    static long utc(int year, int month, int day) {
        return LocalDate.of(year, month, day).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli();
    }

    /**
     * Copies the routed tables into a list so the assertions compare them in the order the
     * algorithm returns them.
     */
    static List<String> route(Range<Long> range) {
        return new ArrayList<>(ALGORITHM.doSharding(TABLES, new RangeShardingValue<>("t_order", "created_at", NODE, range)));
    }

    @Test
    void preciseValuesRouteToTheirUtcMonth() {
        // 86_399_999 is one millisecond short of a full day of 86_400_000 ms, so the value is the
        // last instant of 31 March UTC and must still land in t_order_3, not April's table.
        assertEquals("t_order_3", ALGORITHM.doSharding(TABLES,
            new PreciseShardingValue<>("t_order", "created_at", NODE, utc(2024, 3, 31) + 86_399_999)));
        // Only t_order_1 and t_order_2 are offered while the value falls in May, and the test
        // expects the algorithm to throw rather than pick a table.
        assertThrows(UnsupportedOperationException.class, () -> ALGORITHM.doSharding(TABLES.subList(0, 2),
            new PreciseShardingValue<>("t_order", "created_at", NODE, utc(2024, 5, 1))));
    }

    @Test
    void rangesWalkMonthsAcrossTheYearEnd() {
        // November 2024 to February 2025 crosses the year end, so the walk goes 11, 12 and then
        // restarts at 1 and 2, in that order.
        assertEquals(List.of("t_order_11", "t_order_12", "t_order_1", "t_order_2"),
            route(Range.closed(utc(2024, 11, 1), utc(2025, 2, 28))));
        // 5 March to 2 April touches two months even though it spans less than one month of days.
        assertEquals(List.of("t_order_3", "t_order_4"), route(Range.closed(utc(2024, 3, 5), utc(2024, 4, 2))));
        // Both bounds fall in June, so only one table is expected.
        assertEquals(List.of("t_order_6"), route(Range.closed(utc(2024, 6, 1), utc(2024, 6, 30))));
        // June 2023 to June 2024 visits thirteen month steps, with June twice, yet only twelve
        // tables are expected, so a repeated month must not add a duplicate.
        assertEquals(TABLES.size(), route(Range.closed(utc(2023, 6, 1), utc(2024, 6, 1))).size());
        // With no lower bound, the expected tables run from t_order_1 up to the upper bound's
        // month, which is March here.
        assertEquals(List.of("t_order_1", "t_order_2", "t_order_3"), route(Range.atMost(utc(2024, 3, 10))));
    }

    @Test
    void shardedTableThroughNacosUrl(@TempDir Path configDir) throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after this connection closes,
        // so the driver's data source and the final check at the end see these same tables.
        try (Connection h2 = DriverManager.getConnection("jdbc:h2:mem:orders;DB_CLOSE_DELAY=-1", "sa", "");
             Statement ddl = h2.createStatement()) {
            for (String table : TABLES) {
                ddl.execute("CREATE TABLE " + table + " (id BIGINT PRIMARY KEY, created_at BIGINT, note VARCHAR(32))");
            }
        }
        Path yaml = configDir.resolve("dev/DEFAULT_GROUP/sharding.yaml");
        Files.createDirectories(yaml.getParent());
        // The YAML maps logical t_order onto ds.t_order_1 to ds.t_order_12, with ds pointing at
        // the same H2 URL, and routes on created_at through the CLASS_BASED algorithm naming the
        // class tested above.
        Files.writeString(yaml, """
            databaseName: orders
            dataSources:
              ds:
                dataSourceClassName: com.zaxxer.hikari.HikariDataSource
                driverClassName: org.h2.Driver
                jdbcUrl: jdbc:h2:mem:orders;DB_CLOSE_DELAY=-1
                username: sa
                password:
            rules:
            - !SHARDING
              tables:
                t_order:
                  actualDataNodes: ds.t_order_${1..12}
                  tableStrategy:
                    standard:
                      shardingColumn: created_at
                      shardingAlgorithmName: month
              shardingAlgorithms:
                month:
                  type: CLASS_BASED
                  props:
                    strategy: STANDARD
                    algorithmClassName: com.belvalix.circle.framework.shardingsphere.sharding.TimeMonthShardingAlgorithm
            """);
        NacosStandIn nacos = new NacosStandIn(StubServers.freePort(1000), configDir).start();
        // A server without auth is reached with no username or password in the url.
        assertArrayEquals(Files.readAllBytes(yaml), new NacosDriverURLProvider().getContent(
            "jdbc:shardingsphere:nacos:sharding.yaml?serverAddr=127.0.0.1:" + nacos.getPort() + "&namespace=dev"));
        try (HikariDataSource dataSource = new HikariDataSource()) {
            dataSource.setDriverClassName("org.apache.shardingsphere.driver.ShardingSphereDriver");
            dataSource.setJdbcUrl("jdbc:shardingsphere:nacos:sharding.yaml?serverAddr=127.0.0.1:" + nacos.getPort()
                + "&namespace=dev&username=nacos&password=nacos");
            try (Connection connection = dataSource.getConnection()) {
                // The three times fall in December 2024, January 2025 and March 2025, so rows 1, 2
                // and 3 go to t_order_12, t_order_1 and t_order_3.
                long[] times = {utc(2024, 12, 20), utc(2025, 1, 10), utc(2025, 3, 1)};
                try (PreparedStatement insert = connection.prepareStatement(
                    "INSERT INTO t_order (id, created_at, note) VALUES (?, ?, ?)")) {
                    for (int i = 0; i < times.length; i++) {
                        // Ids run 1 to 3 and notes run n0 to n2, so row id 2 carries note n1.
                        insert.setLong(1, i + 1);
                        insert.setLong(2, times[i]);
                        insert.setString(3, "n" + i);
                        insert.executeUpdate();
                    }
                }
                // Midnight of 1 December 2024 to midnight of 31 January 2025 routes to t_order_12
                // and t_order_1. It returns ids 1 and 2 and leaves out the March row, and ORDER BY
                // fixes the order across the two tables.
                try (PreparedStatement select = connection.prepareStatement(
                    "SELECT id FROM t_order WHERE created_at BETWEEN ? AND ? ORDER BY id")) {
                    select.setLong(1, utc(2024, 12, 1));
                    select.setLong(2, utc(2025, 1, 31));
                    List<Long> ids = new ArrayList<>();
                    try (ResultSet rows = select.executeQuery()) {
                        while (rows.next()) {
                            ids.add(rows.getLong(1));
                        }
                    }
                    assertEquals(List.of(1L, 2L), ids);
                }
            }
        } finally {
            nacos.stop();
        }
        // Reading the physical January table straight through H2 proves the row with created_at on
        // 10 January, note n1, was stored in t_order_1.
        try (Connection h2 = DriverManager.getConnection("jdbc:h2:mem:orders;DB_CLOSE_DELAY=-1", "sa", "");
             ResultSet rows = h2.createStatement().executeQuery("SELECT note FROM t_order_1")) {
            rows.next();
            assertEquals("n1", rows.getString(1));
        }
    }
}
