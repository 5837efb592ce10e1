/*
 * Base for requests to the SDK server. Subclasses name an action and may extend buildParams.
 * buildBundle calls signParams, which takes buildParams output, replaces password fields with
 * their hashes and adds a signature over the sorted values. It then turns the result into JSON,
 * Base64 and URL encoding inside a "data=" form body. The common fields come from ConfigUtil,
 * DeviceInfo, IdentifierHelper and an emulator check, all read through the stored context.
 */
package com.tortemex.miaole.request;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.tortemex.miaole.device.DeviceInfo;
import com.tortemex.miaole.device.HashUtil;
import com.tortemex.miaole.device.ConfigUtil;
import com.tortemex.miaole.device.PasswordHasher;
import com.tortemex.miaole.device.IdentifierHelper;
import com.tortemex.miaole.emulator.EmulatorChecker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest {
    protected Activity activity;
    protected Context context;

    public String getUrl() {
        return "https://sdk.api.example/common/?";
    }

    public String getMethod() {
        return "POST";
    }

    /**
     * A request whose answer the player waits for shows the loading dialog while it runs.
     */
    public boolean isShowLoading() {
        return false;
    }

    /**
     * A null activity leaves both activity and context null, so later lookups receive a null
     * context.
     */
    public BaseRequest(Activity activity) {
        if (activity == null)
            return;
        this.activity = activity;
        this.context = activity;
    }

    /**
     * Only context is set here; activity stays null for requests built from a plain Context.
     */
    public BaseRequest(Context context) {
        if (context == null)
            return;
        this.context = context;
    }

    public abstract String getAction();

    protected String getAdId() {
        return ConfigUtil.getAdId(this.context);
    }

    protected String getAppVersion() {
        return DeviceInfo.getVersionCode(this.context);
    }

    protected String getBrand() {
        return DeviceInfo.getBrand();
    }

    protected String getDeviceId() {
        return DeviceInfo.getDeviceId(this.context);
    }

    private String getEmulator() {
        // Concatenating with "" turns the checker's result into text whatever its type.
        return "" + EmulatorChecker.getInstance().checkEmulator(this.context);
    }

    protected String getGameId() {
        return ConfigUtil.getGameId(this.context);
    }

    protected String getLang() {
        return DeviceInfo.getLanguage();
    }

    protected String getOs() {
        return "android";
    }

    protected String getOsVersion() {
        return DeviceInfo.getOsVersion();
    }

    protected String getPlatform() {
        return ConfigUtil.getPlatform(this.context);
    }

    protected String getSdkVersion() {
        return "v1.0";
    }

    protected String getTime() {
        return "" + System.currentTimeMillis() / 1000L;
    }

    /**
     * Whatever this returns is signed in signParams, so keys a subclass adds here are covered by
     * the signature. Fields such as packagesize and applist are sent as empty strings and still
     * count in the signed text.
     */
    protected Params buildParams() {
        Params params = new Params();
        params.add("gameid",getGameId());
        params.add("adid",getAdId());
        params.add("platform",getPlatform());
        params.add("body","examplebrand");
        params.add("appversion",getAppVersion());
        params.add("packagename",DeviceInfo.getAppPackageName(this.context));
        params.add("packagesize","");
        params.add("deviceid",getDeviceId());
        params.add("imei",DeviceInfo.getImei(this.context));
        params.add("oaid", IdentifierHelper.getOaid(this.context));
        params.add("mac",DeviceInfo.getMacAddress(this.context));
        params.add("androidid",DeviceInfo.getAndroidId(this.context));
        params.add("os",getOs());
        params.add("osversion",getOsVersion());
        params.add("sdkversion",getSdkVersion());
        params.add("lang",getLang());
        params.add("brand",getBrand());
        params.add("firstinstalltime",DeviceInfo.getInstallTime(this.context));
        params.add("time",getTime());
        params.add("operators",DeviceInfo.getSimOperatorType(this.context));
        params.add("isemulator",getEmulator());
        params.add("applist","");
        params.add("appname",DeviceInfo.getAppName(this.context));
        return params;
    }

    protected Params appendServerInfo(Params params, String userId) {
        // Role data stored for userId; when it is empty, params come back unchanged.
        String roleInfo = IdentifierHelper.getRoleInfo(this.context, userId);
        if (!TextUtils.isEmpty(roleInfo))
            try {
                JSONObject role = new JSONObject(roleInfo);
                // optString gives "" for a missing key. Malformed JSON is only logged, and fields
                // added before the failure stay.
                params.add("serverid", role.optString("serverId"));
                params.add("servername", role.optString("serverName"));
                params.add("roleid", role.optString("roleId"));
                params.add("rolename", role.optString("roleName"));
                params.add("rolelevel", role.optString("level"));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        return params;
    }

    public Bundle buildBundle() {
        // The unencoded JSON is also kept under "rawRequest" next to the encoded form value.
        String raw = new JSONObject(signParams()).toString();
        String encoded;
        try {
            // NO_WRAP keeps line breaks out of the text; URL-encoding then keeps '+', '/' and '='
            // intact inside the form value.
            encoded = URLEncoder.encode(new String(Base64.encode(raw.getBytes("utf-8"), Base64.NO_WRAP), "utf-8"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform supports, so this branch is not expected; if
            // it ran, the body would be "data=" with an empty value.
            e.printStackTrace();
            encoded = "";
        }
        Bundle bundle = new Bundle();
        bundle.putString("data", "data=" + encoded);
        bundle.putString("rawRequest", raw);
        return bundle;
    }

    // Concatenates the values in key order (hashing passwords in place) and adds the signature
    private Params signParams(){
        Params params = buildParams();
        ArrayList<String> list = new ArrayList<>(params.keySet());
        // Sorting makes the signed text independent of insertion order; the server must sort keys
        // the same way. With adid=a, gameid=g and time=t, the loop builds "agt".
        Collections.sort(list);
        String signText = "";
        for (String key : list) {
            String value = params.get(key);
            if ("password".equals(key) || "repassword".equals(key)) {
                // The value is hashed as value, salt, value. The hash is written back under the
                // same key and is also what enters the signed text.
                value = PasswordHasher.hash(value + PasswordHasher.SALT + value);
                params.add(key, value);
            }
            signText = signText + value;
        }
        // "sign" is added after the loop, so it is not part of its own signed text; a fixed key is
        // appended before hashing.
        params.add("sign", HashUtil.hash(signText + "SIGN_KEY_PLACEHOLDER"));
        return params;
    }
}
