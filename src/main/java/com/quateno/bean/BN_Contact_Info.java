/*
 * Holds one phone contact together with the call-show video and ring chosen for it. Room maps each
 * instance to a row of contact_info. Being Serializable, an instance can also travel in intents
 * and bundles. Most columns are public fields that Room reads directly, while id and showCover are
 * private and reached through their getters and setters.
 */
package com.quateno.bean;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * One contact of the phone with the call show and ring the user chose for it: a row of the
 * contact_info table, also cached as JSON ("sugarBean"/contact_infos).
 */
@Entity(tableName = "contact_info")
public class BN_Contact_Info implements Serializable {
    /**
     * With autoGenerate, an id of 0 counts as unset, so a freshly built contact gets a new id from
     * Room on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;
    // _ID of the contact in the phone's contacts
    public String contactId;
    public String name;
    public String phone;
    public String note;
    // section letter
    public String letter;
    /**
     * The video and sound fields come as name, url and id triples, one set for the call-show video
     * and one for the ring; each stays null unless set.
     */
    public String videoName;
    public String soundName;
    public String videoUrl;
    public String soundUrl;
    public String videoId;
    public String soundId;
    /**
     * Private, so Room and callers reach it only through getShowCover and setShowCover.
     */
    private String showCover;
    // ring the contact's own ring on a call
    public boolean displaySound;
    public boolean defaultSet;

    public long getId() {
        return id;
    }

    /**
     * Normally left to Room; a hand-set id makes a Room update or delete target the row with that
     * id.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getSoundName() {
        return soundName;
    }

    public void setSoundName(String soundName) {
        this.soundName = soundName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getSoundId() {
        return soundId;
    }

    public void setSoundId(String soundId) {
        this.soundId = soundId;
    }

    public String getShowCover() {
        return showCover;
    }

    public void setShowCover(String showCover) {
        this.showCover = showCover;
    }

    public boolean isDisplaySound() {
        return displaySound;
    }

    public void setDisplaySound(boolean displaySound) {
        this.displaySound = displaySound;
    }

    public boolean isDefaultSet() {
        return defaultSet;
    }

    public void setDefaultSet(boolean defaultSet) {
        this.defaultSet = defaultSet;
    }
}
