/*
 * Builds a table for drawing random indices with unequal weights (the alias method) and then draws
 * from it in constant time. The constructor sorts indices into a small and a large queue by
 * comparing each weight with 1/n. It then pairs one small column with one large column at a time:
 * the large one fills the rest of the small column and becomes its alias. The per-column
 * thresholds in probability and the targets in alias are filled once and never changed, so next()
 * only reads shared state besides the Random it is given. main runs a sampling demo that counts
 * draws.
 */
package com.belvalix.circle.tool.core;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each instance owns its two arrays, which have one slot per input weight; index i of the input
 * list is index i in every result.
 */
public class AliasMethod {

    // 保存了每个事件的概率
    private final double[] probability;
    // 保存了被分配到的另一事件的下标
    private final int[] alias;
    // 随机数产生器
    private final Random random;

    /**
     * Uses a fresh unseeded Random, so each instance gives a different sequence; pass your own
     * Random to get repeatable draws.
     */
    public AliasMethod(List<Double> esProb) {
        this(esProb, new Random());
    }

    //the probability of an event is equal to the proportion of that PDF to the total area of all PDFs.
    public AliasMethod(List<Double> esProb, Random random) {
        // Null list or null Random fails at once with a bare NullPointerException, before anything
        // is allocated.
        if (esProb == null || random == null) {
            throw new NullPointerException();
        }
        if (esProb.isEmpty()) {
            throw new IllegalArgumentException("Probability vector must be nonempty.");
        }
        // Worked on as a copy, so the caller's list, mutable or not, stays as it was.
        esProb = new ArrayList<>(esProb);

        // Both arrays default to 0.0 and 0, and every slot is assigned later, either in the
        // pairing loop or in one of the two drain loops.
        probability = new double[esProb.size()];
        alias = new int[esProb.size()];

        this.random = random;

        // 每个事件的平均概率
        double average = 1.0 / esProb.size();

        // 划分的比例小于平均概率的Event
        Deque<Integer> small = new ArrayDeque<>();
        // 划分该Event就大于平均概率
        Deque<Integer> large = new ArrayDeque<>();

        // Weights are compared with 1/n as given, with no scaling by their sum. For example, [0.5,
        // 0.25, 0.25] with n=3 puts index 0 in large and indexes 1 and 2 in small.
        for (int i = 0; i < esProb.size(); i++) {
            if (esProb.get(i) >= average) {
                large.add(i);
            } else {
                small.add(i);
            }
        }

        // 开始分配事件
        while (!small.isEmpty() && !large.isEmpty()) {
            // less 是指 不足一个概率分区部分
            int less = small.removeLast();
            // more 是指 能装满概率分区的分区部分
            int more = large.removeLast();
            // probability 表示本分区内某一小块的面积占全部面积的比例。
            // 计算当前分区有多少大，相比较整个桶的总大小（也就是1），相当于整个队列数量的一份部分
            probability[less] = esProb.get(less) * esProb.size();
            // 那么计算好后缺失的面积，则可以由大概率的地方补充。
            alias[less] = more;
            // 从 more 中扣除补给 less 的部分，剩余仍不小于平均概率则放回 large，否则放入 small
            esProb.set(more, esProb.get(more) + esProb.get(less) - average);
            // Tracing the example, 2 gets threshold 0.75 and alias 0, and index 0 keeps
            // 0.5+0.25-1/3 ≈ 0.4167, so it goes back to large. Then 1 gets 0.75 and alias 0, and
            // index 0 is left with about 1/3.
            if (esProb.get(more) >= average) {
                large.add(more);
            } else {
                small.add(more);
            }
        }

        // Columns still queued at the end have no partner left, so they keep their own index every
        // time. This also takes in rounding leftovers such as the ≈1/3 above, whichever queue they
        // land in.
        while (!small.isEmpty()) {
            probability[small.removeLast()] = 1.0;
        }

        while (!large.isEmpty()) {
            probability[large.removeLast()] = 1.0;
        }
    }

    public int next() {
        // Picks a column uniformly, then keeps it with chance probability[column] or else returns
        // its alias. In the example, index 0 comes out with chance 1/3 + 2·(1/3·0.25) = 0.5.
        int column = random.nextInt(probability.length);
        boolean coinToss = random.nextDouble() < probability[column];
        return coinToss ? column : alias[column];
    }

    /**
     * Demo: draws 10000 indices from nine weights and prints how often each key came up.
     */
    public static void main(String[] args) {
        TreeMap<String, Double> map = new TreeMap<>();
        map.put("鲜花", 0.30);
        map.put("橘子", 0.15);
        map.put("苹果", 0.15);
        map.put("西瓜", 0.90);
        map.put("香蕉", 0.90);
        map.put("果汁", 0.80);
        map.put("手机", 0.05);
        map.put("电脑", 0.001);
        map.put("猕猴桃", 0.0001);

        // values() and keySet() of the same TreeMap share its sorted key order, so an index from
        // next() matches the key at that position.
        ArrayList<Double> list = new ArrayList<>(map.values());
        System.out.println(list);
        System.out.println(map.keySet());
        List<String> keys = new ArrayList<>(map.keySet());

        int counts = 10000;
        AliasMethod am = new AliasMethod(list);
        Map<String, AtomicInteger> countKey = new HashMap<>();
        for (int i = 0; i < counts; i++) {
            String key = keys.get(am.next());
            if (!countKey.containsKey(key)) {
                countKey.put(key, new AtomicInteger());
            }
            countKey.get(key).incrementAndGet();
        }
        // Sorts the entries by count from high to low before printing; keys never drawn do not
        // appear.
        countKey.entrySet().stream()
                .sorted(Collections.reverseOrder(Map.Entry.comparingByValue(
                        Comparator.comparing(AtomicInteger::get))))
                .forEach(System.out::println);
    }

}
