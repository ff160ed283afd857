/*
 * Converts H.264 data into Annex B form and reads the picture size from a sequence parameter set.
 * makePackage and buildAnnexB copy payloads out of fixed-offset containers and put the 00 00 00 01
 * start code before each NAL unit. parseVideoSize walks an SPS bit by bit through readBits and the
 * Exp-Golomb readers. All of these readers advance one static bit cursor, nalUnitPos.
 * parseVideoSize resets that cursor to zero, so only one parse may run at a time.
 */
package com.garretix.sdk.common;

import android.util.Log;

public class NalUnitParser {

    /**
     * Interruption or any other exception is printed and swallowed, so the caller may resume early
     * without knowing it.
     */
    public static void sleepQuietly(long millisecond) {
        try {
            Thread.sleep(millisecond);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a big-endian 32-bit length from bytes 5 to 8, then copies that many bytes from offset
     * 9 behind a 4-byte start code. For a 20-byte input with length bytes 00 00 00 0B, pos is 11,
     * which exactly fits the bytes after the header, and the result is 15 bytes. Returns null for
     * input under 9 bytes or for a length outside 0 to data.length - 9.
     */
    public static byte[] makePackage(byte[] data) {
        if (data == null || data.length < 9) {
            return null;
        }
        // An unexpected first byte is only logged; parsing goes on.
        if (data[0] != 0x17 && data[0] != 0x27) {
            Log.d("makePackage", "error");
        }

        int pos = data[5] & 0xFF;
        // A top byte of 0x80 or more makes pos negative, which the range check below rejects.
        pos <<= 24;
        pos |= ((data[6] & 0xFF) << 16);
        pos |= ((data[7] & 0xFF) << 8);
        pos |= (data[8] & 0xFF);
        if (pos < 0 || pos > data.length - 9) {
            return null;
        }
        byte[] b = null;
        try {
            b = new byte[4 + pos];
        } catch (Exception e) {
            return null;
        }
        b[0] = 0x00;
        b[1] = 0x00;
        b[2] = 0x00;
        b[3] = 0x01;
        System.arraycopy(data, 9, b, 4, pos);
        return b;
    }

    /**
     * Turns a decoder configuration record at fixed offsets into two Annex B units, one SPS and
     * one PPS, each after a start code. The SPS length sits at bytes 11-12 with its data from byte
     * 13. Example: an SPS length of 10 puts the PPS count at byte 23, the PPS length at 24-25 and
     * the PPS data from byte 26. With a PPS length of 4 the input needs 30 bytes, and the output
     * is 4 + 10 + 4 + 4 = 22 bytes.
     */
    public static byte[] buildAnnexB(byte[] data) {
        /*
            struct {
            unsigned int(8) configurationVersion = 1;
            unsigned int(8) AVCProfileIndication;
            unsigned int(8) profile_compatibility;
            unsigned int(8) AVCLevelIndication;
            bit(6) reserved = ‘111111’b;
            unsigned int(2) lengthSizeMinusOne;
            bit(3) reserved = ‘111’b;
            unsigned int(5) numOfSequenceParameterSets;
            for (i=0; i< numOfSequenceParameterSets; i++) {
            unsigned int(16) sequenceParameterSetLength ;
            bit(8*sequenceParameterSetLength) sequenceParameterSetNALUnit;
            }
            unsigned int(8) numOfPictureParameterSets;
            for (i=0; i< numOfPictureParameterSets; i++) {
            unsigned int(16) pictureParameterSetLength;
            bit(8*pictureParameterSetLength) pictureParameterSetNALUnit;
            }
            }
            AVCDecoderConfigurationRecord;
         */
        byte[] byteSPS;
        byte[] bytePPS;
        int annexBPos = 13;
        int i;
        int pos = 0;
        if (data == null || data.length < 13) {
            return null;
        }
        pos = data[11] & 0xFF;
        pos <<= 8;
        pos |= data[12] & 0xFF;
        //pos 就是SPS的总长度
        if (pos > data.length - annexBPos - 3) {
            return null;
        }
        byteSPS = new byte[pos];
        for (i = 0; i < pos; i++) {
            byteSPS[i] = data[annexBPos++];
        }
        // Skips numOfPictureParameterSets.
        annexBPos++;
        pos = data[annexBPos++] & 0xFF;
        pos <<= 8;
        pos |= (data[annexBPos++] & 0xFF);
        //pos 就是PPS的总长度
        if (pos > data.length - annexBPos) {
            return null;
        }
        bytePPS = new byte[pos];
        for (i = 0; i < pos; i++) {
            bytePPS[i] = data[annexBPos++];
        }

        // pos still holds the PPS length here, so the size is start code + SPS + start code + PPS.
        byte[] annexBFrame = new byte[pos + 8 + byteSPS.length];
        annexBFrame[0] = 0x00;
        annexBFrame[1] = 0x00;
        annexBFrame[2] = 0x00;
        annexBFrame[3] = 0x01;
        for (i = 0; i < byteSPS.length; i++) {
            annexBFrame[i + 4] = byteSPS[i];
        }
        annexBFrame[4 + byteSPS.length + 0] = 0x00;
        annexBFrame[4 + byteSPS.length + 1] = 0x00;
        annexBFrame[4 + byteSPS.length + 2] = 0x00;
        annexBFrame[4 + byteSPS.length + 3] = 0x01;
        for (i = 0; i < bytePPS.length; i++) {
            annexBFrame[i + 8 + byteSPS.length] = bytePPS[i];
        }
        return annexBFrame;
    }

    public static class VideoSize {
        public int width;
        public int height;

    }

    /**
     * Bit offset into the array given to the readers, shared by all of them.
     */
    static int nalUnitPos;

    /**
     * Reads one unsigned Exp-Golomb code. It counts leading zero bits, skips the 1 bit, then reads
     * as many bits as zeros were counted, giving 2^zeros - 1 + those bits. For 00111, two zeros
     * and suffix 11 give 3 + 3 = 6. The zero scan stops at 8 * maxNumBits bits, so callers pass
     * b.length as a byte count.
     */
    static long readUnsignedExpGolomb(byte[] b, long maxNumBits) {
        long numZeros = 0;
        while (nalUnitPos < 8 * maxNumBits && (b[nalUnitPos / 8] & (0x80 >> (nalUnitPos % 8))) == 0) {
            ++numZeros;
            ++nalUnitPos;
        }

        // Skip the terminating one bit
        ++nalUnitPos;
        int extra = 0;
        for (int i = 0; i < numZeros; ++i) {
            extra = extra << 1;
            if ((b[nalUnitPos / 8] & (0x80 >> (nalUnitPos % 8))) != 0) {
                ++extra;
            }
            ++nalUnitPos;
        }
        long exponentialGolomb = (1 << numZeros) - 1 + extra;
        return exponentialGolomb;
    }

    /**
     * Maps code k to ceil(k / 2), negated when k is even: codes 0, 1, 2, 3, 4 become 0, 1, -1, 2,
     * -2.
     */
    static int readSignedExpGolomb(byte[] b, int maxNumBits) {
        long exponentialGolomb = readUnsignedExpGolomb(b, maxNumBits);
        int signedExpGolomb = (int) Math.ceil(exponentialGolomb / 2.);
        if (exponentialGolomb % 2 == 0) {
            signedExpGolomb = -signedExpGolomb;
        }
        return signedExpGolomb;
    }

    /**
     * Reads numBits bits from the cursor, most significant first; bits 101 give 5.
     */
    static int readBits(int numBits, byte[] b) {
        int result = 0;
        for (int i = 0; i < numBits; ++i) {
            result = result << 1;
            if ((b[nalUnitPos / 8] & (0x80 >> (nalUnitPos % 8))) != 0) {
                ++result;
            }
            ++nalUnitPos;
        }
        return result;
    }

    /**
     * Moves the cursor over one scaling_list without keeping its values. Once nextScale becomes 0,
     * no more deltas are read for the rest of the list.
     */
    private static void skipScalingList(byte[] b, int sizeOfScalingList) {
        int lastScale = 8;
        int nextScale = 8;
        for (int j = 0; j < sizeOfScalingList; ++j) {
            if (nextScale != 0) {
                int delta_scale = readSignedExpGolomb(b, b.length);
                nextScale = (lastScale + delta_scale + 256) % 256;
            }
            lastScale = (nextScale == 0) ? lastScale : nextScale;
        }
    }

    /**
     * Expects the NAL header at byte 0 with no start code, and returns null unless the 5-bit type
     * is 7, the SPS type. Fields are read in the SPS order shown below mainly to advance the
     * cursor; only the size-related ones are kept.
     */
    static VideoSize parseVideoSize(byte[] b) {
        VideoSize videoSize;
        nalUnitPos = 0;
        int forbidden_zero_bit = readBits(1, b);
        int nal_ref_idc = readBits(2, b);
        int nal_unit_type = readBits(5, b);
        if (nal_unit_type != 7) {
            return null;
        }
        /*
            seq_parameter_set_rbsp( ) {
            profile_idc
            constraint_set0_flag
            constraint_set1_flag
            constraint_set2_flag
            constraint_set3_flag
            reserved_zero_4bits
            level_idc
            seq_parameter_set_id
            log2_max_frame_num_minus4
            pic_order_cnt_type
            log2_max_pic_order_cnt_lsb_minus4
            delta_pic_order_always_zero_flag
            offset_for_non_ref_pic
            offset_for_top_to_bottom_field
            num_ref_frames_in_pic_order_cnt_cycle
            for( i = 0; i < num_ref_frames_in_pic_order_cnt_cycle; i++ )
            offset_for_ref_frame[ i ]
            num_ref_frames
            gaps_in_frame_num_value_allowed_flag
            pic_width_in_mbs_minus1
            pic_height_in_map_units_minus1
            frame_mbs_only_flag
            if( !frame_mbs_only_flag )
            mb_adaptive_frame_field_flag
            direct_8x8_inference_flag
            frame_cropping_flag
            if( frame_cropping_flag ) {
            frame_crop_left_offset
            frame_crop_right_offset
            frame_crop_top_offset
            frame_crop_bottom_offset
            }
            vui_parameters_present_flag
            if( vui_parameters_present_flag )
            vui_parameters( )
            rbsp_trailing_bits( )
            }
        */
        int profile_idc = readBits(8, b);
        // Skip contraint bits.
        readBits(1, b);       // constraint_set0_flag
        readBits(1, b);       // constraint_set1_flag
        readBits(1, b);       // constraint_set2_flag
        readBits(1, b);       // constraint_set3_flag
        readBits(4, b);       // reserved_zero_4bits
        readBits(8, b);       // level_idc
        readUnsignedExpGolomb(b, b.length);   // seq_parameter_set_id
        long chroma_format_idc = 1;
        // These profiles carry chroma format, bit depth and scaling-matrix fields; for any other
        // profile chroma_format_idc stays 1.
        if (profile_idc == 100 || profile_idc == 110 || profile_idc == 122 || profile_idc == 144) {
            chroma_format_idc = readUnsignedExpGolomb(b, b.length);
            if (chroma_format_idc == 3) {
                int residual_colour_transform_flag = readBits(1, b);
            }
            int bit_depth_luma_minus8 = (int) readUnsignedExpGolomb(b, b.length);
            int bit_depth_chroma_minus8 = (int) readUnsignedExpGolomb(b, b.length);
            int qpprime_y_zero_transform_bypass_flag = readBits(1, b);
            long seq_scaling_matrix_present_flag = readBits(1, b);
            int[] seq_scaling_list_present_flags = new int[12];
            if (seq_scaling_matrix_present_flag != 0) {
                // 8 scaling lists, or 12 when chroma_format_idc is 3; the first 6 hold 16 entries
                // and the rest 64.
                for (int i = 0; i < (chroma_format_idc != 3 ? 8 : 12); ++i) {
                    seq_scaling_list_present_flags[i] = readBits(1, b);
                    if (seq_scaling_list_present_flags[i] != 0) {
                        skipScalingList(b, i < 6 ? 16 : 64);
                    }
                }
                // The scaling_list() contents are read and discarded.
            }
        }
        long log2_max_frame_num_minus4 = readUnsignedExpGolomb(b, b.length);
        long pic_order_cnt_type = readUnsignedExpGolomb(b, b.length);
        if (pic_order_cnt_type == 0) {
            long log2_max_pic_order_cnt_lsb_minus4 = readUnsignedExpGolomb(b, b.length);
        } else if (pic_order_cnt_type == 1) {
            int delta_pic_order_always_zero_flag = readBits(1, b);
            int offset_for_non_ref_pic = readSignedExpGolomb(b, b.length);
            int offset_for_top_to_bottom_field = readSignedExpGolomb(b, b.length);
            long num_ref_frames_in_pic_order_cnt_cycle = readUnsignedExpGolomb(b, b.length);
            int offset_for_ref_frames[] = new int[(int) num_ref_frames_in_pic_order_cnt_cycle];
            for (int i = 0; i < num_ref_frames_in_pic_order_cnt_cycle; ++i) {
                offset_for_ref_frames[i] = readSignedExpGolomb(b, b.length);
            }
        }
        long num_ref_frames = readUnsignedExpGolomb(b, b.length);
        int gaps_in_frame_num_value_allowed_flag = readBits(1, b);
        long pic_width_in_mbs_minus1 = readUnsignedExpGolomb(b, b.length);
        long pic_height_in_map_units_minus1 = readUnsignedExpGolomb(b, b.length);
        int frame_mbs_only_flag = readBits(1, b);
        if (frame_mbs_only_flag == 0) {
            readBits(1, b);   // mb_adaptive_frame_field_flag
        }
        readBits(1, b);       // direct_8x8_inference_flag
        // These stay 0 when no cropping is signalled, so the height is not reduced.
        long frame_crop_top_offset = 0;
        long frame_crop_bottom_offset = 0;
        if (readBits(1, b) != 0) {   // frame_cropping_flag
            // Left and right offsets are read only to advance the cursor; width comes from the
            // macroblock count alone.
            readUnsignedExpGolomb(b, b.length);   // frame_crop_left_offset
            readUnsignedExpGolomb(b, b.length);   // frame_crop_right_offset
            frame_crop_top_offset = readUnsignedExpGolomb(b, b.length);
            frame_crop_bottom_offset = readUnsignedExpGolomb(b, b.length);
        }
        //Finally! we got info about video resolution
        videoSize = new VideoSize();
        // Height counts map units, doubled when frame_mbs_only_flag is 0, minus cropping in units
        // of 2 lines for chroma_format_idc 1 and 1 line otherwise. For 1080p: width is (119 + 1) *
        // 16 = 1920, and height is 1 * (67 + 1) * 16 - 2 * 1 * (0 + 4) = 1080.
        videoSize.width = (int) ((pic_width_in_mbs_minus1 + 1) * 16);
        videoSize.height = (int) ((2 - frame_mbs_only_flag) * (pic_height_in_map_units_minus1 + 1) * 16
                - (chroma_format_idc == 1 ? 2 : 1) * (2 - frame_mbs_only_flag) * (frame_crop_top_offset + frame_crop_bottom_offset));
        return videoSize;
    }
}
