/*
 * A Serializable bean for a named video entry, holding ID, number, URL, image, video type and
 * sub-type, file type, and created and updated values, all as Strings. Each field is public and
 * also has a getter and a setter that read or assign it directly, so both routes give the same
 * value.
 */
package com.fendano.model;

import java.io.Serializable;

public class VideoPdfModel implements Serializable {

    public String Name;

    public String SelectedVideoType;
    public String SelectedSubVideoType;
    public String ID;
    public String Number;
    public String Url;
    public String Image;
    public String VideoTypeName;
    public String VideoTypeId;
    public String FileType;
    public String CreatedOn;
    public String UpdatedOn;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getSelectedVideoType() {
        return SelectedVideoType;
    }

    public void setSelectedVideoType(String selectedVideoType) {
        SelectedVideoType = selectedVideoType;
    }

    public String getSelectedSubVideoType() {
        return SelectedSubVideoType;
    }

    public void setSelectedSubVideoType(String selectedSubVideoType) {
        SelectedSubVideoType = selectedSubVideoType;
    }

    public String getID() {
        return ID;
    }

    /**
     * The parameter has the same name as the field here, so this. is needed; the other setters'
     * parameters differ by letter case and assign directly.
     */
    public void setID(String ID) {
        this.ID = ID;
    }

    /**
     * Number is a String, so no numeric parsing or range check applies here.
     */
    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        Number = number;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getVideoTypeName() {
        return VideoTypeName;
    }

    public void setVideoTypeName(String videoTypeName) {
        VideoTypeName = videoTypeName;
    }

    public String getVideoTypeId() {
        return VideoTypeId;
    }

    public void setVideoTypeId(String videoTypeId) {
        VideoTypeId = videoTypeId;
    }

    public String getFileType() {
        return FileType;
    }

    public void setFileType(String fileType) {
        FileType = fileType;
    }

    /**
     * CreatedOn and UpdatedOn are plain Strings, so no date format is enforced.
     */
    public String getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(String createdOn) {
        CreatedOn = createdOn;
    }

    public String getUpdatedOn() {
        return UpdatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        UpdatedOn = updatedOn;
    }
}
