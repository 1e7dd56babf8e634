/*
 * Callback that plays a sound for a key, given its code and label.
 */
package com.milavan.android.keyboard.voice;

/**
 * PlaySoundProxy
 */
public interface VoicePlayAdapter {
     void  playEffect (int keyCode, String label) ;
}
