/*
 * Holds the game's settings, first-run and day records, policy-consent flow and sound playback,
 * and keeps every value in the SharedPreferences file named by MainUI.packageName. The one
 * exception is the card view index, which lives in the default preferences file. Every method
 * reaches the app through the static MainUI.activityInstance. loadSettings reads the stored
 * values, fills first-run defaults and, while "ysxy" is not true, opens the policy dialog with
 * this object as its listener. Agreeing leads to showPermissionDialog, and disagreeing ends the
 * process. loadSounds builds seven SoundPools and the key-to-sample maps that the play methods
 * use, so it must run before any play method.
 */
package com.lemon.publish;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lemon.play.doudizhu.MMUApplication;
import com.lemon.play.doudizhu.MainUI;
import com.tencent.tmgp.uuapps.doudizhu.R;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;

import permissiondialog.PolicyDialogListener;
import permissiondialog.RuleActivity;
import permissiondialog.dialog.PermissionDialog;

//游戏设置管理
public class GameSettingsManager implements PolicyDialogListener {

    final int cardsPerPlayer = 7;
    /**
     * Being final and true, this leaves the policy dialog in loadSettings to depend only on the
     * stored "ysxy" value.
     */
    final boolean  showPolicy  = true;
    public View rootView;

    /**
     * Filled from the "hand" preference by loadSettings, which defaults it to false.
     */
    public boolean handMode = false;
    /**
     * Stored under "chupaitishi": loadSettings reads it (default false) and saveSettings writes
     * it.
     */
    public boolean showTips = false;
    final int typeOne = 1;
    final int typeTwo = 2;
    final int typeThree = 3;

    final int typeFour = 4;

    public int defaultCount = 10;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds this object. showPermissionDialog uses it for the delayed ad reload.
     */
    public Handler handler = new Handler();

    /**
     * Stored under "SoundOpened". loadSettings falls back to 1 when the key is missing.
     */
    public int soundOpened;
    /**
     * Stored under "iBgIndex" with a default of 0. The first-run branch of loadSettings replaces
     * it with a random value from 0 to 3.
     */
    public int bgIndex;
    /**
     * Kept as a String in the default preferences file. See loadSettings and saveSettings, which
     * convert it in each direction.
     */
    public int viewCardIndex;
    /**
     * Maps keys 1 to 10 to the sample IDs that effectPool.load returned. loadSounds rebuilds it on
     * each call.
     */
    private HashMap<Integer, Integer> effectSoundIds;
    /**
     * Keys 1 to 43 map to sample IDs in manSoundPool. Keys 1 to 15 hold the numbered files, 16 to
     * 28 the "dui" files and 29 to 43 the named files. See loadSounds.
     */
    private HashMap<Integer, Integer> manSoundIds;
    private HashMap<Integer, Integer> womanSoundIds;
    /**
     * Keys 1 to 4, one per "buyao" file, with IDs from manBuyaoPool.
     */
    private HashMap<Integer, Integer> manBuyaoIds;
    private HashMap<Integer, Integer> womanBuyaoIds;
    /**
     * Keys 1 to 3, one per "dani" file. This matches the 1-to-3 range that playManDani draws.
     */
    private HashMap<Integer, Integer> manDaniIds;
    private HashMap<Integer, Integer> womanDaniIds;
    /**
     * Each pool stays null until loadSounds creates it, and each allows up to four streams at once
     * on the music stream.
     */
    public SoundPool effectPool;
    public SoundPool manSoundPool;
    public SoundPool womanSoundPool;
    public SoundPool manBuyaoPool;
    public SoundPool womanBuyaoPool;
    public SoundPool manDaniPool;
    public SoundPool womanDaniPool;
    /**
     * Assigned in showPolicyDialog. Which of the two is visible depends on the policyAgreed
     * argument.
     */
    public LinearLayout agreeLayout, agreeHintLayout;
    public int loadProgress = 0;//声音素材加载进度
    /**
     * showPolicyDialog and showPolicyBanner search this text for 《 and 》. The first bracketed pair
     * becomes the user-rules link, and the span from the second 《 to the last 》 becomes the
     * privacy link. Changing or removing these brackets moves or drops the links.
     */
    public String policyText = "欢迎使用经典单机斗地主游戏，本游戏适用于18+年龄使用，如果您已满18+，请您仔细查看" +
            "\n•此游戏采取单机AI模式，严禁任何形式赌博或辅助赌博等违法行为" +
            "\n•《用户协议》和《隐私政策》帮助您了解我们收集、使用、存储个人信息的情况，以及您所享有的相关权利。" +
            "\n" +
            "\n•为了向您提供游戏数据文件生成存储、用户登录功能服务，我们需要使用您的一些存储权限，获取设备信息权限及信息。" +
            "\n" +
            "\n•我们会采用业界领先的安全技术保护好您的个人信息。" +
            "\n" +
            "\n您可以通过阅读完整版用户隐私政策，了解个人信息类型与用途的对应关系等更加详尽的个人信息处理规则。" +
            "\n" +
            "\n如您同意，请点击“同意”开始接受我们的服务。";
    public String pendingText="";
    /**
     * Set from the "ysxy" preference in loadSettings just before deciding whether to show the
     * policy dialog.
     */
    public boolean policyAgreed= false;
    /**
     * Replaced on each showPolicyDialog call. onAgree and onDisagree call cancel on it, so they
     * need that dialog to have been built first.
     */
    public Dialog policyDialog;
    /**
     * These point into the current policy dialog and are reassigned each time showPolicyDialog
     * runs.
     */
    public TextView titleText, okText, cancelText;
    public Button okButton;
    //基本设置项
    public boolean effectEnabled = true, womanVoiceEnabled = false, manVoiceEnabled = false;
    /**
     * Only playEffect checks this flag, so the man and woman voice play methods sound regardless
     * of it.
     */
    public boolean soundEnabled = true;

