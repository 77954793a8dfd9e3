package com.valvivio.gsdk.utils;

/**
 * One candidate of a weighted pick: target is chosen in proportion to weight.
 */
public class WeightSelectInfo<T> {
    public int weight;
    public T target;
}
