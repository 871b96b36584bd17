/*
 * Turns an okhttp response body into a typed result and routes failures to onFailed or onNoData.
 * parseNetworkResponse decrypts the body when none of its expected keys appear and splits it into
 * data, public_response and sign text. When PhoneParamsUtil.APP_CODE is at least 399, it checks
 * the sign over data plus public_response, then maps the ResultBean code to a parsed result or an
 * error callback. Successful data for cached pages "0" and "1" is written to HttpCache, and the
 * isNeedUpdate flag this sets gates onSuccess in onResponse. The request state stored under
 * datakey_reqSign_reqPage becomes 1 after success or no data and 2 after failure.
 */
package com.obvotia.sccpsmods.http.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.obvotia.sccpsmods.http.HttpCache;
import com.obvotia.sccpsmods.http.ReqState;
import com.zhy.http.okhttp.utils.Platform;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 统一处理 okhttp3 结果回调
 * <p>
 * 当 code == 20000 时,就是请求成功,取出 json 中的 data,然后进行解析等操作
 *
 * @param <T> 解析结果的类型
 */

public abstract class TCallback<T> extends BaseCallback<T> {

    /**
     * These select which callback parseResult invokes and which state it records: 2 for Failed, 1
     * for NoData.
     */
    private static final int Failed = 1;
    private static final int NoData = 2;

    protected Context mContext;
    private ResultBean resultBean;
    private Type type;

    public TCallback(Context mContext, Type type) {
        super(type);
        this.mContext = mContext;
        this.type = type;
    }

    @Override
    public T parseNetworkResponse(Response response, int id)
            throws Exception {

        super.parseNetworkResponse(response, id);

        // An okhttp body can be read only once, so all later parsing works on this string.
        String json = response.body().string();

        T t = null;

        if (!TextUtils.isEmpty(json)) {
            String[] keys = {datakey, "public_response", "sign"};
            // When none of datakey, "public_response" or "sign" is found, the body is taken as hex
            // AES ciphertext; if decryption fails, AES_Decrypt returns null and the method returns
            // null without any callback.
            if (GsonUtil.getJsonListFromKeys(json, keys).size() == 0) {
                json = AES_Decrypt(json, "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER");
            }
            if (!TextUtils.isEmpty(json)) {

                // 取不到字段时按原始文本中的位置截取
                String publicResponse = GsonUtil.getJsonListFromKeys(json,new String[]{"public_response"}).get("public_response");
                if (TextUtils.isEmpty(publicResponse)){
                    // Fallback slicing for text such as ..."public_response":{...},"sign":"x"}: +2
                    // skips the quote and colon after the key, and -2 drops the comma and quote
                    // before "sign".
                    publicResponse = json.substring(json.lastIndexOf(keys[1]) + keys[1].length() + 2,json.lastIndexOf(keys[2]) - 2);
                }
                // data is always sliced by position, from after the first datakey to before the
                // last "public_response", so the raw text, not re-serialized JSON, is what gets
                // signed and cached.
                String data = json.substring(json.indexOf(keys[0]) + keys[0].length() + 2,json.lastIndexOf(keys[1]) - 2);
                String sign = GsonUtil.getJsonListFromKeys(json,new String[]{"sign"}).get("sign");
                if (TextUtils.isEmpty(sign)){
                    // +3 skips the quote, colon and opening quote after "sign", and -1 before the
                    // last "}" drops the closing quote, leaving x in the example above.
                    sign = json.substring(json.lastIndexOf(keys[2]) + keys[2].length() + 3,json.lastIndexOf("}") - 1);
                }

                resultBean = GsonUtil.getObjectOrListFromGson(publicResponse, ResultBean.class);

                // The expected value is ParamUtil.getSign of data followed by publicResponse,
                // verified against sign as an RSA signature; a mismatch reports NoData and returns
                // null.
                if (PhoneParamsUtil.APP_CODE >=399 && !RSA_verify(ParamUtil.getSign(data + publicResponse),sign)){
                    parseResult(NoData, resultBean.getCode(), "sign校验不一致！");
                    return null;
                }

                if (resultBean != null) {
                    int code = resultBean.getCode();
                    // On the success code, data is cached first, then returned as is for String
                    // results or parsed into type; a failed parse reports NoData and returns null.
                    if (code == 20000) {
                        save(data);
                        if(type == String.class){
                            return (T)data;
                        }
                        t = GsonUtil.getObjectOrListFromGson(data, type);
                        if (t == null) {
                            parseResult(NoData, resultBean.getCode(), "解析错误");
                        }
                    } else {
                        // Error details come from the data part, not from public_response; a
                        // missing or unparsable part becomes an empty ResultBean.
                        ResultBean badBean = GsonUtil.getObjectOrListFromGson(data, ResultBean.class);
                        if (badBean == null) {
                            badBean = new ResultBean();
                        }

                        if (code == 40004) {
                            parseResult(NoData, code, badBean.getSub_msg());
                        }
                        else if (code == 20001 || code == 40001 || code == 50000) {
                            parseResult(Failed, code, badBean.getSub_msg());
                        }
                        else if (code == 40002) {
                            // An invalid token is reported as Failed with an empty message instead
                            // of sub_msg.
                            if ("invalid.validate.token".equals(badBean.getSub_code())) {
                                parseResult(Failed, code, "");
                            } else {
                                parseResult(Failed, code, badBean.getSub_msg());
                            }
                        } else if (code == 30001) {
                            parseResult(NoData, resultBean.getCode(), "解析错误");
                        } else {
                            // Any other code is reported with -1 rather than the server's code.
                            parseResult(Failed, -1, "未知错误");
                        }
                    }
                } else {
                    parseResult(Failed, -1, "数据有误");
                }
            }
        }


        return t;
    }

