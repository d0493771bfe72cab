package com.galneria.app.data.remote;

import com.galneria.app.data.remote.response.Response;

import rx.Observable;
import rx.functions.Func1;

/**
 * Unwraps a Response: emits its data, or fails with an APIException when the response carries an
 * error meta.
 */
public class ResponseTransformer<T> implements Observable.Transformer<Response<T>, T> {

    @Override
    public Observable<T> call(Observable<Response<T>> observable) {
        return observable.map(new Func1<Response<T>, T>() {
            @Override
            public T call(Response<T> response) {
                if (response.getMeta() != null) {
                    throw new APIException(response.getMeta());
                }
                return response.getData();
            }
        });
    }
}
