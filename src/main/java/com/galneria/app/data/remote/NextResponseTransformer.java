package com.galneria.app.data.remote;

import android.support.annotation.Nullable;

import com.galneria.app.data.remote.response.NextResponse;

import java.util.Collection;

import rx.Observable;
import rx.functions.Func1;

/**
 * Unwraps a page: fails with an APIException on an error meta, and with NoMoreDataError when the
 * page holds no items; otherwise hands the page's next cursor to exportCursor and emits the data.
 */
public abstract class NextResponseTransformer<T> implements Observable.Transformer<NextResponse<T>, T> {

    public abstract void exportCursor(@Nullable String cursor);

    @Override
    public Observable<T> call(Observable<NextResponse<T>> observable) {
        return observable.map(new Func1<NextResponse<T>, T>() {
            @Override
            public T call(NextResponse<T> response) {
                if (response.getMeta() != null) {
                    throw new APIException(response.getMeta());
                }
                T data = response.getData();
                if (data == null || (data instanceof Collection && ((Collection) data).isEmpty())) {
                    throw new APIException(APIExceptions.NoMoreData);
                }
                exportCursor(response.getNext());
                return data;
            }
        });
    }
}
