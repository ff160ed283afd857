package com.garretix.sdk.stats;

import com.garretix.sdk.angoo.QCVideoAnalyser;

import java.util.ArrayList;

/**
 * Bitrate and frame delay of the playing stream, read from the engine's QCVideoAnalyser.
 * Times are milliseconds since the analysis of the stream began.
 */
public class BitrateStats {

    public static class BitrateSample {
        private final long delay;
        private final long timestamp;

        BitrateSample(long delay, long timestamp) {
            this.delay = delay;
            this.timestamp = timestamp;
        }

        public long getDelay() {
            return delay;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }

    public static float getBitrate() {
        return QCVideoAnalyser.getCurBitrate();
    }

    public static long getElapsedMillis() {
        return QCVideoAnalyser.getTrackTime();
    }

    /**
     * null before a stream has been analysed.
     */
    public static ArrayList<BitrateSample> getSamples() {
        ArrayList<QCVideoAnalyser.TrackRecord> records = QCVideoAnalyser.getTrackRecordList();
        if (records == null) {
            return null;
        }
        ArrayList<BitrateSample> samples = new ArrayList<>();
        for (QCVideoAnalyser.TrackRecord record : new ArrayList<>(records)) {
            samples.add(new BitrateSample(record.deltaTime(), record.trackTime()));
        }
        return samples;
    }
}
