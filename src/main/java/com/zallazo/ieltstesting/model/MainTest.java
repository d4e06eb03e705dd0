package com.zallazo.ieltstesting.model;

import java.util.ArrayList;

/**
 * A group of tests sharing one name, with the average percentage of their scores.
 */
public class MainTest {
    private String name;
    /**
     * Never null and has no setter. Callers add to getTests() directly.
     */
    private ArrayList<Test> tests = new ArrayList<>();
    /**
     * Set by the caller; nothing here computes it from the tests.
     */
    private int totalUserScore;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Test> getTests() {
        return tests;
    }

    public int getTotalUserScore() {
        return totalUserScore;
    }

    public void setTotalUserScore(int totalUserScore) {
        this.totalUserScore = totalUserScore;
    }
}
