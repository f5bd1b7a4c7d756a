/*
 * Shows one training project passed in as a serialized Train under the "train" extra. The user can
 * dial its contact number or open FindTrainingApplyActivity with three of its values. init reads
 * the Train first, then fills the text views from its getters, so every view and click handler
 * depends on that extra being present. Lifecycle methods report page start and end to analytics
 * under TAG, as the list screen does.
 */
package com.nortetix.ydg.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;
import com.nortetix.ydg.R;
import com.nortetix.ydg.corporate.base.BaseActivity;
import com.nortetix.ydg.corporate.base.MyToast;
import com.nortetix.ydg.funciton.Train;
import com.garlelor.zl_app.util.Tools;

/**
 * 培训详情
 */
public class FindTrainingDeatilActivity extends BaseActivity{
	/**
	 * Works like the list screen's launch: it creates an empty intent when given null and sets the
	 * single-top flag. Callers must add the "train" extra, since init reads it.
	 */
	public static void launch(Context context, Intent intent) {
		if (intent == null) {
			intent = new Intent();
		}
		intent.setClass(context, FindTrainingDeatilActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	public static final String TAG = "findtrainingdeatil";
	ImageButton backiImageView;
	TextView titleTextView;
	RelativeLayout tel;
	/**
	 * One view per Train value; each is set once in init and is not updated afterwards.
	 */
	TextView pxxm,pxgz,bmsj,pxsj,pxks,pxdj,pxnr,pxjg,lxr,lxdh;
	Button apply;
	/**
	 * Set from the intent in init; the tel and apply handlers read it again at click time.
	 */
	Train trainDetail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActMap(TAG, getContext());
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		setContentView(R.layout.findtraining_detail);
		init();
	}
	private void init(){
		 // The extra must be present, because every setText below and both click handlers call
		 // methods on this object.
		 trainDetail  = (Train) getIntent().getSerializableExtra("train");
		backiImageView = (ImageButton) findViewById(R.id.back);
		titleTextView = (TextView) findViewById(R.id.title_tv);
		titleTextView.setText("培训详情");
		// 返回
		backiImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		tel = (RelativeLayout)findViewById(R.id.findtraining_detai_layout_tel);
		tel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String telphone = trainDetail.getLxdh();
				// Dials only when the number is non-null and non-empty; otherwise it shows a toast
				// with the tel_null string.
				if(telphone != null&&!telphone.equals("")){
					telPhone(telphone);
				}else{
					MyToast.getToast().showToast(getContext(),
							Tools.getStringFromRes(getContext(),
									R.string.tel_null));
				}
			}
		});
		pxxm =  (TextView)findViewById(R.id.findtraining_detai_pxxm);
		pxgz =  (TextView)findViewById(R.id.findtraining_detai_pxgz);
		bmsj =  (TextView)findViewById(R.id.findtraining_detai_bmsj);
		pxsj =  (TextView)findViewById(R.id.findtraining_detai_pxsj);
		pxks =  (TextView)findViewById(R.id.findtraining_detai_pxks);
		pxdj =  (TextView)findViewById(R.id.findtraining_detai_pxdj);
		pxnr =  (TextView)findViewById(R.id.findtraining_detai_pxnr);
		pxjg =  (TextView)findViewById(R.id.findtraining_detai_pxjg);
		lxr =  (TextView)findViewById(R.id.findtraining_detai_lxr);
		lxdh =  (TextView)findViewById(R.id.findtraining_detai_lxdh);
		pxxm.setText(trainDetail.getPxxm());
		pxgz.setText(trainDetail.getPxgz());
		bmsj.setText(trainDetail.getBmsj());
		pxsj.setText(trainDetail.getPxsj());
		// Appends the 课时 suffix to the getPxks value; for example, a value of 12 shows as 12课时.
		pxks.setText(trainDetail.getPxks()+"课时");
		pxdj.setText(trainDetail.getPxdj());
		pxnr.setText(trainDetail.getPxnr());
		// This view shows getName, the same value that the apply button sends as "pxjg".
		pxjg.setText(trainDetail.getName());
		lxr.setText(trainDetail.getLxr());
		lxdh.setText(trainDetail.getLxdh());
		apply =  (Button)findViewById(R.id.findtraining_detai_apply_button);
		apply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends only pxxm, pxgz and pxjg to the apply screen, with pxjg taken from
				// getName.
				Intent intent = new Intent();
				intent.putExtra("pxxm", trainDetail.getPxxm());
				intent.putExtra("pxgz", trainDetail.getPxgz());
				intent.putExtra("pxjg", trainDetail.getName());
				intent.setClass(getContext(), FindTrainingApplyActivity.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * Opens the dialer with the number pre-filled from a tel: URI. ACTION_DIAL needs no call
	 * permission, because the user still places the call.
	 */
	private void telPhone(String phone){
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_DIAL);
		Uri data = Uri.parse("tel:" + phone);
		intent.setData(data);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		startActivity(intent);
	
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onBackPressed() {
		// Passes TAG to closeOneAct, the counterpart of the addActMap call in onCreate, before the
		// normal back handling finishes the screen.
		closeOneAct(TAG);
		super.onBackPressed();
	}

	@Override
	public BaseActivity getContext() {
		return this;
	}

	/**
	 * Dialog hooks required by BaseActivity; this screen uses none of them, so they are empty and
	 * the listener hooks return null.
	 */
	@Override
	public void setDialogTitle(AlertDialog dialog, int layoutId, String title,
			String tag) {

	}

	@Override
	public void setDialogContent(AlertDialog dialog, int layoutId,
			String content, String tag) {

	}

	@Override
	public View.OnClickListener setPositiveClickListener(final AlertDialog dialog,
			int buttonId, String tag) {

		return null;
	}

	@Override
	public View.OnClickListener setNegativeClickListener(final AlertDialog dialog,
			int buttonId, String tag) {
		return null;
	}
}
