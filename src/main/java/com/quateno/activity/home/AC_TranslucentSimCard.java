/*
 * Hosts a SIM-card picker for placing a call to the number passed in the intent extras; the
 * activity shows no layout of its own, only a dialog drawn as a system overlay. initView builds
 * the picker view, then checks phone permissions. Once they are granted,
 * showCardDialogOrAskOverlay either shows the dialog or sends the user to the overlay settings
 * screen, which returns through onActivityResult. Choosing a card or pressing cancel dismisses the
 * dialog, and its dismiss listener cancels notification 0 and finishes the activity.
 */
package com.quateno.activity.home;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.common.android.library_common.application.SApplication;
import com.common.android.library_common.util_common.Utils_CustomDialog;
import com.common.android.library_common.util_common.view.MyListView;
import com.common.android.library_custom_dialog.NiftyDialogBuilder;
import com.dewu.cjldx.R;
import com.quateno.activity.home.adapter.AD_PhoneCard_List;
import com.quateno.service.PhoneCallManager;
import com.quateno.utils.Utils_Media;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class AC_TranslucentSimCard extends Activity implements EasyPermissions.PermissionCallbacks {
    /**
     * Read from the "phoneNumber" extra in initView; it stays null when the extra is absent and is
     * passed unchanged to multiCall.
     */
    protected String phoneNumber;
    /**
     * Inflated once in initView and reused as the content of every dialog that showCardDialog
     * builds.
     */
    protected View customView;
    AD_PhoneCard_List mADPhoneCardList;
    /**
     * Assigned only in showCardDialog; the row click and cancel handlers dismiss it, which ends
     * the activity through its dismiss listener.
     */
    NiftyDialogBuilder dialog;
    PhoneCallManager phoneCallManager;

    /**
     * The key written here must match the one initView reads with getStringExtra.
     */
    public static Bundle createBundle(String phoneNumber) {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is attached, so it comes before
        // initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            phoneNumber = intent.getStringExtra("phoneNumber");
        }
        phoneCallManager = PhoneCallManager.getInstance();
        try {
            customView = LayoutInflater.from(this).inflate(R.layout.dialog_select_call_card, null);
            MyListView lv_cards = customView.findViewById(R.id.lv_cards);
            TextView tv_cancel = customView.findViewById(R.id.tv_cancel);
            mADPhoneCardList = new AD_PhoneCard_List(this);
            lv_cards.setAdapter(mADPhoneCardList);
            lv_cards.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked row index is passed as the card choice, together with the number
                    // taken from the intent.
                    phoneCallManager.multiCall(AC_TranslucentSimCard.this, position, phoneNumber);
                    dialog.dismiss();
                }
            });

            // READ_PHONE_NUMBERS exists only from API 26, so it is requested only on O and later.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                permArr = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.CALL_PHONE};
            } else {
                permArr = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE};
            }
            // If permissions are missing, the result comes back through
            // onRequestPermissionsResult, which EasyPermissions routes to onPermissionsGranted or
            // onPermissionsDenied.
            if (EasyPermissions.hasPermissions(this, permArr)) {
                showCardDialogOrAskOverlay();
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.phone_permission_hint), REQUEST_PHONE_STATUS_CODE, permArr);
            }
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            // A failure while inflating or wiring the view is printed and swallowed, so the
            // activity stays open with no dialog.
            e.printStackTrace();
        }
    }

    /**
     * Filled in initView and checked again in onPermissionsGranted.
     */
    String[] permArr;
    /**
     * Request code for the overlay settings screen, matched in onActivityResult.
     */
    public static final int PERMISSION_TYPE_1 = 8000;
    private static final int REQUEST_PHONE_STATUS_CODE = 12849;

    /**
     * Reloads the adapter with the current SIM list, then replaces any dialog already showing with
     * a new one built around customView.
     */
    private void showCardDialog() {
        mADPhoneCardList.setDatas(phoneCallManager.multiSimNum(AC_TranslucentSimCard.this));
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        try {
            dialog = Utils_CustomDialog.getInstance(AC_TranslucentSimCard.this).createDialog(null, null, null, null, null, customView, null, null);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clears the notification with id 0 on every dismissal, before the activity
                    // finishes.
                    NotificationManager nc = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    if (nc != null)
                        nc.cancel(0);
                    finish();
                }
            });
            // Both overlay window types need the draw-over-other-apps grant, which is why
            // showCardDialogOrAskOverlay checks it before calling here.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings screen returns no useful result code, so the overlay grant is checked again
        // directly; if it is still missing, nothing is shown.
        if (requestCode == PERMISSION_TYPE_1) {
            if (Utils_Media.canDrawOverLays()) {
                showCardDialog();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {//权限请求成功回调
        // This callback can fire when only some permissions were granted, so the full permArr is
        // checked again before going on.
        if (requestCode == REQUEST_PHONE_STATUS_CODE) {
            if (EasyPermissions.hasPermissions(this, permArr)) {
                showCardDialogOrAskOverlay();
            }
        }
    }

    /**
     * Shows the picker if overlays are allowed; otherwise it opens the overlay settings for this
     * package and waits for onActivityResult.
     */
    private void showCardDialogOrAskOverlay() {
        if (Utils_Media.canDrawOverLays()) {
            showCardDialog();
        } else {
            // ask the user for the overlay permission first
            Intent floatIntent = new Intent();
            floatIntent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            // The "package:" URI makes the settings screen open directly on this app's entry.
            floatIntent.setData(Uri.parse("package:" + SApplication.getContext().getPackageName()));
            startActivityForResult(floatIntent, PERMISSION_TYPE_1);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {//权限请求失败回调
        // The app-settings prompt appears only if a permission was permanently denied; any other
        // denial leaves the activity open with no dialog.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms))
            new AppSettingsDialog.Builder(this).setTitle("提示").setRationale("此功能需要访问电话权限，否则无法正常使用，是否打开设置").setPositiveButton("是").setNegativeButton("否").build().show();
    }
}
