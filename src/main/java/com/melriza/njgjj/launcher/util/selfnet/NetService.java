package com.melriza.njgjj.launcher.util.selfnet;

import io.reactivex.Observable;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 归集易接口。NetManager builds it with the request body already set (the page's JSON), so the
 * methods only name the path, relative to the base URL.
 */
public interface NetService {

    /**
     * 归集易提交：POST到页面给出的地址，返回 {"allmsg": ...}
     */
    @POST
    Observable<HttpResultSubmit> ggjySubmit(@Url String url);
}
