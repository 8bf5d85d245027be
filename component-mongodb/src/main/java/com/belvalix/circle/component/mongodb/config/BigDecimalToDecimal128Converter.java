/*
 * Stores each BigDecimal as a BSON Decimal128 on write; the Decimal128 constructor rejects a value
 * that needs more precision than it can hold.
 */
package com.belvalix.circle.component.mongodb.config;

import java.math.BigDecimal;
import org.bson.types.Decimal128;
import org.springframework.core.convert.converter.Converter;
import org.springframework.data.convert.WritingConverter;

/**
 * BigDecimal 写入 MongoDB 为 Decimal128.
 */
@WritingConverter
public class BigDecimalToDecimal128Converter implements Converter<BigDecimal, Decimal128> {

    @Override
    public Decimal128 convert(BigDecimal source) {
        return new Decimal128(source);
    }
}
