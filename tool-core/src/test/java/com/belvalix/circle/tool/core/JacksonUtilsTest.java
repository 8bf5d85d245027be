/*
 * Checks the JSON helper's settings through round trips: Long values are written as strings, null
 * fields are left out, LocalDate becomes a year-month-day array, generic targets are read through
 * a TypeReference, and bad input gives null instead of an exception.
 */
package com.belvalix.circle.tool.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.belvalix.circle.tool.core.json.JacksonUtils;
import com.fasterxml.jackson.core.type.TypeReference;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

/**
 * T2: JSON with java.time types, Longs as strings, nulls dropped and generic types.
 */
class JacksonUtilsTest {

    record Item(Long id, LocalDate day, String note) {
    }

    @Test
    void roundTripsJavaTimeAndGenericTypes() {
        String json = JacksonUtils.toJson(List.of(new Item(9007199254740993L, LocalDate.of(2024, 2, 29), null)));
        // The id 9007199254740993 is 2^53 + 1, above the largest integer a double holds exactly,
        // so it has to travel as a string; the null note is dropped from the output.
        assertEquals("[{\"id\":\"9007199254740993\",\"day\":[2024,2,29]}]", json);

        List<Item> items = JacksonUtils.readValue(json, new TypeReference<List<Item>>() {
        });
        assertEquals(new Item(9007199254740993L, LocalDate.of(2024, 2, 29), null), items.get(0));
    }

    @Test
    void plainValuesAndBadInput() {
        assertEquals("text", JacksonUtils.toJson("text"));
        assertEquals("12", JacksonUtils.toJson(12));
        assertNull(JacksonUtils.toJson(null));
        assertNull(JacksonUtils.readValue("{not json", Map.class));
        // Field names without quotes are accepted, and the small number comes back as an Integer.
        Map<String, Object> unquoted = JacksonUtils.readValue("{a:1}", new TypeReference<HashMap<String, Object>>() {
        });
        assertEquals(1, unquoted.get("a"));
    }
}
