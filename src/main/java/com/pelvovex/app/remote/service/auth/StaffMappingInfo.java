/*
 * Holds seven fields (three Long ids and four names) and carries them across processes as a
 * Parcelable and through Java serialization as a Serializable. writeToParcel and readFromParcel
 * share one fixed field order, and both CREATOR and the Binder reply path go through
 * readFromParcel. A field that is added or reordered must therefore change both methods at the
 * same position.
 */
package com.pelvovex.app.remote.service.auth;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class StaffMappingInfo implements Parcelable, Serializable {
    private static final long serialVersionUID = 5025865953916812654L;
    private Long mappingStaffId;
    private String mappingStaffName;
    private String mappingUsername;
    private Long mappingJobId;
    private String mappingJobName;
    private Long mappingRoleId;
    private String mappingRoleName;

    /**
     * CREATOR builds an empty instance and fills it with readFromParcel, keeping one decoding path
     * for both new objects and objects filled in place.
     */
    public static final Parcelable.Creator<StaffMappingInfo> CREATOR = new Parcelable.Creator<StaffMappingInfo>() {
        @Override
        public StaffMappingInfo createFromParcel(Parcel source) {
            StaffMappingInfo info = new StaffMappingInfo();
            info.readFromParcel(source);
            return info;
        }

        @Override
        public StaffMappingInfo[] newArray(int size) {
            return new StaffMappingInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Long fields use writeValue, which writes a type tag before the value, so a null id
        // survives the round trip. writeString handles null names itself.
        dest.writeValue(mappingStaffId);
        dest.writeString(mappingStaffName);
        dest.writeString(mappingUsername);
        dest.writeValue(mappingJobId);
        dest.writeString(mappingJobName);
        dest.writeValue(mappingRoleId);
        dest.writeString(mappingRoleName);
    }

    public void readFromParcel(Parcel parcel) {
        // readValue(null) decodes the tagged value with the default class loader, which is enough
        // for Long. The cast yields null when a null was written.
        mappingStaffId = (Long) parcel.readValue(null);
        mappingStaffName = parcel.readString();
        mappingUsername = parcel.readString();
        mappingJobId = (Long) parcel.readValue(null);
        mappingJobName = parcel.readString();
        mappingRoleId = (Long) parcel.readValue(null);
        mappingRoleName = parcel.readString();
    }

    public Long getMappingStaffId() {
        return mappingStaffId;
    }

    public void setMappingStaffId(Long mappingStaffId) {
        this.mappingStaffId = mappingStaffId;
    }

    public String getMappingStaffName() {
        return mappingStaffName;
    }

    public void setMappingStaffName(String mappingStaffName) {
        this.mappingStaffName = mappingStaffName;
    }

    public String getMappingUsername() {
        return mappingUsername;
    }

    public void setMappingUsername(String mappingUsername) {
        this.mappingUsername = mappingUsername;
    }

    public Long getMappingJobId() {
        return mappingJobId;
    }

    public void setMappingJobId(Long mappingJobId) {
        this.mappingJobId = mappingJobId;
    }

    public String getMappingJobName() {
        return mappingJobName;
    }

    public void setMappingJobName(String mappingJobName) {
        this.mappingJobName = mappingJobName;
    }

    public Long getMappingRoleId() {
        return mappingRoleId;
    }

    public void setMappingRoleId(Long mappingRoleId) {
        this.mappingRoleId = mappingRoleId;
    }

    public String getMappingRoleName() {
        return mappingRoleName;
    }

    public void setMappingRoleName(String mappingRoleName) {
        this.mappingRoleName = mappingRoleName;
    }
}
