package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.security.common.log.RPLogging;

import java.io.IOException;
import java.util.Locale;

/**
 * Plays voice prompts from raw resources on its own handler thread and keeps an estimate of when
 * the current prompt ends, held as playStartTime plus durationMillis. playDelayed uses that
 * estimate to queue the next prompt after the current one, and play replaces it with the real
 * start time and clip duration once playback begins. Muting makes both play methods return 0 at
 * once and stops current playback. Failures in play, stop and release are reported to
 * ErrorReporter rather than thrown.
 */
public final class MediaSoundPlayer implements SoundPlayer {

    private static final String TAG = "MediaService";

    protected MediaPlayer player;
    protected Context context;
    protected boolean muted = false;
    protected int resourceId;
    protected AssetFileDescriptor descriptor;
    protected Handler handler;
    protected HandlerThread thread;
    private int durationMillis;
    private long playStartTime;

    public MediaSoundPlayer(Context ctx) {
        this.context = ctx;
        // Posted plays run on this background thread instead of the caller's thread.
        thread = new HandlerThread("face-sound-play-thread");
        thread.start();
        handler = new Handler(thread.getLooper());
        player = new MediaPlayer();
    }

    /**
     * 资源释放
     */
    @Override
    public void release() {
        // Clears the completion listener before releasing and sets player to null, so stop and
        // isPlaying then treat it as absent.
        if (null != player) {
            try {
                player.setOnCompletionListener(null);
                player.reset();
                player.release();
                player = null;
            } catch (Throwable e) {
                ErrorReporter.getInstance().report(e);
            }
        }
    }

    /**
     * 停止播放
     */
    @Override
    public void stop() {
        try {
            // pause and stop only run while playing; reset runs on any live player so the next
            // play starts from the idle state.
            if (isPlaying()) {
                player.pause();
                player.stop();
            }
            if (player != null) {
                player.reset();
            }
        } catch (Throwable e) {
            ErrorReporter.getInstance().report(e);
        }
    }

    /**
     * Estimated length in ms of each prompt, used until the real duration is known; DING and any
     * other prompt count as 200 ms.
     */
    private static int getDelayForAction(PromptSounds.Prompt action) {
        if (action == PromptSounds.Prompt.POS_PITCH_UP) {
            return 1620;
        } else if (action == PromptSounds.Prompt.MOUTH) {
            return 1350;
        } else if (action == PromptSounds.Prompt.POS_YAW) {
            return 1600;
        } else if (action == PromptSounds.Prompt.BLINK) {
            return 1400;
        } else if (action == PromptSounds.Prompt.DING) {
            return 200;
        }
        return 200;
    }

    /**
     * 延时播放音乐
     *
     * @param prompt
     *         音频
     */
    @Override
    public int playDelayed(final PromptSounds.Prompt prompt) {
        if (muted) {
            return 0;
        }
        // Time left in the current prompt, where negative values or waits over 3 s count as
        // nothing to wait for. Example: a BLINK started at 1000 with 1400 ms, so a call at 1600
        // waits 800 ms and returns the new estimate plus 800.
        long toWait = (durationMillis + playStartTime) - System.currentTimeMillis();
        if (toWait < 0 || toWait > 3000) {
            toWait = 0;
        }
        // The estimate is reset before the post, so another call soon after measures against this
        // prompt.
        playStartTime = System.currentTimeMillis();
        durationMillis = getDelayForAction(prompt);
        if (toWait > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    play(prompt);
                }
            }, toWait);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    play(prompt);
                }
            });
        }
        return (int) (durationMillis + toWait);
    }

    @Override
    public long getRemainingDelay() {
        long toWait = (durationMillis + playStartTime) - System.currentTimeMillis();
        if (toWait < 0 || toWait > 3000) {
            toWait = 0;
        }
        return toWait;
    }

    /**
     * 播放音乐
     *
     * @param prompt
     *         音频
     */
    @Override
    public int play(PromptSounds.Prompt prompt) {
        try {
            if (muted) {
                return 0;
            }
            durationMillis = getDelayForAction(prompt);
            String resourceName = prompt.resourceName;
            Resources resource = this.context.getResources();
            // For any language other than Chinese the resource name gets a language suffix, e.g.
            // an English locale adds _en; a missing resource gives id 0 and nothing plays.
            if (!Locale.getDefault().getLanguage()
                    .equals(Locale.CHINA.getLanguage())) {
                resourceName = resourceName + "_" + Locale.getDefault().getLanguage();
            }
            this.resourceId = resource.getIdentifier(resourceName, "raw", context.getPackageName
                    ());
            if (resourceId == 0) {
                return 0;
            }
            // On KitKat and later the old player is released and a new one created for each
            // prompt; if player is null afterwards nothing plays but the estimate is still
            // returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                this.release();
                player = MediaPlayer.create(this.context, resourceId);
            }
            if (null != player) {
                if (player.isPlaying()) {
                    player.pause();
                }
                player.reset();
                try {
                    // Any descriptor still open from an earlier prompt is closed before the new
                    // one is opened; the completion listener also closes it when playback ends.
                    if (descriptor != null) {
                        descriptor.close();
                    }
                    descriptor = this.context.getResources().openRawResourceFd(resourceId);
                    player.setDataSource(descriptor.getFileDescriptor(), descriptor
                            .getStartOffset(),
                            descriptor.getLength());
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            try {
                                if (descriptor != null) {
                                    descriptor.close();
                                    descriptor = null;
                                }
                            } catch (IOException e) {
                                RPLogging.e(TAG, e);
                            }
                        }
                    });
                    player.prepare();
                    player.start();
                    playStartTime = System.currentTimeMillis();
                    // The real clip duration replaces the fixed estimate for later delay
                    // calculations.
                    durationMillis = player.getDuration();
                } catch (Throwable e) {
                    ErrorReporter.getInstance().report(e);
                }
            }
            return durationMillis;
        } catch (Throwable e) {
            ErrorReporter.getInstance().report(e);
        }
        return 0;
    }

    @Override
    public void setMuted(boolean muted) {
        this.muted = muted;
        if (this.muted) {
            this.stop();
        }
    }

    @Override
    public boolean isMuted() {
        return muted;
    }

    @Override
    public boolean isPlaying() {
        try {
            return player != null && player.isPlaying();
        } catch (Throwable t) {
            return false;
        }
    }
}
