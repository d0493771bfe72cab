/*
 * Carries whether a profile is the user's own, plus a gender code.
 */
package com.galneria.app.data.event;

public class PersonalTitleEvent {
    public boolean isMine;
    public int gender;

    public PersonalTitleEvent(boolean isMine, int gender) {
        this.isMine = isMine;
        this.gender = gender;
    }
}
