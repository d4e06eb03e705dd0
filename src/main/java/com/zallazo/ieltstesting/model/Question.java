/*
 * Holds one question of a test and its answer options, with getters and setters only and no logic.
 * score is what the question is worth and userScore is what grading awarded; GradingTest shows the
 * test percentage following both, down to 0 when every score is 0. Serializing works only because
 * Answer is Serializable too, so any new field must also be serializable or transient.
 */
package com.zallazo.ieltstesting.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One question of a test. The type is a code: "0" true/false, "1" choice, "2" multiple choice,
 * "3" fill in, "4" mapping, "5" mapping per answer. answerValues stays null unless the question
 * has a shared value list.
 */
public class Question implements Serializable {
    private String id;
    private String testId;
    private String questionText;
    private String imageUrl;
    private String audioUrl;
    /**
     * A string code, not an int, so compare it with equals, e.g. "3".equals(getQuestionType()) for
     * fill in.
     */
    private String questionType;
    private int order;
    private String description;
    private String category;
    private int score;
    /**
     * Written by grading. It is 0 until set, so an ungraded question adds nothing to the user's
     * total.
     */
    private int userScore;
    private String questionIndex;
    private ArrayList<String> answerValues;
    private ArrayList<Answer> answers = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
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

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getUserScore() {
        return userScore;
    }

    public void setUserScore(int userScore) {
        this.userScore = userScore;
    }

    public String getQuestionIndex() {
        return questionIndex;
    }

    public void setQuestionIndex(String questionIndex) {
        this.questionIndex = questionIndex;
    }

    /**
     * Callers must check the result for null before iterating. getAnswers needs no such check,
     * since it starts as an empty list.
     */
    public ArrayList<String> getAnswerValues() {
        return answerValues;
    }

    public void setAnswerValues(ArrayList<String> answerValues) {
        this.answerValues = answerValues;
    }

    public ArrayList<Answer> getAnswers() {
        return answers;
    }

    /**
     * Replaces the reference rather than copying, so later changes to the passed list show here.
     */
    public void setAnswers(ArrayList<Answer> answers) {
        this.answers = answers;
    }
}
