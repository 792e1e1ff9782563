/*
 * Holds the data of one uploaded photo as a plain bean: identifiers, owner and owner type, batch,
 * status, name, times, and the paths of the image and its two thumbnails. Each field is read and
 * written only through its own getter and setter, with no checks or conversion, so every value
 * stays null until a caller sets it.
 */
package com.pelvovex.app.bean.base;

import com.pelvovex.app.bean.Entity;

public class AppUploadPhoto extends Entity
{
    /**
     * Fixed version number used by Java serialization; changing it makes earlier serialized
     * instances of this class unreadable.
     */
    private static final long serialVersionUID = 5905447713375961752L;

    private Long uploadPhotoId;
    
    /**
     * Build and upload times are plain strings; nothing here parses or checks them, so their
     * format is whatever the caller stores.
     */
    private String buildTime;
    
    /**
     * Boxed Integer, so null (not yet set) is distinct from any status number; unboxing it into an
     * int while it is null throws NullPointerException.
     */
    private Integer photoMgrStatus;
    
    private String photoName;
    
    private String uploadTime;
    
    /**
     * photoOwner and photoOwnerType are stored separately and never cross-checked, so a caller
     * that sets one must set the other itself.
     */
    private Long photoOwner;
    
    private String batchNo;
    
    private Long externalId;
    
    /**
     * The full image, thumbnail and square thumbnail paths are independent; setting one does not
     * fill in or change the others.
     */
    private String photoPath;
    
    private String thumbnailPath;
    
    private Integer photoOwnerType;

    private String thumbnailSquarePath;
    
    public Long getUploadPhotoId()
    {
        return uploadPhotoId;
    }
    
    public void setUploadPhotoId(Long uploadPhotoId)
    {
        this.uploadPhotoId = uploadPhotoId;
    }
    
    public String getBuildTime()
    {
        return buildTime;
    }
    
    public void setBuildTime(String buildTime)
    {
        this.buildTime = buildTime;
    }
    
    public Integer getPhotoMgrStatus()
    {
        return photoMgrStatus;
    }
    
    public void setPhotoMgrStatus(Integer photoMgrStatus)
    {
        this.photoMgrStatus = photoMgrStatus;
    }
    
    public String getPhotoName()
    {
        return photoName;
    }
    
    public void setPhotoName(String photoName)
    {
        this.photoName = photoName;
    }
    
    public String getUploadTime()
    {
        return uploadTime;
    }
    
    public void setUploadTime(String uploadTime)
    {
        this.uploadTime = uploadTime;
    }
    
    public Long getPhotoOwner()
    {
        return photoOwner;
    }
    
    public void setPhotoOwner(Long photoOwner)
    {
        this.photoOwner = photoOwner;
    }
    
    public String getBatchNo()
    {
        return batchNo;
    }
    
    public void setBatchNo(String batchNo)
    {
        this.batchNo = batchNo;
    }
    
    public Long getExternalId()
    {
        return externalId;
    }
    
    public void setExternalId(Long externalId)
    {
        this.externalId = externalId;
    }
    
    public String getPhotoPath()
    {
        return photoPath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setPhotoPath(String photoPath)
    {
        this.photoPath = photoPath;
    }
    
    public Integer getPhotoOwnerType()
    {
        return photoOwnerType;
    }
    
    public void setPhotoOwnerType(Integer photoOwnerType)
    {
        this.photoOwnerType = photoOwnerType;
    }

    public String getThumbnailSquarePath() {
        return thumbnailSquarePath;
    }

    public void setThumbnailSquarePath(String thumbnailSquarePath) {
        this.thumbnailSquarePath = thumbnailSquarePath;
    }
    
}
