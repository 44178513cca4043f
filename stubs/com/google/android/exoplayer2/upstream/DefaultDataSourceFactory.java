// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): not served by any registry; only the members this project calls.
// The player decodes and draws nothing: it goes through its states on the main looper and reports position, the end and errors.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent, TransferListener listener) {
        this.userAgent = userAgent;
    }

    public String getUserAgent() {
        return userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            @Override
            public Uri getUri() {
                return null;
            }
        };
    }
}
