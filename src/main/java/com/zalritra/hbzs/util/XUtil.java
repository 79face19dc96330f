/*
 * Wraps xUtils POST requests. Each method builds RequestParams for the URL, fills the body, and
 * hands it with the caller's callback to x.http(), which runs the request asynchronously and
 * reports through that callback.
 */
package com.zalritra.hbzs.util;

import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * xUtils 网络请求
 */
public class XUtil {

    /**
     * POST 请求，json 作为请求体（application/json）发送。
     */
    public static void Post(String url, String json, MyCallBack<String> callBack) {
        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        params.setBodyContent(json);
        x.http().post(params, callBack);
    }

    /**
     * 上传文件（multipart）。文件放在 "file" 里，同时带上当前用户的 userId（未登录为 ""）、
     * sequence 和 city，服务端据此知道是谁的文件。
     */
    public static void UpLoadFile(String url, String filePath, MyCallBack<String> callBack) {
        RequestParams params = new RequestParams(url);
        params.setMultipart(true);
        params.addBodyParameter("file", new File(filePath));
        // Config.user is read at call time, so the id sent is whoever is logged in when the upload
        // starts.
        params.addBodyParameter("userId", Config.user == null ? "" : Config.user.getUserId());
        params.addBodyParameter("sequence", Config.SEQUENCE);
        params.addBodyParameter("city", Config.CITY);
        x.http().post(params, callBack);
    }
}
