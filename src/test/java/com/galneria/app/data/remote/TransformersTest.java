/*
 * Feeds Gson-parsed API envelopes through ResponseTransformer and NextResponseTransformer with
 * RxJava and reads the results from TestSubscribers. A Response yields its data, or an
 * APIException carrying the meta's code and message. A NextResponse yields its data list and
 * passes its next cursor to exportCursor, which each caller overrides to keep the cursor. An error
 * meta or an empty list fails instead, and then the kept cursor is left untouched.
 */
package com.galneria.app.data.remote;

import com.galneria.app.data.remote.response.NextResponse;
import com.galneria.app.data.remote.response.Response;
import com.galneria.app.data.remote.response.SuccessResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.observers.TestSubscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The envelopes as the API sends them, through the transformers every repository call uses.
 */
public class TransformersTest {
    private final Gson mGson = new Gson();

    @Test
    public void responseGivesItsDataOrFailsWithItsMeta() {
        // The anonymous TypeToken subclass keeps the generic argument at run time, so Gson builds
        // data as a SuccessResponse rather than a plain map.
        Response<SuccessResponse> good = mGson.fromJson("{\"data\":{\"isSuccess\":true}}",
                new TypeToken<Response<SuccessResponse>>() {}.getType());
        Response<SuccessResponse> bad = mGson.fromJson(
                "{\"meta\":{\"code\":\"UserPasswordError\",\"message\":\"wrong password\"}}",
                new TypeToken<Response<SuccessResponse>>() {}.getType());

        TestSubscriber<SuccessResponse> goodSubscriber = new TestSubscriber<>();
        Observable.just(good).compose(new ResponseTransformer<SuccessResponse>()).subscribe(goodSubscriber);
        TestSubscriber<SuccessResponse> badSubscriber = new TestSubscriber<>();
        Observable.just(bad).compose(new ResponseTransformer<SuccessResponse>()).subscribe(badSubscriber);

        assertTrue(goodSubscriber.getOnNextEvents().get(0).isSuccess());
        // The bad envelope has no data, so the stream ends with an error instead of emitting. The
        // cast shows that the error is an APIException holding the meta's code and message.
        APIException error = (APIException) badSubscriber.getOnErrorEvents().get(0);
        assertEquals("UserPasswordError", error.code());
        assertEquals("wrong password", error.message());
    }

    @Test
    public void pageGivesItsItemsAndHandsOnTheNextCursor() {
        NextResponse<List<String>> page = mGson.fromJson("{\"data\":[\"a\",\"b\"],\"next\":\"20\"}",
                new TypeToken<NextResponse<List<String>>>() {}.getType());
        // A one-slot array lets the anonymous subclass write the cursor back, since it can capture
        // only effectively final locals.
        final String[] cursor = new String[1];

        TestSubscriber<List<String>> subscriber = new TestSubscriber<>();
        Observable.just(page).compose(new NextResponseTransformer<List<String>>() {
            @Override
            public void exportCursor(String next) {
                cursor[0] = next;
            }
        }).subscribe(subscriber);

        assertEquals(Arrays.asList("a", "b"), subscriber.getOnNextEvents().get(0));
        // The next value "20" is handed over as text, exactly as sent.
        assertEquals("20", cursor[0]);
    }

    @Test
    public void pageFailsOnAnErrorMetaAndWhenEmpty() {
        NextResponse<List<String>> error = mGson.fromJson("{\"meta\":{\"code\":\"TokenError\",\"message\":\"m\"}}",
                new TypeToken<NextResponse<List<String>>>() {}.getType());
        NextResponse<List<String>> empty = mGson.fromJson("{\"data\":[],\"next\":\"40\"}",
                new TypeToken<NextResponse<List<String>>>() {}.getType());
        // Starts at "20", standing for the cursor of an earlier page, so the test can show that
        // neither failing page overwrites it.
        final String[] cursor = {"20"};
        // One transformer instance serves both envelopes, so a cursor export from either would
        // land in the same slot.
        NextResponseTransformer<List<String>> transformer = new NextResponseTransformer<List<String>>() {
            @Override
            public void exportCursor(String next) {
                cursor[0] = next;
            }
        };

        TestSubscriber<List<String>> errorSubscriber = new TestSubscriber<>();
        Observable.just(error).compose(transformer).subscribe(errorSubscriber);
        TestSubscriber<List<String>> emptySubscriber = new TestSubscriber<>();
        Observable.just(empty).compose(transformer).subscribe(emptySubscriber);

        assertEquals("TokenError", ((APIException) errorSubscriber.getOnErrorEvents().get(0)).code());
        // An empty data list fails with code NoMoreDataError even though that envelope carries no
        // meta at all.
        assertEquals("NoMoreDataError", ((APIException) emptySubscriber.getOnErrorEvents().get(0)).code());
        // The empty page's "40" is not exported, so paging stays at the last page that had items.
        assertEquals("20", cursor[0]);
    }
}
