/*
 * Holds one answer option along with what the user did with it: is_Select for a chosen option,
 * userAnswerText for typed text, and is_Correct for the key. The class is Serializable and
 * Cloneable. clone makes a shallow copy, so a copy shares the answers list with the original, and
 * adding to one list shows in both.
 */
package com.zallazo.ieltstesting.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One answer of a question, with the user's selection or text. For a hint of the form
 * "text#a,b,c", answers holds the options a, b and c.
 */
public class Answer implements Serializable, Cloneable {
    private String id;
    private String questionId;
    private String answerText;
    private String imageUrl;
    private String audioUrl;
    private boolean is_Correct;
    private boolean is_Select;
    private String hint;
    /**
     * Starts empty rather than null, so options can be added without a null check until setAnswers
     * replaces the list.
     */
    private ArrayList<String> answers = new ArrayList<>();
    private int order;
    private String questionText;
    private String userAnswerText;

    @Override
    public Answer clone() {
        try {
            // Object.clone copies each field as it is: the strings are immutable, but the answers
            // ArrayList is the same instance in both objects.
            return (Answer) super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen because the class implements Cloneable. Wrapping the exception
            // this way spares callers a checked exception.
            throw new AssertionError(e);
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getAnswerText() {
        return answerText;
    }

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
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

    public boolean is_Correct() {
        return is_Correct;
    }

    public void setIs_Correct(boolean is_Correct) {
        this.is_Correct = is_Correct;
    }

    public boolean is_Select() {
        return is_Select;
    }

    public void setIs_Select(boolean is_Select) {
        this.is_Select = is_Select;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public ArrayList<String> getAnswers() {
        return answers;
    }

    public void setAnswers(ArrayList<String> answers) {
        this.answers = answers;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public String getUserAnswerText() {
        return userAnswerText;
    }

    public void setUserAnswerText(String userAnswerText) {
        this.userAnswerText = userAnswerText;
    }
}
