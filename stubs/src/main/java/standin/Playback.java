// Shared by the stand-ins for Baidu's and iFlytek's synthesizers, which make no sound: an
// utterance "plays" on the main looper at 100 ms a character, so that pause, resume, stop and
// cancel act on it while it runs.
package standin;

import android.os.Handler;
import android.os.Looper;

public abstract class Playback {
    private static final long MS_PER_CHARACTER = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };
    private String text = "";
    private int spoken;
    private boolean running;
    private boolean held;

    protected abstract void onBegin();

    protected abstract void onProgress(int percent, int position);

    protected abstract void onEnd();

    /** Starts text, replacing a running utterance without a callback. */
    protected final void play(String text) {
        handler.removeCallbacks(tick);
        this.text = text;
        spoken = -1;
        running = true;
        held = false;
        handler.post(tick);
    }

    private void tick() {
        if (spoken < 0) {
            spoken = 0;
            onBegin();
        } else {
            spoken++;
            onProgress(100 * spoken / text.length(), spoken);
        }
        if (spoken < text.length()) {
            handler.postDelayed(tick, MS_PER_CHARACTER);
        } else {
            running = false;
            onEnd();
        }
    }

    /** True while an utterance runs, paused or not. */
    protected final boolean isRunning() {
        return running;
    }

    /** Pauses a running utterance; false when there is none or it is paused already. */
    protected final boolean hold() {
        if (!running || held) {
            return false;
        }
        held = true;
        handler.removeCallbacks(tick);
        return true;
    }

    /** Resumes a paused utterance; false when none is paused. */
    protected final boolean release() {
        if (!held) {
            return false;
        }
        held = false;
        handler.post(tick);
        return true;
    }

    /** Ends a running utterance; false when there is none. */
    protected final boolean halt() {
        if (!running) {
            return false;
        }
        running = false;
        held = false;
        handler.removeCallbacks(tick);
        return true;
    }
}
