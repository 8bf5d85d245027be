/*
 * Registers the Mongo beans this component supplies: custom type conversions built from four
 * converters, plus a paging helper and a primary-read query service that both wrap the context's
 * MongoTemplate.
 */
package com.belvalix.circle.component.mongodb;

import com.belvalix.circle.component.mongodb.config.BigDecimalToDecimal128Converter;
import com.belvalix.circle.component.mongodb.config.DateToTimestampConverter;
import com.belvalix.circle.component.mongodb.config.Decimal128ToBigDecimalConverter;
import com.belvalix.circle.component.mongodb.config.MongoPrimaryService;
import com.belvalix.circle.component.mongodb.config.ZonedDateTimeToDateConverter;
import com.belvalix.circle.component.mongodb.page.MongoPageHelper;

import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.data.mongo.MongoDataAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.convert.MongoCustomConversions;

/**
 * Ordered ahead of Spring Boot's Mongo data auto-configuration, so the conversions bean defined
 * here is already registered when that configuration sets up the mapping layer.
 */
@Configuration
@AutoConfigureBefore(MongoDataAutoConfiguration.class)
public class MongoAutoConfiguration {


    @Bean
    public MongoCustomConversions mongoCustomConversions() {
        List<Object> converters = new ArrayList<>();
        converters.add(new DateToTimestampConverter());
        converters.add(new BigDecimalToDecimal128Converter());  // 添加自定义转换器
        converters.add(new Decimal128ToBigDecimalConverter());  // 添加自定义转换器
        converters.add(new ZonedDateTimeToDateConverter());     // 添加自定义转换器
        return new MongoCustomConversions(converters);
    }


    /**
     * The paging helper and the primary-read service below are each built around the single
     * MongoTemplate that the container injects.
     */
    @Bean
    public MongoPageHelper mongoPageHelper(MongoTemplate mongoTemplate) {
        return new MongoPageHelper(mongoTemplate);
    }

    @Bean
    public MongoPrimaryService mongoPrimaryService(MongoTemplate mongoTemplate) {
        return new MongoPrimaryService(mongoTemplate);
    }
}
