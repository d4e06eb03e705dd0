/*
 * A serializable holder for one test, used only through getters and setters. It has two name
 * fields: name groups tests into a MainTest, and testName is the title that ExpandableAdapter
 * shows and passes to TestingActivity, along with id, level, testText and testAudioUrl.
 */
package com.zallazo.ieltstesting.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One practice test of a category and level; tests sharing a name form a MainTest group.
 */
public class Test implements Serializable {
    private String id;
    private String name;
    private String testName;
    /**
     * Held as an int, but ExpandableAdapter sends it to TestingActivity as a string extra.
     */
    private int level;
    private String description;
    private String category;
    private String testText;
    private String testAudioUrl;
    private String testImageUrl;
    private int order;
    /**
     * Shown by ExpandableAdapter as a percentage, e.g. "40%". It stays 0 for a test whose score
     * was never set.
     */
    private int score;
    /**
     * Because this list is a field, serializing a Test also serializes every Question and, through
     * those, every Answer.
     */
    private ArrayList<Question> questions = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTestText() {
        return testText;
    }

    public void setTestText(String testText) {
        this.testText = testText;
    }

    public String getTestAudioUrl() {
        return testAudioUrl;
    }

    public void setTestAudioUrl(String testAudioUrl) {
        this.testAudioUrl = testAudioUrl;
    }

    public String getTestImageUrl() {
        return testImageUrl;
    }

    public void setTestImageUrl(String testImageUrl) {
        this.testImageUrl = testImageUrl;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public ArrayList<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(ArrayList<Question> questions) {
        this.questions = questions;
    }
}
