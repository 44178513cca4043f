// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): not served by any registry; only the members this project calls.
// The player decodes and draws nothing: it goes through its states on the main looper and reports position, the end and errors.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/** A cache in one folder; as in the library, one folder may be held by one instance only. */
public final class SimpleCache implements Cache {
    private static final Set<String> lockedFolders = new HashSet<>();

    public SimpleCache(File cacheDir, CacheEvictor evictor) {
        synchronized (lockedFolders) {
            if (!lockedFolders.add(cacheDir.getAbsolutePath())) {
                throw new IllegalStateException("Another SimpleCache instance uses the folder: " + cacheDir);
            }
        }
        cacheDir.mkdirs();
    }
}
