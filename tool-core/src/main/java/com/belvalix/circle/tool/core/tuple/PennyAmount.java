/*
 * Keeps one money amount in two units, whole pennies as a Long and dollars as a BigDecimal.
 * Instances are built through factories that reject null or negative input and derive one unit
 * from the other, at a scale of two with half-up rounding. The penny field is written to JSON as a
 * string.
 */
package com.belvalix.circle.tool.core.tuple;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.belvalix.circle.tool.core.num.ArithmeticUtils;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Objects;

/**
 * 用于兼容 dollar <=> penny 一一对应金额
 */
@EqualsAndHashCode
@ToString
public class PennyAmount implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final int PENNY_NUM = 100;
    private static final int SCALE = 2;
    private static final RoundingMode ROUNDING_MODE = RoundingMode.HALF_UP;

    @Getter
    @Setter
    @JsonSerialize(using = ToStringSerializer.class)
    private Long pennyAmount;
    @Getter
    @Setter
    private BigDecimal dollarAmount;

    public PennyAmount() {
    }

    public PennyAmount(Long pennyAmount, BigDecimal dollarAmount) {
        this.pennyAmount = pennyAmount;
        this.dollarAmount = dollarAmount;
    }

    /**
     * Truncates the dollar amount toward zero, e.g. 12.99 gives 12, and throws a
     * NullPointerException if dollarAmount was never set.
     */
    public Long dollarAmountLongValue() {
        return this.dollarAmount.longValue();
    }

    public static PennyAmount ofDollar(Long dollarAmount) {
        if (Objects.isNull(dollarAmount) || dollarAmount < 0) {
            throw new IllegalArgumentException("Amount min zero.");
        }
        // Multiplies whole dollars by 100, e.g. 7 dollars gives 700 pennies.
        BigDecimal dollarAmountValue = ArithmeticUtils.toBigDecimal(dollarAmount.longValue());
        return new PennyAmount(
                dollarAmountValue.multiply(ArithmeticUtils.toBigDecimal(PENNY_NUM)).longValue(),
                dollarAmountValue);
    }

    public static PennyAmount ofDollar(BigDecimal dollarAmount) {
        if (Objects.isNull(dollarAmount) || ArithmeticUtils.ltZero(dollarAmount)) {
            throw new IllegalArgumentException("Amount min zero.");
        }
        // Rounding to two places first makes the penny product a whole number, e.g. 1.235 becomes
        // 1.24 and then 124 pennies, so longValue drops no fraction.
        BigDecimal dollarAmountValue = dollarAmount.setScale(SCALE, ROUNDING_MODE);
        return new PennyAmount(
                dollarAmountValue.multiply(ArithmeticUtils.toBigDecimal(PENNY_NUM)).longValue(),
                dollarAmountValue);
    }

    public static PennyAmount ofPenny(Long pennyAmount) {
        if (Objects.isNull(pennyAmount) || pennyAmount < 0) {
            throw new IllegalArgumentException("Amount min zero.");
        }
        // Divides the penny count by 100 to two places through ArithmeticUtils.divide, which takes
        // its operands as strings, e.g. 1999 pennies gives 19.99 dollars.
        return new PennyAmount(pennyAmount, ArithmeticUtils.toBigDecimal(
                ArithmeticUtils.divide(Long.toString(pennyAmount), Objects.toString(PENNY_NUM), SCALE, ROUNDING_MODE)));
    }

}
