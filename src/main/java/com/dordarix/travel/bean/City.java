/*
 * Immutable pair of name and pinyin, both fixed by the constructor; with no setters, a renamed or
 * re-sorted city needs a new City.
 */
package com.dordarix.travel.bean;

/**
 * A city of the city list with the pinyin it is sorted and indexed by.
 */
public class City {

    private String name;
    private String pinyin;

    public City(String name, String pinyin) {
        this.name = name;
        this.pinyin = pinyin;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }
}
