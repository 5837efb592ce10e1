/*
 * Builds the body of a tracking event sent to a fixed endpoint. The caller gives an event type
 * and, for payment events, order and player details, then calls toJson, which turns buildParams
 * into JSON text. Each body carries a time-based signature, fixed app and channel codes, and
 * device identifiers read through DeviceInfo and IdentifierHelper. Only the "init" and "pay" types
 * add fields beyond the common set.
 */
package com.tortemex.miaole.report;

import android.content.Context;

import com.tortemex.miaole.device.DeviceInfo;
import com.tortemex.miaole.device.HashUtil;
import com.tortemex.miaole.device.IdentifierHelper;
import com.tortemex.miaole.request.Params;

import java.util.Date;

import org.json.JSONObject;

public class EventReporter {
    protected Context context;
    /**
     * Chooses the extra fields in buildParams; it is compared with equals, so a null type makes
     * buildParams throw.
     */
    private final String type;

    /**
     * Payment fields start as empty strings so the short constructor leaves them non-null; they
     * are sent only for "pay".
     */
    private String orderId = "";
    private String money = "";
    private String serverId = "";
    private String playerId = "";
    private String playerName = "";

    //获取请求地址
    public String getUrl() {
        return "https://ads.tracker.example/api";
    }

    //获取请求类型
    public String getMethod() {
        return "POST";
    }

    /**
     * Used for events without payment data; the payment fields keep their empty defaults.
     */
    public EventReporter(Context context, String type, String did) {
        this.context = context;
        this.type = type;
    }

    public EventReporter(Context context, String type, String did, String orderId, String money, String serverId, String playerId, String playerName) {
        this.context = context;
        this.type = type;
        this.orderId = orderId;
        this.money = money;
        this.serverId = serverId;
        this.playerId = playerId;
        this.playerName = playerName;
    }

    //构建参数
    protected Params buildParams() {
        Params params = new Params();
        // Seconds since the epoch, narrowed to int; the same value goes into both the signed text
        // and the "time" field so the receiver can check the signature.
        int time = (int) (new Date().getTime() / 1000);
        // The signed text is the app id, then the time, then a fixed key; with time 1000 it starts
        // "ok1000".
        String sign = HashUtil.hash(String.format("%s%sREPORT_SIGN_KEY_PLACEHOLDER", "ok", time));
        params.put("act", "log");
        params.put("appid", "ok");
        params.put("time", "" + time);
        params.put("sign", sign);
        params.put("type", type);
        params.put("device_type", "1");
        params.put("sdk_type", "1");
        params.put("game_id", "9");
        params.put("channel_id", "1");
        params.put("aid", "1");
        params.put("tgid", "2");
        params.put("tcid", "1");
        params.put("device_id", DeviceInfo.getImei(this.context));
        params.put("android_id", DeviceInfo.getAndroidId(this.context));
        params.put("mac", DeviceInfo.getMacAddress(this.context));
        params.put("oaid", IdentifierHelper.getOaid(this.context));
        params.put("openid", IdentifierHelper.getOpenId(this.context));
        // "init" marks the event as a first launch; any type other than "init" or "pay" sends only
        // the common fields.
        if(type.equals("init")){
            params.put("first", "1");
        }else if (type.equals("pay")){
            params.put("order_id", orderId);
            params.put("money", money);
            params.put("server_id", serverId);
            params.put("player_id", playerId);
            params.put("player_name", playerName);
        }
        return params;
    }


    //获取参数的json格式
    public String toJson() {
        try {
            // Any exception while building, such as a null type or a failing device lookup, yields
            // the literal text "null" instead of propagating.
            return new JSONObject(buildParams()).toString();
        } catch (Exception e) {
            return "null";
        }
    }

}
