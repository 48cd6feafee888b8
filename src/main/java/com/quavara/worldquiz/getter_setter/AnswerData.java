/*
 * A plain holder for one option: the text shown to the player and a flag that tells whether it is
 * the right answer, set field by field.
 */
package com.quavara.worldquiz.getter_setter;

/**
 * One answer option of a question; is_correct is 1 for the right one and 0 otherwise.
 */
public class AnswerData {

    private String text;
    private int is_correct;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getIs_correct() {
        return is_correct;
    }

    public void setIs_correct(int is_correct) {
        this.is_correct = is_correct;
    }
}
