/*
 * Holds one FAQ question and its answer as mutable strings; FaqActivity sets both from resources,
 * and its adapter reads them.
 */
package com.free.base.faq;

public class FaqItem {
    private String question;
    private String answer;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

}
