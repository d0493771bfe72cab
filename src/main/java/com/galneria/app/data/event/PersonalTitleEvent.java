package com.galneria.app.data.event;

/**
 * Holds both values exactly as passed in.
 */
public class PersonalTitleEvent {
    public boolean isMime;
    public int gender;

    public PersonalTitleEvent(boolean isMime, int gender) {
        this.isMime = isMime;
        this.gender = gender;
    }
}
