// Stand-in for RxHttp, which no reachable registry serves: form POSTs over OkHttp, relative paths
// resolved against the base URL given to init.
package rxhttp.wrapper.param;

import okhttp3.OkHttpClient;

public final class RxHttp {
    static OkHttpClient client = new OkHttpClient();
    static String baseUrl = "";

    public static void init(OkHttpClient okHttpClient, String base) {
        client = okHttpClient;
        baseUrl = base;
    }

    public static RxHttpFormParam postForm(String url) {
        return new RxHttpFormParam(url.startsWith("http") ? url : baseUrl + url);
    }
}
