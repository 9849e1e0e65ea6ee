/*
 * A flat mutable bean that holds a recognizer result: the top-level text, service and code, plus
 * the same intent fields that VoiceEntry keeps under semantic.intent, all at one level. Each field
 * has a plain getter and setter with no checks, and every field is null until it is set.
 */
package com.youku.multiscreensdk.tvserver.external.voicecontrol;

/**
 * A finished recognition: the spoken text and the service, code and intent fields the recognizer
 * found in it.
 */
public class RecognizerResult {

    /**
     * The recognized utterance. The fields from category to timeDelta below mirror
     * VoiceEntry.SemanticInfo one to one, so copying between them means moving each field by name.
     */
    private String text;
    private String service;
    private String code;
    private String category;
    private String keyword;
    private String operator;
    private String operands;
    private String value;
    private String time;
    private String timeDelta;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getOperands() {
        return operands;
    }

    public void setOperands(String operands) {
        this.operands = operands;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTimeDelta() {
        return timeDelta;
    }

    public void setTimeDelta(String timeDelta) {
        this.timeDelta = timeDelta;
    }

    @Override
    public String toString() {
        // Only code, text, keyword and operator are printed. Two results that differ in service,
        // category, operands, value, time or timeDelta print the same.
        return "RecognizerResult{code=" + code + ", text=" + text + ", keyword=" + keyword + ", operator=" + operator + "}";
    }
}
