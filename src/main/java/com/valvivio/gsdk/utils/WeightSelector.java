package com.valvivio.gsdk.utils;

import java.util.ArrayList;
import java.util.Random;

/**
 * Picks one target at random in proportion to its weight. A weight of 0 or less is never picked,
 * and an empty list, or one without a positive weight, gives null.
 */
public class WeightSelector<T> {
    private static final Random random = new Random();

    public T weightSelect(ArrayList<WeightSelectInfo<T>> infos) {
        int total = 0;
        for (WeightSelectInfo<T> info : infos) {
            if (info.weight > 0) {
                total += info.weight;
            }
        }
        if (total == 0) {
            return null;
        }
        int point = random.nextInt(total);
        for (WeightSelectInfo<T> info : infos) {
            if (info.weight > 0) {
                point -= info.weight;
                if (point < 0) {
                    return info.target;
                }
            }
        }
        return null;
    }
}
