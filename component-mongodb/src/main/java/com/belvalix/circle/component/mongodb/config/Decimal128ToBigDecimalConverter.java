/*
 * When reading, turns a BSON Decimal128 back into a BigDecimal; bigDecimalValue throws for NaN and
 * infinity, which BigDecimal cannot hold.
 */
package com.belvalix.circle.component.mongodb.config;

import java.math.BigDecimal;
import org.bson.types.Decimal128;
import org.springframework.core.convert.converter.Converter;
import org.springframework.data.convert.ReadingConverter;

/**
 * MongoDB 的 Decimal128 读取为 BigDecimal.
 */
@ReadingConverter
public class Decimal128ToBigDecimalConverter implements Converter<Decimal128, BigDecimal> {

    @Override
    public BigDecimal convert(Decimal128 source) {
        return source.bigDecimalValue();
    }
}
