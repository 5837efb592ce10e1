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

    public BaseRequest(Activity paramActivity) {
        if (paramActivity == null)
            return;
        this.activity = paramActivity;
        // An Activity is a Context, so both fields point at the same object.
        this.context = paramActivity;
    }

    public BaseRequest(Context paramContext) {
        if (paramContext == null)
            return;
        this.context = paramContext;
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
        // Unix time in whole seconds, e.g. 1700000000123 ms becomes "1700000000".
        return "" + System.currentTimeMillis() / 1000L;
    }

    protected Params buildParams() {
        Params localParams = new Params();
        localParams.add("gameid",getGameId());
        localParams.add("adid",getAdId());
        localParams.add("platform",getPlatform());
        localParams.add("body","examplebrand");
        localParams.add("appversion",getAppVersion());
        localParams.add("packagename",DeviceInfo.getAppPackageName(this.context));
        localParams.add("packagesize","");
        localParams.add("deviceid",getDeviceId());
        localParams.add("imei",DeviceInfo.getImei(this.context));
        localParams.add("oaid", IdentifierHelper.getOaid(this.context));
        localParams.add("mac",DeviceInfo.getMacAddress(this.context));
        localParams.add("androidid",DeviceInfo.getAndroidId(this.context));
        localParams.add("os",getOs());
        localParams.add("osversion",getOsVersion());
        localParams.add("sdkversion",getSdkVersion());
        localParams.add("lang",getLang());
        localParams.add("brand",getBrand());
        localParams.add("firstinstalltime",DeviceInfo.getInstallTime(this.context));
        localParams.add("time",getTime());
        localParams.add("operators",DeviceInfo.getSimOperatorType(this.context));
        localParams.add("isemulator",getEmulator());
        localParams.add("applist","");
        localParams.add("appname",DeviceInfo.getAppName(this.context));
        return localParams;
    }

    protected Params appendServerInfo(Params paramParams, String paramString) {
        String str = IdentifierHelper.getRoleInfo(this.context, paramString);
        if (!TextUtils.isEmpty(str))
            try {
                // optString never throws and gives "" for missing keys, so only bad JSON here
                // lands in the catch, and then none of the five fields are added.
                JSONObject localJSONObject = new JSONObject(str);
                paramParams.add("serverid", localJSONObject.optString("serverId"));
                paramParams.add("servername", localJSONObject.optString("serverName"));
                paramParams.add("roleid", localJSONObject.optString("roleId"));
                paramParams.add("rolename", localJSONObject.optString("roleName"));
                paramParams.add("rolelevel", localJSONObject.optString("level"));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        return paramParams;
    }

    public Bundle buildBundle() {
        // signParams runs buildParams, so every key a subclass adds is signed and then serialised;
        // Params is used here as a map for JSONObject.
        String raw = new JSONObject(signParams()).toString();
        String str;
        try {
            // NO_WRAP keeps line breaks out of the text; URL-encoding then keeps '+', '/' and '='
            // intact inside the form value.
            str = URLEncoder.encode(new String(Base64.encode(raw.getBytes("utf-8"), Base64.NO_WRAP), "utf-8"), "utf-8");
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            unsupportedEncodingException.printStackTrace();
            // UTF-8 is a charset every Java platform must support, so this empty fallback is not
            // expected to be reached.
            str = "";
        }
        Bundle paramBundle = new Bundle();
        // The value already carries its "data=" prefix, so the caller can send it as the request
        // body unchanged.
        paramBundle.putString("data", "data=" + str);
        paramBundle.putString("rawRequest", raw);
        return paramBundle;
    }

    // Concatenates the values in key order (hashing passwords in place) and adds the signature
    private Params signParams(){
        Params params = buildParams();
        ArrayList<String> list = new ArrayList<>(params.keySet());
        // Values are joined in sorted key order, not insertion order, so the receiver can rebuild
        // the same string from the key names alone.
        Collections.sort(list);
        String str = "";
        for (String str1 : list) {
            String value = params.get(str1);
            // Passwords are hashed before they join the signed string, and the hash overwrites the
            // plain value, so the sent field matches what was signed.
            if ("password".equals(str1) || "repassword".equals(str1)) {
                value = PasswordHasher.hash(value + PasswordHasher.SALT + value);
                params.add(str1, value);
            }
            // Values are joined with no separator, so "ab"+"c" and "a"+"bc" give the same signed
            // text.
            str = str + value;
        }
        // The sign is added after the loop and is not part of its own input, unless buildParams
        // already put a "sign" key.
        params.add("sign", HashUtil.hash(str + "SIGN_KEY_PLACEHOLDER"));
        return params;
    }
}
