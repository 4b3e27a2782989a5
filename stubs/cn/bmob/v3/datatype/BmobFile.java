/*
 * Stand-in for the Bmob SDK's BmobFile: a file row value {"filename", "url"}. download fetches
 * the URL over HTTP; uploadBatch copies the files into the data folder's files/ (see Bmob), whose
 * file server on 127.0.0.1 gives them their URLs. Callbacks come on the main thread.
 */
package cn.bmob.v3.datatype;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.DownloadFileListener;
import cn.bmob.v3.listener.UploadBatchListener;

public class BmobFile {
    private String filename;
    private String url;

    public BmobFile(String filename, String group, String url) {
        // The group argument is dropped in this stub, while the SDK's BmobFile keeps it.
        this.filename = filename;
        this.url = url;
    }

    public String getFilename() {
        return filename;
    }

    public String getUrl() {
        return url;
    }

    public String getFileUrl() {
        return url;
    }

    public void download(final File file, final DownloadFileListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bmob.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart();
                    }
                });
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new BmobException(connection.getResponseCode(), "download failed: " + url);
                    }
                    long total = connection.getContentLengthLong();
                    long start = System.currentTimeMillis();
                    file.getParentFile().mkdirs();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        final long speed = done * 1000 / Math.max(1, System.currentTimeMillis() - start);
                        Bmob.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(percent, speed);
                            }
                        });
                    }
                    out.close();
                    in.close();
                    Bmob.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.done(file.getAbsolutePath(), null);
                        }
                    });
                } catch (final Exception e) {
                    Bmob.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.done(null, e instanceof BmobException ? (BmobException) e : new BmobException(-1, e.toString()));
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Nothing leaves the device: each file is copied into the local files folder, and its progress
     * comes only once it is copied, with curPercent always 100, where the SDK reports each file's
     * percent while it uploads.
     */
    public static void uploadBatch(final String[] paths, final UploadBatchListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<BmobFile> files = new ArrayList<>();
                final List<String> urls = new ArrayList<>();
                try {
                    String base = Bmob.fileServer();
                    for (int i = 0; i < paths.length; i++) {
                        File source = new File(paths[i]);
                        String name = Bmob.newObjectId() + "_" + source.getName();
                        Files.copy(source.toPath(), new File(Bmob.filesDir(), name).toPath());
                        files.add(new BmobFile(source.getName(), null, base + name));
                        urls.add(base + name);
                        final int index = i + 1;
                        Bmob.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(index, 100, paths.length, index * 100 / paths.length);
                            }
                        });
                    }
                    Bmob.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(files, urls);
                        }
                    });
                } catch (final Exception e) {
                    Bmob.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(-1, e.toString());
                        }
                    });
                }
            }
        }).start();
    }
}
