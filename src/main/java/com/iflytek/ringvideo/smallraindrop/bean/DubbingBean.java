/*
 * Parsed form of a dubbing JSON: mode, bgm and music strings, and a list of clips. Only bgm,
 * music, and each clip's anchor and speed have setters, so those are what callers can change after
 * parsing, while mode, the clip list and each source stay as parsed.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

import java.util.List;

/**
 * The dubbing JSON of a template or work: the clips with their anchor and speed, and the background
 * music.
 */
public class DubbingBean {
    private String mode;
    private String bgm;
    private String music;
    private List<ClipsBean> clips;

    public String getMode() {
        return mode;
    }

    public String getBgm() {
        return bgm;
    }

    public void setBgm(String bgm) {
        this.bgm = bgm;
    }

    public void setMusic(String music) {
        this.music = music;
    }

    public List<ClipsBean> getClips() {
        return clips;
    }

    public static class ClipsBean {
        private String source;
        private String anchor;
        /**
         * Defaults to 0 when a clip has no speed key.
         */
        private int speed;

        public String getSource() {
            return source;
        }

        public String getAnchor() {
            return anchor;
        }

        public void setAnchor(String anchor) {
            this.anchor = anchor;
        }

        public int getSpeed() {
            return speed;
        }

        public void setSpeed(int speed) {
            this.speed = speed;
        }
    }
}
