/*
 * Plain unit tests of WeightSelector with no Robolectric: picks follow the weights and never land
 * on a zero weight, and an empty or all-zero list gives null.
 */
package com.valvivio.gsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

public class WeightSelectorTest {
    /**
     * JUnit creates a new instance for each test, so each test gets an empty list.
     */
    private final WeightSelector<String> selector = new WeightSelector<>();
    private final ArrayList<WeightSelectInfo<String>> infos = new ArrayList<>();

    private void add(String target, int weight) {
        WeightSelectInfo<String> info = new WeightSelectInfo<>();
        info.target = target;
        info.weight = weight;
        infos.add(info);
    }

    @Test
    public void picksInProportionToWeightAndNeverAZeroWeight() {
        add("a", 3);
        add("zero", 0);
        add("b", 1);
        int a = 0;
        for (int i = 0; i < 4000; i++) {
            String picked = selector.weightSelect(infos);
            assertTrue(picked.equals("a") || picked.equals("b"));
            a += picked.equals("a") ? 1 : 0;
        }
        // Expected 3000; the bounds are more than ten standard deviations away.
        assertTrue("a picked " + a + " times", a > 2700 && a < 3300);
    }

    @Test
    public void anEmptyListOrOnlyZeroWeightsGiveNull() {
        // An empty list is checked before anything is added.
        assertNull(selector.weightSelect(infos));
        add("zero", 0);
        assertNull(selector.weightSelect(infos));
    }
}
