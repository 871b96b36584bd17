/*
 * Builds, entirely in code, a panel that pages through a server's list of downloadable modules. It
 * has hot/new sort tabs, a keyword search box, a language picker, a notice list above the main
 * list and a screenshot dialog. init lays out the views and starts the first getData call. After
 * that, scrolling to the end of the main list asks for the next page, while a search, a tab
 * change, a cleared search box or a language pick resets page to 1 and fetches again. getData
 * fetches a page, then fetches the notice list, and only then appends rows through setData; the
 * fields page, loadMore, searchWord and listGeneration carry state between these calls. Each row
 * downloads and unzips an archive into the public Downloads folder or deletes it, and every label
 * is chosen from the saved language code.
 */
package com.obvotia.sccpsmods.downloadmod;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvotia.sccpsmods.http.Constant;
import com.obvotia.sccpsmods.http.utils.GsonUtil;
import com.obvotia.sccpsmods.http.utils.OkhttpRequestUtil;
import com.obvotia.sccpsmods.http.utils.ServiceInterface;
import com.obvotia.sccpsmods.http.utils.TCallback;
import com.obvotia.sccpsmods.res.ModR;
import com.obvotia.sccpsmods.res.NoScrollGridView;
import com.obvotia.sccpsmods.utils.DrawableUtil;
import com.obvotia.sccpsmods.utils.NetUtil;
import com.obvotia.sccpsmods.utils.PermissionsUtil;
import com.obvotia.sccpsmods.utils.ScreenUtil;
import com.obvotia.sccpsmods.utils.Util;
import com.obvotia.sccpsmods.utils.Zip4jUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.progress.ProgressMonitor;

/**
 * A RelativeLayout with no XML. Every child gets an id from its own hashCode, so that
 * RelativeLayout rules such as BELOW and LEFT_OF can point at it.
 */
public class ModInfoView extends RelativeLayout {
    /**
     * These two values are sent as order_column, always with order "desc". chooseTab switches
     * between them, and orderType starts with the download-count order to match the initially
     * selected hot tab.
     */
    private static String ORDER_ALL_DOWNLOADS = "all_downloads";
    private static String ORDER_CREATE_TIME = "create_time";
    private EditText etSearch;
    private ImageView ivSearch;
    private ImageView ivCountry;
    private ImageView showImage1;
    private ImageView showImage2;
    private ImageView showImage3;
    private ImageView showImage4;
    private ImageView showImage5;
    private RelativeLayout searchView;
    private RelativeLayout countryView;
    private RelativeLayout relSelectCountry;
    private RelativeLayout dialogView;
    private NoScrollGridView countryGridView;
    private CountryAdapter countryAdapter;
    private RelativeLayout tabView;
    private TextView tvHot;
    private TextView tvNew;
    private TextView tvTitle;
    private TextView tvTip;
    private TextView tvCountry;
    private TextView tvNoData;
    private TextView modTvTitle;
    private ListView modListView;
    private ListView modTopListView;
    private MyAdapter myAdapter;
    /**
     * Backs MyAdapter. Only setData adds to it, and every reset path (search, tab, language,
     * cleared box) empties it first.
     */
    public List<ModInfoBean> modBeanList = new ArrayList<>();
    private MyTopAdapter myTopAdapter;
    /**
     * Backs MyTopAdapter. The notice request replaces its contents on a non-empty reply and
     * empties it on failure or no data.
     */
    public List<GameModuleGmnBean> modTopBeanList = new ArrayList<>();
    private int mFirstVisibleItem, mVisibleItemCount;
    private Map<String, TimerTask> timeMap = new HashMap<>();
    private int page = 1;    //当前页数
    private String searchWord = "";    // keyword of the list being paged
    private int listGeneration = 0;    // counts the lists started from page 1
    private int list_rows = 20; //每页显示数量，默认20
    /**
     * getData clears this flag first, so the scroll listener cannot start a second request while
     * one is running. A current successful reply sets it again; failure, no data, or a page
     * shorter than list_rows clears it.
     */
    private boolean loadMore = true; //允许加载更多
    /**
     * Filled from the first successful list reply only and kept after that. Its id keys the notice
     * request, and its texts fill tvTip and tvTitle.
     */
    private ModuleInfoBean moduleInfoBean = null;
    private int dp10;
    private Dialog dialog;
    /**
     * 1 means the hot tab (download order) and 2 means the new tab (creation-time order).
     * chooseTab ignores a request for the tab already chosen.
     */
    private int chooseType = 1;
    /**
     * True while the language overlay is not shown. The country button flips it, and the search
     * icon, chooseTab and a language pick set it back to true when they detach the overlay.
     */
    private boolean isClick = true;  //语言
    /**
     * Parsed once in init from a constant JSON string. CountryAdapter reads it directly, so its
     * size sets the number of grid cells.
     */
    public List<ModLanguageBean> modLanguageList = new ArrayList<>();   //语言
    /**
     * Both parameter objects are built anew on each addSearchView call, so the "ar" alignment
     * rules never mix with the left-to-right ones from an earlier call.
     */
    private RelativeLayout.LayoutParams etSearchParams;
    private RelativeLayout.LayoutParams ivSearchParams;
    /**
     * The five screenshot views in display order. modImageShow maps the n-th URL of a split list
     * to the n-th entry.
     */
    private List<ImageView> imageViewList = new ArrayList<>();
    private String orderType = ORDER_ALL_DOWNLOADS;
    private CloseListener closeListener;
    /**
     * The constructor casts the context to this type, so it is used to start intents, build
     * dialogs and read saved settings.
     */
    private Activity mActivity;
    private PermissionsUtil permissionsUtil = null;

    /**
     * The context must be an Activity, because it is cast. init runs before initModImageDialog, so
     * dp10 is already set when the dialog layout uses it. permissionsUtil is created last, and
     * only download clicks read it.
     */
    public ModInfoView(Context context, CloseListener closeListener) {
        super(context);
        this.closeListener = closeListener;
        mActivity = (Activity) context;
        init();
        initModImageDialog();
        permissionsUtil = new PermissionsUtil(context);
    }

    /**
     * Lays out the views top to bottom. tabView must exist before addSearchView, because the
     * search box is added into it. The first getData call runs before the scroll listener is
     * attached, so that listener cannot load a page before page 1 is requested.
     */
    public void init() {
        // Cached once; row margins, the dialog corners and the screenshot layout all reuse it.
        dp10 = ScreenUtil.dip2px(10);
        setBackgroundDrawable(DrawableUtil.getRoundRectDrawable(ModR.color.GREEN_0F5A28, 1));
        RelativeLayout.LayoutParams rlp;
        tvNoData = new TextView(mActivity);
        // The id comes from hashCode so that later views can anchor to this one. tvNoData is added
        // first and covers the area below an 80dp top margin; it stays GONE until a reply arrives
        // with no module list.
        tvNoData.setId(tvNoData.hashCode());
        tvNoData.setText(getNoDataText());
        tvNoData.setTextSize(13F);
        tvNoData.setTextColor(ModR.color.WHITE_B3FFFFFF);
        tvNoData.getPaint().setFakeBoldText(true);
        tvNoData.setIncludeFontPadding(false);
        tvNoData.setBackgroundColor(ModR.color.BLACK_FF082C15);
        tvNoData.setGravity(Gravity.CENTER);
        rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rlp.addRule(CENTER_HORIZONTAL);
        rlp.topMargin = ScreenUtil.dip2px(80);
        rlp.leftMargin = ScreenUtil.dip2px(5);
        rlp.rightMargin = ScreenUtil.dip2px(5);
        rlp.bottomMargin = ScreenUtil.dip2px(5);
        addView(tvNoData, rlp);
        tvNoData.setVisibility(GONE);

        // The title starts as a fixed text. The first successful reply replaces it with the module
        // info title.
        tvTitle = new TextView(mActivity);
        tvTitle.setId(tvTitle.hashCode());
        tvTitle.setText("MODULE DOWNLOAD");
        tvTitle.setTextSize(16F);
        tvTitle.setTextColor(ModR.color.WHITE);
        tvTitle.getPaint().setFakeBoldText(true);
        tvTitle.setIncludeFontPadding(false);
        setMarqueeText(tvTitle);
        rlp = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(220), LayoutParams.WRAP_CONTENT);
        rlp.addRule(ALIGN_PARENT_LEFT);
        rlp.topMargin = ScreenUtil.dip2px(14);
        rlp.leftMargin = ScreenUtil.dip2px(15);
        addView(tvTitle, rlp);

