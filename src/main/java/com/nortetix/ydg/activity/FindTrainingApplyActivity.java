/*
 * Collects a sign-up for a training course: name, age, phone and email typed by the user, plus
 * pxxm, pxgz and pxjg taken from the starting Intent. Tapping the apply button reads and trims all
 * four inputs into the activity's fields, requires a name and a phone, and then runs
 * FindTrainingApplyTask, which sends everything through Community.findTrainingApply on a
 * background thread. While the task runs, a shared progress dialog is shown; its result either
 * closes the screen or shows a failure toast. The fields must be filled before the task starts,
 * because doInBackground reads them directly.
 */
package com.nortetix.ydg.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;
import com.nortetix.ydg.R;
import com.nortetix.ydg.corporate.base.BaseActivity;
import com.nortetix.ydg.corporate.base.MyToast;
import com.garlelor.zl_app.connection.Community;
import com.garlelor.zl_app.util.Tools;

import org.json.JSONException;

/**
 * 立即报名
 * 
 */
public class FindTrainingApplyActivity extends BaseActivity {
    /**
     * Registered with addActMap in onCreate, passed to closeOneAct when leaving, and used as the
     * analytics page name.
     */
    public static final String TAG = "findtrainingapply";
    ImageButton backiImageView;
    TextView titleTextView;
    EditText nameEd, ageEd, phoneEd, emailEd;

    /**
     * Filled from the inputs on each tap; doInBackground reads these fields, not the EditText
     * views.
     */
    String name, age, phone, email;

    Button apply;

    ProgressDialog dialog = null;
    /**
     * Extras from the Intent that started this screen; a missing one is null here and is sent as
     * an empty string.
     */
    String pxxm, pxgz, pxjg;

    /**
     * Opens this screen, creating an Intent when none is given; FLAG_ACTIVITY_SINGLE_TOP reuses an
     * instance already on top instead of stacking another.
     */
    public static void launch(Context from, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(from, FindTrainingApplyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActMap(TAG, getContext());
        // 友盟统计
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);

        setContentView(R.layout.findtraining_apply);
        init();
    }

    private void init() {
        Intent intent = getIntent();
        // Read once when the screen is built; the values arrive from whoever started it.
        pxxm = intent.getStringExtra("pxxm");
        pxgz = intent.getStringExtra("pxgz");
        pxjg = intent.getStringExtra("pxjg");

        backiImageView = (ImageButton) findViewById(R.id.back);
        titleTextView = (TextView) findViewById(R.id.title_tv);
        titleTextView.setText("报名信息");
        backiImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        nameEd = (EditText) findViewById(R.id.findtraining_apply_realname);
        ageEd = (EditText) findViewById(R.id.findtraining_apply_age);
        phoneEd = (EditText) findViewById(R.id.findtraining_apply_phone);
        emailEd = (EditText) findViewById(R.id.findtraining_apply_email);

        apply = (Button) findViewById(R.id.findtraining_apply_button);
        apply.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                name = nameEd.getText().toString().trim();
                age = ageEd.getText().toString().trim();
                phone = phoneEd.getText().toString().trim();
                email = emailEd.getText().toString().trim();
                // Name is checked before phone, so an empty form reports the missing name first;
                // age and email may stay empty.
                if (name == null || name.equals("")) {
                    MyToast.getToast().showToast(getContext(), "请先填写您的真实姓名");
                    return;
                } else {
                    if (phone == null || phone.equals("")) {
                        MyToast.getToast().showToast(getContext(), "请先填写您的联系方式");
                        return;
                    } else {
                        // Each tap that passes both checks starts a new task, and its dialog
                        // appears in onPreExecute.
                        new FindTrainingApplyTask().execute();
                    }

                }

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // 统计时长
        MobclickAgent.onPause(this);
        MobileAgent.onPause(this);
        // Ends the page span that onPageStart(TAG) opened in onResume.
        MobclickAgent.onPageEnd(TAG);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 统计时长
        MobclickAgent.onResume(this);
        MobileAgent.onResume(this);
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onBackPressed() {
        // A dialog still showing is dismissed before the activity goes away and set to null, so a
        // running task's onPostExecute skips it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        closeOneAct(TAG);
        super.onBackPressed();
    }

    @Override
    public BaseActivity getContext() {
        return this;
    }

    @Override
    public void setDialogContent(AlertDialog dialog, int id, String msg, String tag) {

    }

    @Override
    public void setDialogTitle(AlertDialog dialog, int titleView, String name, String tag) {

    }

    @Override
    public OnClickListener setPositiveClickListener(AlertDialog dialog, int currentID, String tag) {
        return null;
    }

    @Override
    public OnClickListener setNegativeClickListener(AlertDialog dialog, int currentID, String tag) {
        return null;
    }

    class FindTrainingApplyTask extends AsyncTask<Object, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (dialog == null) {
                dialog = new ProgressDialog(getContext());
            }
            // The dialog can be cancelled by the user, but that only hides it. The request still
            // completes and onPostExecute still closes the screen once the application is taken.
            dialog.setCancelable(true);
            dialog.setMessage(Tools.getStringFromRes(getContext(), R.string.loading)); // loading
            dialog.show();

        }

        @Override
        protected Boolean doInBackground(Object... p) {

            // A Boolean rather than a boolean, so a JSONException leaves null, which onPostExecute
            // handles like false.
            Boolean applied = null;
            try {
                // Empty optional values and missing extras are replaced by empty strings before
                // sending; name and phone are non-empty here because the click handler checked
                // them.
                applied = Community.getInstance(getContext()).findTrainingApply(name, age == null ? "" : age, phone,
                        email == null ? "" : email, pxxm == null ? "" : pxxm, pxgz == null ? "" : pxgz,
                        pxjg == null ? "" : pxjg);
            } catch (JSONException e) {

                e.printStackTrace();
            }

            return applied;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            setProgressBarIndeterminateVisibility(false);

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            // Only a confirmed application closes the screen; a refused or failed one says so.
            if (Boolean.TRUE.equals(result)) {
                closeOneAct(TAG);
            } else {
                MyToast.getToast().showToast(getContext(), "报名失败");
            }

            super.onPostExecute(result);
        }

    }

}
