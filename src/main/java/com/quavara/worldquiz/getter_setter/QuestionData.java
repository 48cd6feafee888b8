/*
 * A mutable holder filled through setters with one question's country values, its type label, its
 * flag-or-text kind and its list of options. Several of the country values can be set but have no
 * getter here. Tests read the country, alpha2, kind, label and options back.
 */
package com.quavara.worldquiz.getter_setter;

import java.util.ArrayList;

/**
 * One quiz question: the row of the quiz table it was drawn from, its type and its answer options.
 * qstn_type is 1 for a flag question and 0 for a text question.
 */
public class QuestionData {

    private String country;
    private String domain;
    private String capital;
    private String currency;
    private String iso;
    private String alpha2;
    private String alpha3;
    private int qstn_type;
    /**
     * For a category quiz this holds the category name, such as "Flags". The tests show that
     * random flag questions carry "Country" here instead.
     */
    private String type;
    /**
     * This stays null until setAnswerDatas is called. The getter returns this same list, so a
     * caller's changes to it show here.
     */
    private ArrayList<AnswerData> answerDatas;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setCapital(String capital) {
        this.capital = capital;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    /**
     * Lower-cased, this names the flag drawable that the tests look up for a flag question.
     */
    public String getAlpha2() {
        return alpha2;
    }

    public void setAlpha2(String alpha2) {
        this.alpha2 = alpha2;
    }

    public void setAlpha3(String alpha3) {
        this.alpha3 = alpha3;
    }

    public int getQstn_type() {
        return qstn_type;
    }

    public void setQstn_type(int qstn_type) {
        this.qstn_type = qstn_type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<AnswerData> getAnswerDatas() {
        return answerDatas;
    }

    public void setAnswerDatas(ArrayList<AnswerData> answerDatas) {
        this.answerDatas = answerDatas;
    }
}
