/*
 * Holds a mutable list of items, each naming a source, a resource and a type as strings. Unlike
 * the reply beans, every field has a setter, so callers fill the object themselves before sending
 * it.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

import java.util.ArrayList;

/**
 * The list of replaced materials sent with a render; TemplateTextBean extends its Item.
 */
public class UpLoad {
    /**
     * The list is null until setItems is called; the getter returns the same list object, so
     * changes made through it affect this object.
     */
    private ArrayList<Item> items;

    public ArrayList<Item> getItems() {
        return items;
    }

    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

    public static class Item {
        private String source;
        private String resource;
        private String type;

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getResource() {
            return resource;
        }

        public void setResource(String resource) {
            this.resource = resource;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
