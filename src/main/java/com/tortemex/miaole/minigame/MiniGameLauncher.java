/*
 * Builds the mini game address from the stored init answer and the role's ids and opens it with a
 * view intent.
 */
package com.tortemex.miaole.minigame;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tortemex.miaole.device.Logger;
import com.tortemex.miaole.device.TaskExecutor;
import com.tortemex.sdk.entity.JiuLiRoleEntity;

import org.json.JSONObject;

/**
 * Opens the mini game page of the init answer for the role.
 */
public class MiniGameLauncher {

    public static void launch(Activity activity, JiuLiRoleEntity role) {
        JSONObject initData = TaskExecutor.getInstance().getInitData();
        // Without init data nothing opens and no caller is told; only a warning is logged.
        if (initData == null) {
            Logger.w("mini game: no init data");
            return;
        }
        // For a miniGameUrl ending in /minigame and role s1/r1 the result ends in
        // /minigame?serverid=s1&roleid=r1, with the values URL-encoded.
        Uri uri = Uri.parse(initData.optString("miniGameUrl")).buildUpon()
                .appendQueryParameter("serverid", role.getServerId())
                .appendQueryParameter("roleid", role.getRoleId())
                .build();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