        // A 40dp row under the title that holds the hot/new switch on the left, the search box,
        // and the language button on the right.
        tabView = new RelativeLayout(mActivity);
        tabView.setId(tabView.hashCode());
        rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(40));
        rlp.rightMargin = ScreenUtil.dip2px(10);
        rlp.leftMargin = ScreenUtil.dip2px(10);
        rlp.topMargin = ScreenUtil.dip2px(5);
        rlp.addRule(BELOW, tvTitle.getId());
        addView(tabView, rlp);

        // A pill holding the two tabs. Each tab takes weight 1 of the width, so they split it
        // evenly.
        LinearLayout tabDo = new LinearLayout(mActivity);
        tabDo.setId(tabDo.hashCode());
        tabDo.setOrientation(LinearLayout.HORIZONTAL);
        tabDo.setBackgroundDrawable(DrawableUtil.getRoundRectDrawable(ModR.color.WHITE_7FFFFFFF, ScreenUtil.dip2px(11)));
        rlp = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(74), ScreenUtil.dip2px(23));
        rlp.addRule(ALIGN_PARENT_LEFT);
        rlp.addRule(CENTER_VERTICAL);
        tabView.addView(tabDo, rlp);

        addSearchView();
        //选择语言
        countryView = new RelativeLayout(mActivity);
        // The language button shows a flag from assets and the saved abbreviation in upper case.
        // Both fall back to "en" when nothing has been saved.
        countryView.setId(countryView.hashCode());
        countryView.setBackgroundDrawable(DrawableUtil.getRoundRectDrawable(ModR.color.GREEN_17732B, ScreenUtil.dip2px(0)));
        rlp = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(50), ScreenUtil.dip2px(23));
        rlp.addRule(BELOW, tvTitle.getId());
        rlp.addRule(ALIGN_PARENT_RIGHT);
        rlp.addRule(CENTER_VERTICAL);
        tabView.addView(countryView, rlp);
        ivCountry = new ImageView(mActivity);
        ivCountry.setId(ivCountry.hashCode());
        ivCountry.setBackgroundDrawable(DrawableUtil.getRoundRectDrawable(ModR.color.GREEN_17732B, ScreenUtil.dip2px(12)));
        ivCountry.setImageBitmap(Util.getImageFromAssetsFile(mActivity, Util.getCountryIcon(mActivity, Util.getString(mActivity, "curLanguageCode",
                "en"))));
        rlp = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(18),
                ScreenUtil.dip2px(18));
        rlp.addRule(ALIGN_PARENT_LEFT);
        rlp.addRule(CENTER_VERTICAL);
        rlp.leftMargin = ScreenUtil.dip2px(10);
        countryView.addView(ivCountry, rlp);
        tvCountry = new TextView(mActivity);
        tvCountry.setId(tvCountry.hashCode());
        tvCountry.setText(Util.getString(mActivity, "curAbbreviation", "en").toUpperCase());
        tvCountry.setTextSize(10F);
        tvCountry.setTextColor(ModR.color.WHITE);
        rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp.addRule(RIGHT_OF, ivCountry.getId());
        rlp.addRule(CENTER_VERTICAL);
        rlp.leftMargin = ScreenUtil.dip2px(3);
        countryView.addView(tvCountry, rlp);
        // The language overlay is built once here and attached to this view only while open.
        // Opening calls addView and closing calls removeView; its visibility is never changed.
        relSelectCountry = new RelativeLayout(mActivity);
        relSelectCountry.setId(relSelectCountry.hashCode());
        relSelectCountry.setBackgroundDrawable(DrawableUtil.getRoundRectDrawable(ModR.color.BLACK_CC000000, ScreenUtil.dip2px(1)));
        RelativeLayout.LayoutParams relps = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The 78dp top margin leaves the title and tab row uncovered, so the button that toggles
        // the overlay can still be reached.
        relps.topMargin = ScreenUtil.dip2px(78);
        countryGridView = new NoScrollGridView(mActivity);
        countryGridView.setId(countryGridView.hashCode());
        countryGridView.setGravity(Gravity.CENTER);
        countryGridView.setNumColumns(3);
        countryGridView.setSelector(android.R.color.transparent);
        countryGridView.setBackgroundColor(ModR.color.GREEN_0F5A28);
        RelativeLayout.LayoutParams pm = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        countryGridView.setPadding(dp10, dp10, dp10, dp10);
        relSelectCountry.addView(countryGridView, pm);
        // The language list comes from a constant in the app, not from the network, and
        // CountryAdapter shows one cell per entry in three columns.
        modLanguageList = GsonUtil.getObjectOrListFromGson(Constant.LANGUAGE_LIST, new TypeToken<List<ModLanguageBean>>() {
        }.getType());
        countryAdapter = new CountryAdapter();
        countryGridView.setAdapter(countryAdapter);
        countryAdapter.notifyDataSetChanged();
        // The first click attaches the overlay, or shows a no-data toast when the list is empty.
        // isClick is cleared in both cases, so the next click takes the remove branch and sets it
        // back to true.
        countryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClick) {
                    isClick = false;
                    if (modLanguageList != null && modLanguageList.size() > 0) {
                        addView(relSelectCountry, relps);
                    } else {
                        Util.toastText(mActivity, getNoDataText());
                    }
                } else {
                    removeView(relSelectCountry);
                    isClick = true;
                }
            }
        });
        // tvHot starts with the selected look (white text on green) and tvNew with the unselected
        // one, matching chooseType 1.
        tvHot = new TextView(mActivity);
        tvHot.setId(tvHot.hashCode());
        tvHot.setText(getHotText());
        tvHot.setTextSize(10F);
        tvHot.setGravity(Gravity.CENTER);
        tvHot.setTextColor(Color.WHITE);
        tvHot.setSingleLine();
        setMarqueeText(tvHot);
        tvHot.setBackgroundDrawable(DrawableUtil.getRoundRectDrawable(ModR.color.GREEN_17732B, ScreenUtil.dip2px(11)));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        lp.setMargins(ScreenUtil.dip2px(1), ScreenUtil.dip2px(1), ScreenUtil.dip2px(1), ScreenUtil.dip2px(1));
        tabDo.addView(tvHot, lp);
        tvNew = new TextView(mActivity);
        tvNew.setId(tvNew.hashCode());
        tvNew.setText(getNewText());
        tvNew.setTextSize(10F);
        tvNew.setGravity(Gravity.CENTER);
        tvNew.setTextColor(ModR.color.BLACK_FF072111);
        tvNew.setSingleLine();
        tvNew.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams lpNew = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        lpNew.setMargins(ScreenUtil.dip2px(1), ScreenUtil.dip2px(1), ScreenUtil.dip2px(1), ScreenUtil.dip2px(1));
        tabDo.addView(tvNew, lpNew);
        // A touch listener fires for every motion event of a gesture. chooseTab returns early once
        // this tab is selected, so only the first event reloads. Returning false leaves the event
        // to normal handling.
        tvHot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The other tab goes back to end ellipsis while the touched tab scrolls as a
                // marquee, so only one label moves at a time.
                tvNew.setEllipsize(TextUtils.TruncateAt.END);
                setMarqueeText(tvHot);
                chooseTab(1);
                return false;
            }
        });
        tvNew.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tvHot.setEllipsize(TextUtils.TruncateAt.END);
                setMarqueeText(tvNew);
                chooseTab(2);
                return false;
            }
        });
        //tvTip
        tvTip = new TextView(mActivity);
        // tvTip stays INVISIBLE, still holding its space, until the first reply brings a non-empty
        // intro text. It is right-aligned on the title row.
        tvTip.setId(tvTip.hashCode());
        tvTip.setTextSize(11F);
        tvTip.setTextColor(ModR.color.WHITE_B3FFFFFF);
        tvTip.setSingleLine();
        tvTip.setGravity(Gravity.RIGHT);
        setMarqueeText(tvTip);
        tvTip.setVisibility(INVISIBLE);
        rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp.addRule(ALIGN_PARENT_RIGHT);
        rlp.setMargins(ScreenUtil.dip2px(1), ScreenUtil.dip2px(17), ScreenUtil.dip2px(1), ScreenUtil.dip2px(1));
        rlp.rightMargin = ScreenUtil.dip2px(15);
        addView(tvTip, rlp);
        // Tapping the intro text opens moduleInfoBean's intro URL with ACTION_VIEW when it is
        // non-empty; an empty URL does nothing. moduleInfoBean is set by the first successful
        // reply.
        tvTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(moduleInfoBean.getJianjie_url())) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(moduleInfoBean.getJianjie_url()));
                    mActivity.startActivity(intent);
                }
            }
        });
        //modTopListView
        modTopListView = new ListView(mActivity);
        modTopListView.setId(modTopListView.hashCode());
        modTopListView.setSelector(android.R.color.transparent);
        modTopListView.setDivider(null);
        rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rlp.addRule(BELOW, tabView.getId());
        // The 4 on top is raw pixels, not dp, unlike the side margins.
        rlp.setMargins(dp10 / 2, 4, dp10 / 2, 0);
        addView(modTopListView, rlp);
        //modListView
        modListView = new ListView(mActivity);
        modListView.setId(modListView.hashCode());
        modListView.setSelector(android.R.color.transparent);
        modListView.setBackgroundColor(ModR.color.BLACK_FF082C15);
        modListView.setDivider(null);//去除listview的下划线
        rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rlp.addRule(BELOW, modTopListView.getId());
        rlp.setMargins(dp10 / 2, 0, dp10 / 2, dp10 / 2);
        addView(modListView, rlp);
        // Both adapters read the shared lists live. They are attached while the lists are empty,
        // and rows appear only when setData or the notice callback notifies them.
        myAdapter = new MyAdapter();
        modListView.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();
        myTopAdapter = new MyTopAdapter();
        modTopListView.setAdapter(myTopAdapter);
        myTopAdapter.notifyDataSetChanged();
        getData();
        // Paging is driven from onScroll because it also fires after a layout change. A freshly
        // filled list that does not reach the bottom can therefore ask for the next page without
        // the user scrolling.
        modListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mFirstVisibleItem = firstVisibleItem;
                mVisibleItemCount = visibleItemCount;
                // count is the number of row views attached, not the number of rows in the
                // adapter. bottom is the lowest pixel where content may sit.
                int count = modListView.getChildCount();
                int bottom = modListView.getHeight() - modListView.getPaddingBottom();

                View childAt = modListView.getChildAt(count - 1);
                int childBottom = 0;
                // With no attached child, childBottom equals bottom, so the bottom test passes.
                // The modBeanList.size() > 0 check then stops an empty list from paging.
                if (childAt != null) {
                    childBottom = childAt.getBottom();
                } else {
                    childBottom = bottom;
                }

                //判断条件，滑到底部 最后一个子View的底部 小于或等于 listView底部所在位置的高度（childBottom <= bottom
                if ((modListView.getFirstVisiblePosition() + count >= modListView.getAdapter().getCount())
                        && (childBottom <= bottom) && loadMore && modBeanList.size() > 0) {
                    getData();
                }
            }
        });

    }

    /**
     * Tells whether target lies strictly below base once both paths are made canonical, so ".."
     * steps and symbolic links are resolved first. Adding the separator keeps "/d/m2" from
     * counting as inside "/d/m". base itself returns false, and an IOException returns false.
     */
    private static boolean isInsideDir(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A marquee runs only on a single-line view that is selected, so both are set here. -1 repeats
     * the marquee forever, and focusability is turned on so the view can take focus.
     */
    private void setMarqueeText(TextView tv) {
        tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tv.setSingleLine();
        tv.setSelected(true);
        tv.requestFocus();
        tv.setFocusable(true);
        tv.setMarqueeRepeatLimit(-1);
        tv.setFocusableInTouchMode(true);
    }

    /**
     * Each call creates a new container, EditText and icon and adds the container to tabView. A
     * language pick calls it again so the "ar" layout is applied. The new EditText starts empty,
     * and its watcher is added after setText(""), so building it does not start a reload.
     */
    private void addSearchView() {
        etSearch = new EditText(mActivity);
        etSearch.setId(etSearch.hashCode());
        etSearch.setTextSize(11F);
        etSearch.setText("");
        // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from opening a full-screen edit field in
        // landscape, so the panel stays visible while typing.
        etSearch.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        etSearch.setHint(getSearchHintText());
        etSearch.setTextColor(Color.WHITE);
        etSearch.setHintTextColor(ModR.color.WHITE_7FFFFFFF);
        etSearch.setBackgroundColor(Color.TRANSPARENT);
        // The EditText width is the screen width minus 190dp, 30dp less than its container's
        // (screen minus 160dp), which leaves room for the 16dp icon and its 8dp margin.
        etSearchParams = new RelativeLayout.LayoutParams(ScreenUtil.screenWidth() - ScreenUtil.dip2px(190), LayoutParams.MATCH_PARENT);
        etSearchParams.addRule(CENTER_VERTICAL);
        etSearchParams.setMargins(ScreenUtil.dip2px(5), ScreenUtil.dip2px(1), ScreenUtil.dip2px(1), ScreenUtil.dip2px(1));
        // Gaining focus opens the soft keyboard for the box.
        etSearch.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Util.showSoftInput(mActivity, etSearch);
                }
            }
        });
        // Typing alone never searches; only the icon does. The one automatic reload happens when
        // the text becomes empty, so clearing the box brings back the unfiltered list.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (TextUtils.isEmpty(charSequence)) {
                    // Setting page to 1 makes getData read the now-empty box into searchWord and
                    // start a new list generation, so replies from the filtered list are dropped.
                    page = 1;
                    modBeanList.clear();
                    myAdapter.notifyDataSetChanged();
                    modTopBeanList.clear();
                    myTopAdapter.notifyDataSetChanged();
                    getData();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        ivSearch = new ImageView(mActivity);
        ivSearch.setId(ivSearch.hashCode());
        ivSearch.setImageBitmap(Util.getImageFromAssetsFile(mActivity, "icon_mod_search.png"));
        ivSearchParams = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(16), ScreenUtil.dip2px(16));
        ivSearchParams.addRule(CENTER_VERTICAL);
        //搜索框
        searchView = new RelativeLayout(mActivity);
        searchView.setId(searchView.hashCode());
        searchView.setBackgroundDrawable(DrawableUtil.getRoundRectDrawable(ModR.color.BLACK_FF082C15,
                ScreenUtil.dip2px(11)));
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ScreenUtil.screenWidth() - ScreenUtil
                .dip2px(160), ScreenUtil.dip2px(23));
        rlp.topMargin = ScreenUtil.dip2px(12);
        rlp.leftMargin = ScreenUtil.dip2px(80);
        rlp.addRule(CENTER_VERTICAL);
        // For the saved code "ar", text is right-aligned at the end of the box and the icon sits
        // at the start, with the text padding and icon margin mirrored. Every other code uses the
        // left-to-right layout.
        if (Util.getString(mActivity, "curLanguageCode", "en").equals("ar")) {
            etSearch.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);//EditText 里的文字靠右居中
            etSearchParams.addRule(RelativeLayout.ALIGN_PARENT_END);//EditText 在父容器中靠尾部
            ivSearchParams.addRule(RelativeLayout.ALIGN_PARENT_START);//搜索图标在父容器中靠头部
            etSearch.setPadding(ScreenUtil.dip2px(1), ScreenUtil.dip2px(1), ScreenUtil
                            .dip2px(6),
                    ScreenUtil.dip2px(1));
            ivSearchParams.leftMargin = ScreenUtil.dip2px(8);
        } else {

            etSearch.setPadding(ScreenUtil.dip2px(6), ScreenUtil.dip2px(1), ScreenUtil
                            .dip2px(1),
                    ScreenUtil.dip2px(1));
            ivSearchParams.rightMargin = ScreenUtil.dip2px(8);
            etSearch.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);//EditText 里的文字靠左居中
            etSearchParams.addRule(RelativeLayout.ALIGN_PARENT_START);//EditText 在父容器中靠头部
            ivSearchParams.addRule(RelativeLayout.ALIGN_PARENT_END);//搜索图标在父容器中靠尾部
        }
        tabView.addView(searchView, rlp);

        searchView.addView(etSearch, etSearchParams);
        searchView.addView(ivSearch, ivSearchParams);

        // A blank or whitespace-only box only shows a toast and keeps the current list. Otherwise
        // both lists are emptied, page is reset and getData starts a new keyword list.
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(etSearch.getText().toString().trim())) {
                    Util.toastText(mActivity, getSearchInputText());
                } else {
                    page = 1;
                    modBeanList.clear();
                    myAdapter.notifyDataSetChanged();
                    modTopBeanList.clear();
                    myTopAdapter.notifyDataSetChanged();
                    getData();
                }
                // relSelectCountry's visibility is never changed in this class, so this check
                // passes whenever it runs. removeView then detaches the overlay if it is attached,
                // and isClick is reset.
                if (relSelectCountry.getVisibility() == View.VISIBLE) {
                    removeView(relSelectCountry);
                    isClick = true;
                }
            }
        });
    }

    /**
     * Only gaining window focus reaches the superclass; losing focus is not passed on.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (hasWindowFocus) {
            super.onWindowFocusChanged(hasWindowFocus);
        }
    }

    /**
     * A ClickableSpan that only paints its text in the color given to the constructor; its click
     * handler does nothing.
     */
    public class MyUrlSpan extends ClickableSpan {
        private String TAG = "MyUrlSpan";
        private int tv_color;

        public MyUrlSpan(int tv_color) {
            this.tv_color = tv_color;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(tv_color);
        }

        @Override
        public void onClick(View widget) {
        }
    }

    /**
     * Requests one page of the module list for the current sort order, language and keyword. A
     * successful reply then triggers a second request for the notice list keyed by the module info
     * id. Rows are appended in setData only after that second request ends, or directly when there
     * is no id.
     */
    public void getData() {
        // Clearing loadMore first means scroll events during the request cannot call getData
        // again.
        loadMore = false;
        // A list starts at page 1 and takes the box's keyword then; its later pages keep that
        // keyword, and the replies of a list that a newer one replaced are dropped.
        if (page == 1) {
            searchWord = etSearch.getText().toString().trim();
            listGeneration++;
        }
        // Worked example: a hot list starts with listGeneration 3, then the new tab is picked, so
        // the counter becomes 4. When the hot reply arrives, its captured 3 does not match 4, so
        // onSuccess and setData both return without touching the lists.
        final int generation = listGeneration;
        Map<String, Object> map = new HashMap<>();
        // The game package name is sent with every list request.
        map.put("game_apk_name", "com.nikita4ever.sccpsd");
        if (!TextUtils.isEmpty(searchWord)) {
            try {
                // The keyword is URL-encoded as UTF-8 before it goes into the map. If encoding
                // throws, key_word is left out and the request goes out without a filter.
                map.put("key_word", URLEncoder.encode(searchWord, "UTF-8"));
            } catch (Exception e) {
            }
        }
        String langCode = Util.getString(mActivity, "curLanguageCode", "en");
        // No lang parameter is sent for "en" or an empty code, so English uses the server's
        // default.
        if (!TextUtils.isEmpty(langCode) && !langCode.equals("en")) {
            map.put("lang", langCode);
        }
        map.put("page", page);
        map.put("list_rows", list_rows);
        map.put("order_column", orderType);
        map.put("order", "desc");
        // An empty searchWord goes to the plain module endpoint and a keyword goes to the search
        // endpoint. Both take the same paging and order parameters and parse into ModInfoListBean.
        OkhttpRequestUtil.get(mActivity, TextUtils.isEmpty(searchWord) ? ServiceInterface.game_module : ServiceInterface.game_module_sgml, map, new TCallback<ModInfoListBean>(mActivity,
                new TypeToken<ModInfoListBean>() {
                }.getType()) {
            //请求失败
            @Override
            public void onFailed(int state, String statusCode) {
                // Failure and no data leave both lists as they are. Scroll paging stays off until
                // a later successful reply sets loadMore again, which a reset path can start.
                loadMore = false;
            }

            //请求成功，无数据
            @Override
            public void onNoData(int state, String statusCode) {
                loadMore = false;
            }

            // Holds one reply's rows between onSuccess and setData. Each getData call creates its
            // own callback object, so pages never share this list.
            private List<ModInfoBean> moduleList = new ArrayList<>();

            //请求成功
            @Override
            public void onSuccess(ModInfoListBean s, int state) {
                if (generation != listGeneration) {
                    return;
                }
                loadMore = true;
                // A null module list switches to the no-data text. A non-null list, even an empty
                // one, hides that text and shows both lists.
                if (s.getModule_list() != null) {
                    tvNoData.setVisibility(GONE);
                    tvNoData.setText(getNoDataText());
                    modTopListView.setVisibility(VISIBLE);
                    modListView.setVisibility(VISIBLE);
                    moduleList.clear();
                    // moduleList now points to the reply's own list, and setData appends those
                    // rows.
                    moduleList = s.getModule_list();
                    // Worked example with list_rows 20: a reply with 20 rows moves page from 1 to
                    // 2 for the next scroll load. A reply with 12 rows leaves page as it is, and
                    // setData then clears loadMore.
                    if (moduleList.size() >= list_rows) {
                        page++;
                    }

                    // Only the first successful reply fills moduleInfoBean, tvTip and tvTitle.
                    // Later pages, searches and tab changes keep them.
                    if (moduleInfoBean == null) {
                        moduleInfoBean = s.getModule_info();
                        if (TextUtils.isEmpty(moduleInfoBean.getJianjie())) {
                            tvTip.setVisibility(INVISIBLE);
                        } else {
                            tvTip.setVisibility(VISIBLE);
                            tvTip.setText(moduleInfoBean.getJianjie());
                            setMarqueeText(tvTip);
                        }

                        tvTitle.setText(moduleInfoBean.getTitle());
                        setMarqueeText(tvTitle);
                    }
                    // The main rows are only shown once the top-list request ends; setData runs
                    // on failure, on no data and on success, and an empty success keeps the
                    // notices as they are.
                    if (moduleInfoBean != null && !TextUtils.isEmpty(moduleInfoBean.getId())) {
                        // The notice list is requested by module id and in the current language.
                        // It is requested again for every page, not only page 1.
                        Map<String, Object> map = new HashMap<>();
                        map.put("id", moduleInfoBean.getId());
                        String langCode = Util.getString(mActivity, "curLanguageCode", "en");
                        if (!TextUtils.isEmpty(langCode) && !langCode.equals("en")) {
                            map.put("lang", langCode);
                        }
                        OkhttpRequestUtil.get(mActivity, ServiceInterface.game_module_gmn, map, new TCallback<ArrayList<GameModuleGmnBean>>(mActivity, new TypeToken<ArrayList<GameModuleGmnBean>>() {
                        }.getType()) {
                            //请求失败
                            @Override
                            public void onFailed(int state, String statusCode) {
                                // A failed notice request still shows the page through setData;
                                // only the notices are emptied.
                                modTopBeanList.clear();
                                myTopAdapter.notifyDataSetChanged();
                                setData();
                            }

                            //请求成功，无数据
                            @Override
                            public void onNoData(int state, String statusCode) {
                                modTopBeanList.clear();
                                myTopAdapter.notifyDataSetChanged();
                                setData();
                            }

                            //请求成功
                            @Override
                            public void onSuccess(ArrayList<GameModuleGmnBean> s, int state) {
                                if (s != null && !s.isEmpty()) {
                                    modTopBeanList.clear();
                                    modTopBeanList.addAll(s);
                                    myTopAdapter.notifyDataSetChanged();
                                }
                                setData();
                            }
                        });
                    } else {
                        setData();
                    }
                } else {
                    modTopListView.setVisibility(GONE);
                    modListView.setVisibility(GONE);
                    tvNoData.setVisibility(VISIBLE);
                    tvNoData.setText(getNoDataText());
                }
            }

            // Appends the held page to the main list, unless a newer list has replaced this one
            // while the notice request was running.
            private void setData() {
                // A reply whose list was replaced while its top-list request ran adds nothing.
                if (generation != listGeneration) {
                    return;
                }
                // On page 1 the list is cleared again here, right before the rows are added.
                if (page == 1) {
                    modBeanList.clear();
                }
                // For page 2 and later the rows are added after those already shown, so the list
                // grows by one page per scroll load.
                modBeanList.addAll(moduleList);
                myAdapter.notifyDataSetChanged();
                // A page shorter than list_rows is taken as the last one. Example: 20 rows then 7
                // rows means the second reply stops further scroll loads.
                if (moduleList.size() < list_rows) {
                    loadMore = false;
                }
            }
        });

    }


    /**
     * Reports to the server that the module with this id was unzipped. It is called once per
     * completed unzip, from the row's progress timer. Every outcome only writes a log line, and
     * the button state does not depend on the reply.
     */
    public void sendDownloadData(int id) {

        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        OkhttpRequestUtil.get(mActivity, ServiceInterface.game_module_cd, map, new TCallback<ArrayList<Boolean>>(mActivity, new TypeToken<ArrayList<Boolean>>() {
        }.getType()) {
            //请求失败
            @Override
            public void onFailed(int state, String statusCode) {

                Log.e("asd", "sad");
            }

            //请求成功，无数据
            @Override
            public void onNoData(int state, String statusCode) {

                Log.e("asd", "sad");
            }


            //请求成功
            @Override
            public void onSuccess(ArrayList<Boolean> s, int state) {

                Log.e("asd", "sad");
            }
        });
    }

    /**
     * Switches the list between download order (1) and creation-time order (2). It empties both
     * lists, restyles the two tabs, fetches page 1 and closes the language overlay.
     */
    public void chooseTab(int i) {
        // Choosing the tab already selected does nothing, so the stream of touch events from one
        // press reloads only once.
        if (i == chooseType) {
            return;
        }

        // page goes back to 1 before getData, so the request starts a new generation and takes a
        // fresh keyword from the box.
        page = 1;
        modBeanList.clear();
        myAdapter.notifyDataSetChanged();
        modTopBeanList.clear();
        myTopAdapter.notifyDataSetChanged();
        chooseType = i;
        if (i == 1) {
            orderType = ORDER_ALL_DOWNLOADS;
            tvHot.setTextColor(Color.WHITE);
            tvHot.setBackgroundDrawable(DrawableUtil.getRoundRectDrawable(ModR.color.GREEN_17732B, ScreenUtil.dip2px(11)));
            tvNew.setTextColor(ModR.color.BLACK_FF072111);
            tvNew.setBackgroundDrawable(DrawableUtil.getRoundRectDrawable(ModR.color.TRANSPARENT, ScreenUtil.dip2px(11)));
        } else {
            orderType = ORDER_CREATE_TIME;
            tvNew.setTextColor(Color.WHITE);
            tvNew.setBackgroundDrawable(DrawableUtil.getRoundRectDrawable(ModR.color.GREEN_17732B, ScreenUtil.dip2px(11)));
            tvHot.setTextColor(ModR.color.BLACK_FF072111);
            tvHot.setBackgroundDrawable(DrawableUtil.getRoundRectDrawable(ModR.color.TRANSPARENT, ScreenUtil.dip2px(11)));
        }
        getData();
        if (relSelectCountry.getVisibility() == View.VISIBLE) {
            removeView(relSelectCountry);
            isClick = true;
        }
    }

    /**
     * Builds a new row view on every getView call and ignores convertView. Each row reads its
     * ModInfoBean from modBeanList by position. getItem and getItemId return fixed values and are
     * not used for clicks.
     */
    private class MyAdapter extends BaseAdapter {

        public MyAdapter() {
        }

        @Override
        public int getCount() {
            return modBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(final int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            RelativeLayout mod_holder = new RelativeLayout(mActivity);
            //题头背景
            RelativeLayout modRl = new RelativeLayout(mActivity);
            modRl.setId(modRl.hashCode());
            // Even and odd positions alternate between two dark backgrounds.
            if (position % 2 == 0) {
                modRl.setBackgroundColor(ModR.color.BLACK_FF082C15);
            } else {
                modRl.setBackgroundColor(ModR.color.BLACK_FF072111);
            }
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(48));
            mod_holder.addView(modRl, rlp);

            //时间
            TextView tvTime = new TextView(mActivity);
            tvTime.setId(tvTime.hashCode());
            tvTime.setTextColor(ModR.color.WHITE_B3FFFFFF);
            tvTime.setTextSize(12F);
            // update_time is in seconds and is multiplied by 1000 for Date's milliseconds. It is
            // shown as month-day only, so the year is not displayed.
            Long timeStamp = modBeanList.get(position).getUpdate_time() * 1000L;
            Date date = new Date(timeStamp);
            SimpleDateFormat sf = new SimpleDateFormat("MM-dd");
            String time = sf.format(date);
            tvTime.setText(time);
            rlp = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(35), LayoutParams.WRAP_CONTENT);
            rlp.addRule(ALIGN_PARENT_LEFT);
            rlp.addRule(CENTER_VERTICAL);
            rlp.leftMargin = ScreenUtil.dip2px(5);
            modRl.addView(tvTime, rlp);

            //下载
            final TextView download = new TextView(mActivity);
            download.setId(download.hashCode());
            download.setBackground(DrawableUtil.getRoundRectBorderDrawable(ModR.color.BLACK_FF082C15, dp10,
                    ScreenUtil.dip2px(1), ModR.color.GREEN_00CB4E));
            download.setText(getDownloadText());
            download.setTextColor(ModR.color.GREEN_00CB4E);
            download.setTextSize(8F);
            download.setGravity(Gravity.CENTER);
            rlp = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(70), ScreenUtil.dip2px(22));
            rlp.addRule(ALIGN_PARENT_RIGHT);
            rlp.addRule(CENTER_VERTICAL);
            rlp.rightMargin = ScreenUtil.dip2px(5);
            modRl.addView(download, rlp);
            ImageView screenShotImage = new ImageView(mActivity);
            screenShotImage.setId(screenShotImage.hashCode());
            rlp = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(18), ScreenUtil.dip2px(15));
            rlp.addRule(CENTER_VERTICAL);
            rlp.addRule(LEFT_OF, download.getId());
            rlp.rightMargin = ScreenUtil.dip2px(15);
            modRl.addView(screenShotImage, rlp);
            // The screenshot icon is a fixed asset. It is INVISIBLE, keeping its space, when the
            // module has no screenshot list. Tapping it opens the dialog with the module name and
            // the '|'-separated URL list.
            screenShotImage.setImageBitmap(Util.getImageFromAssetsFile(mActivity, "icon_mod_default.png"));
            if (TextUtils.isEmpty(modBeanList.get(position).getScreencap())) {
                screenShotImage.setVisibility(View.INVISIBLE);
            } else {
                screenShotImage.setVisibility(View.VISIBLE);
            }
            screenShotImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    modImageShow(modBeanList.get(position).getName(), modBeanList.get(position).getScreencap());
                }
            });
            //大小
            TextView tvSize = new TextView(mActivity);
            tvSize.setId(tvSize.hashCode());
            tvSize.setTextSize(12);
            tvSize.setTextColor(ModR.color.WHITE_B3FFFFFF);
            // The size text gets "MB" appended unless it already ends in "mb" in any case. For
            // example, "12.5" shows "12.5MB" and "3Mb" stays "3Mb".
            if ((modBeanList.get(position).getSize()).toLowerCase().endsWith("mb")) {
                tvSize.setText(modBeanList.get(position).getSize());
            } else {
                tvSize.setText(modBeanList.get(position).getSize() + "MB");
            }
            rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rlp.addRule(CENTER_VERTICAL);
            rlp.addRule(LEFT_OF, screenShotImage.getId());
            rlp.rightMargin = ScreenUtil.dip2px(15);
            modRl.addView(tvSize, rlp);
            final String downloadUrl = modBeanList.get(position).getFile_url();
            // The local archive path is a fixed folder under the public Downloads directory, then
            // file_url as a subfolder, then "<id>.zip". If that file exists when the row is built,
            // the row starts in the Delete state.
            String rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()
                    + "/" + "sosomods";
            File file = new File(rootPath + "/" + downloadUrl, modBeanList.get(position).getId() + ".zip");
            // A one-element array, so the anonymous click listener and the timer task can both
            // change the flag for this row. A rebuilt row reads the state again from the file's
            // existence.
            final boolean[] hasDownload = {false};
            if (file.exists()) {
                download.setText(getDeleteText());
                download.setBackground(DrawableUtil.getRoundRectDrawable(ModR.color.GREEN_053A18, dp10));
                download.setTextColor(ModR.color.GREEN_008433);
                hasDownload[0] = true;
            }

            //应用名
            TextView tvName = new TextView(mActivity);
            tvName.setId(tvName.hashCode());
            tvName.setTextColor(Color.WHITE);
            tvName.setTextSize(12F);
            tvName.setGravity(Gravity.CENTER_VERTICAL);
            setMarqueeText(tvName);
            tvName.setText(modBeanList.get(position).getName());
            rlp = new RelativeLayout.LayoutParams(ScreenUtil.screenWidth() - ScreenUtil.dip2px(230), LayoutParams.WRAP_CONTENT);
            rlp.addRule(CENTER_VERTICAL);
            rlp.addRule(RIGHT_OF, tvTime.getId());
            rlp.leftMargin = dp10 / 2;
            rlp.rightMargin = dp10;
            modRl.addView(tvName, rlp);

            // When the archive is not present, a click downloads and unzips it. When it is
            // present, the same button deletes it.
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!hasDownload[0]) {
                        // Both the storage permission check and the permissionsUtil check must
                        // pass; otherwise the click does nothing.
                        if ((NetUtil.verifyStoragePermissions(mActivity))) {
                            if (!permissionsUtil.verifyPermissions()) {
                                return;
                            }
                            // Work starts only when the label reads the Download or Delete text.
                            // Taps while the button shows the loading or unzipping text are
                            // ignored, which stops a second download of the same row.
                            if (!download.getText().toString().trim().equals(getDownloadText()) && !download.getText().toString().trim().equals(getDeleteText())) {
                            } else {
                                download.setText(getDownLoadingText());
                                download.setBackground(DrawableUtil.getRoundRectDrawable(ModR.color.TRANSPARENT, dp10));
                                // The id is read now so the completion report names this module
                                // even if modBeanList changes before the unzip ends.
                                final int modId = modBeanList.get(position).getId();
                                // downloadFile receives the button and the bean and later hands
                                // back the unzip ProgressMonitor through setMonitor. Polling of
                                // that monitor starts there.
                                NetUtil.downloadFile(mActivity, download, modBeanList.get(position).getFile_url(),
                                        modBeanList.get(position), new Zip4jUtil.CallbackUnzipMonitor() {
                                            @Override
                                            public void setMonitor(ProgressMonitor monitor) {
                                                final Timer timer = new Timer(true);
                                                TimerTask task = new TimerTask() {
                                                    @Override
                                                    public void run() {
                                                        // The Timer polls the unzip progress every 100 ms on
                                                        // its own daemon thread. All view changes are posted
                                                        // to the button's UI thread, and the Timer is
                                                        // cancelled once progress reaches 100.
                                                        final int percentDone = monitor.getPercentDone();
                                                        // The unzipping label is posted on every tick,
                                                        // including the last. Because posts run in order,
                                                        // the Delete state posted right after it on the
                                                        // final tick is the one that stays.
                                                        download.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                download.setText(getUnzipText());
                                                            }
                                                        });
                                                        // At 100 percent the row switches to Delete, marks
                                                        // itself downloaded and sends the report. The timer
                                                        // is cancelled in the same tick, so the report goes
                                                        // out once per unzip.
                                                        if (percentDone >= 100) {
                                                            download.post(new Runnable() {
                                                                @Override
                                                                public void run() {

                                                                    download.setText(getDeleteText());
                                                                    download.setBackground(DrawableUtil.getRoundRectDrawable(ModR.color.GREEN_053A18, dp10));
                                                                    download.setTextColor(ModR.color.GREEN_008433);
                                                                    hasDownload[0] = true;
                                                                    sendDownloadData(modId);
                                                                }
                                                            });
                                                            timer.cancel();
                                                        }
                                                    }
                                                };
                                                // The first poll runs at once, then every 100 ms
                                                // until the timer is cancelled.
                                                timer.schedule(task, 0, 100);
                                            }
                                        });
                            }
                        }
                    } else {
                        // Delete rebuilds the same path that row creation used, from file_url and
                        // the id.
                        final String downloadUrl = modBeanList.get(position).getFile_url();
                        String rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()
                                + "/" + "sosomods";
                        final String zipDir = rootPath + "/" + downloadUrl;
                        File file = new File(zipDir, modBeanList.get(position).getId() + ".zip");
                        // If zipDir does not resolve to a folder strictly inside the Downloads
                        // subfolder, nothing is deleted. Example: a file_url of "../x" resolves
                        // outside and returns here. An empty file_url resolves to the base folder
                        // itself, which isInsideDir also rejects.
                        if (!isInsideDir(new File(rootPath), new File(zipDir))) {
                            return;
                        }
                        try {
                            // The zip file and its folder are passed together. If deleteZipFile
                            // throws a ZipException, the button keeps its Delete state and
                            // hasDownload stays true.
                            Zip4jUtil.deleteZipFile(file, zipDir);
                            download.setBackground(DrawableUtil.getRoundRectBorderDrawable(ModR.color.BLACK_FF082C15,
                                    dp10, ScreenUtil.dip2px(1), ModR.color.GREEN_00CB4E));
                            download.setText(getDownloadText());
                            download.setTextColor(ModR.color.GREEN_00CB4E);
                            hasDownload[0] = false;
                        } catch (ZipException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            return mod_holder;
        }
    }


    /**
     * Shows the server's notice entries. Each row has a time text, a title, a button that opens
     * the entry's link and an Ignore control. Like MyAdapter, it builds a new view on every call.
     */
    private class MyTopAdapter extends BaseAdapter {

        public MyTopAdapter() {
        }

        @Override
        public int getCount() {
            return modTopBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(final int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            RelativeLayout mod_holder = new RelativeLayout(mActivity);
            //题头背景
            RelativeLayout modRl = new RelativeLayout(mActivity);
            modRl.setId(modRl.hashCode());
            modRl.setBackgroundColor(ModR.color.GREEN_FF05861B);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(44));
            mod_holder.addView(modRl, rlp);
            //时间
            TextView timeTop = new TextView(mActivity);
            timeTop.setId(timeTop.hashCode());
            timeTop.setTextColor(ModR.color.WHITE_B3FFFFFF);
            timeTop.setTextSize(12F);
            // The time is shown as the server formats it; no conversion is done here.
            timeTop.setText(modTopBeanList.get(position).getTime_str());
            rlp = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(35), LayoutParams.WRAP_CONTENT);
            rlp.addRule(CENTER_VERTICAL);
            rlp.addRule(ALIGN_PARENT_LEFT);
            rlp.leftMargin = ScreenUtil.dip2px(5);
            modRl.addView(timeTop, rlp);

            //标题
            TextView name = new TextView(mActivity);
            name.setId(name.hashCode());
            name.setTextColor(Color.WHITE);
            name.setTextSize(12F);
            name.setText(modTopBeanList.get(position).getTitle());
            rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rlp.addRule(CENTER_VERTICAL);
            rlp.addRule(RIGHT_OF, timeTop.getId());
            rlp.leftMargin = dp10 / 2;
            rlp.rightMargin = dp10;
            modRl.addView(name, rlp);

            //取消
            TextView cancel = new TextView(mActivity);
            cancel.setId(cancel.hashCode());
            cancel.setText(getIgnore());
            cancel.setTextColor(ModR.color.GREEN_00CB4E);
            cancel.setTextSize(12F);
            cancel.setGravity(Gravity.CENTER);
            rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rlp.addRule(CENTER_VERTICAL);
            rlp.addRule(ALIGN_PARENT_RIGHT);
            rlp.rightMargin = ScreenUtil.dip2px(16);
            modRl.addView(cancel, rlp);
            //竖线
            View strokeV = new View(mActivity);
            strokeV.setId(strokeV.hashCode());
            strokeV.setBackgroundColor(ModR.color.GREEN_FF4AA459);
            rlp = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(1), ScreenUtil.dip2px(13));
            rlp.addRule(CENTER_VERTICAL);
            rlp.addRule(LEFT_OF, cancel.getId());
            rlp.rightMargin = ScreenUtil.dip2px(10);
            modRl.addView(strokeV, rlp);

            //了解
            TextView know = new TextView(mActivity);
            know.setId(know.hashCode());
            know.setTextColor(Color.WHITE);
            know.setTextSize(12F);
            know.setText(modTopBeanList.get(position).getButton_name());
            RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            itemParams.addRule(CENTER_VERTICAL);
            itemParams.addRule(LEFT_OF, strokeV.getId());
            itemParams.leftMargin = dp10 / 2;
            itemParams.rightMargin = dp10;
            modRl.addView(know, itemParams);

            //底线
            if ((getCount() - 1) != position) {
                View line = new View(mActivity);
                line.setId(line.hashCode());
                line.setBackgroundColor(ModR.color.GREEN_FF4AA459);
                rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(1));
                rlp.addRule(ALIGN_PARENT_BOTTOM);
                modRl.addView(line, rlp);
            }

            //隐藏
            if (modTopBeanList.get(position).getStatus() == 2) {
                modRl.setVisibility(GONE);
            } else {
                if (modTopBeanList.get(position).getTempStatus() == 2) {
                    modRl.setVisibility(GONE);
                } else {
                    modRl.setVisibility(VISIBLE);
                }
            }

            // Ignore marks the bean in modTopBeanList itself and redraws. The row stays hidden
            // until that list is emptied or replaced by a later notice reply.
            cancel.setOnClickListener((v) -> {
                modTopBeanList.get(position).setTempStatus(2);
                myTopAdapter.notifyDataSetChanged();
            });

            // The link opens with ACTION_VIEW only when non-empty; otherwise the tap does nothing.
            know.setOnClickListener((v) -> {
                if (!TextUtils.isEmpty(modTopBeanList.get(position).getLink())) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(modTopBeanList.get(position).getLink()));
                    mActivity.startActivity(intent);
                }
            });

            return mod_holder;
        }
    }

    /**
     * Builds the screenshot dialog's content once, from the constructor. modImageShow shows that
     * same view tree on every call and only changes the title and images.
     */
    private void initModImageDialog() {
        dialogView = new RelativeLayout(mActivity);
        dialogView.setId(dialogView.hashCode());
        dialogView.setBackgroundDrawable(DrawableUtil.getRoundRectDrawable(ModR.color.BLACK_FF072111, dp10));
        // 350dp square, the same size modImageShow later gives the dialog window.
        RelativeLayout.LayoutParams dialogParams = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(350),
                ScreenUtil.dip2px(350));
        dialogParams.topMargin = ScreenUtil.dip2px(20);
        dialogParams.bottomMargin = ScreenUtil.dip2px(20);
        dialogView.setLayoutParams(dialogParams);

        //top
        RelativeLayout rl1 = new RelativeLayout(mActivity);
        rl1.setId(rl1.hashCode());
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(44));
        rl1.setBackgroundDrawable(DrawableUtil.getRoundRectDrawable(ModR.color.GREEN_0F5A28, dp10, 0, dp10, 0));
        dialogView.addView(rl1, rlp);

        modTvTitle = new TextView(mActivity);
        modTvTitle.setId(modTvTitle.hashCode());
        modTvTitle.setTextColor(Color.WHITE);
        modTvTitle.setTextSize(16F);
        modTvTitle.setText("SSM MODULE");

        modTvTitle.setPadding(ScreenUtil.dip2px(14), 0, 0, 0);
        Drawable drawable = DrawableUtil.loadImageFromAssets(mActivity, "icon_mod_back.png");
        drawable.setBounds(0, 0, ScreenUtil.dip2px(10), ScreenUtil.dip2px(20));
        modTvTitle.setCompoundDrawablePadding(dp10);
        modTvTitle.setCompoundDrawables(drawable, null, null, null);
        // The title, with its back arrow drawn at the left, is the dialog's close control.
        // modImageShow makes the dialog non-cancelable, so back presses and outside taps do not
        // close it.
        modTvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp.addRule(CENTER_VERTICAL);
        rl1.addView(modTvTitle, rlp);

        // The five stacked images sit in a ScrollView, so any that do not fit in the 350dp box can
        // be scrolled to.
        ScrollView sv = new ScrollView(mActivity);
        sv.setId(sv.hashCode());
        rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rlp.addRule(BELOW, rl1.getId());
        rlp.bottomMargin = ScreenUtil.dip2px(15);
        dialogView.addView(sv, rlp);

        LinearLayout ll2 = new LinearLayout(mActivity);
        ll2.setId(ll2.hashCode());
        ll2.setOrientation(LinearLayout.VERTICAL);
        ll2.setGravity(Gravity.CENTER_HORIZONTAL);
        ll2.setBackgroundColor(ModR.color.BLACK_FF072111);
        ll2.setPadding(ScreenUtil.dip2px(15), ScreenUtil.dip2px(15), ScreenUtil.dip2px(15), ScreenUtil.dip2px(15));
        sv.addView(ll2, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        showImage1 = new ImageView(mActivity);
        showImage1.setId(showImage1.hashCode());
        showImage1.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ll2.addView(showImage1, llParams);

        showImage2 = new ImageView(mActivity);
        showImage2.setId(showImage2.hashCode());
        showImage2.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams llParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        llParams2.topMargin = dp10;
        ll2.addView(showImage2, llParams2);

        showImage3 = new ImageView(mActivity);
        showImage3.setId(showImage3.hashCode());
        showImage3.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams llParams3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        llParams3.topMargin = dp10;
        ll2.addView(showImage3, llParams3);

        showImage4 = new ImageView(mActivity);
        showImage4.setId(showImage4.hashCode());
        showImage4.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams llParams4 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        llParams4.topMargin = dp10;
        ll2.addView(showImage4, llParams4);

        showImage5 = new ImageView(mActivity);
        showImage5.setId(showImage5.hashCode());
        showImage5.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams llParams5 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        llParams5.topMargin = dp10;
        ll2.addView(showImage5, llParams5);
        // The order of this list sets which URL goes to which view: the first URL to showImage1,
        // and so on.
        imageViewList.add(showImage1);
        imageViewList.add(showImage2);
        imageViewList.add(showImage3);
        imageViewList.add(showImage4);
        imageViewList.add(showImage5);
    }

    /**
     * Shows a module's name and up to five screenshots. The dialog is created on the first call.
     * show() runs before setLayout and setContentView, and the content view replaces the
     * AlertDialog's own layout. Later calls only show the same dialog again.
     */
    public void modImageShow(String title, String imglist) {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(mActivity).create();
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();
            dialog.getWindow().setLayout(ScreenUtil.dip2px(350),
                    ScreenUtil.dip2px(350));
            dialog.setContentView(dialogView);
            dialog.setCancelable(false);
        } else {
            dialog.show();
        }

        modTvTitle.setText(title);
        // All five views are hidden first, so a module with fewer screenshots does not keep images
        // from an earlier one.
        showImage1.setVisibility(GONE);
        showImage2.setVisibility(GONE);
        showImage3.setVisibility(GONE);
        showImage4.setVisibility(GONE);
        showImage5.setVisibility(GONE);
        // Screenshot URLs come as one string separated by '|'. A string with no '|' fills only the
        // first view. The five ImageViews from initModImageDialog are the only targets, so URLs
        // past the fifth are not shown, and every one is hidden before the new set is shown.
        if (!imglist.contains("|")) {
            showImage1.setVisibility(VISIBLE);
            // Each image is resized to 320 by 260dp and fitted inside with centerInside, so wide
            // or tall screenshots keep their aspect ratio.
            Picasso.with(mActivity).load(imglist).resize(ScreenUtil.dip2px(320), ScreenUtil
                    .dip2px(260)).centerInside().into(showImage1);
        } else {
            // The pipe is escaped because split takes a regular expression. Example: "a|b|c" shows
            // views one to three and leaves four and five hidden. split drops trailing empty
            // strings, so "a|" fills only the first view.
            String[] img = imglist.split("\\|");
            int i = 0;
            for (String str : img) {
                if (i == imageViewList.size()) {
                    break;
                }
                imageViewList.get(i).setVisibility(VISIBLE);
                Picasso.with(mActivity).load(str).resize(ScreenUtil.dip2px(320), ScreenUtil
                        .dip2px(260)).centerInside().into(imageViewList.get(i));
                i++;
            }
        }
    }

    /**
     * One grid cell per entry in modLanguageList: flag, language name and a check mark on the
     * saved language. Selecting a cell changes the saved language and reloads everything that
     * depends on it.
     */
    private class CountryAdapter extends BaseAdapter {
        public CountryAdapter() {
        }

        @Override
        public int getCount() {
            return modLanguageList.size();
        }

        @Override
        public Object getItem(int position) {
            return modLanguageList.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new cell is built on every call. The outer ring (rl1) is brighter for the selected
            // language and dim for the others.
            RelativeLayout view = new RelativeLayout(mActivity);
            view.setPadding(ScreenUtil.dip2px(3), ScreenUtil.dip2px(4), ScreenUtil.dip2px(3), ScreenUtil
                    .dip2px(6));
            RelativeLayout rl1 = new RelativeLayout(mActivity);
            rl1.setId(rl1.hashCode());
            rl1.setBackgroundDrawable(DrawableUtil.getRoundRectDrawable(ModR.color.WHITE_4DFFFFFF, ScreenUtil.dip2px(13)));
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ScreenUtil.dip2px
                    (114), ScreenUtil.dip2px(27));
            rlp.leftMargin = ScreenUtil.dip2px(1);
            rlp.rightMargin = ScreenUtil.dip2px(1);
            view.addView(rl1, rlp);

            RelativeLayout rl2 = new RelativeLayout(mActivity);
            rl2.setId(rl2.hashCode());
            rl2.setPadding(3, 2, 3, 1);
            rl2.setBackgroundDrawable(DrawableUtil.getRoundRectDrawable(ModR.color.GREEN_17732B, ScreenUtil.dip2px
                    (13)));
            RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(ScreenUtil.dip2px
                    (112), ScreenUtil.dip2px(26));
            rlp2.addRule(CENTER_IN_PARENT);
            rlp2.leftMargin = 1;
            rlp2.rightMargin = 1;
            rl1.addView(rl2, rlp2);

            ImageView countryIcon = new ImageView(mActivity);
            countryIcon.setId(countryIcon.hashCode());
            RelativeLayout.LayoutParams rlp3 = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(15),
                    ScreenUtil.dip2px(15));
            rlp3.addRule(CENTER_VERTICAL);
            rlp3.addRule(ALIGN_PARENT_LEFT);
            rlp3.rightMargin = ScreenUtil.dip2px(5);
            rlp3.leftMargin = ScreenUtil.dip2px(5);
            rl2.addView(countryIcon, rlp3);
            countryIcon.setImageBitmap(Util.getImageFromAssetsFile(mActivity, Util.getCountryIcon(mActivity, modLanguageList.get(position).getCode())));
            TextView countryName = new TextView(mActivity);
            countryName.setId(countryName.hashCode());
            countryName.setTextColor(Color.WHITE);
            countryName.setTextSize(10F);

            countryName.setText(modLanguageList.get(position).getLang());
            RelativeLayout.LayoutParams rlp4 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rlp4.addRule(CENTER_VERTICAL);
            rlp4.addRule(RelativeLayout.RIGHT_OF, countryIcon.getId());
            rlp4.leftMargin = ScreenUtil.dip2px(3);

            rl2.addView(countryName, rlp4);

            final ImageView countrySelectImg = new ImageView(mActivity);

            countrySelectImg.setId(countrySelectImg.hashCode());
            countrySelectImg.setImageBitmap(Util.getImageFromAssetsFile(mActivity, "icon_mod_country_select.png"));

            // The check mark and the bright ring show only where the entry's code equals the saved
            // code, which defaults to "en".
            if (modLanguageList.get(position).getCode().equals(Util.getString(mActivity, "curLanguageCode", "en"))) {
                countrySelectImg.setVisibility(VISIBLE);
                rl1.setBackgroundDrawable(DrawableUtil.getRoundRectDrawable(ModR.color.WHITE, ScreenUtil.dip2px(13)));
            } else {
                countrySelectImg.setVisibility(GONE);
                rl1.setBackgroundDrawable(DrawableUtil.getRoundRectDrawable(ModR.color.WHITE_4DFFFFFF, ScreenUtil.dip2px(13)));
            }
            RelativeLayout.LayoutParams rlp5 = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(15),
                    ScreenUtil.dip2px(15));
            rlp5.addRule(CENTER_VERTICAL);
            rlp5.addRule(ALIGN_PARENT_RIGHT);
            rlp5.rightMargin = ScreenUtil.dip2px(3);
            rl2.addView(countrySelectImg, rlp5);

            // A pick empties both lists, saves the code and abbreviation, sets the isSelect flag,
            // closes the overlay, rebuilds the search box and updates the language button. It then
            // reloads page 1 and relabels the tabs and hint.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    page = 1;
                    modBeanList.clear();
                    myAdapter.notifyDataSetChanged();
                    modTopBeanList.clear();
                    myTopAdapter.notifyDataSetChanged();
                    Log.e("countrySelect", "curLanguageCode" + modLanguageList.get(position).getCode());
                    // Every text getter reads this saved code on each call, so labels built after
                    // this point use the new language.
                    Util.putString(mActivity, "curLanguageCode", modLanguageList.get(position).getCode() + "");
                    Util.putString(mActivity, "curAbbreviation", modLanguageList.get(position).getAbbreviation() + "");
                    Util.putBoolean(mActivity, "isSelect", true);
                    removeView(relSelectCountry);
                    isClick = true;
                    // This flips only the tapped cell's check mark. Other cells keep their current
                    // look until the grid builds their views again, when getView marks the saved
                    // code.
                    if (countrySelectImg.getVisibility() == View.GONE) {
                        countrySelectImg.setVisibility(View.VISIBLE);
                    } else {
                        countrySelectImg.setVisibility(View.GONE);
                    }
                    // The old EditText and icon are removed before addSearchView builds new ones
                    // with the alignment for the new language.
                    searchView.removeView(etSearch);
                    searchView.removeView(ivSearch);
                    //重新绘制edittext和图标
                    addSearchView();

                    ivCountry.setImageBitmap(Util.getImageFromAssetsFile(mActivity, Util.getCountryIcon(mActivity, modLanguageList.get(position).getCode())));
                    tvCountry.setText(modLanguageList.get(position).getAbbreviation().toUpperCase());

                    // page is 1 here, so getData reads the new, empty EditText and the search
                    // keyword is cleared by a language change. The labels are set after the
                    // request has been started.
                    getData();
                    tvHot.setText(getHotText());
                    tvNew.setText(getNewText());
                    etSearch.setHint(getSearchHintText());
                }
            });
            return view;
        }
    }

    /**
     * Every text getter below works the same way: it starts from the English text and replaces it
     * when the saved code matches a case. Codes with no case, for example "de", keep the English
     * text.
     */
    private String getHotText() {
        String text = "HOT";
        String languageCode = Util.getString(mActivity, "curLanguageCode", "en");
        switch (languageCode) {
            case "zh":
                text = "最热";
                break;
            case "ru":
                text = "ГОРЯЧИЙ";
                break;
            case "vi":
                text = "NÓNG";
                break;
            case "pt":
                text = "de melhor";
                break;
            case "fr":
                text = "CHAUD";
                break;
            case "tr":
                text = "SICAK";
                break;
            case "th":
                text = "ร้อน";
                break;
            case "hi":
                text = "गरम";
                break;
            case "ar":
                text = "الحار";
                break;
            case "id":
                text = "PANAS";
                break;
            // The Mexican Spanish case matches only the exact code "es-MX"; any other Spanish code
            // gets English.
            case "es-MX":
                text = "CALIENTE";
                break;
        }
        return text;
    }

    private String getNewText() {
        String text = "NEW";
        String languageCode = Util.getString(mActivity, "curLanguageCode", "en");
        switch (languageCode) {
            case "zh":
                text = "最新";
                break;
            case "ru":
                text = "НОВЫЙ";
                break;
            case "vi":
                text = "MỚI";
                break;
            case "pt":
                text = "de novos";
                break;
            case "fr":
                text = "NOUVEAU";
                break;
            case "tr":
                text = "YENİ";
                break;
            case "th":
                text = "ใหม่";
                break;
            case "hi":
                text = "नया";
                break;
            case "ar":
                text = "الجديد";
                break;
            case "id":
                text = "BARU";
                break;
            case "es-MX":
                text = "NUEVO";
                break;
        }
        return text;
    }


    /**
     * Labels the control that hides a notice row. It is read once per notice row built.
     */
    private String getIgnore() {
        String text = "Ignore";
        String languageCode = Util.getString(mActivity, "curLanguageCode", "en");
        switch (languageCode) {
            case "ru":
                text = "Игнорировать";
                break;
            case "fr":
                text = "Ignorer";
                break;
            case "pt":
                text = "Ignorar";
                break;
            case "tr":
                text = "Aldırmamak";
                break;
            case "th":
                text = "ไม่สนใจ";
                break;
                case "zh":
                text = "忽略";
                break;
            case "hi":
                text = "नज़रअंदाज़ करना";
                break;
            case "ar":
                text = "يتجاهل";
                break;
            case "id":
                text = "Mengabaikan";
                break;
            case "vi":
                text = "Phớt lờ";
                break;
            case "es-MX":
                text = "Pasar por alto";
                break;
        }
        return text;
    }

    /**
     * "pt" has no case here, so Portuguese gets the English text. The row click compares the
     * button's label with this text to decide whether a download may start.
     */
    private String getDownloadText() {
        String text = "Download";
        String languageCode = Util.getString(mActivity, "curLanguageCode", "en");
        switch (languageCode) {
            case "zh":
                text = "下载";
                break;
            case "ru":
                text = "Скачать";
                break;
            case "vi":
                text = "Tải xuống";
                break;
            case "fr":
                text = "Télécharger";
                break;
            case "tr":
                text = "İndirmek";
                break;
            case "th":
                text = "ดาวน์โหลด";
                break;
            case "hi":
                text = "डाउनलोड";
                break;
            case "ar":
                text = "تحميل";
                break;
            case "id":
                text = "Unduh";
                break;
            case "es-MX":
                text = "Descargar";
                break;
        }
        return text;
    }

    /**
     * The click handler compares the button's label with this text too, so it must return the same
     * string as when the row was drawn for that check to pass.
     */
    private String getDeleteText() {
        String text = "Delete";
        String languageCode = Util.getString(mActivity, "curLanguageCode", "en");
        switch (languageCode) {
            case "zh":
                text = "删除";
                break;
            case "ru":
                text = "Удалить";
                break;
            case "vi":
                text = "Xóa bỏ";
                break;
            case "pt":
                text = "Excluir";
                break;
            case "fr":
                text = "Effacer";
                break;
            case "tr":
                text = "Silmek";
                break;
            case "th":
                text = "ลบ";
                break;
            case "hi":
                text = "मिटाना";
                break;
            case "ar":
                text = "حذف";
                break;
            case "id":
                text = "Menghapus";
                break;
            case "es-MX":
                text = "Borrar";
                break;
        }
        return text;
    }

    /**
     * Shown on every progress tick while an archive is being unzipped.
     */
    private String getUnzipText() {
        String text = "Unzipping";
        String languageCode = Util.getString(mActivity, "curLanguageCode", "en");
        switch (languageCode) {
            case "zh":
                text = "解压中";
                break;
            case "ru":
                text = "распаковка";
                break;
            case "vi":
                text = "Đang giải nén";
                break;
            case "pt":
                text = "Descompactando";
                break;
            case "fr":
                text = "Décompresser";
                break;
            case "tr":
                text = "sıkıştırmayı açma";
                break;
            case "th":
                text = "กำลังคลายซิป";
                break;
            case "hi":
                text = "अनज़िप";
                break;
            case "ar":
                text = "فك الضغط";
                break;
            case "id":
                text = "Membuka ritsleting";
                break;
            case "es-MX":
                text = "Descomprimiendo";
                break;
        }
        return text;
    }

    /**
     * Set on the button as soon as a download starts. Because it differs from the Download and
     * Delete texts, further taps are ignored until the unzip ends.
     */
    private String getDownLoadingText() {
        String text = "Loading";
        String languageCode = Util.getString(mActivity, "curLanguageCode", "en");
        switch (languageCode) {
            case "zh":
                text = "加载中";
                break;
            case "ru":
                text = "Загрузка";
                break;
            case "vi":
                text = "Đang tải";
                break;
            case "pt":
                text = "Carregando";
                break;
            case "fr":
                text = "Chargement";
                break;
            case "tr":
                text = "Yükleniyor";
                break;
            case "th":
                text = "กำลังโหลด";
                break;
            case "hi":
                text = "लोड हो रहा है";
                break;
            case "ar":
                text = "جار التحميل";
                break;
            case "id":
                text = "Memuat";
                break;
            case "es-MX":
                text = "Cargando en";
                break;
        }
        return text;
    }

    /**
     * Used as the search box hint, which is set both when the box is built and after a language
     * pick.
     */
    private String getSearchHintText() {
        String text = "Search";
        String languageCode = Util.getString(mActivity, "curLanguageCode", "en");
        switch (languageCode) {
            case "zh":
                text = "搜索";
                break;
            case "ru":
                text = "поиск";
                break;
            case "vi":
                text = "Tìm kiếm";
                break;
            case "pt":
                text = "procurar";
                break;
            case "fr":
                text = "chercher";
                break;
            case "tr":
                text = "arama";
                break;
            case "th":
                text = "ค้นหา";
                break;
            case "hi":
                text = "तलाशी";
                break;
            case "ar":
                text = "بحث";
                break;
            case "id":
                text = "Cari";
                break;
            case "es-MX":
                text = "búsqueda";
                break;
        }
        return text;
    }

    /**
     * Shown in tvNoData and in the toast when the language list is empty. The text is reapplied on
     * each reply, so it follows a language change.
     */
    private String getNoDataText() {
        String text = "No data";
        String languageCode = Util.getString(mActivity, "curLanguageCode", "en");
        switch (languageCode) {
            case "zh":
                text = "暂无数据";
                break;
            case "ru":
                text = "нет данных";
                break;
            case "vi":
                text = "không có dữ liệu";
                break;
            case "pt":
                text = "sem dados";
                break;
            case "fr":
                text = "pas de données";
                break;
            case "tr":
                text = "veri yok";
                break;
            case "th":
                text = "ไม่มีข้อมูล";
                break;
            case "hi":
                text = "कोई डेटा नहीं";
                break;
            case "ar":
                text = "لايوجد بيانات";
                break;
            case "id":
                text = "tidak ada data";
                break;
            case "es-MX":
                text = "sin datos";
                break;
        }
        return text;
    }

    /**
     * Toast text for a search tap on a blank box. The "ar" text puts the tilde first.
     */
    private String getSearchInputText() {
        String text = "Please enter what you want to search for~";
        String languageCode = Util.getString(mActivity, "curLanguageCode", "en");
        switch (languageCode) {
            case "zh":
                text = "请输入要搜索的内容~";
                break;
            case "ru":
                text = "Пожалуйста, введите то, что вы хотите найти ~";
                break;
            case "vi":
                text = "Vui lòng nhập những gì bạn muốn tìm kiếm ~";
                break;
            case "pt":
                text = "Por favor, digite o que você deseja pesquisar ~";
                break;
            case "fr":
                text = "Veuillez entrer ce que vous voulez rechercher ~";
                break;
            case "tr":
                text = "Lütfen ne aramak istediğinizi girin~";
                break;
            case "th":
                text = "กรุณาระบุสิ่งที่คุณต้องการค้นหา ~";
                break;
            case "hi":
                text = "कृपया वह दर्ज करें जिसे आप खोजना चाहते हैं ~";
                break;
            case "ar":
                text = "~ الرجاء إدخال ما تريد البحث عنه";
                break;
            case "id":
                text = "Silakan masukkan apa yang ingin Anda cari ~";
                break;
            case "es-MX":
                text = "Por favor ingrese lo que desea buscar ~";
                break;
        }
        return text;
    }

    /**
     * The back key is consumed on both press and release and never reaches the superclass. On
     * press, a fixed link text labelled "Label" is copied to the clipboard and the whole process
     * ends with System.exit(0). All other keys go to normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // A new main-looper Handler is made for each press. The clipboard copy and exit
                // run after the current key dispatch has returned, not inside it.
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("Label", "https://m.modportal.example/");
                        cm.setPrimaryClip(mClipData);//复制到剪贴板
                        System.exit(0);
                    }
                }.sendEmptyMessage(0);

            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * The callback given to the constructor and kept in closeListener.
     */
    interface CloseListener {
        void close();
    }
}
