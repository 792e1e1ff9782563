/*
 * Describes one checked item of a vehicle's condition: its item name and ID, the chosen result and
 * radio type, a comment, the description and picture identifiers it links to, its group, and the
 * photo path, square thumbnail path and photo name. All fields are strings read and written
 * through plain getters and setters with no validation.
 */
package com.pelvovex.app.bean.base;

public class CarCondition
{

    /**
     * Result labels for scratch, damaged and normal; the array is public, static and not final, so
     * any caller can replace or edit it and every other user then sees the change.
     */
    public static String[] checkResults = {"划痕", "破损", "正常"};

    private String checkComment;

    /**
     * Any string is accepted here; nothing ties it to an entry of checkResults.
     */
    private String checkResult;

    private String checkItem;

    /**
     * Kept as a string, and this class defines no set of allowed values for it.
     */
    private String checkRadioType;

    // 状况描述ID
    private String ckDescId;

    // 状况描述类型
    private String clDescType;

    // 远程初勘信息ID
    private String ckPicId;

    // 远程初勘照片，标识类型
    private String ckPicType;

    // 照片路径
    private String photoPath;

    // 缩略图
    private String squareImgPath;

    // 初勘组ID
    private String ckGroupId;

    /**
     * checkItemId and checkItem are stored separately and not kept in step with each other.
     */
    private String checkItemId;

    // 照片名称描述
    private String photoName;

    public String getPhotoName() {
        return photoName;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public String getCheckRadioType() {
        return checkRadioType;
    }

    public void setCheckRadioType(String checkRadioType) {
        this.checkRadioType = checkRadioType;
    }

    public String getCkDescId() {
        return ckDescId;
    }

    public void setCkDescId(String ckDescId) {
        this.ckDescId = ckDescId;
    }

    public String getClDescType() {
        return clDescType;
    }

    public void setClDescType(String clDescType) {
        this.clDescType = clDescType;
    }

    public String getCkPicId() {
        return ckPicId;
    }

    public void setCkPicId(String ckPicId) {
        this.ckPicId = ckPicId;
    }

    public String getCkPicType() {
        return ckPicType;
    }

    public void setCkPicType(String ckPicType) {
        this.ckPicType = ckPicType;
    }

    public String getSquareImgPath() {
        return squareImgPath;
    }

    public void setSquareImgPath(String squareImgPath) {
        this.squareImgPath = squareImgPath;
    }

    public String getCkGroupId() {
        return ckGroupId;
    }

    public void setCkGroupId(String ckGroupId) {
        this.ckGroupId = ckGroupId;
    }

    public String getCheckItemId() {
        return checkItemId;
    }

    public void setCheckItemId(String checkItemId) {
        this.checkItemId = checkItemId;
    }

    public String getCheckComment() {
        return checkComment;
    }

    public void setCheckComment(String checkComment) {
        this.checkComment = checkComment;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(String checkResult) {
        this.checkResult = checkResult;
    }

    public String getCheckItem() {
        return checkItem;
    }

    public void setCheckItem(String checkItem) {
        this.checkItem = checkItem;
    }

}
