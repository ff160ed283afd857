// Stand-in for ijkplayer (tv.danmaku.ijk.media.player.IjkTimedText): a timed-text (subtitle) cue.
// The callers read nothing from it, so it carries nothing.
package tv.danmaku.ijk.media.player;

public final class IjkTimedText {
    IjkTimedText() {
    }
}
