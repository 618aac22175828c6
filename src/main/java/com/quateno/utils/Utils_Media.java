/*
 * Static helpers that install an audio file as the device's default ringtone or alarm sound, or as
 * one contact's ringtone, and that check or open the permission pages the app depends on. The
 * ringtone methods copy the file into the app's external downloads folder on a worker thread and
 * register the copy in MediaStore. They then apply it on the main thread, and any failure closes
 * the shared progress dialog through dismissProgressOnMainThread. The permission checks combine
 * platform settings, hidden APIs reached by reflection, stored preference flags and brand-specific
 * content providers, and permissionTools joins them into one answer per device brand. The forward
 * and goto methods launch settings pages, optionally with the AC_Msg_Hint screen started above
 * them, and several of them then call monSdkSetting(true).
 */
package com.quateno.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.common.android.library_common.application.SApplication;
import com.common.android.library_common.fragment.utils.FinalData;
import com.common.android.library_common.fragment.utils.Utils_File;
import com.common.android.library_common.logutil.DebugLog;
import com.common.android.library_common.util_common.Utils_Dialog;
import com.common.android.library_common.util_common.Utils_SharedPreferences;
import com.dewu.cjldx.R;
import com.quateno.activity.hint.AC_Msg_Hint;
import com.quateno.bean.BN_Contact_Info;
import com.quateno.db.QuatenoDatabase;
import com.quateno.db.impl.ContactInfoImpl;
import com.quateno.db.impl.IContactImpl;
import com.quateno.service.accessibility.MyAccessibilityService;
import com.quateno.service.daemon.utils.KeepAliveManager;
import com.quateno.service.daemon.utils.SystemUtils;
import com.qb.mon.MonSDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 对有关音频、图片、视频的处理
 */
public class Utils_Media {

    /**
     * System property keys passed to getSystemProperty; permissionTools reads the MIUI key to get
     * a version string such as "V12".
     */
    public static final String MIUI = "ro.miui.ui.version.name";
    public static final String EMUI = "ro.build.version.emui";
    public static final String MIUI_10 = "V10";
    public static final String MIUI_11 = "V11";
    public static final String MIUI_12 = "V12";
    /**
     * Compared with a strict greater-than in permissionTools, so a parsed version of 11 stays on
     * the basic path and only 12 or higher adds the two app-op checks.
     */
    public static final int MIUI_10_VALUE = 11;

    /**
     * Convenience overload with no completion callback; the progress dialog is still dismissed on
     * the main thread when the work ends.
     */
    public static void setMyRingtone(final Context mContext, final File file, final String soundName, final int ringType) {
        setMyRingtone(mContext, file, soundName, ringType, null);
    }

    /**
     * Sets the default ringtone when ringType is RingtoneManager.TYPE_RINGTONE and the default
     * alarm when it is TYPE_ALARM; any other type still copies and registers the file but changes
     * no default. mContext must be an Activity, because the final step is posted with
     * runOnUiThread.
     */
    public static void setMyRingtone(final Context mContext, final File file, final String soundName, final int ringType, final CallBack callBack) {
        // Ringtones and alarms are stored in separate subfolders under the downloads directory, so
        // a new alarm copy never lands in the ringtone folder.
        String fileName = ringType == RingtoneManager.TYPE_RINGTONE ? FinalData.FILE_RING : FinalData.FILE_NAOZHONG;
        final String parentPath = Utils_File.fetchSaveDirectPath(SApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator, fileName);
        // The copy's name is the hex hash of the current millisecond count plus ".aac", so two
        // calls in different milliseconds normally produce different file names.
        final String fixedName = Integer.toHexString((System.currentTimeMillis() + "").hashCode()) + ".aac";
        final File copyFile = new File(parentPath, fixedName);
        // The target file is created up front, before the thread starts, so the path exists when
        // the copy opens it for writing.
        FileIOUtils.createOrExistsFile(copyFile.getAbsolutePath());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Utils_File.deleteFileChilds(copyFile);
                // copySdcardFile returns 0 only on a full copy; on -1 the method stops here and
                // only the progress dialog is closed, so no MediaStore row is written.
                if (Utils_Media.copySdcardFile(file.getAbsolutePath(), copyFile.getAbsolutePath()) != 0) {
                    dismissProgressOnMainThread();
                    return;
                }
                // The content URI is chosen from the copy's path, so the later query, delete and
                // insert all go to the same audio table.
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(copyFile.getAbsolutePath());
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, copyFile.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, TextUtils.isEmpty(soundName) ? "已设置" : soundName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                // The row is flagged as ringtone, notification, alarm and music at once, which
                // lets the same entry appear in each system sound picker.
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                values.put(MediaStore.Audio.Media.IS_MUSIC, true);
                try {
                    Cursor cursor = mContext.getContentResolver().query(uri, null, MediaStore.MediaColumns.DATA + "=?", new String[]{copyFile.getAbsolutePath()}, null);
                    // The id of any existing row for this path is read only for the debug log; it
                    // is not used by the delete that follows.
                    String deleteId = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID)) : "";
                    cursor.close();
                    DebugLog.e("AGameRing", "deleteId:" + deleteId);

