/*
 * Describes a template's metadata as a name and a list of materials, and each material mixes
 * values read from the JSON with editor state kept on the same object. The JSON part has getters
 * only, while the editor part (text, local path and Uri, flags, edit_ref, image name, id) has
 * setters, so one object holds both what the template asks for and what the user has filled in.
 * The Uri import ties this class to the Android platform.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

import android.net.Uri;

import java.util.List;

/**
 * The metadata JSON of a template: the materials (texts and pictures) a user fills in.
 */
public class MetaDataBean {
    private String name;
    private List<MaterialsBean> materials;

    public String getName() {
        return name;
    }

    public List<MaterialsBean> getMaterials() {
        return materials;
    }

    /**
     * One material. The JSON gives type ("text" or "image"), source, replace, min/max length and
     * the picture size; the rest is the editor's own state. id is the material row of a draft, -1
     * while it has none.
     */
    public static class MaterialsBean {
        private String type;
        private String source;
        private String replace;
        /**
         * min and max are Strings, so a length check must parse them first, for example "20" to
         * 20; width and height are Strings too.
         */
        private String min;
        private String max;
        private String width;
        private String height;
        private String edit_ref;
        private String editImageName;
        private String text;
        private String localImgPath;
        private Uri localUri;
        /**
         * Two separate flags: setting one leaves the other unchanged, and both start false.
         */
        private boolean added;
        private boolean imageadded;
        /**
         * Starts at -1 on every new object, and setId is the only way it changes.
         */
        private long id = -1;

        public String getType() {
            return type;
        }

        public String getSource() {
            return source;
        }

        public String getReplace() {
            return replace;
        }

        public String getMin() {
            return min;
        }

        public String getMax() {
            return max;
        }

        public String getWidth() {
            return width;
        }

        public String getHeight() {
            return height;
        }

        public String getEdit_ref() {
            return edit_ref;
        }

        public void setEdit_ref(String edit_ref) {
            this.edit_ref = edit_ref;
        }

        public void setEditImageName(String editImageName) {
            this.editImageName = editImageName;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getLocalImgPath() {
            return localImgPath;
        }

        public void setLocalImgPath(String localImgPath) {
            this.localImgPath = localImgPath;
        }

        public Uri getLocalUri() {
            return localUri;
        }

        public void setLocalUri(Uri localUri) {
            this.localUri = localUri;
        }

        public boolean isAdded() {
            return added;
        }

        public void setAdded(boolean added) {
            this.added = added;
        }

        public boolean isImageadded() {
            return imageadded;
        }

        public void setImageadded(boolean imageadded) {
            this.imageadded = imageadded;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }
    }
}
