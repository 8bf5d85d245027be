/*
 * Number helpers for splitting an integer amount into random parts, compact K/M formatting,
 * null-to-zero defaults, random values in ranges, and an emptiness test for integers. The splitter
 * draws from java.util.Random, and the other random helpers use Math.random.
 */
package com.belvalix.circle.tool.core.num;

import com.belvalix.circle.tool.core.text.StringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

/**
 * 数字助手类
 */
public interface NumUtils {

    /**
     * 将数字分成其随机金额数量,其平均值是一个常量值
     *
     * @param amount    数量
     * @param divideNum 分配数量
     * @return 分割金额汇总
     */
    static List<Integer> divideNumDoubleMeanMethod(Integer amount, Integer divideNum) {
        List<Integer> list = new ArrayList<>();
        Integer restAmount = amount;
        Integer peopleNum = divideNum;
        Random rand = new Random();

        // Each of the first divideNum - 1 parts is drawn uniformly from 1 to 2d - 1, where d is
        // the integer mean of what remains. The last part takes the rest, so the parts always sum
        // to amount; with amount 100 in 4 parts, the first draw lies in 1..49. If amount is at
        // least divideNum, d stays at least 1 and every part is positive; otherwise nextInt gets a
        // bound below 1 and throws. A divideNum of 1 or less returns just [amount].
        for (int i = 0; i < divideNum - 1; i++) {
            int d = restAmount / peopleNum;
            int money = rand.nextInt(d * 2 - 1) + 1;
            restAmount = restAmount - money;
            peopleNum--;
            list.add(money);
        }
        list.add(restAmount);

        return list;
    }

    static String formatBigDecimal(BigDecimal number) {
        if (Objects.isNull(number)) {
            return "0";
        }
        // Below 1000 the number is printed plainly without trailing zeros, so 999.50 gives 999.5;
        // every negative value takes this path.
        if (number.compareTo(new BigDecimal("1000")) < 0) {
            return number.stripTrailingZeros().toPlainString();
        }
        if (number.compareTo(new BigDecimal("1000000")) < 0) {
            // Truncates toward zero at two decimals: 1999 gives 1.99K, 1500 gives 1.5K and 1234567
            // gives 1.23M.
            return number.divide(new BigDecimal("1000"), 2, RoundingMode.DOWN).stripTrailingZeros().toPlainString() + "K";
        }
        return number.divide(new BigDecimal("1000000"), 2, RoundingMode.DOWN).stripTrailingZeros().toPlainString() + "M";
    }

    static String formatString(String num) {
        num = StringUtils.isBlank(num) ? "0" : num;
        // Long.parseLong rejects a decimal such as "1.5" with NumberFormatException; blank input
        // formats as 0.
        return formatBigDecimal(new BigDecimal(Long.parseLong(num)));
    }

    static String formatLong(Long num) {
        return formatBigDecimal(new BigDecimal(Objects.isNull(num) ? 0 : num));
    }

    static String formatInt(Integer num) {
        return formatBigDecimal(new BigDecimal(Objects.isNull(num) ? 0 : num));
    }

    /**
     * 默认值为0，判断是否为空
     */
    static Integer isNullDefaultZero(Integer num) {
        return Objects.nonNull(num) ? num : 0;
    }

    /**
     * 默认值为0，判断是否为空
     */
    static Long isNullDefaultZero(Long num) {
        return Objects.nonNull(num) ? num : 0L;
    }

    static boolean nonNullAndGtZero(Long num) {
        return Objects.nonNull(num) && num > 0L;
    }

    /**
     * 根据传入位数生成数字
     *
     * @param bit 位数
     * @return 随机数
     */
    static String getRandomNumberString(int bit) {
        return String.valueOf(getRandomInt(bit));
    }

    static int getRandomInt(int bit) {
        // (Math.random() * 9 + 1) 取值 [1.0, 10.0)，乘以 10 的 (bit-1) 次方得到 bit 位整数
        return (int) ((Math.random() * 9 + 1) * Math.pow(10, bit - 1));
    }

    /**
     * 随机取区间[m,n]的一个整数,公式: (int)(Math.random()*(n-m+1)+m)
     *
     * @param m 开始范围(整数)
     * @param n 结束范围(整数)
     * @return 返回[m,n]的随机数
     */
    static int randomBetween(int m, int n) {
        // Both ends are inclusive when m <= n. Math.random() * (n - m + 1) lies in [0, n - m + 1)
        // and the cast truncates, so m = 1 and n = 6 give 1..6.
        return (int) (Math.random() * (n - m + 1) + m);
    }

    static int randomBetweenRepeatedly(int m, int n) {
        int ret = m;
        // Draws six times and returns only the last draw, so the result has the same distribution
        // as randomBetween.
        for (int i = 0; i < 6; i++) {
            ret = (int) (Math.random() * (n - m + 1) + m);
        }
        return ret;
    }

    static long randomBetween(long m, long n) {
        return (long) (Math.random() * (n - m + 1) + m);
    }

    static double randomBetweenDoubleScale(int start, int end, int scale) {
        // Before rounding the value lies in [start, end). HALF_UP rounding can still reach end:
        // with start 1, end 2 and scale 1, a draw of 1.96 becomes 2.0.
        return BigDecimal
                .valueOf(Math.random() * (end - start) + start)
                .setScale(scale, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
    }

    /**
     * 判断数字是否为空
     */
    static boolean isEmpty(Integer number, boolean isNegativeNumber) {
        // Null and 0 count as empty. With isNegativeNumber, any value below 1 counts too, so
        // isEmpty(-5) is false but isEmpty(-5, true) is true.
        return Objects.isNull(number) || Objects.equals(number, 0) || (isNegativeNumber && number < 1);
    }

    /**
     * 判断数字是否为空
     */
    static boolean isEmpty(Integer number) {
        return isEmpty(number, false);
    }


}
