/*
 * Shows a draggable floating icon over the host activity and, when it is tapped, a full-screen
 * dialog holding a ModInfoView. During construction the code sets the global OkHttp client, builds
 * the install-tip dialog, picks a language code and stores it in preferences, then asks the server
 * whether a listed package is installed. init() has to build the tip views before
 * getLanguageList() runs, because that method sets text on title and tvSure and its request can
 * later show showInstallTipDialog. The stored "curLanguageCode" value links these steps: the
 * language code chooses the tip texts and the "lang" request parameter.
 */
package com.obvotia.sccpsmods.downloadmod;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvotia.sccpsmods.http.Constant;
import com.obvotia.sccpsmods.http.utils.GsonUtil;
import com.obvotia.sccpsmods.http.utils.OkhttpRequestUtil;
import com.obvotia.sccpsmods.http.utils.ServiceInterface;
import com.obvotia.sccpsmods.http.utils.TCallback;
import com.obvotia.sccpsmods.res.ModR;
import com.obvotia.sccpsmods.utils.DrawableUtil;
import com.obvotia.sccpsmods.utils.ScreenUtil;
import com.obvotia.sccpsmods.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Floating icon view that also listens to its own touches, so taps and drags are handled in one
 * place.
 */
public class DownloadModIcon extends RelativeLayout implements View.OnTouchListener {
    /**
     * Public static value with no reader in this class.
     */
    public static int SKIN_TYPE = 2;
    private WindowManager wm;
    private WindowManager.LayoutParams wmParams;
    private ModInfoView modInfoView;
    private Activity mActivity;
    private PointF downPoint;
    private float touchSlop;
    /**
     * Touch offset inside the icon at ACTION_DOWN, kept so the icon does not jump under the finger
     * while it is dragged.
     */
    private float downX, downY;
    /**
     * Set once a drag passes the slop threshold; it makes ACTION_UP skip the tap action.
     */
    private boolean isMove;
    private Dialog dialog;

    public DownloadModIcon(Activity context) {
        super(context);
        mActivity = context;
        init();
    }

