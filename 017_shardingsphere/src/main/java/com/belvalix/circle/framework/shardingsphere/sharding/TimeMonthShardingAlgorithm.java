package com.belvalix.circle.framework.shardingsphere.sharding;

import com.belvalix.circle.tool.core.collection.CollectionUtils;
import com.belvalix.circle.tool.core.date.DateUtils;
import com.belvalix.circle.tool.core.json.JacksonUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.shardingsphere.sharding.api.sharding.standard.PreciseShardingValue;
import org.apache.shardingsphere.sharding.api.sharding.standard.RangeShardingValue;
import org.apache.shardingsphere.sharding.api.sharding.standard.StandardShardingAlgorithm;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Routes by month of a millisecond timestamp to tables named logicTable_month, e.g. orders_3 for
 * March; months repeat every year.
 */
public class TimeMonthShardingAlgorithm
        implements StandardShardingAlgorithm<Long> {

    private static final Logger log = LoggerFactory
            .getLogger(TimeMonthShardingAlgorithm.class);

    private static final int MIN_SHARDING_MONTH = 1;

    @Override
    public String doSharding(Collection<String> availableTargetNames,
            PreciseShardingValue<Long> preciseShardingValue) {
        // Month is read in UTC, so 1 Mar 00:30 at UTC+8 lands in table _2.
        String target = createTargetTableName(preciseShardingValue.getLogicTableName(),
                getMonth(DateUtils.convert(preciseShardingValue.getValue())));
        // A precise value whose month table is not configured fails the query instead of routing
        // elsewhere.
        if (availableTargetNames.contains(target)) {
            return target;
        }
        throw new UnsupportedOperationException(
                "Route [" + target + "] is not supported, please check your config.");
    }

    @Override
    public Collection<String> doSharding(Collection<String> availableTargetNames,
            RangeShardingValue<Long> rangeShardingValue) {
        String logicTableName = rangeShardingValue.getLogicTableName();
        Long lower = getLower(rangeShardingValue);
        Long upper = getUpper(rangeShardingValue);
        Integer lowerMonth = getDateMonth(lower);
        Integer upperMonth = getDateMonth(upper);
        // Null bounds mean an open-ended range, handled in getAvailableRangeTargetTables.
        List<String> resultTargetTables = getAvailableRangeTargetTables(logicTableName, lowerMonth, upperMonth);
        if (CollectionUtils.isEmpty(resultTargetTables)) {
            throw new UnsupportedOperationException(
                    "No routing table available [" + lowerMonth + "," + upperMonth + "].");
        }
        List<String> notSupportTargetTables = targetTablesFilterNotAvailableTable(
                availableTargetNames, resultTargetTables);
        // Tables outside the configured set are only logged and still returned, so the query may
        // hit missing tables.
        if (CollectionUtils.isNotEmpty(notSupportTargetTables)) {
            log.warn("Route Invalid Tables: " + JacksonUtils.toJson(notSupportTargetTables));
        }
        // 目前策略若果有不适用的表也返回最终结果
        return resultTargetTables;
    }

    private Integer getDateMonth(Long dateTime) {
        if (Objects.isNull(dateTime)) {
            return null;
        }
        return getMonth(DateUtils.convert(dateTime));
    }

    private Integer getMonth(Date date) {
        return Integer.valueOf(DateUtils.formatUtc(date, "MM"));
    }

    private Long getUpper(RangeShardingValue<Long> rangeShardingValue) {
        return rangeShardingValue.getValueRange().hasUpperBound()
                ? rangeShardingValue.getValueRange().upperEndpoint()
                : null;
    }

    private Long getLower(RangeShardingValue<Long> rangeShardingValue) {
        return rangeShardingValue.getValueRange().hasLowerBound()
                ? rangeShardingValue.getValueRange().lowerEndpoint()
                : null;
    }

    /**
     * 目标表过滤无效的表，返回无效的表
     */
    private List<String> targetTablesFilterNotAvailableTable(
            Collection<String> availableTargetNames,
            List<String> resultTargetTables) {
        List<String> notSupportTargetTables = newEmptyArrayList();
        for (String target: resultTargetTables) {
            if (!availableTargetNames.contains(target)) {
                notSupportTargetTables.add(target);
            }
        }
        return notSupportTargetTables;
    }


    private List<String> getAvailableRangeTargetTables(String logicTableName,
            Integer lowerMonth, Integer upperMonth) {
        // With no bounds at all only the current month is queried, not every table.
        if (Objects.isNull(lowerMonth) && Objects.isNull(upperMonth)) {
            // 查询范围没有上下界时路由到当月的表
            Integer month = this.getMonth(DateUtils.now());
            log.warn("Not Route key default this month: {}.", month);
            return createSignTargetTableName(logicTableName, month);
        }
        // 查找条件只有起始日期或者终止日期
        Integer realLowerMonth = Objects.nonNull(lowerMonth)
                ? lowerMonth : MIN_SHARDING_MONTH;

        Integer realUpperMonth = Objects.nonNull(upperMonth)
                ? upperMonth : this.getMonth(DateUtils.now());
        // Lower above upper happens across a year boundary (Nov to Feb gives 11 and 2); the order
        // is swapped, so months 2 to 11 are returned rather than 11, 12, 1, 2.
        if (realLowerMonth > realUpperMonth) {
            return createRangeTargetTableName(logicTableName, realUpperMonth, realLowerMonth);
        }
        // Equal months give a single table, also for ranges longer than a year that start and end
        // in the same month.
        if (Objects.equals(realLowerMonth, realUpperMonth)) {
            return createSignTargetTableName(logicTableName, realLowerMonth);
        }
        return createRangeTargetTableName(logicTableName, realLowerMonth, realUpperMonth);
    }


    private ArrayList<String> newEmptyArrayList() {
        return new ArrayList<>();
    }


    private List<String> createSignTargetTableName(String logicTableName, Integer dateMonth) {
        List<String> targetTableNames = newEmptyArrayList();
        targetTableNames.add(createTargetTableName(logicTableName, dateMonth));
        return targetTableNames;
    }

    private List<String> createRangeTargetTableName(String logicTableName,
            Integer realLowerMonth,
            Integer realLUpperMonth) {
        List<String> targetTableNames = newEmptyArrayList();
        // Inclusive on both ends: months 3 to 5 give _3, _4, _5.
        for (int i = realLowerMonth; i <= realLUpperMonth; i++) {
            targetTableNames.add(createTargetTableName(logicTableName, i));
        }
        return targetTableNames;
    }

    private String createTargetTableName(String logicTableName, Integer dateMonth) {
        // No zero padding, so month 3 gives "_3", not "_03".
        return logicTableName + "_" + dateMonth;
    }
}
