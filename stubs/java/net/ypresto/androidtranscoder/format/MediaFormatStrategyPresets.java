// Stand-in for the android-transcoder library (not served here): the library's preset formats.
package net.ypresto.androidtranscoder.format;

public class MediaFormatStrategyPresets {

    public static MediaFormatStrategy createAndroid720pStrategy() {
        return new MediaFormatStrategy() {
        };
    }
}
