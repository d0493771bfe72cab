/*
 * Turns an error from an API call into a short Toast: a fixed network message, a fixed server
 * message, or the APIException's own text.
 */
package com.galneria.app.data.remote;

import android.content.Context;
import android.widget.Toast;

import java.io.IOException;

import retrofit2.adapter.rxjava.HttpException;

/**
 * APIError handler.
 */
public class APIErrorHandler {
    private APIErrorHandler() {
    }

    public static void handle(Throwable e, Context context) {
        // The first matching check wins, and any other throwable shows nothing at all.
        if (e instanceof IOException) {
            Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
        } else if (e instanceof HttpException) {
            Toast.makeText(context, "服务器错误", Toast.LENGTH_SHORT).show();
        } else if (e instanceof APIException) {
            Toast.makeText(context, ((APIException) e).message(), Toast.LENGTH_SHORT).show();
        }
    }
}
