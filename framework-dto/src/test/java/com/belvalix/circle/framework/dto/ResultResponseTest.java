/*
 * Tests how ResultResponse builds success and failure replies, copies them, forms its sign string
 * and stores extension fields, plus PageResult conversion with filters. Code is a one-constant
 * IResponseErrorCode, so failures can be built without the core module's codes.
 */
package com.belvalix.circle.framework.dto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import org.junit.jupiter.api.Test;

/**
 * F1: the reply envelope, pages and quantities.
 */
class ResultResponseTest {

    enum Code implements IResponseErrorCode {
        NOT_FOUND;

        public Integer getCode() {
            return 404;
        }

        public String getMessage() {
            return "missing";
        }

        public String getErrorCodeName() {
            return name();
        }
    }

    @Test
    void successFailureAndCopies() {
        ResultResponse<String> ok = ResultResponse.success("pong");
        assertTrue(ok.checkSuccess());
        // A new reply is stamped with a positive time.
        assertTrue(ok.getTime() > 0);
        assertEquals("pong", ok.optionalBody().orElseThrow());

        // The blank message argument is ignored and the code's own message is used.
        ResultResponse<Object> failure = ResultResponse.failure(Code.NOT_FOUND, " ");
        assertTrue(failure.checkFail());
        assertFalse(failure.getStatus());
        assertEquals(404, failure.getErrorCode());
        assertEquals("missing", failure.getErrorMsg());
        assertEquals("NOT_FOUND", failure.getErrorCodeName());

        // copyReplaceBody swaps the body but keeps the source's time.
        ResultResponse<Integer> replaced = ResultResponse.copyReplaceBody(failure, 7);
        assertEquals(7, replaced.getBody());
        assertEquals(failure.getTime(), replaced.getTime());
        assertEquals("x", new ResultResponse<String>().copy(ResultResponse.success("x")).getBody());

        // The default zone is saved and restored in finally, so other tests are not affected.
        TimeZone zone = TimeZone.getDefault();
        try {
            // Under a non-UTC default zone the reply time must still be within a minute of
            // System.currentTimeMillis, that is, epoch milliseconds.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
            assertTrue(Math.abs(ResultResponse.success("t").getTime() - System.currentTimeMillis()) < 60_000);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    void signStringSkipsBlankFieldsAndKeepsTime() {
        ResultResponse<String> reply = ResultResponse.success("body");
        reply.setTime(123L);
        // Fields are joined as name=value with '&' in the order status, errorCode, time, body, and
        // the key is appended last.
        assertEquals("status=true&errorCode=0&time=123&body=body&key=k", reply.signString(reply, "k"));
        reply.setTime(null);
        reply.setBody(" ");
        // A null time and a blank body are left out, but a null key is still written as key=null.
        assertEquals("status=true&errorCode=0&key=null", reply.signString(reply, null));
    }

    @Test
    void extFieldsAndServiceExt() {
        ResultResponse<Void> reply = ResultResponse.failure(500, "boom", "ERR");
        assertNull(reply.getExtField("a"));
        // putExtField returns the reply, so setServiceExt can be chained onto it; both write into
        // the same map.
        reply.putExtField("a", 1).setServiceExt("circle-app", "/ping");
        assertEquals(1, reply.getExtField("a"));
        assertEquals(Map.of("a", 1, "serviceName", "circle-app", "serviceUri", "/ping"), reply.getExtValues());
    }

    @Test
    void pagesConvertWithFiltersAndKeepPaging() {
        PageResult<Integer> page = PageResult.newPageResult(50, 10, 2);
        page.setRecords(List.of(1, 2, 3, 4));
        // convertAround filters the source, maps, then filters the mapped values: 1 fails n > 1,
        // 2, 3 and 4 become n2, n3 and n4, and n3 is dropped, leaving n2 and n4.
        PageResult<String> converted = page.convertAround(n -> n > 1, n -> "n" + n, s -> !s.equals("n3"));
        assertEquals(List.of("n2", "n4"), converted.getRecords());
        // Total and current page are carried over unchanged.
        assertEquals(50, converted.getTotal());
        assertEquals(2, converted.getCurrent());
        // A page from the one-argument factory has no records.
        assertTrue(PageResult.newPageResult(10).checkRecordsEmpty());
        assertEquals(3, QuantityDTO.of("gift", 3).getQuantity());
    }
}
