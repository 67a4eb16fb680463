/*
 * Wraps runtime permission checks and requests for location, storage, phone state, audio, camera
 * and related permissions. The check methods query ContextCompat.checkSelfPermission and return
 * booleans. The request methods only start ActivityCompat.requestPermissions, so the outcome
 * reaches the activity's onRequestPermissionsResult later, under the request code passed here.
 * Each method checks or requests its own set of permissions.
 */
package com.fendadex.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_SETTINGS;

public class PermissonUtil {

    /**
     * The request code that showContacts, requestPemission and requestCameraPemission pass, so
     * result handlers can compare against it.
     */
    public static final int REQUEST_CODE_LAUNCH = 100;
    public static final int REQUEST_CODE_RN = 102;

    /**
     * 判断是否缺少权限
     * @param context
     * @param permission
     * @return
     */
    public static boolean lacksPermission(Context context, String permission) {
        // True only for PERMISSION_DENIED; permission is any manifest permission name.
        return ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_DENIED;
    }

    /**
     * 定位权限
     * @param activity
     */
    public static void locationPermission(Activity activity) {
        // Uses request code 1, as MicroPermission does, so a result handler cannot tell these two
        // requests apart by code.
        ActivityCompat.requestPermissions(activity, new String[]{ACCESS_COARSE_LOCATION,
                ACCESS_FINE_LOCATION}, 1);
    }
    public static void MicroPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{RECORD_AUDIO}, 1);
    }

    /**
     * 缺少任一权限时申请定位、存储和电话权限
     * @param context
     * @param aty
     */
    public static void showContacts(Context context, Activity aty) {

        // Eight permissions are checked, but only four are requested when any one is missing. With
        // just CAMERA denied, for example, the request still names only location, storage and
        // phone state.
        if ((PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION))
                && (PackageManager.PERMISSION_GRANTED ==
                ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_FINE_LOCATION)) &&
                (PackageManager.PERMISSION_GRANTED ==
                        ContextCompat.checkSelfPermission(context,
                                Manifest.permission.READ_PHONE_STATE))
                && (PackageManager.PERMISSION_GRANTED ==
                ContextCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE))
                && PackageManager.PERMISSION_GRANTED ==
                ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS)
                && (PackageManager.PERMISSION_GRANTED == ContextCompat.
                checkSelfPermission(context, RECORD_AUDIO))
                && (PackageManager.PERMISSION_GRANTED == ContextCompat.
                checkSelfPermission(context, CAMERA))
                && (PackageManager.PERMISSION_GRANTED ==
                ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS))
        ) {
            // 权限均已授予，无需处理
        } else {
            //如果没有权限的话就申请
            ActivityCompat.requestPermissions(aty, new String[]{
                    ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, WRITE_EXTERNAL_STORAGE,
                    READ_PHONE_STATE
            }, REQUEST_CODE_LAUNCH);
        }
    }

    /**
     * 动态申请电话、SD卡等权限，第一次该应用使用这些权限时会提示权限框
     */
    public static void requestPemission(Activity aty) {
        // Asks for all seven permissions at once without first checking which are already granted.
        ActivityCompat.requestPermissions(aty, new String[]{
                ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION,
                READ_PHONE_STATE,
                WRITE_EXTERNAL_STORAGE, WRITE_SETTINGS
                , RECORD_AUDIO
                , CAMERA}, REQUEST_CODE_LAUNCH);
    }

    /**
     * Returns true without consulting the context.
     */
    public static boolean checkPemission(Context context) {
        return true;
    }

    public static void requestCameraPemission(Activity aty) {
        ActivityCompat.requestPermissions(aty, new String[]{
                WRITE_EXTERNAL_STORAGE, WRITE_SETTINGS, CAMERA}, REQUEST_CODE_LAUNCH);
    }

    /**
     * Only storage write and camera are checked; WRITE_SETTINGS, which requestCameraPemission also
     * requests, is not part of this check.
     */
    public static boolean checkCameraPemission(Context context) {
        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(context,
                WRITE_EXTERNAL_STORAGE)) {
            return false;
        }

        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(context,
                CAMERA)) {
            return false;
        }

        return true;
    }
}
