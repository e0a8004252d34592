package com.lorvemex.djs.voice;

/**
 * The chat screens' voice recorder field type; the recording itself is done by SoundMeter.
 */
public class MediaRecordFunc {
}
