/*
 * Downloads a URL over HTTP into a file in a cache directory, naming the file after the URL. The
 * public download methods map the URL to a cache path and run downloadFile. They report the result
 * through an internal listener, which passes it on to the listener given by setDownloadListener,
 * if any. One HttpURLConnection is kept in a field so cancelDownload can disconnect it;
 * downloadFile replaces it at the start and clears it at the end.
 */
package com.velrivex.common.photopicker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadHelper {
    private String mCachePath;
    private OnDownloadListener mOnDownloadListener;
    private HttpURLConnection mUrlConnection;
    /**
     * Passes calls on only when mOnDownloadListener is set, so downloads also work without a
     * listener.
     */
    private OnDownloadListener mOnSelfDownloadListener = new OnDownloadListener() {
        @Override
        public void onFinish(String filePath) {
            if (mOnDownloadListener != null) {
                mOnDownloadListener.onFinish(filePath);
            }
        }

        @Override
        public void onProgress(String url, int downloaded, int total) {
            if (mOnDownloadListener != null) {
                mOnDownloadListener.onProgress(url, downloaded, total);
            }
        }
    };

    public DownloadHelper(String cachePath) {
        mCachePath = cachePath;
    }

    /**
     * Returns the cache path whether or not the download worked. The listener gets that path on
     * success or when an older copy is still on disk, and null otherwise.
     */
    public String downloadImageToCache(String url) {
        String filePath = getLocalCacheImgFile(url);
        if (downloadFile(url, filePath, mOnSelfDownloadListener)) {
            mOnSelfDownloadListener.onFinish(filePath);
        } else {
            if ((new File(filePath)).exists()) mOnSelfDownloadListener.onFinish(filePath);
            else mOnSelfDownloadListener.onFinish(null);
        }
        return filePath;
    }

    /**
     * Same flow as downloadImageToCache but with the .video suffix, so an image and a video from
     * one URL get separate files.
     */
    public String downloadVideoCache(String url) {
        String filePath = getLocalCacheVideoFile(url);
        if (downloadFile(url, filePath, mOnSelfDownloadListener)) {
            mOnSelfDownloadListener.onFinish(filePath);
        } else {
            if ((new File(filePath)).exists()) mOnSelfDownloadListener.onFinish(filePath);
            else mOnSelfDownloadListener.onFinish(null);
        }
        return filePath;
    }

    public void setDownloadListener(OnDownloadListener listener) {
        mOnDownloadListener = listener;
    }

    public void cancelDownload() {
        if (mUrlConnection != null) {
            mUrlConnection.disconnect();
            mUrlConnection = null;
        }
    }

    /**
     * Only checks that the file exists on disk; it does not compare its size with the server's.
     */
    public boolean isImgCached(final String picUrl) {
        String filePath = getLocalCacheImgFile(picUrl);
        return (new File(filePath)).exists();
    }

    private String getLocalCacheImgFile(String url) {
        return getLocalCacheFile(url, ".img");
    }

    private String getLocalCacheVideoFile(String url) {
        return getLocalCacheFile(url, ".video");
    }

    private String getLocalCacheFile(String url, String posfix) {
        if (url == null) return null;
        String cacheRoot = mCachePath;
        File cacheFile = new File(cacheRoot);
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        int index = url.lastIndexOf('/');
        if (index == -1) index = 0;
        String name = url.substring(index);
        name = name.replace("?", "");
        name = name.replace("&", "");
        name = name.replace("=", "");
        name = name.replace(":", "");
        name = name.replace("-", "");
        int index2 = name.lastIndexOf('.');
        if (index2 != -1) {
            name = name.substring(0, index2);
        }
        name += url.hashCode();
        String filePath = cacheRoot + name + posfix;
        return filePath;
    }

    public boolean downloadFile(String strUrl, String localFile, OnDownloadListener listener) {
        if (strUrl == null || localFile == null) {
            return false;
        }
        boolean bRet = false;
        // Length of any file already at localFile, used to skip the download when it equals the
        // server's Content-Length.
        long fileLength = 0;
        int finishedLength = 0;
        boolean isLocalFileExisted = false;
        InputStream in = null;
        ByteArrayOutputStream out = null;
        File tempFile = new File(localFile);
        if (tempFile.exists()) {
            isLocalFileExisted = true;
            fileLength = tempFile.length();
        }
        try {
            // Drops any connection left from an earlier call before opening a new one.
            if (mUrlConnection != null) {
                mUrlConnection.disconnect();
                mUrlConnection = null;
            }
            URL url = new URL(strUrl);
            System.out.println(strUrl);
            mUrlConnection = (HttpURLConnection) url.openConnection();
            // Automatic redirects are off so the 302 loop below can carry the cookie. Other
            // redirect codes end in the non-200 branch, and the call returns false.
            mUrlConnection.setInstanceFollowRedirects(false);
            mUrlConnection.setRequestMethod("GET");
            mUrlConnection.setConnectTimeout(20 * 1000);
            mUrlConnection.setReadTimeout(30 * 1000);
            mUrlConnection.setDoInput(true);
            // Asks for an unencoded body so Content-Length counts the same bytes the read loop
            // adds up.
            mUrlConnection.setRequestProperty("Accept-Encoding", "identity");
            int nResponse = mUrlConnection.getResponseCode();
            // follow temporary redirects by hand, carrying the cookie along
            while (nResponse == HttpURLConnection.HTTP_MOVED_TEMP) {
                String strRedirector = mUrlConnection.getHeaderField("Location");
                String strCookie = mUrlConnection.getHeaderField("set-cookie");
                if (strRedirector == null) {
                    break;
                }
                System.out.println("Location:" + strRedirector);
                mUrlConnection.disconnect();
                // The Location is resolved against the previous URL, so relative targets work.
                mUrlConnection = (HttpURLConnection) new URL(mUrlConnection.getURL(), strRedirector).openConnection();
                mUrlConnection.setRequestMethod("GET");
                mUrlConnection.setConnectTimeout(20 * 1000);
                mUrlConnection.setReadTimeout(30 * 1000);
                mUrlConnection.setDoInput(true);
                if (strCookie != null) {
                    System.out.println("Cookie: <set>");
                    mUrlConnection.setRequestProperty("Cookie", strCookie);
                }
                nResponse = mUrlConnection.getResponseCode();
            }
            if (nResponse == HttpURLConnection.HTTP_OK) {
                int fileSize = mUrlConnection.getContentLength();
                // A same-length file counts as current and no body is read. An unknown length (-1)
                // never matches a real file length, so that case always downloads.
                if (isLocalFileExisted && fileLength == fileSize) {
                    bRet = true;
                } else {
                    in = mUrlConnection.getInputStream();
                    out = new ByteArrayOutputStream();
                    byte[] buf = new byte[2048];
                    // The body goes to a .tmp path, localFile with ".tmp" appended, and is
                    // renamed only after the size check. A partial body therefore never lands on
                    // localFile.
                    String strUrlbak = localFile + ".tmp";
                    FileOutputStream fos = new FileOutputStream(strUrlbak);
                    int len;
                    try {
                        // Progress reports the bytes read so far and the Content-Length, which is
                        // -1 when the server sends none; url is passed as null.
                        while ((len = in.read(buf, 0, buf.length)) != -1) {
                            finishedLength += len;
                            fos.write(buf, 0, len);
                            if (listener != null) {
                                listener.onProgress(null, finishedLength, fileSize);
                            }
                        }
                    } catch (Exception e) {
                        fos.close();
                        new File(strUrlbak).delete();
                        throw e;
                    }
                    fos.close();
                    File bak = new File(strUrlbak);
                    // Accepts a body that matches Content-Length, or any non-empty body when the
                    // length is unknown. Example: length 5000 with 5000 bytes read renames the
                    // file. With 4096 bytes read, localFile is left untouched and the call returns
                    // false. Length -1 with 3000 bytes read renames.
                    if (finishedLength == fileSize || (fileSize <= 0 && finishedLength > 0)) {
                        bak.renameTo(new File(localFile));
                        bRet = true;
                        System.out.println("ok");
                    }

                    out.close();
                    in.close();
                }
            } else
                System.out.println("" + mUrlConnection.getResponseMessage());

        } catch (Exception e) {
            System.out.println("" + e.getMessage());
        }
        File more = new File(localFile);
        // On failure the file is deleted only if it did not exist before the call, so an older
        // cached copy survives for the callers' exists() fallback.
        if (!bRet) {
            if (more.exists() && !isLocalFileExisted) more.delete();
        }
        // The connection is released here whether the download worked or not, leaving nothing for
        // cancelDownload to act on afterwards.
        if (mUrlConnection != null) {
            mUrlConnection.disconnect();
            mUrlConnection = null;
        }
        return bRet;
    }

    public interface OnDownloadListener {
        void onProgress(String url, int downloaded, int total);

        void onFinish(String filePath);
    }
}
