/*
 * Builds and sends a multipart POST upload over OkHttp and reports upload progress. Callers set
 * the url, form fields and files through the chained setters, then start the upload with execute,
 * enqueue or observeProgress. Each start stores the given listener in a field. The interceptor on
 * the client wraps every request body in a ProgressRequestBody that is handed forwardingListener.
 * That relay passes progress, errors and responses to whichever listener is stored when the
 * callback fires. The client comes from Renovace for the given config class, or is built here when
 * that yields none.
 */
package com.quararen.renovace2.request.upload;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Pair;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;
import com.quararen.renovace2.Renovace;
import com.quararen.renovace2.config.Config;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@NBSInstrumented
public class UploadRequest {

    private String url;
    private OkHttpClient client;
    private Map<String, String> params;
    private Set<FileInput> files;
    private UploadListener listener;

    /**
     * Derives a client from the shared one so that the progress interceptor and the 5-second
     * connect timeout apply only to uploads. If Renovace returns null, the field stays null and
     * newClient builds a client later.
     */
    public UploadRequest(Class<? extends Config> configClass) {
        client = Renovace.getClient(configClass);
        if (client != null) {
            OkHttpClient.Builder builder = client.newBuilder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            // Rebuilds the request with the same method but a progress-reporting
                            // body, so the multipart body from buildCall is reported as it is
                            // written.
                            Request requestWithProgress = request.newBuilder()
                                    .method(request.method(), new ProgressRequestBody(request.body(), forwardingListener))
                                    .build();
                            return chain.proceed(requestWithProgress);
                        }
                    }).connectTimeout(5000, TimeUnit.MILLISECONDS);

            client = NBSOkHttp3Instrumentation.builderInit(builder);
        }
    }

    public UploadRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * The map is created on first use, and a later value for the same name replaces the earlier
     * one.
     */
    public UploadRequest addParam(String name, String value) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(name, value);
        return this;
    }

    /**
     * Files go into a HashSet, and FileInput defines no equals, so only re-adding the same
     * instance is dropped. Part order is not the order in which files were added.
     */
    public UploadRequest addFile(FileInput file) {
        if (files == null) {
            files = new HashSet<>();
        }
        files.add(file);
        return this;
    }

    /**
     * Used when the constructor got no client. It adds the same interceptor and timeout plus retry
     * on connection failure, and returns the new client without storing it in the field.
     */
    private OkHttpClient newClient() {
        if (client != null) return client;
        else {
            OkHttpClient client;
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            Request requestWithProgress = request.newBuilder()
                                    .method(request.method(), new ProgressRequestBody(request.body(), forwardingListener))
                                    .build();
                            return chain.proceed(requestWithProgress);
                        }
                    })
                    .retryOnConnectionFailure(true)
                    .connectTimeout(5000, TimeUnit.MILLISECONDS);
            client = NBSOkHttp3Instrumentation.builderInit(builder);
            return client;
        }
    }

    /**
     * Params and files are both read from hashed collections, so part order in the body is not
     * insertion order.
     */
    private Call buildCall() {
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.setType(MultipartBody.FORM);

        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                bodyBuilder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }

        if (files != null) {
            for (FileInput fileInput : files) {
                File file = null;
                // A File given directly wins over a path; the path is used only when no File was
                // set.
                if (fileInput.file != null) {
                    file = fileInput.file;
                } else if (!TextUtils.isEmpty(fileInput.path)) {
                    file = new File(fileInput.path);
                }

                // Entries with no usable file, a file that does not exist, or an empty part name
                // are skipped without error. For example, path "/sdcard/a.jpg" with name "avatar"
                // becomes a part named avatar whose filename is a.jpg.
                if (file != null && file.exists() && !TextUtils.isEmpty(fileInput.name)) {
                    RequestBody body = RequestBody.create(fileInput.mediaType, file);
                    bodyBuilder.addFormDataPart(fileInput.name, file.getName(), body);
                }
            }
        }
        RequestBody body = bodyBuilder.build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url).post(body);
        return newClient().newCall(requestBuilder.build());
    }

    /**
     * Blocking call, so it must run off the main thread. onStart fires before the call is built
     * and sent, and the caller owns the returned Response and must close it.
     */
    @WorkerThread
    public Response execute(UploadListener listener) throws IOException {
        this.listener = listener;
        if (forwardingListener != null) {
            forwardingListener.onStart();
        }
        Call call = buildCall();
        return call.execute();
    }

    /**
     * Runs the upload on OkHttp's dispatcher thread. onStart fires on the calling thread, while
     * onError or onResponse fire later on the dispatcher thread.
     */
    public void enqueue(UploadListener listener) {
        this.listener = listener;
        if (forwardingListener != null) {
            forwardingListener.onStart();
        }
        Call call = buildCall();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (forwardingListener != null) {
                    forwardingListener.onError(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The Response is handed to the listener, which then owns closing it.
                forwardingListener.onResponse(response);
            }
        });
    }

    /**
     * Each subscription starts its own upload through enqueue and replaces any listener set
     * earlier. It completes when the body reports done, before the server's response arrives, and
     * that response is closed unread.
     */
    public Observable<Pair<Long, Long>> observeProgress() {
        return Observable.create(new ObservableOnSubscribe<Pair<Long, Long>>() {
            @Override
            public void subscribe(final ObservableEmitter<Pair<Long, Long>> emitter) throws Exception {
                enqueue(new UploadListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(long progress, long total, boolean done) {
                        // Each progress report becomes one (progress, total) pair. The done report
                        // is emitted as well and then ends the stream.
                        if (emitter != null) {
                            emitter.onNext(new Pair<Long, Long>(progress, total));
                            if (done) {
                                emitter.onComplete();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (emitter != null) {
                            emitter.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(Response response) {
                        response.close();
                    }
                });
            }
        });
    }

    /**
     * A fixed relay that the interceptor captures. It reads the listener field at each callback,
     * so a listener set by a later execute or enqueue receives callbacks from then on. While the
     * field is null, every callback does nothing.
     */
    private UploadListener forwardingListener = new UploadListener() {
        @Override
        public void onStart() {
            if (listener != null) {
                listener.onStart();
            }
        }

        @Override
        public void onProgress(long progress, long total, boolean done) {
            if (listener != null) {
                listener.onProgress(progress, total, done);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (listener != null) {
                listener.onError(e);
            }
        }

        @Override
        public void onResponse(Response response) throws IOException {
            if (listener != null) {
                listener.onResponse(response);
            }
        }
    };


    /**
     * Describes one file part: either a File or a path, plus the form field name and the part's
     * media type.
     */
    public static class FileInput {
        File file;
        String name;
        String path;
        /**
         * Both constructors overwrite this default, even when they are passed null.
         */
        MediaType mediaType = MediaType.parse("multipart/form-data");

        public FileInput(File file, String name, MediaType mediaType) {
            this.file = file;
            this.name = name;
            this.mediaType = mediaType;
        }

        public FileInput(String path, String name, MediaType mediaType) {
            this.path = path;
            this.name = name;
            this.mediaType = mediaType;
        }
    }

}
