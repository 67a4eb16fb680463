/*
 * Process-wide holder of a SoundPool that preloads one raw scan sound and plays it on demand.
 * getInstance lazily builds the single instance from the first context it is given. release
 * pauses, unloads and frees the pool and clears the instance, so the next getInstance call builds
 * a fresh one.
 */
package com.fendadex.godsale.pda;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.fendadex.godsale.R;

import java.util.Map;
import java.util.TreeMap;

import jiguang.chat.utils.photovideo.takevideo.utils.LogUtils;

public class MusicPlayerUtil {

    private static MusicPlayerUtil sInstance;

    private Context mContext;
    private SoundPool mSoundPool;
    private Map<Integer, Integer> mSoundIds;

    static class Type {
        public static final int MUSIC_CLICK = 1;
        public static final int MUSIC_FOCUSED = 2;
    }

    private MusicPlayerUtil(Context context){
        mContext = context;
        mSoundIds = new TreeMap<>();
        // Allows one stream at a time, played on the music stream; the third argument is the
        // sample-rate quality.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
        // SoundPool.load is asynchronous, so a play call made before loading completes may produce
        // no sound.
        mSoundIds.put(Type.MUSIC_CLICK, mSoundPool.load(mContext, R.raw.saomiaoshengyin, 1));
    }

    public static MusicPlayerUtil getInstance(Context ctx) {
        if (sInstance == null) {
            sInstance = new MusicPlayerUtil(ctx);
        }

        return sInstance;
    }

    public void play(){
        if(mSoundPool != null){
            // Plays at full left and right volume, priority 0, with no loop and at normal rate.
            mSoundPool.play(mSoundIds.get(Type.MUSIC_CLICK), 1, 1, 0, 0, 1);
        }
        LogUtils.e("ceshiddpppp");

    }

    public void release(){
        if(mSoundPool != null){
            // Once the pool is set to null, play only logs until getInstance builds a new
            // instance.
            mSoundPool.autoPause();
            mSoundPool.unload(mSoundIds.get(Type.MUSIC_CLICK));
            mSoundPool.release();
            mSoundPool = null;
            sInstance = null;
        }
    }

}
