/*
 * Checks number formatting, splitting a total into random shares, decimal arithmetic with scale
 * checks, conversion between pennies and dollars, and regex matching on account numbers.
 */
package com.belvalix.circle.tool.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvalix.circle.tool.core.num.ArithmeticUtils;
import com.belvalix.circle.tool.core.num.NumUtils;
import com.belvalix.circle.tool.core.num.account.PrettyAccountEnum;
import com.belvalix.circle.tool.core.num.account.PrettyAccountRex;
import com.belvalix.circle.tool.core.tuple.PennyAmount;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.stream.IntStream;
import org.junit.jupiter.api.Test;

/**
 * T4: numbers, money and pretty accounts.
 */
class NumberAndMoneyTest {

    @Test
    void numbersFormatAndSplit() {
        assertEquals("999", NumUtils.formatLong(999L));
        // 1999 gives "1.99K" rather than "2K", so the value is cut to two decimals instead of
        // being rounded up.
        assertEquals("1.99K", NumUtils.formatInt(1999));
        assertEquals("2.5M", NumUtils.formatBigDecimal(new BigDecimal("2500000")));
        // Splitting 100 into 7 shares must give every share at least 1 and lose nothing to
        // rounding, so the sum stays 100.
        List<Integer> shares = NumUtils.divideNumDoubleMeanMethod(100, 7);
        assertEquals(7, shares.size());
        assertEquals(100, shares.stream().mapToInt(Integer::intValue).sum());
        assertTrue(shares.stream().allMatch(share -> share >= 1));
        assertEquals(9, NumUtils.getRandomNumberString(9).length());
        // Two hundred draws at scale 2 must all fall in the closed range from 1 to 2.
        assertTrue(IntStream.range(0, 200).mapToDouble(i -> NumUtils.randomBetweenDoubleScale(1, 2, 2))
            .allMatch(d -> d >= 1 && d <= 2));
    }

    @Test
    void arithmeticRoundsAndRejectsBadScale() {
        assertEquals("0.33", ArithmeticUtils.divide("1", "3", 2, RoundingMode.HALF_UP));
        // As doubles 0.1 + 0.2 is 0.30000000000000004, so getting exactly 0.3 shows that the sum
        // goes through decimals.
        assertEquals(0.3, ArithmeticUtils.add(0.1, 0.2));
        // 100 times what remains after the 0.2 ratio gives 80.0, that is 100 × (1 − 0.2).
        assertEquals(new BigDecimal("80.0"), ArithmeticUtils.multiplyRatioRemain(new BigDecimal("100"), 0.2));
        // A negative scale or a null rounding mode is rejected.
        assertThrows(IllegalArgumentException.class, () -> ArithmeticUtils.scale("1.5", -1, RoundingMode.UP));
        assertThrows(IllegalArgumentException.class, () -> ArithmeticUtils.scale("1.5", 1, null));
    }

    @Test
    void pennyAmountConvertsBothWays() {
        // 1.995 dollars rounds to 200 pennies, and reading it back gives 2.00 with two decimals.
        PennyAmount dollars = PennyAmount.ofDollar(new BigDecimal("1.995"));
        assertEquals(200L, dollars.getPennyAmount());
        assertEquals(new BigDecimal("2.00"), dollars.getDollarAmount());
        assertEquals(new BigDecimal("1.23"), PennyAmount.ofPenny(123L).getDollarAmount());
        assertEquals(500L, PennyAmount.ofDollar(5L).getPennyAmount());
        // Negative penny amounts are rejected.
        assertThrows(IllegalArgumentException.class, () -> PennyAmount.ofPenny(-1L));
    }

    @Test
    void prettyAccountMatchesAnywhereInTheNumber() {
        // The pattern asks for the same digit three times in a row; 1988812 has 888 in its middle,
        // so a match anywhere in the number is enough.
        PrettyAccountRex aaa = PrettyAccountRex.builder().rex("(\\d)\\1\\1").type(PrettyAccountEnum.AAA).build();
        assertTrue(aaa.match(1988812L));
        assertFalse(aaa.match(1234567L));
    }
}
