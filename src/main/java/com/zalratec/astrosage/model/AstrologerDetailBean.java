package com.zalratec.astrosage.model;

/** The astrologer that the user has chosen. */
public class AstrologerDetailBean {
    private final String name;

    public AstrologerDetailBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
