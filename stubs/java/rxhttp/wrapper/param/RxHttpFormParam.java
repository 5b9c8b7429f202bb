// Stand-in for RxHttp: one form POST; asClass parses the JSON answer with Gson on an io thread.
package rxhttp.wrapper.param;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public final class RxHttpFormParam {
    private final Request.Builder request;
    private final FormBody.Builder form = new FormBody.Builder();

    RxHttpFormParam(String url) {
        request = new Request.Builder().url(url);
    }

    public RxHttpFormParam addHeader(String name, String value) {
        request.addHeader(name, value);
        return this;
    }

    public RxHttpFormParam add(String name, Object value) {
        form.add(name, value == null ? "" : String.valueOf(value));
        return this;
    }

    public <T> Observable<T> asClass(Class<T> type) {
        return Observable.fromCallable(() -> {
            try (Response response = RxHttp.client.newCall(request.post(form.build()).build()).execute()) {
                // The body is parsed whatever the status code, while RxHttp throws
                // HttpStatusCodeException for an unsuccessful response.
                return new Gson().fromJson(response.body().string(), type);
            }
        }).subscribeOn(Schedulers.io());
    }
}
