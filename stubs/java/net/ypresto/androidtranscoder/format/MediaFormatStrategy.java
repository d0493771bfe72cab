// Stand-in for the android-transcoder library (not served here): the output format asked for.
// Transcoding needs a device codec, so the stand-in transcoder writes the input unchanged.
package net.ypresto.androidtranscoder.format;

public interface MediaFormatStrategy {
}
