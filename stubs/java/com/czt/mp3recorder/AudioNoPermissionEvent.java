// Stand-in for the MP3 recorder library's event (com.czt.mp3recorder): posted on EventBus when the
// microphone cannot be recorded from (permission refused or the device busy); the tag says why.
package com.czt.mp3recorder;

public class AudioNoPermissionEvent {

    private final String tag;

    public AudioNoPermissionEvent(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