    /**
     * The parameter type shadows the field of the same name and holds Failed or NoData, and any
     * other value does nothing; nothing is posted when mContext is null.
     */
    private void parseResult(final int type, final int code, final String msg) {
        if (mContext != null) {
            Platform.get().execute(new Runnable() {
                @Override
                public void run() {
                    if (type == Failed) {
                        onFailed(code, msg);
                        setState(2);
                    } else if (type == NoData) {

                        onNoData(code, msg);
                        setState(1);
                    }

                }
            });
        }
    }

    private void setState(int state) {
        // The key matches the one save uses; if no state is registered under it, nothing changes.
        ReqState reqState = HttpCache.instance(mContext).getState(datakey + '_' + reqSign + '_' + reqPage);
        if (reqState != null)
            reqState.setState(state);
    }

    //请求网络成功调用
    @Override
    public void onResponse(T response, int id) {
        super.onResponse(response, id);
        setState(1);
        // onSuccess runs only when isNeedUpdate is set; for cached first pages, save sets it only
        // when the data differ from what was stored.
        if(response != null && mContext != null && isNeedUpdate){
            onSuccess(response, id);
        }
    }

    //请求网络失败调用
    @Override
    public void onError(Call call, Exception e, int id) {
        // For cached requests on page "0" or "1", the failure callback is skipped; the state still
        // becomes 2.
        if (mContext != null && (!isCache || (!"0".equals(reqPage) && !"1".equals(reqPage))))
            onFailed(id, "网络异常");
        setState(2);
    }


    private void save(String data) {
        // Only APIs for which HttpCache returns a cache entry, and only pages "0" and "1", are
        // stored; empty or unchanged data clears isNeedUpdate.
        if (HttpCache.instance(mContext).getCacheApi(serviceInterface) != null
                && ("0".equals(reqPage) || "1".equals(reqPage))) {
            String json = HttpCache.instance(mContext).readLocal(datakey + '_' + reqSign + '_' + reqPage);
            if (!TextUtils.isEmpty(data)&& !data.equals(json)){
                HttpCache.instance(mContext).writeLocal(datakey + '_' + reqSign + '_' + reqPage, data);
                isNeedUpdate = true;
            }else{
                isNeedUpdate = false;
            }
        }
    }

