/*
 * Carries one JumpResponse as an event payload.
 */
package com.galneria.app.data.event;

import com.galneria.app.data.remote.response.JumpResponse;

public class JumpEvent {

    public JumpResponse jump;

    public JumpEvent(JumpResponse jump) {
        this.jump = jump;
    }
}
