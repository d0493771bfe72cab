package com.galneria.app.data;

import com.galneria.app.data.remote.response.AllMessageResponse;
import com.galneria.app.data.remote.response.NewMessageResponse;
import com.galneria.app.data.remote.response.NextResponse;

import rx.Observable;

public interface MessageRepository {

    /**
     * The newest text and unread count of each message type.
     */
    Observable<NewMessageResponse> getNewMessage();

    /**
     * A page of one type (1 system, 2 deal, 3 social, 4 funding), paged by cursor like the feeds.
     */
    Observable<NextResponse<AllMessageResponse>> getMessageByType(int type, String cursor, int count);
}
