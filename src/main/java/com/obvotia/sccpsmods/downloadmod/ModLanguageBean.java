package com.obvotia.sccpsmods.downloadmod;

/**
 * One language of the built-in table: code drives the texts and the "lang" request field,
 * abbreviation is shown in the selector and lang is the language's own name. The location lookup
 * answers with lang alone.
 */
public class ModLanguageBean {
    /**
     * code and abbreviation can differ. For example, code "es-MX" goes with abbreviation "es",
     * while "ru" is both.
     */
    private String code;
    private String abbreviation;
    private String lang;

    public String getCode() {
        return code;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public String getLang() {
        return lang;
    }
}
