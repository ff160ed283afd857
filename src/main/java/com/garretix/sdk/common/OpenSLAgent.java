/*
 * Plays 16-bit stereo PCM at 48 kHz through an AudioTrack in streaming mode, or through the native
 * init, write and uninit methods when no track exists. libname is set to "android_api", so start
 * takes the AudioTrack branch; the model check and native init are reached only when libname is
 * "native". stop and writePcm choose the track or native path by whether track is set.
 */
package com.garretix.sdk.common;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

public class OpenSLAgent {
    private AudioTrack track = null;
    public OpenSLAgent()
    {
    }

    public int start(){
        String model = Build.MODEL;
        String libname = "android_api";
        if(libname.equals("native"))
        {

            if(model.equalsIgnoreCase("Nexus 5") || model.equalsIgnoreCase("XT1085") ||model.equalsIgnoreCase("M578C"))
            {
                int bufferSize = AudioTrack.getMinBufferSize(48000, AudioFormat.CHANNEL_OUT_STEREO,
                        AudioFormat.ENCODING_PCM_16BIT);
                track = new AudioTrack(AudioManager.STREAM_MUSIC, 48000, AudioFormat.CHANNEL_OUT_STEREO,
                        AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
                track.play();
                return 0;
            }
            else {
                return init();
            }

        }
        else
        {
            // The track buffer is the minimum size the device reports for this rate, channel
            // layout and encoding.
            int bufferSize = AudioTrack.getMinBufferSize(48000, AudioFormat.CHANNEL_OUT_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT);
            track = new AudioTrack(AudioManager.STREAM_MUSIC, 48000, AudioFormat.CHANNEL_OUT_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
            try
            {

                track.play();

                return 0;
            }
            catch (Exception e)
            {
                // Returns -1 when play throws, for example on a track that failed to initialise;
                // track stays set, so writePcm and stop still use it.
                return -1;
            }
        }
    }

    /**
     * Stops the track only when it initialised, then always releases it.
     */
    public int stop(){
        if(track!=null)
        {
            if(track.getState()==AudioTrack.STATE_INITIALIZED)
                track.stop();
            track.release();
            return 0;
        }
        else
            return uninit();
    }

    /**
     * Writes the whole chunk and then calls flush; it returns 0 whatever count AudioTrack.write
     * reports.
     */
    public int writePcm(byte[] pcm){
        if(track!=null){
            track.write(pcm,0,pcm.length);
            track.flush();
            return 0;
        }
        else
            return write(pcm);
    }

    private native int init();
    private native int uninit();
    private native int write(byte[] pcm);
}
