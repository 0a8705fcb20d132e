/*
 * Shows a support screen that offers sharing through a caller-supplied UtilShare, email feedback
 * to Config2.Email_feedback, a help note and an optional ad. onCreate sets the layout, takes an ad
 * banner handle, binds the views, reads the static ParamUtilShare slot and only then fills the
 * views, so a caller must set ParamUtilShare before starting the screen. Every button routes
 * through onBtnClick by view id, and the banner handle taken in onCreate is released in onDestroy.
 */
package com.sollavel.liban;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import selveLor.Tool;

public class ActivitySupportUs extends Activity {
    final static String LogTag = ActivitySupportUs.class.getSimpleName();

    /**
     * Hand-off slot read by dealInParamForActivity; it is kept, so a recreated screen finds it
     * again.
     */
    public static UtilShare ParamUtilShare;

    Object adView;
    TextView tvPageTitle;

    Button btnFeedback;
    Button btnSeeAd;

    EditText etInfoMsg;
    EditText etDebugMsg;

    protected UtilShare mUtilShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilUI.setActivityAboutFullScreen(this);

        setContentView(R.layout.activity_support_us);
        // The returned banner object is kept only so that onDestroy can hand the same handle back
        // to UtilAd.destroyAdBanner.
        adView = UtilAd.showHideAdBanner(this);

        initViewHandler();
        dealInParamForActivity();
        initViewContent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UtilStat.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UtilStat.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Releases the banner before super.onDestroy, while the activity is still a live context
        // for UtilAd.
        UtilAd.destroyAdBanner(this, adView);
        super.onDestroy();
    }

    /**
     * Takes the share helper from the static slot, which stays set so that a rotation or other
     * recreation of this screen finds it again.
     */
    void dealInParamForActivity() {
        mUtilShare = ParamUtilShare;

        // With no helper set, onCreate fails here, after the views are bound but before
        // initViewContent runs.
        if (mUtilShare==null) {
            throw new RuntimeException("ParamUtilShare required");
        }
    }

    void initViewHandler() {
        tvPageTitle = findViewById(R.id.tvPageTitle);
        btnFeedback = findViewById(R.id.btnFeedback);
        btnSeeAd = findViewById(R.id.btnSeeAd);

        etInfoMsg =  findViewById(R.id.etInfoMsg);
        etDebugMsg = findViewById(R.id.etDebugMsg);
    }

    void initViewContent() {
        UtilUI.setInfoAndDebugMsg(etInfoMsg, etDebugMsg, "", "");

        String sFeedBack = "邮件反馈 " + Config2.Email_feedback;
        btnFeedback.setText(sFeedBack);

        // With no advertise type configured, the ad button becomes INVISIBLE, which keeps its
        // layout space, unlike GONE.
        if (Tool.isStringEmpty(Config2.AdvertiseType)) {
            btnSeeAd.setVisibility(View.INVISIBLE);
        }
    }

    public void onBtnClick(View v)
    {
        UtilUI.hideKeyboard(this);

        // Clears both message fields first, so a message from an earlier tap never stays beside
        // the result of a new action.
        UtilUI.setInfoAndDebugMsg(etInfoMsg, etDebugMsg, "", "");

        int vId = v.getId();
        if (vId == R.id.btnCancel) {
            finish();
        }
        else if (vId == R.id.btnShareToWeixinFriend) {
            // The boolean picks the target: false for the friend button, true for the circle
            // button.
            mUtilShare.doShare_umeng_toWeixin(this, false);
        }
        else if (vId == R.id.btnShareToWeixinCircle) {
            mUtilShare.doShare_umeng_toWeixin(this, true);
        }
        else if (vId == R.id.btnFeedback) {
            doFeedback();
        }
        else if (vId == R.id.btnNote) {
            showNote();
        }
        else if (vId == R.id.btnSeeAd) {
            showChaPingAd();
        }
    }

    void showNote() {
        String note = getResources().getString(R.string.help_support_us);
        Intent howTo = new Intent(this,ActivityShowText.class);
        howTo.putExtra( "text", note);
        startActivity(howTo);
    }

    void doFeedback() {
        Intent sendEmailIntent = new Intent(Intent.ACTION_SEND);
        // The recipient goes in as a one-element array because EXTRA_EMAIL takes a String array;
        // the chooser then lets the user pick the sending app.
        sendEmailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{Config2.Email_feedback});
        sendEmailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.feedbackEmailTitle));
        sendEmailIntent.putExtra(Intent.EXTRA_TEXT, " ");
        sendEmailIntent.setType("text/html");
        startActivity(Intent.createChooser(sendEmailIntent, getResources().getString(R.string.feedbackEmailChooseSender)));
    }

    void showChaPingAd() {
        UtilAd.createAdChaPingQq(this, null, false);
    }
}
