/*
 * Parses the message-type list reply into a code and a list of entries that pair a type key with
 * its display name, plus a numeric group.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

import java.util.List;

/**
 * Reply of FINDMESSAGETYPELIST: the names of the message types.
 */
public class FIndMessageKindBean {
    private String code;
    private List<ResultBean> result;

    public String getCode() {
        return code;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private int messageGroup;
        /**
         * NewsBean's messages have messageGroup and messageType fields with the same names and
         * types.
         */
        private String messageType;
        private String messageTypeName;

        public int getMessageGroup() {
            return messageGroup;
        }

        public String getMessageType() {
            return messageType;
        }

        public String getMessageTypeName() {
            return messageTypeName;
        }
    }
}
