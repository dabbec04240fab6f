package com.yixia.liveplay.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Option orders of a words question: order n is the n-th permutation (lexicographic, 0 = the
 * given order) of the option keys.
 */
public class Permutation {

    public static final String[] KEYS = {"keyA", "keyB", "keyC", "keyD"};

    public static int factorial(int n) {
        int result = 1;
        for (int i = 2; i <= n; i++) {
            result *= i;
        }
        return result;
    }

    public static String[] getPermutation(int order) {
        List<String> left = new ArrayList<>();
        for (String key : KEYS) {
            left.add(key);
        }
        int total = factorial(KEYS.length);
        int rest = ((order % total) + total) % total;
        String[] result = new String[KEYS.length];
        for (int i = 0; i < KEYS.length; i++) {
            int block = factorial(KEYS.length - 1 - i);
            int index = rest / block;
            rest = rest % block;
            result[i] = left.remove(index);
        }
        return result;
    }
}