    /**
     * Order matters: the tip views must exist before getLanguageList() sets their text, and the
     * view is added to the window and the dialog opened only after the icon image is in place.
     */
    public void init() {
        // Replaces the shared OkHttpUtils client, so the 15-second limits apply to every later
        // request made through that library.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)//设置连接超时时间
                .readTimeout(15, TimeUnit.SECONDS)//设置读取超时时间
                .build();
        OkHttpUtils.initClient(client);
        initInstallTipView();
        getLanguageList();
        ImageView imageView = new ImageView(mActivity);
        Bitmap bitmap = Util.getImageFromAssetsFile(mActivity, "icon_mod_logo_ssm.png");
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams imageParams = new LayoutParams(ScreenUtil.dip2px(40), ScreenUtil.dip2px(40));
        addView(imageView, imageParams);

        touchSlop = ScreenUtil.getScaledTouchSlop(mActivity);
        downPoint = new PointF();
        setOnTouchListener(this);
        wm = mActivity.getWindowManager();
        // TYPE_APPLICATION keeps the overlay inside this activity's window, and FLAG_NOT_FOCUSABLE
        // leaves key input with the game.
        wmParams = new WindowManager.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // TOP|LEFT gravity makes wmParams.x and y absolute offsets from the top-left corner, which
        // actionMove relies on.
        wmParams.gravity = Gravity.TOP | Gravity.LEFT;
        wm.addView(this, wmParams);
        // Opens the mod dialog right away, so the icon starts hidden until that dialog is
        // dismissed.
        show();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                actionDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                actionMove(event);
                break;
            case MotionEvent.ACTION_UP:
                if (!isMove) {
                    //点击
                    show();
                }
                break;
        }
        // Returning true consumes the whole gesture, so MOVE and UP events keep arriving after
        // DOWN.
        return true;
    }

    public void actionDown(MotionEvent event) {
        downPoint.x = event.getRawX();
        downPoint.y = event.getRawY();
        downX = Math.abs(event.getX());
        downY = Math.abs(event.getY());
        isMove = false;
    }

    /**
     * Until the finger moves at least half the system touch slop from the down point, nothing
     * moves and the gesture still counts as a tap. After that, every move sets the icon position
     * from the raw screen point minus the down offset.
     */
    public void actionMove(MotionEvent event) {
        if (!isMove) {//与ACTION_DOWN时的位置比较，计算移动距离
            PointF curPoint = new PointF(event.getRawX(), event.getRawY());
            float distance = ScreenUtil.distance(downPoint, curPoint);
            if (distance >= touchSlop / 2) {
                isMove = true;
            }
        } else {
            wmParams.x = (int) (event.getRawX() - downX);
            // The extra 20dp lifts the icon a little more; for example a raw y of 500px, a down
            // offset of 30px and a density of 2 give 500 - 30 - 40 = 430.
            wmParams.y = (int) (event.getRawY() - downY - ScreenUtil.dip2px(20));
            wm.updateViewLayout(this, wmParams);
        }
    }

    /**
     * The first call builds the dialog and its ModInfoView. Later calls reshow it unless that
     * view's modBeanList is empty, in which case the icon stays where it is. Each show hides the
     * icon, and the dismiss listener shows it again.
     */
    public void show() {
        if (modInfoView != null && modInfoView.modBeanList.size() == 0) {
            return;
        }

        if (dialog == null) {
            dialog = new Dialog(mActivity);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // The dialog is shown before setLayout so the full-screen size applies to a window
            // that already exists.
            dialog.show();
            dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            modInfoView = new ModInfoView(mActivity, new ModInfoView.CloseListener() {
                @Override
                public void close() {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(modInfoView);
            // Not cancelable, so only ModInfoView's close callback dismisses it and brings the
            // icon back.
            dialog.setCancelable(false);
            setVisibility(GONE);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setVisibility(VISIBLE);
                }
            });
        } else {
            dialog.show();
            setVisibility(GONE);
        }
    }

    /**
     * If the view is no longer attached, removeView throws; catching that lets destroy be called
     * more than once.
     */
    public void destroy() {
        try {
            wm.removeView(this);
        } catch (Exception e) {

        }
    }

    /**
     * Parses the bundled language list and, unless the "isSelect" flag is set, stores the entry
     * that matches the system locale. Entries are checked in order and a later match overwrites an
     * earlier one. It also maps "in" to "id" and "es" to "es-MX"; for example, system code "in"
     * with an "id" entry stores "id".
     */
    public void getLanguageList() {
        List<ModLanguageBean> languageList = GsonUtil.getObjectOrListFromGson(Constant.LANGUAGE_LIST,
                new TypeToken<List<ModLanguageBean>>() {
                }.getType());
        String language_Code = Util.getSystemLocale(mActivity);
        Log.e("SystemLanguage", "" + language_Code);
        if (languageList != null) {
            for (int i = 0; i < languageList.size(); i++) {
                if (!Util.getBoolean(mActivity, "isSelect", false) && !TextUtils.isEmpty(language_Code)) {
                    if (language_Code.equals(languageList.get(i).getCode())) {
                        Util.putString(mActivity, "curLanguageCode", languageList.get(i).getCode());
                        Util.putString(mActivity, "curAbbreviation", "" + languageList.get(i).getAbbreviation());
                    } else if (language_Code.equals("in") && languageList.get(i).getCode().equals("id")) {
                        Util.putString(mActivity, "curLanguageCode", "id");
                        Util.putString(mActivity, "curAbbreviation", "" + languageList.get(i).getAbbreviation());
                    } else if (language_Code.equals("es") && languageList.get(i).getCode().equals("es-MX")) {//西班牙语墨西哥关联
                        Util.putString(mActivity, "curLanguageCode", "es-MX");
                        Util.putString(mActivity, "curAbbreviation", "" + languageList.get(i).getAbbreviation());
                    } else if(language_Code.equals("en")&&languageList.get(i).getCode().equals("en")){
                        Util.putString(mActivity, "curLanguageCode", "en");
                        Util.putString(mActivity, "curAbbreviation","" + languageList.get(i).getAbbreviation());
                    }
                }
            }
        } else {//解析结果为空 默认设置英语
            Util.putString(mActivity, "curLanguageCode", "en");
            Util.putString(mActivity, "curAbbreviation", "en");
        }
        // The location lookup is asynchronous, so the texts set just below use whatever code is
        // stored at this moment.
        if (TextUtils.isEmpty(language_Code)) {//如果系统语言没获取到，就通过接口按位置获取语言
            getLocationLanguage();
        }

        title.setText(getTipsText());
        tvSure.setText(getGotoText());

        Log.e("curLanguage", Util.getString(mActivity, "curLanguageCode", ""));
        getCheckInstallInfo();
    }

    /**
     * Asks the server for a language by location and stores it as "curLanguageCode"; on failure or
     * no data it stores "en". Only the code is written, not the abbreviation.
     */
    public void getLocationLanguage() {
        HashMap<String, Object> params = new HashMap<>();
        OkhttpRequestUtil.get(mActivity, ServiceInterface.game_module_glc, params, new TCallback<ModLanguageBean>(mActivity, new TypeToken<ModLanguageBean>() {
        }.getType()) {
            @Override
            public void onSuccess(ModLanguageBean model, int total) {
                Log.e("getLocationLanguage", "" + model.getLang());
                Util.putString(mActivity, "curLanguageCode", "" + model.getLang());
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                Util.putString(mActivity, "curLanguageCode", "en");
            }

            @Override
            public void onNoData(int nState, String msg) {
                Util.putString(mActivity, "curLanguageCode", "en");
            }
        });
    }


    /**
     * Sends the game package name, plus "lang" when the stored code is not English, and gets the
     * package names, texts and URL for the tip. If none of the listed packages is installed,
     * including when the list is null, the tip dialog opens with the server's texts.
     */
    public void getCheckInstallInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("game_apk_name", "com.example.sccpsd");
        String curLanguage = Util.getString(mActivity, "curLanguageCode", "en");
        if (!TextUtils.isEmpty(curLanguage) && !curLanguage.equals("en")) {
            params.put("lang", curLanguage);
        }
        OkhttpRequestUtil.get(mActivity, ServiceInterface.game_module_gma, params, new TCallback<GameModuleGmaBean>(mActivity, new TypeToken<GameModuleGmaBean>() {
        }.getType()) {
            @Override
            public void onSuccess(GameModuleGmaBean model, int total) {
                boolean isInstall = false;
                if (model.getTest_apk_name() != null) {
                    for (String packageName : model.getTest_apk_name()) {
                        if (isAppInstalled(mActivity, packageName)) {
                            isInstall = true;
                            break;
                        }
                    }
                }
                // Server texts replace the localized defaults set in initInstallTipView, and
                // openUrl is filled only here, before the button can be seen.
                tvSure.setText(model.getTest_button_text());
                tvMessage.setText(model.getTest_text());
                openUrl = model.getTest_url();
                if (!isInstall) {
                    showInstallTipDialog.show();
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {

            }

            @Override
            public void onNoData(int nState, String msg) {

            }
        });
    }

    /**
     * Scans every installed package for an exact name match and returns true at the first hit, so
     * the cost grows with the number of installed apps.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();

        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        for (PackageInfo appInfo : packageInfoList) {
            String packagePN = appInfo.packageName;
            if (packageName.equals(packagePN)) {
                Log.e("ssmod.packageName", "" + packagePN);
                return true;
            }
        }
        return false;
    }

    private Dialog showInstallTipDialog;
    private RelativeLayout showInstallTipView;
    private TextView title, tvMessage, tvSure;
    private String openUrl;

    /**
     * Builds a rounded white card with the title, message and button stacked top to bottom through
     * BELOW rules. It is wrapped in a non-cancelable AlertDialog 300dp wide that stays hidden
     * until getCheckInstallInfo shows it.
     */
    public void initInstallTipView() {
        showInstallTipView = new RelativeLayout(mActivity);
        // Each child gets an id from its hashCode so later BELOW rules can point at it.
        showInstallTipView.setId(showInstallTipView.hashCode());
        showInstallTipView.setBackgroundDrawable(DrawableUtil.getRoundRectDrawable(Color.WHITE, ScreenUtil.dip2px(15)));

        title = new TextView(mActivity);
        title.setId(title.hashCode());
        title.setTextSize(16);
        title.setTextColor(ModR.color.BLACK_333333);
        title.setText(getTipsText());
        title.getPaint().setFakeBoldText(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_HORIZONTAL);
        titleParams.topMargin = ScreenUtil.dip2px(30);
        showInstallTipView.addView(title, titleParams);


        tvMessage = new TextView(mActivity);
        tvMessage.setId(tvMessage.hashCode());
        tvMessage.setTextSize(14);
        tvMessage.setTextColor(ModR.color.BLACK_333333);
        tvMessage.setGravity(Gravity.CENTER_HORIZONTAL);

        LayoutParams messageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        messageParams.addRule(CENTER_HORIZONTAL);
        messageParams.topMargin = ScreenUtil.dip2px(20);
        messageParams.leftMargin = ScreenUtil.dip2px(25);
        messageParams.rightMargin = ScreenUtil.dip2px(25);
        messageParams.addRule(RelativeLayout.BELOW, title.getId());
        showInstallTipView.addView(tvMessage, messageParams);


        tvSure = new TextView(mActivity);
        tvSure.setId(tvSure.hashCode());
        tvSure.setTextSize(16);
        tvSure.setGravity(Gravity.CENTER);

        tvSure.setText(getGotoText());

        tvSure.setBackgroundDrawable(DrawableUtil.getRoundRectDrawable(ModR.color.INSTALL_BUTTON_BG, ScreenUtil.dip2px(20)));
        tvSure.setTextColor(ModR.color.INSTALL_BUTTON_TEXT);
        LayoutParams sureParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(40));
        sureParams.leftMargin = ScreenUtil.dip2px(40);
        sureParams.rightMargin = ScreenUtil.dip2px(40);
        sureParams.topMargin = ScreenUtil.dip2px(30);
        sureParams.bottomMargin = ScreenUtil.dip2px(30);
        sureParams.addRule(RelativeLayout.BELOW, tvMessage.getId());

        showInstallTipView.addView(tvSure, sureParams);
        // The button opens openUrl with an ACTION_VIEW intent and does not close the tip dialog.
        tvSure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(openUrl));
                mActivity.startActivity(intent);
            }
        });
        showInstallTipDialog = new AlertDialog.Builder(mActivity).create();

        showInstallTipDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // create() runs before setContentView so the dialog's window and content exist when the
        // custom card replaces them.
        showInstallTipDialog.create();
        showInstallTipDialog.getWindow().setLayout(ScreenUtil.dip2px(300), LayoutParams.WRAP_CONTENT);
        showInstallTipDialog.setContentView(showInstallTipView);
        showInstallTipDialog.setCancelable(false);
    }

    /**
     * Maps the stored language code to a title string; "en" and any unlisted code fall through to
     * the English default.
     */
    private String getTipsText() {
        String curLanguage = Util.getString(mActivity, "curLanguageCode", "en");
        switch (curLanguage) {
            case "es-MX":
                return "Consejos amistosos";
            case "pt":
                return "Dicas amigáveis";
            case "ru":
                return "Дружеские советы";
            case "id":
                return "Kiat Ramah";
            case "zh":
                return "温馨提醒";
            case "hi":
                return "अनुकूल सुझाव";
            case "fr":
                return "Conseils amicaux";
            case "vi":
                return "Mẹo thân thiện";
            case "th":
                return "คำแนะนำที่เป็นมิตร";
            case "tr":
                return "Dostu İpuçları";
            case "ar":
                return "نصائح ودية";
            default:
                return "Friendly Tips";
        }
    }

    /**
     * Same code-to-string mapping as getTipsText, giving the button label.
     */
    private String getGotoText() {
        String curLanguage = Util.getString(mActivity, "curLanguageCode", "en");
        switch (curLanguage) {
            case "es-MX":
                return "IR";
            case "pt":
                return "VÁ PARA";
            case "ru":
                return "ПЕРЕЙТИ К";
            case "id":
                return "PERGI KE";
            case "zh":
                return "立即前往";
            case "hi":
                return "के लिए जाओ";
            case "fr":
                return "ALLER À";
            case "vi":
                return "ĐI ĐẾN";
            case "th":
                return "ไปที่";
            case "tr":
                return "GİT";
            case "ar":
                return "اذهب إلى";
            default:
                return "GO TO";
        }
    }
}
