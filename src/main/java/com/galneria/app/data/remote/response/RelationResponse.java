package com.galneria.app.data.remote.response;

/**
 * Relation to a user: 1 or 2 followed, 3 or 4 not followed, 6 or 8 blocked (see
 * PersonalPageActivity.showFollowUI).
 */
public class RelationResponse {

    private int relation;

    public int getRelation() {
        return relation;
    }
}
