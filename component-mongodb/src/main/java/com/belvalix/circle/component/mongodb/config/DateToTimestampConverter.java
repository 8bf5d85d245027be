/*
 * When reading, turns each stored date into a java.sql.Timestamp with the same millisecond value,
 * so Timestamp fields can be filled.
 */
package com.belvalix.circle.component.mongodb.config;

import java.sql.Timestamp;
import java.util.Date;
import org.springframework.core.convert.converter.Converter;
import org.springframework.data.convert.ReadingConverter;

/**
 * MongoDB 的日期读取为 Timestamp.
 */
@ReadingConverter
public class DateToTimestampConverter implements Converter<Date, Timestamp> {

    @Override
    public Timestamp convert(Date source) {
        return new Timestamp(source.getTime());
    }
}