                    String selectionStr = MediaStore.MediaColumns.DATA + "=\"" + copyFile.getAbsolutePath() + "\"";
                    // Removing any row that already points at the same path keeps insert from
                    // adding a duplicate entry for one file.
                    mContext.getContentResolver().delete(uri, selectionStr, null);

                    // finalNewUri is the URI of the new row and is what becomes the system default
                    // below.
                    final Uri finalNewUri = mContext.getContentResolver().insert(uri, values);

                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (ringType == RingtoneManager.TYPE_RINGTONE) {
                                    AudioManager audioManager = (AudioManager) SApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
                                    // The ring volume is read before the default is changed so it
                                    // can be put back afterwards.
                                    int current = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                                    RingtoneManager.setActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_RINGTONE, finalNewUri);
                                    // The chosen name and the copy's path are stored in the
                                    // USER_INFO preferences, but only for the ringtone type, not
                                    // for alarms.
                                    Utils_SharedPreferences utils = new Utils_SharedPreferences(SApplication.getContext(), "USER_INFO");
                                    utils.put(FinalData.DEFAULT_SOUND_NAME, soundName);
                                    utils.put(FinalData.DEFAULT_SOUND_URL, copyFile.getAbsolutePath());
                                    // Volume is restored only when it was non-zero, so a muted
                                    // ring stream is not turned back up.
                                    if (current != 0) {
                                        try {
                                            audioManager.setStreamVolume(AudioManager.STREAM_RING, current, AudioManager.FLAG_ALLOW_RINGER_MODES);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (ringType == RingtoneManager.TYPE_ALARM) {
                                    AudioManager audioManager = (AudioManager) SApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
                                    int current = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
                                    RingtoneManager.setActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_ALARM, finalNewUri);
                                    if (current != 0) {
                                        try {
                                            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, current, AudioManager.FLAG_PLAY_SOUND);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // callBack runs only when every earlier step in this block has
                                // completed without an exception.
                                if (callBack != null) {
                                    callBack.callback();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The dialog is dismissed even when applying the sound threw, because
                            // this line is outside the inner try.
                            Utils_Dialog.dismessProgressDialog();
                        }
                    });


                } catch (Exception e) {
                    // Any failure while querying, deleting or inserting, including a non-Activity
                    // context failing the cast, ends here with the dialog closed and no default
                    // changed.
                    e.printStackTrace();
                    dismissProgressOnMainThread();
                }
            }

        }).start();
    }

    /**
     * Posts the dismissal to the main looper so it can be called safely from the worker threads
     * above.
     */
    private static void dismissProgressOnMainThread() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Utils_Dialog.dismessProgressDialog();
            }
        });
    }

    /**
     * Gives one contact its own ringtone. The source file is copied under a folder named by
     * contact.getId(), inserted into MediaStore, and its URI is written into the contact's
     * CUSTOM_RINGTONE. The local contact record is then saved or updated.
     */
    public static void setContactRing(final Context mContext, final BN_Contact_Info contact, final File file, final String ringName, final CallBack callback) {
        // The target table is derived from the source file's path, before the copy is made, unlike
        // setMyRingtone which derives it from the copy.
        final Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
        // Each contact gets its own folder keyed by contact.getId(), so copies for different
        // contacts never share a folder.
        final String parentPath = Utils_File.fetchSaveDirectPath(SApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator, contact.getId() + File.separator + FinalData.FILE_RING);
        final String fixedName = Integer.toHexString((System.currentTimeMillis() + "").hashCode()) + ".aac";
        final File copyFile = new File(parentPath, fixedName);
        FileIOUtils.createOrExistsFile(copyFile.getAbsolutePath());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Utils_File.deleteFileChilds(copyFile);
                    // A failed copy stops the method here, closing only the progress dialog; the
                    // contact and the local database are left untouched.
                    if (Utils_Media.copySdcardFile(file.getAbsolutePath(), copyFile.getAbsolutePath()) != 0) {
                        dismissProgressOnMainThread();
                        return;
                    }
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, copyFile.getAbsolutePath());
                    values.put(MediaStore.MediaColumns.TITLE, TextUtils.isEmpty(ringName) ? "已设置" : ringName);
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    // Unlike the default-sound path, this row is not marked as a notification
                    // sound.
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                    values.put(MediaStore.Audio.Media.IS_ALARM, true);
                    values.put(MediaStore.Audio.Media.IS_MUSIC, true);

                    // Deletes any earlier MediaStore row for the same copy path before inserting,
                    // so repeated calls do not pile up rows.
                    int result = mContext.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + " = ?", new String[]{copyFile.getAbsolutePath()});
                    DebugLog.e("AGameRing", "result:" + result);

                    Uri newUri = mContext.getContentResolver().insert(uri, values);
                    // The source file is deleted once the copy is registered, so callers must not
                    // reuse file after this call.
                    file.delete();

                    ContentValues contentValues = new ContentValues();
                    // The ringtone is stored as the string form of the new MediaStore URI; if
                    // insert returned null this line throws and the catch below closes the dialog.
                    contentValues.put(ContactsContract.CommonDataKinds.Phone.CUSTOM_RINGTONE, newUri.toString());
                    // Matches the contacts row whose _ID equals contact.getContactId().
                    SApplication.getContext().getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, contentValues, ContactsContract.CommonDataKinds.Phone._ID + " = " + contact.getContactId(), null);

                    // The local record is loaded by contact id; saving or updating happens inside
                    // the asynchronous callback, not on this thread's path.
                    final ContactInfoImpl contactInfo = ContactInfoImpl.getInstance(QuatenoDatabase.getInstance(SApplication.getContext()));
                    contactInfo.getContactById(contact.getContactId(), new IContactImpl.GetOneCallback() {
                        @Override
                        public void onShowLoaded(BN_Contact_Info object) {
                            // With no local record, a new one is built from contact. An existing one
                            // keeps its other fields and only gets the new sound name, path and
                            // display flag.
                            if (object == null) {
                                BN_Contact_Info bn_contact_info = new BN_Contact_Info();
                                bn_contact_info.setContactId(contact.getContactId());
                                bn_contact_info.setSoundName(!TextUtils.isEmpty(ringName) ? ringName : "已设置");
                                bn_contact_info.setSoundUrl(copyFile.getAbsolutePath());
                                bn_contact_info.setPhone(contact.getPhone());
                                bn_contact_info.setNote(contact.getNote());
                                bn_contact_info.setName(contact.getName());
                                bn_contact_info.setLetter(contact.getLetter());
                                bn_contact_info.setDisplaySound(true);
                                contactInfo.saveContact(bn_contact_info, null);
                            } else {
                                object.setSoundUrl(copyFile.getAbsolutePath());
                                object.setSoundName(!TextUtils.isEmpty(ringName) ? ringName : "已设置");
                                object.setDisplaySound(true);
                                contactInfo.updateContact(object, null);
                            }
                            // The completion event is logged before the callback is posted, and
                            // for both the new and the updated record.
                            Utils_Event.onEvent(mContext, "exclusive_ring_completed");
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.callback();
                                    }
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    // Failures anywhere in the copy, MediaStore or contacts steps only close the
                    // dialog; callback is not invoked.
                    e.printStackTrace();
                    dismissProgressOnMainThread();
                }
            }
        }).start();

    }

    /**
     * Convenience overload that passes no callback, so success produces no notification to the
     * caller.
     */
    public static void setContactRing(final Context mContext, final BN_Contact_Info contact, final File file, final String ringName) {
        setContactRing(mContext, contact, file, ringName, null);
    }


    /**
     * Returns 0 after copying every byte and -1 on any exception, such as a missing source; the
     * destination is opened with FileOutputStream, which creates or truncates it before reading
     * starts.
     */
    public static int copySdcardFile(String fromFile, String toFile) {

        try (InputStream fosfrom = new FileInputStream(fromFile);
             OutputStream fosto = new FileOutputStream(toFile)) {
            byte bt[] = new byte[1024];
            int c;
            // read returns -1 at end of stream, which ends the loop; the buffer is 1024 bytes, so
            // a 2500-byte file is written in chunks of 1024, 1024 and 452.
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c); //将内容写到新文件当中
            }
            return 0;
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * True only when the app's own package is the default dialer; below API 23, when the telecom
     * service is missing, when no dialer is set or on any exception the result stays false.
     */
    public static boolean isDefaultPhoneCallApp(Context context) {
        boolean result = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //6.0才用
                TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                if (telecomManager != null) {
                    String packageName = telecomManager.getDefaultDialerPackage();
                    result = packageName != null && packageName.equals(context.getPackageName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Passes a fixed usage-reason string to MonSDK when isSetting is true and an empty string
     * otherwise; the settings-forwarding methods here always pass true after launching a page.
     */
    public static void monSdkSetting(boolean isSetting) {
        if (isSetting) {
            DebugLog.e("dj", "mon sdk set usingreason complete");
            MonSDK.setAppUsingReason("正在授权辅助权限");
        } else {
            MonSDK.setAppUsingReason("");
        }
    }

    /**
     * Short form for an Activity: no hint screen, result reported through requestCode.
     */
    public static void forwardWriteSetting(Activity context, int requestCode) {
        forwardWriteSetting(context, requestCode, false, 0);
    }

    /**
     * Opens the system page for modifying system settings for this package. With isHint the
     * settings page and AC_Msg_Hint are started together, the hint last so it sits on top, and
     * requestCode is not used.
     */
    public static void forwardWriteSetting(Context context, int requestCode, boolean isHint, int pos) {
        try {
            Intent configI = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            // The package URI sends the user straight to this app's entry rather than to the full
            // app list.
            configI.setData(Uri.parse("package:" + SApplication.getContext().getPackageName()));
            if (isHint) {
                Intent intent = AC_Msg_Hint.createIntent(SApplication.getContext());
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // pos is passed to the hint screen unchanged; this method does not interpret it.
                intent.putExtra("pos", pos);
                // Starting activities from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK on
                // every intent, which is why both get it here.
                if (!(context instanceof Activity)) {
                    configI.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivities(new Intent[]{configI, intent});
            } else {
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(configI, requestCode);
                } else {
                    if (!(context instanceof Activity)) {
                        configI.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(configI);

                }
            }
            // Reached only when the launch did not throw; on an exception the reason is not set.
            monSdkSetting(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Before API 23 writing system settings needs no runtime grant, so true is returned without
     * asking.
     */
    public static boolean canWriteSetting() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(SApplication.getContext());
        } else {
            return true;
        }
    }

    /**
     * Returns true below API 23. From API 27 on, and on devices where isOppo() is true, it trusts
     * Settings.canDrawOverlays. Between those levels a negative answer is double-checked by
     * actually adding an overlay window.
     */
    public static boolean canDrawOverLays() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            return Settings.canDrawOverlays(SApplication.getContext());
        } else if (isOppo()) {
            return Settings.canDrawOverlays(SApplication.getContext());
        } else if (Settings.canDrawOverlays(SApplication.getContext())) {
            return true;
        } else {
            //8.1以下 尝试添加悬浮窗来判断
            try {
                WindowManager windowManager = (WindowManager) SApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
                if (windowManager == null) {
                    return false;
                } else {
                    View viewToAdd = new View(SApplication.getContext());
                    // A 0 by 0 transparent window that can neither take focus nor receive touches
                    // is added and removed at once; if addView throws, the catch returns false.
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams(0, 0, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSPARENT);
                    viewToAdd.setLayoutParams(params);
                    windowManager.addView(viewToAdd, params);
                    windowManager.removeView(viewToAdd);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * True when at least one installed activity can handle an intent with action str.
     */
    public static boolean intentExist(Context context, String str) {
        Intent intent = new Intent(str);
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * Asks the system to make this app the default dialer, reporting back through requestCode; the
     * page-view event is logged only when the launch did not throw.
     */
    public static void forwardDefaultDialer(Activity context, int requestCode) {
        try {
            Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
            intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, context.getPackageName());
            context.startActivityForResult(intent, requestCode);
            Utils_Event.onEventSelf("default_application_call_page");
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the secure setting that lists enabled notification listeners and reports true when
     * this package name appears anywhere in it; a null setting gives false.
     */
    public static boolean notificationListenerEnable() {
        String pkgName = SApplication.getContext().getPackageName();
        final String flat = Settings.Secure.getString(SApplication.getContext().getContentResolver(),
                "enabled_notification_listeners");
        if (flat != null) {
            return flat.contains(pkgName);
        }
        return false;
    }

    /**
     * Short form for an Activity: no hint screen, result reported through requestCode.
     */
    public static boolean gotoNotificationAccessSetting(Activity context, int requestCode) {
        return gotoNotificationAccessSetting(context, requestCode, false, 0);
    }

    /**
     * Returns false only when the fallback launch also fails. Only ActivityNotFoundException is
     * caught at the first level, so any other exception from the first launch reaches the caller.
     */
    public static boolean gotoNotificationAccessSetting(Context context, int requestCode, boolean isHint, int pos) {
        try {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            // With isHint, both intents start together and AC_Msg_Hint, last in the array, appears
            // above the settings page.
            if (isHint) {
                Intent intent2 = AC_Msg_Hint.createIntent(SApplication.getContext());
                intent2.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent2.putExtra("pos", pos);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivities(new Intent[]{intent, intent2});
            } else {
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                }
            }
            monSdkSetting(true);
        } catch (ActivityNotFoundException e) {// 普通情况下找不到的时候需要再特殊处理找一次
            try {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.android.settings",
                        "com.android.settings.Settings$NotificationAccessSettingsActivity"));
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");

                if (isHint) {
                    Intent intent2 = AC_Msg_Hint.createIntent(SApplication.getContext());
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent2.putExtra("pos", pos);
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivities(new Intent[]{intent, intent2});
                } else {
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        ((Activity) context).startActivityForResult(intent, requestCode);
                    }
                }
                // Set only after the fallback launch succeeded; if it throws, the method returns
                // false before this.
                monSdkSetting(true);
            } catch (Exception e1) {
                e1.printStackTrace();
                return false;
            }
            return true;
        }

        return true;
    }

    /**
     * Opens this app's details page in system settings and reports back through requestCode. There
     * is no try block, so a failed launch throws to the caller.
     */
    public static void forwardAppSetting(Activity context, int requestCode) {
        Intent intent = new Intent();
        //获取当前SDK版本
        int sdkVersion = Build.VERSION.SDK_INT;
        // API 9 and later use the public details action with a package URI; the else branch covers
        // API 8 and below with an explicit settings activity and extra.
        if (sdkVersion >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", SApplication.getContext().getPackageName(), null));
        } else if (sdkVersion <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");

            intent.putExtra("com.android.settings.ApplicationPkgName", SApplication.getContext().getPackageName());
        }
        context.startActivityForResult(intent, requestCode);
        monSdkSetting(true);
    }


    /**
     * Short form with no hint screen; requestCode is used only when context is an Activity.
     */
    public static void goVivoManager(Context context, int requestCode) {
        goVivoManager(context, requestCode, false, 0);
    }

    /**
     * Opens a brand-specific permission manager page for this package. A short list of models,
     * matched by substring of Build.MODEL with one model excluded, gets a tabbed page; every other
     * model gets the per-app detail page. Launch failures are not caught here.
     */
    public static void goVivoManager(Context context, int requestCode, boolean isHint, int pos) {

        // Build.MODEL is matched by substring, so any model name containing the first string,
        // except one also containing the excluded suffix, takes this branch.
        if ((Build.MODEL.contains("Y85") && !Build.MODEL.contains("Y85A")) || Build.MODEL.contains("vivo Y53L")) {
            Intent intent = new Intent();
            intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.PurviewTabActivity");
            intent.putExtra("packagename", context.getPackageName());
            intent.putExtra("tabId", "1");
            if (!(context instanceof Activity)) {
                // setFlags replaces all existing flags with NEW_TASK; addFlags below then adds the
                // same flag again without removing anything.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            if (isHint) {
                Intent intent2 = AC_Msg_Hint.createIntent(SApplication.getContext());
                intent2.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent2.putExtra("pos", pos);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // The permission page is started first and the hint second, so the hint shows
                // above it.
                context.startActivities(new Intent[]{intent, intent2});
            } else {
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                }
            }
        } else {
            Intent intent = new Intent();
            intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
            intent.setAction("secure.intent.action.softPermissionDetail");
            intent.putExtra("packagename", context.getPackageName());
            if (!(context instanceof Activity)) {
                // Same flag handling as the first branch; only the target activity, the action and
                // the missing tab extra differ.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (isHint) {
                Intent intent2 = AC_Msg_Hint.createIntent(SApplication.getContext());
                intent2.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent2.putExtra("pos", pos);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivities(new Intent[]{intent, intent2});
            } else {
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                }
            }
        }
    }

    /**
     * Reports whether every permission the app needs for this device brand is granted. Overlay,
     * system settings write and notification listener access are required on every branch. The
     * vivo, Xiaomi and fallback branches add lock-screen and background-start checks.
     */
    public static boolean permissionTools() {
        boolean drawover = canDrawOverLays();
        boolean writeSetting = canWriteSetting();
        boolean notifyEnable = notificationListenerEnable();

        Utils_SharedPreferences utils = new Utils_SharedPreferences(SApplication.getContext(), "USER_INFO");
        // These two stored flags are read for every brand but only count in the vivo and fallback
        // branches.
        boolean lockedPermission = utils.getBoolean(FinalData.LOCKED_SHOW_PERMISSION, false);
        boolean upFlowPermission = utils.getBoolean(FinalData.UP_FLOW_PERMISSION, false);
        if (isHuawei()) {
            return drawover && writeSetting && notifyEnable;
        } else if (isOppo()) {
            return drawover && writeSetting && notifyEnable;
        } else if (isVivo()) {
            // A provider state of 0 counts as granted; each check passes if either its stored flag
            // or the provider says so.
            boolean vivoLockState = getVivoLockStatus(SApplication.getContext()) == 0;
            boolean vivoStartBgState = getVivoStartBgStatus(SApplication.getContext()) == 0;
            return drawover && writeSetting && notifyEnable && (lockedPermission || vivoLockState) && (upFlowPermission || vivoStartBgState);
        } else if (isXiaomi()) {
            // The version string has its V or v removed before parsing, so "V12" becomes 12, which
            // exceeds MIUI_10_VALUE and adds the two app-op checks; "V10" becomes 10 and keeps
            // only the basic three.
            String version = getSystemProperty(MIUI);
            int code = -1;
            try {
                code = Integer.parseInt(version.replace("V", "").replace("v", ""));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                // A version that cannot be parsed is treated as 9, which keeps the device on the
                // basic three checks.
                code = 9;
            }
            if (code > MIUI_10_VALUE) {
                boolean startBgState = getMiuiStartBgView(SApplication.getContext());
                boolean lockViewState = getMiuiShowLockView(SApplication.getContext());
                return drawover && writeSetting && notifyEnable && (lockViewState) && (startBgState);
            } else {
                return drawover && writeSetting && notifyEnable;
            }
        } else {
            // Brands not matched above depend entirely on the two stored flags for the lock-screen
            // and background-start parts.
            return drawover && writeSetting && notifyEnable && lockedPermission && upFlowPermission;
        }
    }

    /**
     * Calls the hidden AppOpsManager.checkOpNoThrow by reflection with this app's uid and package;
     * true only for MODE_ALLOWED. Below API 19, or if the method or op is not available, it
     * returns false.
     */
    public static boolean getMiuiShowLockView(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                int op = 10020;//小米锁屏显示权限
                Method method = ops.getClass().getMethod("checkOpNoThrow", new Class[]{int.class, int.class, String.class});
                int result = (Integer) method.invoke(ops, op, android.os.Process.myUid(), context.getPackageName());
                return result == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                Log.e("TAG", "not support");
            }
        }
        return false;
    }

    /**
     * Same reflective app-op check as getMiuiShowLockView, with a different op code; any failure
     * gives false.
     */
    public static boolean getMiuiStartBgView(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                int op = 10021;//小米后台弹出界面权限
                Method method = ops.getClass().getMethod("checkOpNoThrow", new Class[]{int.class, int.class, String.class});
                int result = (Integer) method.invoke(ops, op, android.os.Process.myUid(), context.getPackageName());
                return result == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                Log.e("TAG", "not support");
            }
        }
        return false;
    }

    /**
     * Reads a system property through the hidden SystemProperties.get method by reflection;
     * returns null when the class or method cannot be reached or the call fails.
     */
    public static String getSystemProperty(String propName) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getDeclaredMethod("get", new Class[]{String.class});
            // The class object is passed as the receiver, which is accepted because get is static
            // and the receiver is ignored.
            return (String) method.invoke(clazz, new Object[]{propName});

        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return null;
    }


    /**
     * Compares the lowercased Build.BRAND for exact equality with two fixed brand names; the
     * literals are lowercased too, so the test is case-insensitive.
     */
    public static boolean isXiaomi() {
        return Build.BRAND.toLowerCase().equals("xiaomi".toLowerCase()) || Build.BRAND.toLowerCase().equals("Redmi".toLowerCase());
    }

    /**
     * Exact, case-insensitive match of Build.BRAND against one brand name.
     */
    public static boolean isVivo() {
        return Build.BRAND.toLowerCase().equals("vivo".toLowerCase());
    }

    /**
     * Exact, case-insensitive match against two brand names; canDrawOverLays and permissionTools
     * branch on this.
     */
    public static boolean isOppo() {
        return Build.BRAND.toLowerCase().equals("oppo".toLowerCase()) || Build.BRAND.toLowerCase().equals("realme".toLowerCase());
    }

    /**
     * Exact, case-insensitive match against two brand names; permissionTools checks this before
     * the other brands.
     */
    public static boolean isHuawei() {
        return Build.BRAND.toLowerCase().equals("HUAWEI".toLowerCase()) || Build.BRAND.toLowerCase().equals("honor".toLowerCase());
    }

    /**
     * Queries a vendor permission provider for this package's lock-screen state and returns the
     * currentstate column of the first row. It returns 1 when the provider returns no cursor, no
     * rows, or the query throws; permissionTools counts only 0 as granted.
     */
    public static int getVivoLockStatus(Context context) {
        try {
            String pkgName = context.getPackageName();
            Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/" + "control_locked_screen_action");
            String selection = "pkgname = ?";
            String[] selectionArgs = new String[]{pkgName};
            Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int currentState = cursor.getInt(cursor.getColumnIndex("currentstate"));
                    cursor.close();
                    return currentState;
                } else
                    cursor.close();
                return 1;
            } else
                return 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Same lookup as getVivoLockStatus against the background-start table; 1 is returned for every
     * missing or failing case.
     */
    public static int getVivoStartBgStatus(Context context) {
        try {
            String pkgName = context.getPackageName();
            Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/" + "start_bg_activity");
            String selection = "pkgname = ?";
            String[] selectionArgs = new String[]{pkgName};
            Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int currentState = cursor.getInt(cursor.getColumnIndex("currentstate"));
                    cursor.close();
                    return currentState;
                } else
                    cursor.close();
                return 1;
            } else
                return 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Returns a fixed view resource id string; nothing in this file uses it, and it performs no
     * lookup.
     */
    public static String getSetDefaultAppNodeId() {
        return "com.android.permissioncontroller:id/title";
    }

    /**
     * Returns a frame of the video file at the point where mediaPlayer currently is, or null when
     * the file cannot be read, the position maps to zero, or the player has no duration.
     */
    public static Bitmap getVideoFrame(String videoPath, MediaPlayer mediaPlayer, int position) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            // The metadata duration is in milliseconds, so multiplying by 1000 gives microseconds,
            // the unit getFrameAtTime expects.
            long seconds =
                    (Long.parseLong(duration) * 1000);

            try {
                // Scales the video length by position over the player's duration: a 10000 ms file
                // gives 10,000,000 µs, and position 5000 of a 10000 ms player gives 5,000,000 µs.
                // A zero player duration throws ArithmeticException, so the value becomes 0.
                seconds = (seconds * position) / mediaPlayer.getDuration();
            } catch (Exception e) {
                e.printStackTrace();
                seconds = 0;
            }
            // A zero result, including position 0, skips frame extraction and leaves bitmap null.
            if (seconds > 0) {
                bitmap = retriever.getFrameAtTime(seconds, MediaMetadataRetriever.OPTION_CLOSEST);
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                // Ignore failures while cleaning up (release() declares IOException on newer SDKs).
            }
        }
        return bitmap;

    }

    /**
     * Starts the keep-alive manager only when SystemUtils reports the app's own process as not
     * alive; init must run before startKeeper.
     */
    public static void restartKeeper() {
        if (!SystemUtils.isAPPALive(SApplication.getContext(), SApplication.getContext().getPackageName())) {
            KeepAliveManager keeper = KeepAliveManager.getInstance(SApplication.getContext());
            keeper.init();
            keeper.startKeeper();
        }
    }

    /**
     * True when a running service has exactly className as its class name; an empty list gives
     * false without looping.
     */
    public static boolean isServiceExisted(Context context, String className) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the system will report to this app.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);

        if (!(serviceList.size() > 0)) {
            return false;
        }

        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds an intent that opens accessibility settings. On devices where isXiaomi() is true and
     * the check below passes, it instead targets the settings screen that toggles this app's
     * accessibility service directly.
     */
    public static Intent accessibiltyIntent() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ACTIVITY_NEW_TASK is added twice; the second addFlags changes nothing because the
        // bit is already set.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isXiaomi()) {
            int sdk = Build.VERSION.SDK_INT;
            // && binds tighter than ||, so this reads sdk > KITKAT || (class loadable && sdk == KITKAT).
            // hasLoadableClass is only evaluated when sdk is KITKAT (19) or lower.
            boolean setUp = sdk > Build.VERSION_CODES.KITKAT || hasLoadableClass(SApplication.getContext(), "com.android.settings", "com.android.settings.accessibility.ToggleAccessibilityServicePreferenceFragment") && sdk == Build.VERSION_CODES.KITKAT;

            if (setUp) {
                // The explicit intent opens the main settings activity and tells it, through
                // extras, which fragment to show and with what arguments.
                intent.setAction(Intent.ACTION_MAIN);
                String pkgName = SApplication.getContext().getPackageName();
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings"));
                intent.putExtra(":android:show_fragment_short_title", 0);
                intent.putExtra(":android:show_fragment_args", 0);
                intent.putExtra(":android:show_fragment_title", 0);
                intent.putExtra(":android:no_headers", true);
                intent.putExtra("setting:ui_options", 1);
                Bundle bundle = new Bundle();
                bundle.putString("summary", SApplication.getContext().getString(R.string.accessbility_desc));
                bundle.putString("title", SApplication.getContext().getString(R.string.app_name));
                // The preference key and component name both identify MyAccessibilityService in
                // this package, so the fragment toggles this app's service and not another.
                bundle.putString("preference_key", pkgName + "/" + MyAccessibilityService.class.getName());
                bundle.putParcelable("component_name", new ComponentName(pkgName, MyAccessibilityService.class.getName()));
                bundle.putBoolean("checked", false);
                intent.putExtra(":android:show_fragment", "com.android.settings.accessibility.ToggleAccessibilityServicePreferenceFragment");
                // putExtra with the same key replaces the earlier 0 value, so the fragment
                // receives this bundle as its arguments.
                intent.putExtra(":android:show_fragment_args", bundle);
                return intent;
            } else {
                intent.setAction(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            }
        }
        // Every path that did not return the explicit intent above ends with the public
        // accessibility settings action.
        intent.setAction(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        return intent;

    }

    /**
     * True when targetPackageName can be loaded with its code and targetClassName is found in its
     * class loader; a missing package, a missing class or any other exception gives false.
     */
    public static boolean hasLoadableClass(final Context context, final String targetPackageName, final String targetClassName) {
        try {
            final int flagIgnoreSecurity = Context.CONTEXT_IGNORE_SECURITY;
            final int flagIncludeCodeForTargetPackage = Context.CONTEXT_INCLUDE_CODE;
            // CONTEXT_INCLUDE_CODE is needed to get a class loader that contains the target
            // package's classes, and CONTEXT_IGNORE_SECURITY allows loading that code.
            final Context targetPackageContext = context.createPackageContext(targetPackageName, flagIgnoreSecurity | flagIncludeCodeForTargetPackage);
            return targetPackageContext == null ? false : targetPackageContext.getClassLoader().loadClass(targetClassName) != null;
        } catch (final Exception e) {
            return false;
        }
    }

    /**
     * 标记回调
     */
    public interface CallBack {
        /**
         * Called on the UI thread once a ringtone has been applied; the setMyRingtone path also
         * closes the progress dialog right after it.
         */
        abstract void callback();
    }
}
