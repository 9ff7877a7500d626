/* Stand-in for the file downloader's task (BaseDownloadTask): a URL, the path to write it
 * to, and tags by key. A queue set (FileDownloadQueueSet) runs it. */
package com.liulishuo.filedownloader;

import java.util.HashMap;
import java.util.Map;

/** A download task. */
public class BaseDownloadTask {

    private final String url;
    private volatile String path;
    private final Map<Integer, Object> tags = new HashMap<>();

    BaseDownloadTask(String url) {
        this.url = url;
    }

    /** Sets the file the download is written to. */
    public BaseDownloadTask setPath(String path) {
        this.path = path;
        return this;
    }

    /** Tags the task under a key. */
    public BaseDownloadTask setTag(int key, Object tag) {
        synchronized (tags) {
            tags.put(key, tag);
        }
        return this;
    }

    /** The tag under a key, or null. */
    public Object getTag(int key) {
        synchronized (tags) {
            return tags.get(key);
        }
    }

    String url() {
        return url;
    }

    String path() {
        return path;
    }
}
