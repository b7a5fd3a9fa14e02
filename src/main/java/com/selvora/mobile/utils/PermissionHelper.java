/*
 * Checks runtime permissions for the calling process and, when some are missing, asks the system
 * or reports a denial at once. The request's tag, permission list and callbacks stay in the shared
 * instance until onRequestPermissionsResult or onResume settles it, so the host Activity has to
 * forward both calls here. A second request made before the first is settled overwrites the stored
 * one. A grant reports the full requested list, while a denial reports just the refused names.
 */
package com.selvora.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import com.selvora.common.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: answers at once when all are held, else asks and answers from the result.
 */
public class PermissionHelper {

    /**
     * Results under another request code are ignored, so this helper settles only the requests it
     * made itself.
     */
    private static final int REQUEST_CODE = 0x5901;
    private static PermissionHelper helper;

    /**
     * pending is null while nothing is outstanding; grant and deny both clear it before calling
     * back.
     */
    private String pendingTag;
    private String[] pending;
    private boolean explain;
    private PermissionGrantedCallback granted;
    private PermissionDeniedCallback denied;

    public static synchronized PermissionHelper getInstance(Context context) {
        if (helper == null) {
            helper = new PermissionHelper();
        }
        return helper;
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * ask false only checks. explain shows which permissions are missing when the denied callback
     * does not handle the denial.
     */
    public void requestPermission(Activity activity, String tag, boolean ask, boolean explain,
                                  PermissionGrantedCallback grantedCallback,
                                  PermissionDeniedCallback deniedCallback, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (!hasPermission(activity, p)) {
                missing.add(p);
            }
        }
        // With everything held, the granted callback runs synchronously and nothing is stored, so
        // grantedCallback must not be null. Example: A and B requested with A held: the system is
        // asked for B alone, but a later grant reports A and B.
        if (missing.isEmpty()) {
            grantedCallback.onPermissionGranted(tag, permissions);
            return;
        }
        pendingTag = tag;
        pending = permissions;
        this.explain = explain;
        granted = grantedCallback;
        denied = deniedCallback;
        if (ask) {
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        } else {
            deny(activity, missing.toArray(new String[0]));
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        List<String> refused = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                refused.add(permissions[i]);
            }
        }
        // An empty result goes to deny with the whole requested list, held names included, not
        // just the missing ones.
        if (permissions.length == 0) {
            deny(activity, pending); // the request was cancelled
        } else if (refused.isEmpty()) {
            grant();
        } else {
            deny(activity, refused.toArray(new String[0]));
        }
    }

    /** Back from the system settings: a pending request that is now held is granted. */
    public void onResume(Activity activity) {
        // Nothing happens unless a request is outstanding, and a single name still missing keeps
        // it outstanding.
        if (pending == null) {
            return;
        }
        for (String p : pending) {
            if (!hasPermission(activity, p)) {
                return;
            }
        }
        grant();
    }

    private void grant() {
        String[] perms = pending;
        // Cleared before the callback, so a new request started from inside the callback is not
        // wiped afterwards.
        pending = null;
        granted.onPermissionGranted(pendingTag, perms);
    }

    private void deny(Activity activity, String[] refused) {
        pending = null;
        // pendingTag still holds the tag because deny clears only pending. A true return from the
        // denied callback suppresses the toast.
        boolean handled = denied != null && denied.onPermissionDenied(pendingTag, refused);
        if (!handled && explain) {
            ToastUtils.toastShow(activity, "缺少权限: " + String.join(", ", refused));
        }
    }

    public interface PermissionGrantedCallback {

        void onPermissionGranted(String tag, String... permissions);
    }

    public interface PermissionDeniedCallback {

        boolean onPermissionDenied(String tag, String... permissions);
    }
}
