/*
 * States of KwPlayer, sent to observers as old and new pairs on every change.
 */
package cn.zenrevik.offprint.media;

public enum PlayState {
    PREPAREING, PLAYING, PAUSED, STOPPED
}
