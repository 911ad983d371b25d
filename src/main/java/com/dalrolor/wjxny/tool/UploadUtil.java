/*
 * Builds a multipart form from text fields and files, posts it synchronously with a shared
 * OkHttpClient, and returns the body text; a non-2xx status or any exception, null maps included,
 * becomes "error".
 */
package com.dalrolor.wjxny.tool;

import com.dalrolor.wjxny.okhttpUtils.OkHttpClientManager;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 文件上传（同步，须在子线程调用）
 */
public class UploadUtil {

    /**
     * One client serves all uploads, so its connection pool and threads are shared between calls.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * multipart 表单上传：params 为文本字段，files 的键为文件字段名（如 file_box1）。
     *
     * @return 服务器返回的文本，失败时返回 "error"
     */
    public static String uploadFile(Map<String, String> params, Map<String, File> files, String url) {
        try {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.addFormDataPart(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, File> e : files.entrySet()) {
                File file = e.getValue();
                // Each part carries the file's own name and a generic binary type, while the map
                // key becomes the form field name.
                builder.addFormDataPart(e.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            }
            Request request = new Request.Builder()
                    .url(OkHttpClientManager.getServerUrl(url))
                    .post(builder.build())
                    .build();
            Response response = client.newCall(request).execute();
            try {
                if (!response.isSuccessful()) {
                    return "error";
                }
                return response.body().string();
            } finally {
                // Closing in finally releases the connection on both the error return and the
                // success return.
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
    }
}