    // unicode 转中文方法
    public static String unicodeToChinese(String dataStr) {
        int end = 0;
        final StringBuffer buffer = new StringBuffer();
        if (dataStr.indexOf("\\u") == -1
                || dataStr == null || "".equals(dataStr.trim()))
            return dataStr.replaceAll("\\\\ ", " ");
        else {
            if (!dataStr.startsWith("\\u")) {
                end = dataStr.indexOf("\\u");
                buffer.append(dataStr.substring(0, end));
                dataStr = dataStr.substring(end);
            }
            // A single trailing ":" is dropped before splitting.
            if (dataStr.endsWith(":")) {
                dataStr = dataStr.substring(0, dataStr.length() - 1);
            }

            dataStr = dataStr.trim();
            String charStr[] = dataStr.split("\\\\u");
            for (int i = 0; i < charStr.length; i++) {
                String str = charStr[i].trim();
                if (str == null || "".equals(str)) {
                    continue;
                }
                int unicodechar = Integer.parseInt(str.substring(0, 4), 16);
                buffer.append((char) unicodechar);
                if (str.length() > 4) {
                    buffer.append(str.substring(4));
                }
            }
            return buffer.toString();
        }
    }

    /**
     * AES解密算法
     */
    public static String AES_Decrypt(String content, String password, String iv) {
        // Key and IV are the UTF-8 bytes of the given strings, so for AES they must be 16, 24 or
        // 32 bytes and 16 bytes; any failure, including bad hex or padding, returns null.
        try {
            //设置IV偏移量
            IvParameterSpec zeroIV = new IvParameterSpec(iv.getBytes("UTF-8"));
            //设置AES秘钥
            SecretKeySpec key = new SecretKeySpec(password.getBytes("UTF-8"), "AES");
            //设置加密类型和加密模式为AES CBC
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING");
            //初始化解密器
            cipher.init(Cipher.DECRYPT_MODE, key, zeroIV);
            //16进制字符串转字节数组并解密
            byte[] clearData = cipher.doFinal(hexStr2Bytes(content));
            // The clear bytes are decoded with the platform default charset.
            return new String(clearData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将16进制字符串转换为字节数组
     */
    public static byte[] hexStr2Bytes(String hexStr) {
        byte[] result = null;
        // Outer whitespace and inner spaces are removed and pairs of digits become bytes, so "0a
        // ff" gives 10 and -1 (0xFF); an odd final digit is ignored.
        hexStr = hexStr.trim().replace(" ", "").toUpperCase(Locale.US);
        int iLen = hexStr.length() / 2;
        result = new byte[iLen];
        for (int i = 0; i < iLen; i++) {
            int index = i * 2;
            int j = index + 1;
            int k = j + 1;
            String sTmp = hexStr.substring(index, j) + hexStr.substring(j, k);
            result[i] = (byte) (Integer.decode("0x" + sTmp).intValue() & 255);
        }
        return result;
    }

    /**
     * 验证回执签名
     */
    private boolean RSA_verify(String data,String signedData) {
        try {
            // Any error, including a null key from getKey, makes verification return false rather
            // than throw; data is encoded with the default charset.
            byte[] bytes = Base64.decode(signedData, Base64.DEFAULT);
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(getKey("rsa_public_key.pem"));
            signature.update(data.getBytes());
            return signature.verify(bytes);
        } catch (Throwable ignore) {
            return false;
        }
    }

    /**
     * Reads a PEM file from the app assets: the header line is skipped, lines are joined until one
     * starts with '-', and the Base64 body is decoded as an X.509 public key; any exception yields
     * null.
     */
    private PublicKey getKey(String name){
        PublicKey key = null;
        try {
            InputStream inPublic = mContext.getAssets().open(name);
            BufferedReader br = new BufferedReader(new InputStreamReader(inPublic));

            br.readLine();

            String content = "";
            String readLine = br.readLine();
            while (readLine.charAt(0) != '-') {
                content += readLine + "\r";
                readLine = br.readLine();
            }
            byte[] keyByte = Base64.decode(content, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            key = keyFactory.generatePublic(new X509EncodedKeySpec(keyByte));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }
}
