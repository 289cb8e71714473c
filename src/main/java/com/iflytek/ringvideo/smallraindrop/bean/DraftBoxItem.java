/*
 * Mutable record that mirrors one draftbox row: every column has a getter and a setter, and
 * nothing here checks values, so callers must fill userId, templateId and the rest before writing.
 * Changing the id is the only way a stored row is told apart from a new one. The metadata and
 * dubbing values are plain text that this class never parses.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

/**
 * One row of the draftbox table: a template being edited (isDone 0) or a finished draft (isDone 1)
 * of one user. The id stays -1 until the row is written.
 */
public class DraftBoxItem {
    /**
     * Starts at -1 and changes only through setId, which takes any long without a check.
     */
    private long id = -1;
    private String userId;
    private String templateId;
    /**
     * Kept as a String in whatever format the caller passes; nothing here parses it.
     */
    private String composeTime;
    private String tilte;
    /**
     * setIsDone takes any int; only 0 and 1 carry a meaning in the class comment.
     */
    private int isDone;
    /**
     * The path and directory strings are stored as given and never checked against the file
     * system.
     */
    private String tmPath;
    private String cover;
    private String templateMaterialResDir;
    /**
     * Background music id, link and name are three separate columns; setting one leaves the others
     * as they were.
     */
    private String bgmId;
    private String bgmUrl;
    private String bgmName;
    /**
     * The text example id and its text are also separate, so each must be set on its own.
     */
    private String textExampleId;
    private String textExampleText;
    private String version;
    /**
     * metadata, templatedubbing and dubbing are raw text kept as given; templatedubbing and
     * dubbing are independent fields, and writing one does not touch the other.
     */
    private String metadata;
    private String templatedubbing;
    private String dubbing;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getComposeTime() {
        return composeTime;
    }

    public void setComposeTime(String composeTime) {
        this.composeTime = composeTime;
    }

    public String getTilte() {
        return tilte;
    }

    public void setTilte(String tilte) {
        this.tilte = tilte;
    }

    public int getIsDone() {
        return isDone;
    }

    public void setIsDone(int isDone) {
        this.isDone = isDone;
    }

    public String getTmPath() {
        return tmPath;
    }

    public void setTmPath(String tmPath) {
        this.tmPath = tmPath;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTemplateMaterialResDir() {
        return templateMaterialResDir;
    }

    public void setTemplateMaterialResDir(String templateMaterialResDir) {
        this.templateMaterialResDir = templateMaterialResDir;
    }

    public String getBgmId() {
        return bgmId;
    }

    public void setBgmId(String bgmId) {
        this.bgmId = bgmId;
    }

    public String getBgmUrl() {
        return bgmUrl;
    }

    public void setBgmUrl(String bgmUrl) {
        this.bgmUrl = bgmUrl;
    }

    public String getBgmName() {
        return bgmName;
    }

    public void setBgmName(String bgmName) {
        this.bgmName = bgmName;
    }

    public String getTextExampleId() {
        return textExampleId;
    }

    public void setTextExampleId(String textExampleId) {
        this.textExampleId = textExampleId;
    }

    public String getTextExampleText() {
        return textExampleText;
    }

    public void setTextExampleText(String textExampleText) {
        this.textExampleText = textExampleText;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMetadata() {
        return metadata;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public String getTemplatedubbing() {
        return templatedubbing;
    }

    public void setTemplatedubbing(String templatedubbing) {
        this.templatedubbing = templatedubbing;
    }

    public String getDubbing() {
        return dubbing;
    }

    public void setDubbing(String dubbing) {
        this.dubbing = dubbing;
    }
}
