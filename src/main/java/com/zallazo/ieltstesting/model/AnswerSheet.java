/*
 * A plain holder with no logic. questionindex is kept as a string, like Question's questionIndex.
 * order, score and userscore are ints that stay 0 until set.
 */
package com.zallazo.ieltstesting.model;

/**
 * One stored row of a submitted test: a question's index with the user's score and its score.
 */
public class AnswerSheet {
    private String testid;
    private String testname;
    private String questionindex;
    private int order;
    private int score;
    private int userscore;

    public String getTestid() {
        return testid;
    }

    public void setTestid(String testid) {
        this.testid = testid;
    }

    public String getTestname() {
        return testname;
    }

    public void setTestname(String testname) {
        this.testname = testname;
    }

    public String getQuestionindex() {
        return questionindex;
    }

    public void setQuestionindex(String questionindex) {
        this.questionindex = questionindex;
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

    public int getUserscore() {
        return userscore;
    }

    public void setUserscore(int userscore) {
        this.userscore = userscore;
    }
}
