/*
 * Parses one page of messages: a totalCount and the page's list, with no code field. Each message
 * has a group, a type and a title, plus a customInfo object that carries a type, a work id and a
 * template id.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

import java.util.List;

/**
 * Reply of FINDMESSAGELIST: the messages, one page.
 */
public class NewsBean {
    private int totalCount;
    private List<ResultBean> result;

    public int getTotalCount() {
        return totalCount;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private int messageGroup;
        private String messageType;
        private String title;
        /**
         * Null when a message has no customInfo, so read its ids only after a null check.
         */
        private CustomInfoBean customInfo;

        public int getMessageGroup() {
            return messageGroup;
        }

        public String getMessageType() {
            return messageType;
        }

        public String getTitle() {
            return title;
        }

        public CustomInfoBean getCustomInfo() {
            return customInfo;
        }

        public static class CustomInfoBean {
            private String type;
            private String workId;
            private String templateId;

            public String getType() {
                return type;
            }

            public String getWorkId() {
                return workId;
            }

            public String getTemplateId() {
                return templateId;
            }
        }
    }
}
