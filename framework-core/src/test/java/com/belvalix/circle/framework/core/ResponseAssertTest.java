/*
 * Checks that the ResponseAssert helpers throw ResponseException carrying the given error code's
 * number, name and message, that the null and emptiness checks look at the values passed, and that
 * requiredSuccess returns a reply's body or turns a failed or missing reply into an exception.
 */
package com.belvalix.circle.framework.core;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.belvalix.circle.framework.core.asserts.ResponseAssert;
import com.belvalix.circle.framework.core.exception.ResponseException;
import com.belvalix.circle.framework.core.response.CommonErrorCode;
import com.belvalix.circle.framework.core.response.FrameworkWebErrorCode;
import com.belvalix.circle.framework.core.response.ResponseErrorCode;
import com.belvalix.circle.framework.dto.ResultResponse;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * F2: business assertions throw ResponseException with the code's number, name and message.
 */
class ResponseAssertTest {

    @Test
    void failedAssertionCarriesTheErrorCode() {
        // The Object cast makes null one vararg element rather than a null array.
        ResponseException ex = assertThrows(ResponseException.class,
            () -> ResponseAssert.notNull(CommonErrorCode.DATA_ERROR, (Object) null));
        assertEquals(1008, ex.getErrorCode());
        assertEquals("DATA_ERROR", ex.getErrorCodeName());
        assertEquals("Data error", ex.getErrorMsg());

        // A message given at the call replaces the code's own message, while the number still
        // comes from the code.
        ResponseException custom = assertThrows(ResponseException.class,
            () -> ResponseAssert.isTrue(FrameworkWebErrorCode.REQ_CLIENT, "bad client", null));
        assertEquals(FrameworkWebErrorCode.REQ_CLIENT.getCode(), custom.getErrorCode());
        assertEquals("bad client", custom.getErrorMsg());
    }

    @Test
    void nullChecksLookAtTheValuesPassed() {
        assertDoesNotThrow(() -> ResponseAssert.notNull(CommonErrorCode.DATA_ERROR, 1L));
        // One null among several values is enough to fail.
        assertThrows(ResponseException.class, () -> ResponseAssert.notNull(CommonErrorCode.DATA_ERROR, 1L, null));
        assertDoesNotThrow(() -> ResponseAssert.isNull(CommonErrorCode.DATA_ERROR, (Object) null));
        assertThrows(ResponseException.class, () -> ResponseAssert.isNull(CommonErrorCode.DATA_ERROR, "x"));
        // Empty arrays, empty collections and whitespace-only strings all count as empty.
        assertThrows(ResponseException.class, () -> ResponseAssert.notEmpty(CommonErrorCode.DATA_ERROR, new Object[0]));
        assertThrows(ResponseException.class, () -> ResponseAssert.notEmpty(CommonErrorCode.DATA_ERROR, List.of()));
        assertThrows(ResponseException.class, () -> ResponseAssert.notBlank(CommonErrorCode.DATA_ERROR, " "));
    }

    @Test
    void requiredSuccessUnwrapsOrRethrowsTheRemoteError() {
        assertEquals("body", ResponseAssert.requiredSuccess(ResultResponse.success("body")));
        ResponseException remote = assertThrows(ResponseException.class,
            () -> ResponseAssert.requiredSuccess(ResultResponse.failure(ResponseErrorCode.NOT_FOUND)));
        assertEquals(404, remote.getErrorCode());
        assertEquals("NOT_FOUND", remote.getErrorCodeName());
        // A null reply yields code 503 rather than a NullPointerException.
        ResponseException missing = assertThrows(ResponseException.class, () -> ResponseAssert.requiredSuccess(null));
        assertEquals(503, missing.getErrorCode());
    }
}
