/*
 * Holds a response with a code, a description, an untyped userDesc, a totalCount and a list of
 * ResultBean records. Each ResultBean keeps two boolean flags, isSelected and isshowselect,
 * alongside the record's own fields. Every accessor reads or writes its field directly with no
 * checks. totalCount is stored on its own and not computed from the list.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

import java.util.List;

public class PreViewViedeoBean {


    private String code;
    private String desc;
    private Object userDesc;
    /**
     * totalCount reads 0 until set, and nothing here ties it to result.size(), so the two can
     * differ.
     */
    private int totalCount;
    /**
     * result is null until setResult is called; getResult hands back the stored list itself, so
     * changes made through it are seen by everyone holding this bean.
     */
    private List<ResultBean> result;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * userDesc is typed Object, so callers must check its type before using it.
     */
    public Object getUserDesc() {
        return userDesc;
    }

    public void setUserDesc(Object userDesc) {
        this.userDesc = userDesc;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * Static nested, so records can be created without an enclosing PreViewViedeoBean.
     */
    public static class ResultBean {
        /**
         * Both flags start false on each new record. setSelected writes isSelected, while the
         * second flag is read with getIsshowselect rather than an is-prefixed getter.
         */
        private boolean isSelected;
          private boolean isshowselect ;
        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public void setIsshowselect(boolean isshowselect) {
            this.isshowselect = isshowselect;
        }

        public boolean getIsshowselect() {
            return isshowselect;
        }

        /**
         * id and groupId are longs and read 0 until set.
         */
        private long id;
        private long groupId;
        /**
         * type and renderStatus are ints that read 0 when unset, so an unset value looks the same
         * as a stored 0.
         */
        private int type;
        private String workName;
        private String watermarkWorkUrl;
        /**
         * Many fields below are typed Object instead of a specific type; they keep whatever value
         * is stored, and each caller must check and cast it.
         */
        private Object watermarkWorkCheckSum;
        private String coverUrl;
        private String renderTaskId;
        private int renderStatus;
        private String renderDesc;
        private Object renderType;
        /**
         * The render start time is an Object while the end time is a String, so the two cannot be
         * compared without converting first.
         */
        private Object renderStartTime;
        private String renderEndTime;
        /**
         * All five audit fields are Objects, so none of them carries a fixed type.
         */
        private Object auditTaskId;
        private Object auditStatus;
        private Object auditDesc;
        private Object auditStartTime;
        private Object auditEndTime;
        private String templateId;
        private String templateName;
        private Object templateUrl;
        private Object templateCheckSum;
        /**
         * templatePrice is a double and reads 0.0 until set; no rounding is applied anywhere in
         * this class.
         */
        private double templatePrice;
        private Object templateType;
        private Object dubbingLevel;
        /**
         * The three confirm fields are also Objects with no fixed type.
         */
        private Object confirmStatus;
        private Object confirmDesc;
        private Object confirmTime;
        private Object orderId;
        /**
         * resourceUrl, like coverUrl and watermarkWorkUrl, is kept as a plain String, and nothing
         * here parses or checks it.
         */
        private String resourceUrl;
        private Object resourcePackage;
        private Object repeatTimes;
        /**
         * updateTime and createTime are Strings kept exactly as given; nothing here parses or
         * orders them.
         */
        private String updateTime;
        private String createTime;
        /**
         * metadata and dubbing are Strings, and their content is not parsed here.
         */
        private String metadata;
        private String dubbing;
        private String templateMaterialResDir;
        private String tempDescription;
        /**
         * duration is an int that reads 0 until set, and this class does not fix its unit.
         */
        private int duration;
        private String version;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getGroupId() {
            return groupId;
        }

        public void setGroupId(long groupId) {
            this.groupId = groupId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getWorkName() {
            return workName;
        }

        public void setWorkName(String workName) {
            this.workName = workName;
        }

        public String getWatermarkWorkUrl() {
            return watermarkWorkUrl;
        }

        public void setWatermarkWorkUrl(String watermarkWorkUrl) {
            this.watermarkWorkUrl = watermarkWorkUrl;
        }

        /**
         * Returns the Object exactly as stored, or null if it was never set.
         */
        public Object getWatermarkWorkCheckSum() {
            return watermarkWorkCheckSum;
        }

        public void setWatermarkWorkCheckSum(Object watermarkWorkCheckSum) {
            this.watermarkWorkCheckSum = watermarkWorkCheckSum;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public String getRenderTaskId() {
            return renderTaskId;
        }

        public void setRenderTaskId(String renderTaskId) {
            this.renderTaskId = renderTaskId;
        }

        /**
         * Returns the stored int, which is 0 both when unset and when 0 was stored.
         */
        public int getRenderStatus() {
            return renderStatus;
        }

        public void setRenderStatus(int renderStatus) {
            this.renderStatus = renderStatus;
        }

        public String getRenderDesc() {
            return renderDesc;
        }

        public void setRenderDesc(String renderDesc) {
            this.renderDesc = renderDesc;
        }

        public Object getRenderType() {
            return renderType;
        }

        public void setRenderType(Object renderType) {
            this.renderType = renderType;
        }

        public Object getRenderStartTime() {
            return renderStartTime;
        }

        public void setRenderStartTime(Object renderStartTime) {
            this.renderStartTime = renderStartTime;
        }

        public String getRenderEndTime() {
            return renderEndTime;
        }

        public void setRenderEndTime(String renderEndTime) {
            this.renderEndTime = renderEndTime;
        }

        public Object getAuditTaskId() {
            return auditTaskId;
        }

        public void setAuditTaskId(Object auditTaskId) {
            this.auditTaskId = auditTaskId;
        }

        public Object getAuditStatus() {
            return auditStatus;
        }

        public void setAuditStatus(Object auditStatus) {
            this.auditStatus = auditStatus;
        }

        public Object getAuditDesc() {
            return auditDesc;
        }

        public void setAuditDesc(Object auditDesc) {
            this.auditDesc = auditDesc;
        }

        public Object getAuditStartTime() {
            return auditStartTime;
        }

        public void setAuditStartTime(Object auditStartTime) {
            this.auditStartTime = auditStartTime;
        }

        public Object getAuditEndTime() {
            return auditEndTime;
        }

        public void setAuditEndTime(Object auditEndTime) {
            this.auditEndTime = auditEndTime;
        }

        public String getTemplateId() {
            return templateId;
        }

        public void setTemplateId(String templateId) {
            this.templateId = templateId;
        }

        public String getTemplateName() {
            return templateName;
        }

        public void setTemplateName(String templateName) {
            this.templateName = templateName;
        }

        public Object getTemplateUrl() {
            return templateUrl;
        }

        public void setTemplateUrl(Object templateUrl) {
            this.templateUrl = templateUrl;
        }

        public Object getTemplateCheckSum() {
            return templateCheckSum;
        }

        public void setTemplateCheckSum(Object templateCheckSum) {
            this.templateCheckSum = templateCheckSum;
        }

        /**
         * Returns the double as stored, with no rounding or formatting.
         */
        public double getTemplatePrice() {
            return templatePrice;
        }

        public void setTemplatePrice(double templatePrice) {
            this.templatePrice = templatePrice;
        }

        public Object getTemplateType() {
            return templateType;
        }

        public void setTemplateType(Object templateType) {
            this.templateType = templateType;
        }

        public Object getDubbingLevel() {
            return dubbingLevel;
        }

        public void setDubbingLevel(Object dubbingLevel) {
            this.dubbingLevel = dubbingLevel;
        }

        public Object getConfirmStatus() {
            return confirmStatus;
        }

        public void setConfirmStatus(Object confirmStatus) {
            this.confirmStatus = confirmStatus;
        }

        public Object getConfirmDesc() {
            return confirmDesc;
        }

        public void setConfirmDesc(Object confirmDesc) {
            this.confirmDesc = confirmDesc;
        }

        public Object getConfirmTime() {
            return confirmTime;
        }

        public void setConfirmTime(Object confirmTime) {
            this.confirmTime = confirmTime;
        }

        public Object getOrderId() {
            return orderId;
        }

        public void setOrderId(Object orderId) {
            this.orderId = orderId;
        }

        public String getResourceUrl() {
            return resourceUrl;
        }

        public void setResourceUrl(String resourceUrl) {
            this.resourceUrl = resourceUrl;
        }

        public Object getResourcePackage() {
            return resourcePackage;
        }

        public void setResourcePackage(Object resourcePackage) {
            this.resourcePackage = resourcePackage;
        }

        /**
         * Returns an Object, so callers must check what type it holds before treating it as a
         * number or as text.
         */
        public Object getRepeatTimes() {
            return repeatTimes;
        }

        public void setRepeatTimes(Object repeatTimes) {
            this.repeatTimes = repeatTimes;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getMetadata() {
            return metadata;
        }

        public void setMetadata(String metadata) {
            this.metadata = metadata;
        }

        public String getDubbing() {
            return dubbing;
        }

        public void setDubbing(String dubbing) {
            this.dubbing = dubbing;
        }

        public String getTemplateMaterialResDir() {
            return templateMaterialResDir;
        }

        public void setTemplateMaterialResDir(String templateMaterialResDir) {
            this.templateMaterialResDir = templateMaterialResDir;
        }

        public String getTempDescription() {
            return tempDescription;
        }

        public void setTempDescription(String tempDescription) {
            this.tempDescription = tempDescription;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        /**
         * version is a String, so ordering two versions needs parsing outside this class.
         */
        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}
