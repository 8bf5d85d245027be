/*
 * Stores a ZonedDateTime as the BSON date of its instant; the zone is dropped, so a read gives
 * back only that UTC moment.
 */
package com.belvalix.circle.component.mongodb.config;

import java.time.ZonedDateTime;
import java.util.Date;
import org.springframework.core.convert.converter.Converter;
import org.springframework.data.convert.WritingConverter;

/**
 * ZonedDateTime 写入 MongoDB 为日期 (UTC 时刻).
 */
@WritingConverter
public class ZonedDateTimeToDateConverter implements Converter<ZonedDateTime, Date> {

    @Override
    public Date convert(ZonedDateTime source) {
        return Date.from(source.toInstant());
    }
}