    /**
     * Builds the consent dialog from layout_rule and sizes it to 55% of the display width and 70%
     * of its height. For example, a 1920x1080 display gives 1056x756 pixels. It then wires two
     * clickable spans in policyText to mListener's rule callbacks, the ok and cancel texts to
     * onAgree and onDisagree, and a checkbox that writes the consent keys itself. link is a colour
     * resource ID.
     */
    public void showPolicyDialog(boolean policyAgreed, Context mainUI, String titleString,String policyText,
                                 int link, PolicyDialogListener mListener) {
        policyDialog = new Dialog(mainUI, R.style.POLICY_DIALOG);
        // With policyAgreed false, neither the back key nor an outside tap closes the dialog. The
        // user must then act through the ok or cancel text or the checkbox.
        policyDialog.setCanceledOnTouchOutside(policyAgreed);
        policyDialog.setCancelable(policyAgreed);
        //对话框布局
        policyDialog.setContentView(R.layout.layout_rule);
        // Size comes from MainUI.activityInstance's resources, not from the mainUI argument.
        DisplayMetrics display = MainUI.activityInstance.getResources().getDisplayMetrics();
        int width = display.widthPixels;
        int height = display.heightPixels;
        //设置对话框尺寸
        android.view.WindowManager.LayoutParams params = policyDialog.getWindow().getAttributes();
        params.width = (int) (width * 0.55);
        params.height = (int) (height * 0.7);
        policyDialog.getWindow().setAttributes(params);
        policyDialog.show();
        okText = policyDialog.findViewById(R.id.tv_ok);
        cancelText = policyDialog.findViewById(R.id.tv_cancel);
        titleText = policyDialog.findViewById(R.id.tv_title);
        TextView text = policyDialog.findViewById(R.id.tv_text);
        titleText.setText(titleString);
        rootView = policyDialog.findViewById(R.id.rule_content);
        okButton = policyDialog.findViewById(R.id.btn_rule_ok);
        // This button only dismisses the dialog. It writes no preference and calls no listener
        // method.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                policyDialog.dismiss();
            }
        });
        agreeLayout = policyDialog.findViewById(R.id.yszc_tongyi);
        agreeHintLayout = policyDialog.findViewById(R.id.yszc_tongyitishi);
        agreeCheckBox = policyDialog.findViewById(R.id.yszccheckBox);
        // Shows the agree layout to a user who has already agreed and the hint layout to anyone
        // else.
        if(policyAgreed) {
            agreeLayout.setVisibility(View.VISIBLE);
            agreeHintLayout.setVisibility(View.GONE);
        }else{
            agreeLayout.setVisibility(View.GONE);
            agreeHintLayout.setVisibility(View.VISIBLE);
        }
        SpannableStringBuilder style = new SpannableStringBuilder();
        //设置文本
        int start = policyText.indexOf("《");
        int end = policyText.indexOf("》")+1;
        // The search starts one past the first 《, so start2 is -1 when the text has only one pair.
        int start2 = policyText.indexOf("《",start+1);
        style.append(policyText);
        //设置部分文字点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (mListener!=null)
                    mListener.onUserRulesClick();
            }
        };
        style.setSpan(clickableSpan,start,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Each later setText call passes the same builder again, so the display shows the spans
        // added afterwards.
        text.setText(style);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                mainUI.getResources().getColor(link));
        style.setSpan(foregroundColorSpan,start,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //配置给TextView
        text.setMovementMethod(LinkMovementMethod.getInstance());
        text.setText(style);
        //设置第二个部分文字点击事件
        if (start2!=-1) {
            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (mListener!=null)
                        mListener.onPrivacyRulesClick();
                }
            };
            // The end is one past the last 》 in the text. With exactly two pairs, that is the
            // closing bracket of the second pair.
            style.setSpan(clickableSpan2,start2,policyText.lastIndexOf("》")+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setText(style);
            ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(
                    mainUI.getResources().getColor(link));
            style.setSpan(foregroundColorSpan2,start2,policyText.lastIndexOf("》")+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //配置给TextView
            text.setMovementMethod(LinkMovementMethod.getInstance());
            text.setText(style);
        }
        // onAgree cancels policyDialog again after this dismiss, so both close the same dialog.
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                policyDialog.dismiss();
                if (mListener != null) {
                    mListener.onAgree();
                }
            }
        });
        // onDisagree finishes the activity and kills the process, so this tap ends the app.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                policyDialog.dismiss();
                if (mListener != null) {
                    mListener.onDisagree();
                }
            }
        });
        // Either state writes "ysxy" and closes the dialog without calling mListener, so no
        // permission dialog follows from here. Unchecking also clears "ysxyQX", so the next
        // onAgree will show the permission dialog again.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked) {
                    SharedPreferences setpreferences = MainUI.activityInstance.getSharedPreferences(MainUI.packageName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor setPreEditor = setpreferences.edit();
                    setPreEditor.putBoolean("ysxy", true);
                    setPreEditor.commit();
                    policyDialog.cancel();
                }else{
                    SharedPreferences setpreferences = MainUI.activityInstance.getSharedPreferences(MainUI.packageName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor setPreEditor = setpreferences.edit();
                    setPreEditor.putBoolean("ysxy", false);
                    setPreEditor.putBoolean("ysxyQX", false);
                    setPreEditor.commit();
                    policyDialog.cancel();
                }
            }
        });

    }

    /**
     * Assigned by showPolicyDialog from the current dialog's layout.
     */
    public CheckBox agreeCheckBox;
    /**
     * Views come from MainUI.activityInstance; mainUI is used only to resolve the link colour.
     */
    public void showPolicyBanner(Context mainUI, String titleString, String policyText, int link, PolicyDialogListener mListener) {
        //显示政策横幅
        MainUI.activityInstance.findViewById(R.id.yuedu).setVisibility(View.VISIBLE);
        final CheckBox yueduCheck = MainUI.activityInstance.findViewById(R.id.yueducheck);
        // This is a click listener, so isChecked already holds the state after the tap's toggle.
        yueduCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yueduCheck.isChecked()) {
                    SharedPreferences setpreferences = MainUI.activityInstance.getSharedPreferences(MainUI.packageName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor setPreEditor = setpreferences.edit();
                    setPreEditor.putBoolean("ysxy", true);
                    setPreEditor.commit();
                } else {
                    SharedPreferences setpreferences = MainUI.activityInstance.getSharedPreferences(MainUI.packageName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor setPreEditor = setpreferences.edit();
                    setPreEditor.putBoolean("ysxy", false);
                    setPreEditor.commit();
                }
            }
        });
        TextView text = MainUI.activityInstance.findViewById(R.id.yuedutitle);
        // The plain text set here is replaced right away by the styled builder below.
        text.setText(policyText);
        SpannableStringBuilder style = new SpannableStringBuilder();
        //设置文本
        int start = policyText.indexOf("《");
        int end = policyText.indexOf("》") + 1;
        int start2 = policyText.indexOf("《", start + 1);
        style.append(policyText);
        //设置部分文字点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (mListener != null)
                    mListener.onUserRulesClick();
            }
        };
        style.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setText(style);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                mainUI.getResources().getColor(link));
        style.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //配置给TextView
        text.setMovementMethod(LinkMovementMethod.getInstance());
        text.setText(style);
        //设置第二个部分文字点击事件
        if (start2 != -1) {
            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (mListener != null)
                        mListener.onPrivacyRulesClick();
                }
            };
            style.setSpan(clickableSpan2, start2, policyText.lastIndexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setText(style);
            ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(
                    mainUI.getResources().getColor(link));
            style.setSpan(foregroundColorSpan2, start2, policyText.lastIndexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //配置给TextView
            text.setMovementMethod(LinkMovementMethod.getInstance());
            text.setText(style);
        }
    }

    /**
     * Records consent, then asks for permissions only when "ysxyQX" is still false. That way a
     * user who confirmed the permission dialog earlier is not asked again.
     */
    @Override
    public void onAgree() {
        // 同意使用协议和隐私协议回调的处理
        SharedPreferences setpreferences = MainUI.activityInstance.getSharedPreferences(MainUI.packageName, Context.MODE_PRIVATE);
        SharedPreferences.Editor setPreEditor = setpreferences.edit();
        setPreEditor.putBoolean("ysxy", true);
        // commit writes synchronously, so the value is on disk before the permission dialog opens.
        setPreEditor.commit();
        policyDialog .cancel();
        //防止之前已接受过权限认证
        boolean ysxyqx = setpreferences.getBoolean("ysxyQX", false);
        showPermissionDialog(ysxyqx);

    }

    /**
     * Records refusal, then closes the activity and kills the app's own process.
     */
    @Override
    public void onDisagree() {
        // 不同意使用协议和隐私协议回调的处理
        SharedPreferences setpreferences = MainUI.activityInstance.getSharedPreferences(MainUI.packageName, Context.MODE_PRIVATE);
        SharedPreferences.Editor setPreEditor = setpreferences.edit();
        setPreEditor.putBoolean("ysxy", false);
        // A synchronous commit here makes sure "ysxy" is saved before killProcess ends the
        // process.
        setPreEditor.commit();
        policyDialog.cancel();
        MainUI.activityInstance.finish();
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }

    @Override
    public void onUserRulesClick() {
        // Opens RuleActivity with privateRule false and a fixed page address for the user rules.
        Intent in = new Intent(MainUI.activityInstance, RuleActivity.class);
        in.putExtra("privateRule", false);
        in.putExtra("url", "http://www.gamestudio.example/update/ProtocolComm/userRules.html");
        MainUI.activityInstance.startActivity(in);

    }

    @Override
    public void onPrivacyRulesClick() {
        // Same as onUserRulesClick but with privateRule true and the privacy page address.
        Intent in = new Intent(MainUI.activityInstance, RuleActivity.class);
        in.putExtra("privateRule", true);
        in.putExtra("url", "http://www.gamestudio.example/update/ProtocolComm/privateRuledoudizhu.html");
        MainUI.activityInstance.startActivity(in);
    }

    /**
     * Once the user has agreed and has no login record, asks for a login.
     */
    public void checkFirstLogin() {
        // A missing "ysxy" key counts as not agreed, so no login prompt appears before consent.
        boolean agreed = MainUI.activityInstance.getSharedPreferences(MainUI.packageName, Context.MODE_PRIVATE).getBoolean("ysxy", false);
        if (agreed && !MainUI.activityInstance.checkLoginState()) {
            MainUI.activityInstance.showLoginDialog();
        }
    }

    //读取应用签名并创建警告对话框
    public  void checkSignature(int signature) {

        try {
            MainUI.activityInstance.m_playid = MainUI.activityInstance.getPackageManager().getPackageInfo(MainUI.activityInstance.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0];
            MainUI.activityInstance.m_dialog = new AlertDialog.Builder(MainUI.activityInstance)
                    .setTitle("严重警告")
                    .setNegativeButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int which) {

                                }
                            }).setMessage("Error！").create();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }
    /**
     * Returns true on the day first recorded under FirstYear, FirstMonth and FirstDay, and false
     * on any other day. When no record exists it saves today and returns true, so the very first
     * call is always true. Nothing here moves the record forward.
     */
    public  boolean isFirstDayToday() {
        SharedPreferences setpreferences =MainUI.activityInstance.getSharedPreferences(MainUI.packageName,
                Context.MODE_PRIVATE);
        /* 先判斷是否有紀錄過日期 */
        if (setpreferences.getInt("FirstYear", 0) != 0) {
            /* 取出上次紀錄的日期 */
            int oldYear = setpreferences.getInt("FirstYear", 0);
            int oldMonth = setpreferences.getInt("FirstMonth", 0);
            int oldDay = setpreferences.getInt("FirstDay", 0);

            Calendar today = Calendar.getInstance();
            int newYear = today.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so the stored and compared months run from 1 to 12,
            // matching saveFirstDay.
            int newMonth = today.get(Calendar.MONTH) + 1;
            int newDay = today.get(Calendar.DAY_OF_MONTH);

            Log.v("onCreate", "datecompare:" + oldYear + "," + newYear + ","
                    + oldMonth + "," + newMonth + "," + oldDay + "," + newDay);

            if (oldYear == newYear && oldMonth == newMonth && oldDay == newDay) {
                return true;
            } else
                return false;
        } else {
            /* 沒有紀錄過日期,所以將今天的日期存入 */
            this.saveFirstDay();

            return true;
        }
    }
    /**
     * Same logic as isFirstDayToday, kept independent under the FirstGGYear, FirstGGMonth and
     * FirstGGDay keys and saved by saveFirstGGDay.
     */
    public  boolean isFirstGGDayToday() {
        SharedPreferences setpreferences = MainUI.activityInstance.getSharedPreferences(MainUI.packageName,
                Context.MODE_PRIVATE);
        /* 先判斷是否有紀錄過日期 */
        if (setpreferences.getInt("FirstGGYear", 0) != 0) {
            /* 取出上次紀錄的日期 */
            int oldYear = setpreferences.getInt("FirstGGYear", 0);
            int oldMonth = setpreferences.getInt("FirstGGMonth", 0);
            int oldDay = setpreferences.getInt("FirstGGDay", 0);

            Calendar today = Calendar.getInstance();
            int newYear = today.get(Calendar.YEAR);
            int newMonth = today.get(Calendar.MONTH) + 1;
            int newDay = today.get(Calendar.DAY_OF_MONTH);

            Log.v("onCreate", "datecompare:" + oldYear + "," + newYear + ","
                    + oldMonth + "," + newMonth + "," + oldDay + "," + newDay);

            if (oldYear == newYear && oldMonth == newMonth && oldDay == newDay) {
                return true;
            } else
                return false;
        } else {
            /* 沒有紀錄過日期,所以將今天的日期存入 */
            this.saveFirstGGDay();

            return true;
        }
    }
    /**
     * Returns whatever saveSoftUpdate last stored, or the empty default if it never ran.
     */
    public  String getSoftUpdate() {

        SharedPreferences setpreferences =MainUI.activityInstance.getSharedPreferences(MainUI.packageName, Context.MODE_PRIVATE);

        return setpreferences.getString("softupdate", "");

    }
    /**
     * Creates every SoundPool and fills the key maps, calling updateProgress as it goes.
     * SoundPool.load returns a sample ID at once while decoding continues in the background, so
     * loadProgress counts load calls made, not sounds ready to play.
     */
    public void loadSounds() {
        int i = 0;
        loadProgress = 0;//重新计数
        //音效初始化
        effectPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        //创建一个HashMap对象存放音效ID
        effectSoundIds = new HashMap<Integer, Integer>();
        // Effect keys 1 to 6 come from raw resources, and keys 7 to 10 come from assets in the try
        // below.
        effectSoundIds.put(1, effectPool.load(MainUI.activityInstance, R.raw.button, 1));//音效
        effectSoundIds.put(2, effectPool.load(MainUI.activityInstance, R.raw.sel, 1));//音效
        effectSoundIds.put(3, effectPool.load(MainUI.activityInstance, R.raw.push, 1));//音效
        effectSoundIds.put(4, effectPool.load(MainUI.activityInstance, R.raw.wrong, 1));//音效
        effectSoundIds.put(5, effectPool.load(MainUI.activityInstance, R.raw.gamewin, 1));//音效
        effectSoundIds.put(6, effectPool.load(MainUI.activityInstance, R.raw.gameover, 1));//音效
        // loadProgress rises to 10 over a full run, one step per group, with updateProgress
        // called after each step. An IOException inside a try skips the later steps of that try,
        // so progress can stop below 10.
        loadProgress++;
        MainUI.activityInstance.updateProgress();
        try {
            //载入音乐到SoundPool
            AssetFileDescriptor descriptor = MainUI.activityInstance.getAssets().openFd("xiaoguo/zhadan.ogg");
            effectSoundIds.put(7, effectPool.load(descriptor, 1));//载入特效
            descriptor.close();
            descriptor = MainUI.activityInstance.getAssets().openFd("xiaoguo/plane.ogg");
            effectSoundIds.put(8, effectPool.load(descriptor, 1));//载入特效
            descriptor.close();
            descriptor = MainUI.activityInstance.getAssets().openFd("xiaoguo/win.ogg");
            effectSoundIds.put(9, effectPool.load(descriptor, 1));//载入特效
            descriptor.close();
            descriptor = MainUI.activityInstance.getAssets().openFd("xiaoguo/lose.ogg");
            effectSoundIds.put(10, effectPool.load(descriptor, 1));//载入特效
            descriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // All six voice pools and their maps are created before any voice asset is opened, so they
        // exist even when later loads fail.
        manSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        womanSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        manBuyaoPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        womanBuyaoPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        manDaniPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        womanDaniPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        loadProgress++;
        MainUI.activityInstance.updateProgress();
        manSoundIds = new HashMap<Integer, Integer>();
        womanSoundIds = new HashMap<Integer, Integer>();
        manBuyaoIds = new HashMap<Integer, Integer>();
        womanBuyaoIds = new HashMap<Integer, Integer>();
        manDaniIds = new HashMap<Integer, Integer>();
        womanDaniIds = new HashMap<Integer, Integer>();
        loadProgress++;
        MainUI.activityInstance.updateProgress();
        try {
            // Each voice group has its own try, so a failure in one group does not stop the groups
            // after it.
            AssetFileDescriptor descriptor = MainUI.activityInstance.getAssets().openFd("man/buyao1.wav");
            manBuyaoIds.put(1, manBuyaoPool.load(descriptor, 1));
            descriptor.close();
            descriptor = MainUI.activityInstance.getAssets().openFd("man/buyao2.wav");
            manBuyaoIds.put(2, manBuyaoPool.load(descriptor, 1));
            descriptor.close();
            descriptor = MainUI.activityInstance.getAssets().openFd("man/buyao3.wav");
            manBuyaoIds.put(3, manBuyaoPool.load(descriptor, 1));
            descriptor.close();
            descriptor = MainUI.activityInstance.getAssets().openFd("man/buyao4.wav");
            manBuyaoIds.put(4, manBuyaoPool.load(descriptor, 1));
            descriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            AssetFileDescriptor descriptor = MainUI.activityInstance.getAssets().openFd("woman/buyao1.wav");
            womanBuyaoIds.put(1, womanBuyaoPool.load(descriptor, 1));
            descriptor.close();
            descriptor = MainUI.activityInstance.getAssets().openFd("woman/buyao2.wav");
            womanBuyaoIds.put(2, womanBuyaoPool.load(descriptor, 1));
            descriptor.close();
            descriptor = MainUI.activityInstance.getAssets().openFd("woman/buyao3.wav");
            womanBuyaoIds.put(3, womanBuyaoPool.load(descriptor, 1));
            descriptor.close();
            descriptor = MainUI.activityInstance.getAssets().openFd("woman/buyao4.wav");
            womanBuyaoIds.put(4, womanBuyaoPool.load(descriptor, 1));
            descriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            AssetFileDescriptor descriptor = MainUI.activityInstance.getAssets().openFd("man/dani1.wav");
            manDaniIds.put(1, manDaniPool.load(descriptor, 1));
            descriptor.close();
            descriptor = MainUI.activityInstance.getAssets().openFd("man/dani2.wav");
            manDaniIds.put(2, manDaniPool.load(descriptor, 1));
            descriptor.close();
            descriptor = MainUI.activityInstance.getAssets().openFd("man/dani3.wav");
            manDaniIds.put(3, manDaniPool.load(descriptor, 1));
            descriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        loadProgress++;
        MainUI.activityInstance.updateProgress();
        try {
            AssetFileDescriptor descriptor = MainUI.activityInstance.getAssets().openFd("woman/dani1.wav");
            womanDaniIds.put(1, womanDaniPool.load(descriptor, 1));
            descriptor.close();
            descriptor = MainUI.activityInstance.getAssets().openFd("woman/dani2.wav");
            womanDaniIds.put(2, womanDaniPool.load(descriptor, 1));
            descriptor.close();
            descriptor = MainUI.activityInstance.getAssets().openFd("woman/dani3.wav");
            womanDaniIds.put(3, womanDaniPool.load(descriptor, 1));
            descriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        loadProgress++;
        MainUI.activityInstance.updateProgress();
        try {
            AssetFileDescriptor descriptor;
            for (i = 1; i <= 15; i++) {
                // Key i holds man/i.wav for i from 1 to 15.
                descriptor = MainUI.activityInstance.getAssets().openFd("man/" + i + ".wav");
                manSoundIds.put(i, manSoundPool.load(descriptor, 1));
                descriptor.close();
            }
            loadProgress++;
            MainUI.activityInstance.updateProgress();
            for (i = 1; i <= 13; i++) {
                descriptor = MainUI.activityInstance.getAssets().openFd("man/dui" + i + ".wav");
                // Keys run 15+i, so dui1 becomes key 16 and dui13 becomes key 28.
                manSoundIds.put(15 + i, manSoundPool.load(descriptor, 1));
                descriptor.close();
            }
            loadProgress++;
            MainUI.activityInstance.updateProgress();
            // Keys 29 to 43 hold named files. Some files load twice under different keys: buqiang
            // as 39 and 41, and buyao1 and dani1 again as 42 and 43.
            descriptor = MainUI.activityInstance.getAssets().openFd("man/sange.wav");
            manSoundIds.put(29, manSoundPool.load(descriptor, 1));
            descriptor.close();
            descriptor = MainUI.activityInstance.getAssets().openFd("man/sandaiyi.wav");
            manSoundIds.put(30, manSoundPool.load(descriptor, 1));
            descriptor.close();
            descriptor = MainUI.activityInstance.getAssets().openFd("man/sandaiyidui.wav");
            manSoundIds.put(31, manSoundPool.load(descriptor, 1));
            descriptor.close();
            descriptor = MainUI.activityInstance.getAssets().openFd("man/sidaier.wav");
            manSoundIds.put(32, manSoundPool.load(descriptor, 1));
            descriptor.close();
            descriptor = MainUI.activityInstance.getAssets().openFd("man/sidailiangdui.wav");
            manSoundIds.put(33, manSoundPool.load(descriptor, 1));
            descriptor.close();
            descriptor = MainUI.activityInstance.getAssets().openFd("man/feiji.wav");
            manSoundIds.put(34, manSoundPool.load(descriptor, 1));
            descriptor.close();
            descriptor = MainUI.activityInstance.getAssets().openFd("man/zhadan.wav");
            manSoundIds.put(35, manSoundPool.load(descriptor, 1));
            descriptor.close();
            descriptor = MainUI.activityInstance.getAssets().openFd("man/shunzi.wav");
            manSoundIds.put(36, manSoundPool.load(descriptor, 1));
            descriptor.close();
            descriptor = MainUI.activityInstance.getAssets().openFd("man/liandui.wav");
            manSoundIds.put(37, manSoundPool.load(descriptor, 1));
            descriptor.close();
            descriptor = MainUI.activityInstance.getAssets().openFd("man/qiangdizhu0.wav");
            manSoundIds.put(38, manSoundPool.load(descriptor, 1));
            descriptor.close();
            descriptor = MainUI.activityInstance.getAssets().openFd("man/buqiang.wav");
            manSoundIds.put(39, manSoundPool.load(descriptor, 1));
            descriptor.close();
            descriptor = MainUI.activityInstance.getAssets().openFd("man/wangzha.wav");
            manSoundIds.put(40, manSoundPool.load(descriptor, 1));
            descriptor.close();
            descriptor = MainUI.activityInstance.getAssets().openFd("man/buqiang.wav");
            manSoundIds.put(41, manSoundPool.load(descriptor, 1));
            descriptor.close();
            descriptor = MainUI.activityInstance.getAssets().openFd("man/buyao1.wav");
            manSoundIds.put(42, manSoundPool.load(descriptor, 1));
            descriptor.close();
            descriptor = MainUI.activityInstance.getAssets().openFd("man/dani1.wav");
            manSoundIds.put(43, manSoundPool.load(descriptor, 1));
            descriptor.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            AssetFileDescriptor descriptor;
            for (i = 1; i <= 15; i++) {
                // The woman block repeats the man block's key layout, so the same key names the
                // same file name in the other folder.
                descriptor = MainUI.activityInstance.getAssets().openFd("woman/" + i + ".wav");
                womanSoundIds.put(i, womanSoundPool.load(descriptor, 1));
                descriptor.close();
            }
            loadProgress++;
            MainUI.activityInstance.updateProgress();
            for (i = 1; i <= 13; i++) {
                descriptor = MainUI.activityInstance.getAssets().openFd("woman/dui" + i + ".wav");
                womanSoundIds.put(15 + i, womanSoundPool.load(descriptor, 1));
                descriptor.close();
            }
            loadProgress++;
            MainUI.activityInstance.updateProgress();
            descriptor = MainUI.activityInstance.getAssets().openFd("woman/sange.wav");
            womanSoundIds.put(29, womanSoundPool.load(descriptor, 1));
            descriptor.close();
            descriptor = MainUI.activityInstance.getAssets().openFd("woman/sandaiyi.wav");
            womanSoundIds.put(30, womanSoundPool.load(descriptor, 1));
            descriptor.close();
            descriptor = MainUI.activityInstance.getAssets().openFd("woman/sandaiyidui.wav");
            womanSoundIds.put(31, womanSoundPool.load(descriptor, 1));
            descriptor.close();
            descriptor = MainUI.activityInstance.getAssets().openFd("woman/sidaier.wav");
            womanSoundIds.put(32, womanSoundPool.load(descriptor, 1));
            descriptor.close();
            descriptor = MainUI.activityInstance.getAssets().openFd("woman/sidailiangdui.wav");
            womanSoundIds.put(33, womanSoundPool.load(descriptor, 1));
            descriptor.close();
            descriptor = MainUI.activityInstance.getAssets().openFd("woman/feiji.wav");
            womanSoundIds.put(34, womanSoundPool.load(descriptor, 1));
            descriptor.close();
            descriptor = MainUI.activityInstance.getAssets().openFd("woman/zhadan.wav");
            womanSoundIds.put(35, womanSoundPool.load(descriptor, 1));
            descriptor.close();
            descriptor = MainUI.activityInstance.getAssets().openFd("woman/shunzi.wav");
            womanSoundIds.put(36, womanSoundPool.load(descriptor, 1));
            descriptor.close();
            descriptor = MainUI.activityInstance.getAssets().openFd("woman/liandui.wav");
            womanSoundIds.put(37, womanSoundPool.load(descriptor, 1));
            descriptor.close();
            descriptor = MainUI.activityInstance.getAssets().openFd("woman/qiangdizhu0.wav");
            womanSoundIds.put(38, womanSoundPool.load(descriptor, 1));
            descriptor.close();
            descriptor = MainUI.activityInstance.getAssets().openFd("woman/buqiang.wav");
            womanSoundIds.put(39, womanSoundPool.load(descriptor, 1));
            descriptor.close();
            descriptor = MainUI.activityInstance.getAssets().openFd("woman/wangzha.wav");
            womanSoundIds.put(40, womanSoundPool.load(descriptor, 1));
            descriptor.close();
            descriptor = MainUI.activityInstance.getAssets().openFd("woman/buqiang.wav");
            womanSoundIds.put(41, womanSoundPool.load(descriptor, 1));
            descriptor.close();
            descriptor = MainUI.activityInstance.getAssets().openFd("woman/buyao1.wav");
            womanSoundIds.put(42, womanSoundPool.load(descriptor, 1));
            descriptor.close();
            descriptor = MainUI.activityInstance.getAssets().openFd("woman/dani1.wav");
            womanSoundIds.put(43, womanSoundPool.load(descriptor, 1));
            descriptor.close();
            // This step sits at the end of the try, so any failure in the woman voice block leaves
            // progress below its last value.
            loadProgress++;
            MainUI.activityInstance.updateProgress();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * True on any day after the first recorded day. Like isFirstDayToday, the first call also
     * records today.
     */
    public boolean isNewDay() {
        return !isFirstDayToday();
    }
    /**
     * Loads the stored settings into the fields, applies first-run defaults and, when consent is
     * missing, opens the policy dialog. MainUI.activityInstance must exist, and the activity must
     * be able to host a dialog.
     */
    public  void loadSettings() {
        SharedPreferences setpreferences =MainUI.activityInstance.getSharedPreferences(MainUI.packageName, Context.MODE_PRIVATE);
        soundOpened=setpreferences.getInt("SoundOpened", 1);
        // The card view index lives in the default preferences file as a String, not in packageName
        // like the other settings. A stored value that is not an integer throws
        // NumberFormatException. -1 marks a value never saved.
        viewCardIndex= Integer.parseInt( PreferenceManager.getDefaultSharedPreferences(MainUI.activityInstance).getString("iViewCardIndex", "-1"));
        bgIndex=setpreferences.getInt("iBgIndex", 0);
        showTips=setpreferences.getBoolean("chupaitishi",false);
        handMode=setpreferences.getBoolean("hand",false);
        // First-run defaults: bgIndex becomes 0 to 3 at random, and viewCardIndex follows
        // screenHeight. 720 or more gives 2, 481 to 719 gives 1, and 480 or less gives 0.
        // saveSettings stores them, so this branch runs once unless MainUI.skipDefaults is set.
        if (-1 == viewCardIndex && !MainUI.skipDefaults) {
            bgIndex = (int) (Math.random() * 4);
            if (MainUI.activityInstance.screenHeight >= 720)
                viewCardIndex = 2;
            else if (MainUI.activityInstance.screenHeight > 480)
                viewCardIndex = 1;
            else
                viewCardIndex = 0;
            saveSettings();
        }
        // Read after any first-run save, straight from the packageName file.
        policyAgreed = setpreferences.getBoolean("ysxy",false);
        System.out.println("gameapp是否同意隐私协议" + policyAgreed);
        // Passing this object as the listener routes the dialog's agree, disagree and link taps to
        // the methods above.
        if (!policyAgreed &&showPolicy) {
            // 弹框询问
            // 显示政策提示窗口
            showPolicyDialog(policyAgreed, MainUI.activityInstance, "用户协议和隐私政策概要",policyText, R.color.link,
                        this);
        }
    }

    /**
     * coded goes straight to play as a SoundPool sample ID, not through effectSoundIds. Volume is
     * full on both sides, priority is 0, it does not loop, and the rate is normal.
     */
    public  void playEffect(int coded) {
        if (soundEnabled) {
            effectPool.play(coded, 1, 1, 0, 0, 1);
        }
    }

    public  void playManSound(int coded) {
        float actual = 1.0f;
        // A key that is missing, such as one outside 1 to 43 or one whose load failed, makes get
        // return null, and unboxing null throws NullPointerException.
        manSoundPool.play(manSoundIds.get(coded), actual, actual, 0, 0, 1);
    }

    public  void playManBuyao(int coded) {
        float actual = 1.0f;
        // Valid keys are 1 to 4. Any other key unboxes null and throws.
        manBuyaoPool.play(manBuyaoIds.get(coded), actual, actual, 0, 0, 1);
    }

    public  void playManDani() {
        float actual = 1.0f;
        // Math.random()*2 lies in [0,2), and rounding gives 0, 1 or 2 with chances of 1/4, 1/2 and
        // 1/4. For example, 0.8 gives 1.6, which rounds to 2, so key 3 plays.
        int coded = (int) Math.round(Math.random() * 2) + 1;
        manDaniPool.play(manDaniIds.get(coded), actual, actual, 0, 0, 1);
    }

    public  void playWomanSound(int coded) {
        float actual = 1.0f;
        // Same key rules as playManSound, but using the woman pool and map.
        womanSoundPool.play(womanSoundIds.get(coded), actual, actual, 0, 0, 1);
    }

    public  void playWomanBuyao(int coded) {
        float actual = 1.0f;
        womanBuyaoPool.play(womanBuyaoIds.get(coded), actual, actual, 0, 0, 1);
    }

    public  void playWomanDani() {
        float actual = 1.0f;
        // Same draw as playManDani: key 2 is twice as likely as 1 or 3.
        int coded = (int) Math.round(Math.random() * 2) + 1;
        womanDaniPool.play(womanDaniIds.get(coded), actual, actual, 0, 0, 1);
    }

    /**
     * Overwrites the day record that isFirstDayToday compares against with today's date, storing
     * the month as 1 to 12.
     */
    public  void saveFirstDay() {
        Log.v("Main", "SaveFirstDay");
        SharedPreferences setpreferences =MainUI.activityInstance.getSharedPreferences(MainUI.packageName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor setPreEditor = setpreferences.edit();

        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH) + 1;
        int day = today.get(Calendar.DAY_OF_MONTH);
        setPreEditor.putInt("FirstYear", year);
        setPreEditor.putInt("FirstMonth", month);
        setPreEditor.putInt("FirstDay", day);
        setPreEditor.commit();

    }

    /**
     * Same as saveFirstDay but for the FirstGG keys that isFirstGGDayToday reads.
     */
    public  void saveFirstGGDay() {
        Log.v("Main", "SaveFirstGGDay");
        SharedPreferences setpreferences =MainUI.activityInstance.getSharedPreferences(MainUI.packageName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor setPreEditor = setpreferences.edit();

        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH) + 1;
        int day = today.get(Calendar.DAY_OF_MONTH);
        setPreEditor.putInt("FirstGGYear", year);
        setPreEditor.putInt("FirstGGMonth", month);
        setPreEditor.putInt("FirstGGDay", day);
        setPreEditor.commit();

    }

    /**
     * Writes soundOpened, bgIndex and showTips to the packageName file, and viewCardIndex as a
     * String to the default file. For example, 2 is saved as "2", which loadSettings parses back.
     * handMode is not written here.
     */
    public void saveSettings() {
        SharedPreferences setpreferences =MainUI.activityInstance.getSharedPreferences(MainUI.packageName, Context.MODE_PRIVATE);
        SharedPreferences.Editor setPreEditor = setpreferences.edit();
        setPreEditor.putInt("SoundOpened", soundOpened);
        SharedPreferences.Editor setPreEditor2=PreferenceManager.getDefaultSharedPreferences(MainUI.activityInstance).edit();
        setPreEditor2.putString("iViewCardIndex", viewCardIndex+"");
        setPreEditor2.commit();
        setPreEditor.putInt("iBgIndex", bgIndex);
        setPreEditor.putBoolean("chupaitishi", showTips);
        setPreEditor.commit();
    }

    /**
     * Writes only the "hand" key that loadSettings reads into handMode.
     */
    public  void saveHandSetting() {

        SharedPreferences setpreferences=MainUI.activityInstance.getSharedPreferences(MainUI.packageName, Context.MODE_PRIVATE);
        SharedPreferences.Editor setPreEditor=setpreferences.edit();
        // The value written is MainUI.activityInstance.gameController.handMode, not this object's field.
        setPreEditor.putBoolean("hand", MainUI.activityInstance.gameController.handMode);
        setPreEditor.commit();

    }

    /**
     * getSoftUpdate reads this value back under the same "softupdate" key.
     */
    public  void saveSoftUpdate(String softupdate) {
        SharedPreferences setpreferences =MainUI.activityInstance.getSharedPreferences(MainUI.packageName, Context.MODE_PRIVATE);
        SharedPreferences.Editor setPreEditor = setpreferences.edit();

        setPreEditor.putString("softupdate", softupdate);
        setPreEditor.commit();
    }
    /**
     * When apply is true, nothing happens. Otherwise it shows PermissionDialog: refusing stores
     * "ysxyQX" as false, and confirming stores it as true and then starts the follow-up steps
     * below.
     */
    public void showPermissionDialog(boolean apply){
        if (!apply) {
            //显示权限认证框
            PermissionDialog permissionDialog = new PermissionDialog(MainUI.activityInstance);
            permissionDialog.setOnCertainButtonClickListener(new PermissionDialog.OnCertainButtonClickListener() {
                @Override
                public void onRefuse() {
                    SharedPreferences setpreferences = MainUI.activityInstance.getSharedPreferences(MainUI.packageName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor setPreEditor = setpreferences.edit();
                    setPreEditor.putBoolean("ysxyQX", false);
                    setPreEditor.commit();
                }

                @Override
                public void onConfirm() {
                    SharedPreferences setpreferences = MainUI.activityInstance.getSharedPreferences(MainUI.packageName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor setPreEditor = setpreferences.edit();
                    setPreEditor.putBoolean("ysxyQX", true);
                    setPreEditor.commit();
                    // A message with what 0 goes to the application's mainHandler before
                    // prepareSdk is called on the activity.
                    Message message = Message.obtain();
                    message.what = 0;
                    MMUApplication.getInstance().mainHandler.sendMessage(message);
                    MainUI.activityInstance.prepareSdk();
                    // reloadAdContainer runs 10 seconds after confirmation, on this object's handler.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MainUI.activityInstance.reloadAdContainer();
                        }
                    }, 10000);
                }
            });
            permissionDialog.show();
        }
    }
    /**
     *  声音设置改变
     * @param type 类型
     * @param state 开关
     */
    public void setSoundOption(int type, int state) {
        switch (type){
            case 0:
                if(state==0)
                    effectEnabled=true;
                else
                    effectEnabled=false;
                break;
            case 1:
                if(state==0)
                    manVoiceEnabled=true;
                else
                    manVoiceEnabled=false;
                break;
            case 2:
                if(state==0)
                    womanVoiceEnabled=true;
                else
                    womanVoiceEnabled=false;
                break;
        }
    }
    /**
     *  总音效开关
     * @param enabled 开关
     */
    public void setSoundEnabled(boolean enabled) {
        // playEffect checks this flag before each play.
        this.soundEnabled = enabled;
    }

}
