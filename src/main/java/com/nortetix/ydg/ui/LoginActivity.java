/*
 * Signs the user in. The button starts a LoginTask that shows a progress dialog and sends the name
 * and password to Community.login off the main thread. On success, the returned Friend and the
 * credentials are written to LlkcBody's statics and the name is saved in the "account"
 * preferences. The application data is then refreshed and the screen closes. On failure, the
 * exception's message is shown as a toast and nothing is stored.
 */
package com.nortetix.ydg.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.garlelor.zl_app.connection.Community;
import com.garlelor.zl_app.net_port.WSError;
import com.garlelor.zl_app.util.Tools;
import com.nortetix.ydg.LLKCApplication;
import com.nortetix.ydg.R;
import com.nortetix.ydg.corporate.base.BaseActivity;
import com.nortetix.ydg.corporate.base.MyToast;
import com.nortetix.ydg.funciton.Friend;
import com.nortetix.ydg.funciton.LlkcBody;

import org.json.JSONException;

/**
 * Sign-in: checks account and password with the server and, when it accepts them, keeps the
 * account in LlkcBody and closes. A refusal leaves the app signed out and shows the reason.
 */
public class LoginActivity extends BaseActivity {

	public static final String TAG = "login";

	private EditText nameEt;
	private EditText passEt;
	private ProgressDialog dialog;

	/**
	 * A null intent becomes an empty one, and any caller intent is redirected to this screen with
	 * its extras kept.
	 */
	public static void launch(Context c, Intent intent) {
		if (intent == null) {
			intent = new Intent();
		}
		intent.setClass(c, LoginActivity.class);
		c.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActMap(TAG, getContext());
		setContentView(R.layout.login_activity);
		nameEt = (EditText) findViewById(R.id.login_name);
		passEt = (EditText) findViewById(R.id.login_pass);
		findViewById(R.id.login_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new task is made on every tap, since an AsyncTask can run only once. Only the
				// name is trimmed, so spaces in the password are kept.
				new LoginTask(nameEt.getText().toString().trim(), passEt.getText().toString()).execute();
			}
		});
	}

	class LoginTask extends AsyncTask<Object, Integer, Friend> {
		String name;
		String pass;
		String msg;

		LoginTask(String name, String pass) {
			this.name = name;
			this.pass = pass;
		}

		@Override
		protected void onPreExecute() {
			// The dialog is kept in the activity field so onPostExecute can dismiss it. A second
			// tap replaces it with a new one.
			dialog = new ProgressDialog(getContext());
			dialog.setMessage(Tools.getStringFromRes(getContext(), R.string.logining));
			dialog.show();
		}

		@Override
		protected Friend doInBackground(Object... params) {
			// Only WSError and JSONException are caught. Their message becomes the toast text, and
			// any other exception is not caught here.
			try {
				return Community.getInstance(getContext()).login(name, pass);
			} catch (WSError e) {
				msg = e.getMessage();
			} catch (JSONException e) {
				msg = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Friend result) {
			// The isShowing check guards against a dialog that is already closed, for example by a
			// second task finishing first.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result == null) {
				// msg is set only by a caught exception. If login returns null without throwing,
				// the toast is given a null text.
				MyToast.getToast().showToast(getContext(), msg);
				return;
			}
			// The credentials are stored only after the server has returned a Friend, so a refused
			// login never changes LlkcBody.
			LlkcBody.USER_ACCOUNT = name;
			LlkcBody.PASS_ACCOUNT = pass;
			LlkcBody.UID_ACCOUNT = result.getUid();
			LlkcBody.ACCOUNT = result;
			// where RequestMsgDBOper reads the account when LlkcBody.USER_ACCOUNT is not set
			getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("account", name).commit();
			// The member level is kept per account.
			LLKCApplication.getInstance().updateData();
			closeOneAct(TAG);
		}
	}

	@Override
	public BaseActivity getContext() {
		return this;
	}

	@Override
	public void setDialogTitle(AlertDialog dialog, int layoutId, String title, String id) {
	}

	@Override
	public void setDialogContent(AlertDialog dialog, int layoutId, String content, String id) {
	}

	@Override
	public OnClickListener setPositiveClickListener(AlertDialog dialog, int layoutId, String id) {
		return null;
	}

	@Override
	public OnClickListener setNegativeClickListener(AlertDialog dialog, int layoutId, String id) {
		return null;
	}
}
