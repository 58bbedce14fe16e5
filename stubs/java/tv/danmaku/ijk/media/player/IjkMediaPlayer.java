/*
 * Stand-in of ijkplayer's IjkMediaPlayer (native, not served). A media player is a device/renderer, so this is a
 * plain stand-in that lets the app run: it decodes and draws nothing. prepareAsync reads the data source on a
 * thread (an HLS playlist, file:// or http://, and every segment it lists), takes the duration from the
 * playlist's #EXTINF entries and reports prepared, or an error when something can't be read, on the main thread.
 * Playback is a clock: the position advances while playing and completion is reported at the end.
 * Options are kept; "start-on-prepared" (default 1) starts playback once prepared, as ijkplayer does.
 */
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int SDL_FCC_RV32 = 0x32335652;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Object> options = new HashMap<>();
    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnErrorListener onError;
    private OnVideoSizeChangedListener onVideoSizeChanged;
    private Surface surface;
    private String source;
    private int generation;
    private boolean prepared, playing, startWanted;
    private long duration, position, playingSince;
    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            position = duration;
            playing = false;
            if (onCompletion != null) {
                onCompletion.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    /**
     * Only "start-on-prepared" in the player category is ever read back. Every other option is
     * stored and changes nothing here, whereas ijkplayer passes options on to its format, codec
     * and player layers.
     */
    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setDataSource(String path) throws IOException {
        if (source != null) {
            throw new IllegalStateException("data source already set");
        }
        source = path;
    }

    public void prepareAsync() {
        final String src = source;
        final int gen = ++generation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final long ms = read(src);
                    post(gen, new Runnable() {
                        @Override
                        public void run() {
                            duration = ms;
                            prepared = true;
                            if (onPrepared != null) {
                                onPrepared.onPrepared(IjkMediaPlayer.this);
                            }
                            Object auto = options.get(OPT_CATEGORY_PLAYER + ":start-on-prepared");
                            if (startWanted || auto == null || !auto.equals(0L)) {
                                start();
                            }
                        }
                    });
                } catch (Exception e) {
                    post(gen, new Runnable() {
                        @Override
                        public void run() {
                            if (onError != null && !onError.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO)
                                    && onCompletion != null) {
                                onCompletion.onCompletion(IjkMediaPlayer.this);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /** Reads the source; for a playlist every segment, too. The playlist's duration in ms, else 0. */
    private static long read(String src) throws IOException {
        String text = new String(fetch(new URL(src)), StandardCharsets.UTF_8);
        // A source that is not an HLS playlist gets duration 0. start() then posts the completion
        // with a delay of 0, so playback ends at once. ijkplayer would report the media's real
        // length and play it out.
        if (!text.startsWith("#EXTM3U")) {
            return 0;
        }
        double seconds = 0;
        for (String line : text.split("\r?\n")) {
            line = line.trim();
            if (line.startsWith("#EXTINF:")) {
                seconds += Double.parseDouble(line.substring(8).split(",")[0]);
            } else if (!line.isEmpty() && !line.startsWith("#")) {
                fetch(new URL(new URL(src), line));
            }
        }
        return Math.round(seconds * 1000);
    }

    private static byte[] fetch(URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    private void post(final int gen, final Runnable r) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (gen == generation) {
                    r.run();
                }
            }
        });
    }

    public void start() {
        if (!prepared) {
            startWanted = true;
            return;
        }
        if (!playing) {
            if (position >= duration) {
                position = 0;
            }
            playing = true;
            playingSince = SystemClock.uptimeMillis();
            main.postDelayed(complete, duration - position);
        }
    }

    public void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            main.removeCallbacks(complete);
        }
        startWanted = false;
    }

    public void stop() {
        pause();
        prepared = false;
    }

    public void reset() {
        stop();
        generation++;
        source = null;
        duration = 0;
        position = 0;
    }

    public void release() {
        reset();
        surface = null;
        onPrepared = null;
        onCompletion = null;
        onError = null;
        onVideoSizeChanged = null;
    }

    public long getDuration() {
        return duration;
    }

    public long getCurrentPosition() {
        return playing ? Math.min(duration, position + SystemClock.uptimeMillis() - playingSince) : position;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletion = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onError = l;
    }

    /**
     * The listener is stored but never called here. ijkplayer calls it once the video's size is
     * known.
     */
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        onVideoSizeChanged = l;
    }
}
