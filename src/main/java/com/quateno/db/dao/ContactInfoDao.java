package com.quateno.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.quateno.bean.BN_Contact_Info;

import java.util.List;

/**
 * The contacts with their call show and ring (table contact_info).
 */
@Dao
public interface ContactInfoDao {
    @Insert
    void insert(BN_Contact_Info contactInfo);

    @Insert
    void insert(List<BN_Contact_Info> contacts);

    @Update
    int update(BN_Contact_Info contactInfo);

    @Query("SELECT * FROM contact_info WHERE contactId = :contactId LIMIT 1")
    BN_Contact_Info getContactById(String contactId);

    @Query("SELECT * FROM contact_info WHERE phone = :phone LIMIT 1")
    BN_Contact_Info getContactByPhone(String phone);

    @Query("SELECT * FROM contact_info")
    List<BN_Contact_Info> getContactList();

    // how many contacts have a call show or a ring of their own
    @Query("SELECT count(*) FROM contact_info WHERE videoName != '' OR soundName != ''")
    int readContactShowCount();
}
