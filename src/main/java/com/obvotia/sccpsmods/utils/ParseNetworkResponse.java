/*
 * Turns a raw HTTP response body into a typed object. If none of the expected plain field names
 * appear, the body is first AES-decrypted. The payload field and the public_response envelope are
 * then cut out by string offsets. The envelope is read as a ResultBean whose code picks the path:
 * 20000 caches the payload through save and deserializes it into the constructor's type, and other
 * codes are mapped to Failed or NoData outcomes that parseResult logs. save relies on request
 * state inherited from TCallback (reqPage, datakey, reqSign, serviceInterface) and sets
 * isNeedUpdate.
 */
package com.obvotia.sccpsmods.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obvotia.sccpsmods.http.HttpCache;
import com.obvotia.sccpsmods.http.utils.GsonUtil;
import com.obvotia.sccpsmods.http.utils.ResultBean;
import com.obvotia.sccpsmods.http.utils.ServiceInterface;
import com.obvotia.sccpsmods.http.utils.TCallback;
import com.zhy.http.okhttp.utils.Platform;

import java.lang.reflect.Type;

public class ParseNetworkResponse extends TCallback {

    private static final String TAG = "ParseNetworkResponse";

    /**
     * Outcome kinds passed to parseResult; they only appear in its log line.
     */
    private static final int Failed = 1;
    private static final int NoData = 2;
    private ResultBean resultBean;
    private String key;
    private Type type;

    /**
     * type is what the payload is deserialized into, and key is the name of the field that holds
     * the payload.
     */
    public ParseNetworkResponse(Context context, Type type, String key) {
        super(context, type);
        this.mContext = context;
        this.type = type;
        this.key = key;
    }

    public Object parseResponse(String response,int id) throws Exception {
        Object obj=null;
        // Empty or null input returns null without logging anything.
        if (TextUtils.isEmpty(response)){
            return obj;
        }

        // The substring offsets below assume this order in the body: the payload field, then
        // public_response, then sign.
        String[] request_result = new String[]{key,"public_response","sign"};
        //找不到明文字段时视为加密响应，先解密
        if(GsonUtil.getJsonListFromKeys(response,request_result).size()==0){
            // An empty decryption result returns null with no log.
            String decrypt_txt=AES_Decrypt(response,"YOUR_AES_KEY","YOUR_AES_IV");
            if (!TextUtils.isEmpty(decrypt_txt)){
                response=decrypt_txt;
            }else{
                return obj;
            }

        }
        //截取 public_response 字段的值
        String public_response=response.substring(response.lastIndexOf(request_result[1])+(request_result[1].length()+2),response.lastIndexOf(request_result[2])-2);
        //截取 key 字段的值
        String data=response.substring(response.indexOf(request_result[0])+(request_result[0].length()+2),response.lastIndexOf(request_result[1])-2);

        if(TextUtils.isEmpty(GsonUtil.getJsonListFromKeys(response,new String[]{"sign"}).get("sign"))){
            String sign=response.substring(response.lastIndexOf(request_result[2])+(request_result[2].length()+3),response.lastIndexOf("}")-1);
        }
        // If the envelope does not parse, resultBean is null and the branch at the end logs "数据有误"
        // with code -1.
        resultBean = GsonUtil.getObjectOrListFromGson(public_response, ResultBean.class);

        if(resultBean!=null){
            int retcode=resultBean.getCode();
            if (retcode==20000) {
                // The raw payload is cached before conversion, so the cache is written even when
                // deserialization below fails.
                save(data);
                // For a String target, the raw payload text is returned with no Gson parsing.
                if(this.type==String.class){
                    return data;
                }
                obj = GsonUtil.getObjectOrListFromGson(data, type);
                // A failed conversion logs NoData with the success code and returns null.
                if(obj == null) {
                    parseResult(NoData, resultBean.getCode(),"解析错误");
                }
            } else {
                // On failure codes the payload is read as a ResultBean for sub_msg and sub_code;
                // an empty bean stands in so the getters below can be called without a null check.
                ResultBean subbean = GsonUtil.getObjectOrListFromGson(data, ResultBean.class);
                if (subbean == null) {
                    subbean = new ResultBean();
                }

                if(retcode==40004){//数据为空
                    parseResult(NoData, retcode, subbean.getSub_msg());
                }
                else if(retcode==40001||retcode==50000||retcode==20001){
                    parseResult(Failed, retcode, subbean.getSub_msg());
                }
                else if(retcode==40002) {//鉴权
                    // An invalid token logs Failed with an empty message instead of the server's
                    // sub message.
                    if ("invalid.validate.token".equals(subbean.getSub_code())) {
                        Platform.get().execute(new Runnable() {
                            @Override
                            public void run() {
                                Context context = mContext;
                            }
                        });
                        parseResult(Failed, retcode, "");
                    } else {
                        //其他鉴权
                        parseResult(Failed, retcode, subbean.getSub_msg());
                    }
                }else
                {//其他服务端异常
                    // Unlisted codes are reported as -1, so the server's own code is dropped.
                    parseResult(Failed, -1, "未知错误");
                }
            }
        }else {//服务端未返回有效内容
            parseResult(Failed, -1, "数据有误");
        }

        return obj;
    }

    /**
     * Here type is the outcome kind (Failed or NoData), not the Type field.
     */
    private void parseResult(int type, int code, String msg) {
        Log.e(TAG, "type " + type + "code " + code + "msg " + msg);
    }

    /**
     * The three callback overrides have empty bodies, so any dispatch to onNoData, onSuccess or
     * onFailed does nothing in this class.
     */
    @Override
    public void onNoData(int code,final String msg){

    }

    @Override
    public void onSuccess(Object obj,int id){

    }

    @Override
    public void onFailed(int code,String msg){

    }


    /**
     * Only runs for services that have a cache API and for page "0" or "1"; other pages leave the
     * cache and isNeedUpdate untouched. The cache key is datakey_reqSign_reqPage. Changed,
     * non-empty text is written and isNeedUpdate is set to true. Empty or unchanged text keeps the
     * old entry, and isNeedUpdate is true only for action "gu".
     */
    public void save(String response){
        ServiceInterface cacheApi = HttpCache.instance(mContext).getCacheApi(serviceInterface);
        if (cacheApi != null) {
            if ("0".equals(reqPage) || "1".equals(reqPage)) {
                String pres = HttpCache.instance(mContext).readLocal(datakey + "_" + reqSign + "_" + reqPage);
                if (!TextUtils.isEmpty(response) && !response.equals(pres)) {
                    HttpCache.instance(mContext).writeLocal(datakey + "_" + reqSign + "_" + reqPage, response);
                    isNeedUpdate = true;
                } else {
                    if (cacheApi.getAction().equals("gu")) {
                        isNeedUpdate = true;
                    } else {
                        isNeedUpdate = false;
                    }
                }
            }
        }
    }
}
