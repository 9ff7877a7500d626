/* Stand-in for the file downloader's task (obfuscated name a_2): a URL, the path to write it
 * to, and tags by key. A queue set (i) runs it. */
package com.liulishuo.filedownloader;

import java.util.HashMap;
import java.util.Map;

/** A download task. */
public class a_2 {

    private final String url;
    private volatile String path;
    private final Map<Integer, Object> tags = new HashMap<>();

    a_2(String url) {
        this.url = url;
    }

    /** Sets the file the download is written to. */
    public a_2 a(String path) {
        this.path = path;
        return this;
    }

    /** Tags the task under a key. */
    public a_2 a(int key, Object tag) {
        synchronized (tags) {
            tags.put(key, tag);
        }
        return this;
    }

    /** The tag under a key, or null. */
    public Object c(int key) {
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
