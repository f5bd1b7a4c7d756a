/*
 * Shows the user's preferential cards on two tabbed pages of a ViewFlipper, each page with a list
 * and an empty-state layout. Every onResume starts PreferentialCardTask, which fetches the cards
 * off the UI thread behind a progress dialog. It then splits the result by getIsuse() into
 * isuseList (page 0, adapter1) and nouseList (page 1, adapter2). The two tab buttons flip pages,
 * restyle themselves and refresh the page they reveal. The top-right button opens
 * BuyPreferentialCardActivity, and back press calls closeOneAct with TAG before the default
 * handling.
 */
package com.nortetix.ydg.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;
import com.nortetix.ydg.R;
import com.nortetix.ydg.corporate.base.BaseActivity;
import com.nortetix.ydg.corporate.base.MyToast;
import com.nortetix.ydg.funciton.Card;
import com.garlelor.zl_app.connection.Community;
import com.garlelor.zl_app.util.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PreferentialCardActivity extends BaseActivity {
	
	private ViewFlipper viewflipper;
	private TextView titleTV;
	private TextView sureBtn;
	
	/**
	 * Full result of the last successful load, from which isuseList and nouseList are rebuilt.
	 * isuseList feeds adapter1 on page 0 and nouseList feeds adapter2 on page 1.
	 */
	private ArrayList<Card> cardList = new ArrayList<Card>();
	private ArrayList<Card> isuseList = new ArrayList<Card>();
	private ArrayList<Card> nouseList = new ArrayList<Card>();
	/**
	 * Progress dialog of the running load. It is created in onPreExecute when null and set back to
	 * null once dismissed, so each load shows a fresh one.
	 */
	ProgressDialog dialog = null;
	
	public static final String TAG = "preferentialcard";

	/**
	 * Starts this screen from any Context. A null intent is replaced by an empty one. setClass
	 * points it here whatever component it named, and setFlags replaces any flags it carried with
	 * SINGLE_TOP, so an instance already on top is reused instead of stacked.
	 */
	public static void launch(Context c, Intent intent) {
		if (intent == null) {
			intent = new Intent();
		}

		intent.setClass(c, PreferentialCardActivity.class);

		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		c.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Passes TAG and this activity to addActMap. onBackPressed later calls closeOneAct with
		// the same TAG.
		addActMap(TAG, this.getContext());
		//设置为false，手动打点
		MobclickAgent.openActivityDurationTrack(false); 
		//发送策略定义用户由访问方式产生的上报交互模式
		MobclickAgent.updateOnlineConfig(this);
		
		setContentView(R.layout.preferential_card);
		
		initView();
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		titleTV = (TextView) findViewById(R.id.title_tv);
		titleTV.setText(R.string.preferential_card);
		sureBtn = (TextView) findViewById(R.id.btn);
		sureBtn.setText("购买");
		sureBtn.setVisibility(View.VISIBLE);
		sureBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Forwards the intent this screen was started with, extras included, to the
                    // purchase screen. Coming back here runs onResume, which fetches the cards
                    // again.
                    BuyPreferentialCardActivity.launch(getContext(), getIntent());
            }
		});
		
		layout1 = (RelativeLayout) findViewById(R.id.preferential_card_layout1);
		layout2 = (RelativeLayout) findViewById(R.id.preferential_card_layout2);
		viewflipper = (ViewFlipper) findViewById(R.id.preferential_card_viewflipper);
		cardbutton1 = (Button) findViewById(R.id.preferential_card_button1);
		cardbutton2 = (Button) findViewById(R.id.preferential_card_button2);
		cardbutton1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only when page 1 is showing, so tapping the tab that is already active does
				// nothing. The chosen tab turns white with red text and the other turns gray with
				// black text.
				if (viewflipper.getDisplayedChild() == 1) {
					cardbutton1.setBackgroundColor(getContext().getResources().getColor(R.color.white));
					cardbutton1.setTextColor(getContext().getResources().getColor(R.color.red));
					cardbutton2.setBackgroundColor(getContext().getResources().getColor(R.color.layout_gray));
					cardbutton2.setTextColor(getContext().getResources().getColor(R.color.black));
					// Chooses between the list and the empty-state layout by the size of this
					// page's list.
					if (isuseList.size() > 0) {
						layout1.setVisibility(View.GONE);
						cardListview1.setVisibility(View.VISIBLE);
						adapter1.notifyDataSetChanged();
					} else {
						layout1.setVisibility(View.VISIBLE);
						cardListview1.setVisibility(View.GONE);
					}
					viewflipper.setDisplayedChild(0);
				}
			}
		});
		cardbutton2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirror of cardbutton1: it acts only from page 0, and it refreshes adapter2
				// before showing page 1.
				if (viewflipper.getDisplayedChild() ==0) {
					cardbutton2.setBackgroundColor(getContext().getResources().getColor(R.color.white));
					cardbutton2.setTextColor(getContext().getResources().getColor(R.color.red));
					cardbutton1.setBackgroundColor(getContext().getResources().getColor(R.color.layout_gray));
					cardbutton1.setTextColor(getContext().getResources().getColor(R.color.black));
					// Chooses between the list and the empty-state layout by the size of this
					// page's list.
					if (nouseList.size() > 0) {
						layout2.setVisibility(View.GONE);
						cardListview2.setVisibility(View.VISIBLE);
						adapter2.notifyDataSetChanged();
					} else {
						layout2.setVisibility(View.VISIBLE);
						cardListview2.setVisibility(View.GONE);
					}
					viewflipper.setDisplayedChild(1);
				}
			}
		});
		cardListview1 = (ListView) findViewById(R.id.preferential_card_list1);
		adapter1 = new IsUseCardAdapter();
		cardListview1.setAdapter(adapter1);
		
		// Item taps on either list are received but do nothing.
		cardListview1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		
		cardListview2 = (ListView) findViewById(R.id.preferential_card_list2);
		adapter2 = new NoUseCardAdapter();
		cardListview2.setAdapter(adapter2);
		
		cardListview2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
		//页面结束的时候调用
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
		//页面开始的时候调用
		MobclickAgent.onPageStart(TAG);
		
		// Reloads on every resume, including first start, so the lists are fetched again each time
		// the screen comes back to the foreground.
		new PreferentialCardTask().execute();
	}
	@Override
	public void onBackPressed() {
		// closeOneAct with TAG pairs with the addActMap call in onCreate. The default back
		// handling then finishes the activity.
		closeOneAct(PreferentialCardActivity.TAG);
		super.onBackPressed();
	}
	/**
	 * Views and adapters for the two pages, all assigned in initView. The suffix 1 belongs to
	 * isuseList on page 0 and the suffix 2 to nouseList on page 1.
	 */
	private IsUseCardAdapter adapter1;
	private NoUseCardAdapter adapter2;
	private RelativeLayout layout1;
	private RelativeLayout layout2;
	private ListView cardListview1;
	private ListView cardListview2;
	private Button cardbutton1;
	private Button cardbutton2;
	
	/**
	 * Adapter for page 0 over isuseList. It reads the list live on each call, so after changing
	 * the list a caller only needs notifyDataSetChanged.
	 */
	private class IsUseCardAdapter extends BaseAdapter{
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		IsUseCardAdapterView isUseCardView;

		@Override
		public int getCount() {
			return isuseList.size();
		}

		@Override
		public Object getItem(int position) {
			return isuseList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row once and caches its four views in a holder stored as the view's tag.
			// Recycled rows reuse that holder instead of looking the views up again.
			if (convertView == null) {
				isUseCardView = new IsUseCardAdapterView();
				convertView = layoutInflater.inflate(R.layout.preferential_card_item, null);
				isUseCardView.name = (TextView) convertView.findViewById(R.id.preferential_card_item_name);
				isUseCardView.price = (TextView) convertView.findViewById(R.id.preferential_card_item_price);
				isUseCardView.img = (RelativeLayout) convertView.findViewById(R.id.preferential_card_item_layout);
				isUseCardView.number = (TextView) convertView.findViewById(R.id.preferential_card_item_number);
				convertView.setTag(isUseCardView);
			} else {
				isUseCardView = (IsUseCardAdapterView) convertView.getTag();
			}
			Card card = isuseList.get(position);

			isUseCardView.name.setText(card.getName());
			isUseCardView.price.setText(card.getNewprice());
			// Page 0 rows use preferential_card_back1 and page 1 rows use back2. Otherwise both
			// adapters fill the same item layout in the same way.
			isUseCardView.img.setBackgroundResource(R.drawable.preferential_card_back1);
			isUseCardView.number.setText("序列号:"+card.getNumber());
			return convertView;
		}
		
		 public final class IsUseCardAdapterView {
	        TextView name;
	        TextView price;
	        RelativeLayout img;
	        TextView number;
		 }
	}
	
/**
 * Adapter for page 1 over nouseList, built the same way as IsUseCardAdapter.
 */
private class NoUseCardAdapter extends BaseAdapter{
		
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		NoUseCardAdapterView noUseCardView;
		@Override
		public int getCount() {
			return nouseList.size();
		}

		@Override
		public Object getItem(int position) {
			return nouseList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				noUseCardView = new NoUseCardAdapterView();
				convertView = layoutInflater.inflate(R.layout.preferential_card_item, null);
				noUseCardView.name = (TextView) convertView.findViewById(R.id.preferential_card_item_name);
				noUseCardView.price = (TextView) convertView.findViewById(R.id.preferential_card_item_price);
				noUseCardView.img = (RelativeLayout) convertView.findViewById(R.id.preferential_card_item_layout);
				noUseCardView.number = (TextView) convertView.findViewById(R.id.preferential_card_item_number);
				convertView.setTag(noUseCardView);
			} else {
				noUseCardView = (NoUseCardAdapterView) convertView.getTag();
			}
			Card card = nouseList.get(position);

			noUseCardView.name.setText(card.getName());
			noUseCardView.price.setText(card.getNewprice());
			noUseCardView.img.setBackgroundResource(R.drawable.preferential_card_back2);
			noUseCardView.number.setText("序列号:"+card.getNumber());
			
			return convertView;
		}
		 public final class NoUseCardAdapterView {
		        TextView name;
		        TextView price;
		        RelativeLayout img;
		        TextView number;
		    }
	}
	
	/**
	 * Loads the card list. onPreExecute and onPostExecute run on the UI thread around
	 * doInBackground, which runs on a worker thread.
	 */
	class PreferentialCardTask extends AsyncTask<Object, Integer, List<Card>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Reuses a dialog still held from an earlier run. setCancelable(true) lets the user
			// dismiss it with back while the load keeps running.
			if (dialog == null)
				dialog = new ProgressDialog(getContext());
			dialog.setCancelable(true);
			dialog.setMessage(Tools
					.getStringFromRes(getApplicationContext(), R.string.loading));
			dialog.show();
		}

		@Override
		protected void onPostExecute(List<Card> result) {
			setProgressBarIndeterminateVisibility(false);
			
			// Clearing the field after dismiss makes the next onPreExecute build a new dialog.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}

			// A result, even an empty one, replaces the lists. A failed request (null) leaves the
			// previous lists untouched, shows the empty-state layout of the page currently
			// displayed and says so.
			if(result != null){
				cardList.clear();
				nouseList.clear();
				isuseList.clear();
				cardList.addAll(result);
				for(int i = 0;i < cardList.size(); i++){
					Card c = cardList.get(i);
					// A card whose getIsuse() is "1" goes to nouseList on page 1, and any other
					// value goes to isuseList on page 0. For example, three cards with values "1",
					// "0", "1" give nouseList two cards and isuseList one.
					if(c.getIsuse().equals("1"))
						nouseList.add(c);
					else
						isuseList.add(c);
				}
				// Each empty-state layout shows only while its page's list is empty, but only the
				// displayed page's adapter is notified. The other adapter is notified when its tab
				// button is tapped.
				layout1.setVisibility(isuseList.size() > 0 ? View.GONE : View.VISIBLE);
				layout2.setVisibility(nouseList.size() > 0 ? View.GONE : View.VISIBLE);
				if(viewflipper.getDisplayedChild() == 1)
					adapter2.notifyDataSetChanged();
				else
					adapter1.notifyDataSetChanged();
				
			}else{
				MyToast.getToast().showToast(getContext(), "加载失败");
				if(viewflipper.getDisplayedChild() == 1){
					layout1.setVisibility(View.GONE);
					layout2.setVisibility(View.VISIBLE);
				}else{
					layout1.setVisibility(View.VISIBLE);
					layout2.setVisibility(View.GONE);
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected List<Card> doInBackground(Object... params) {
			List<Card> list = null;
			// A JSONException leaves list null, which onPostExecute shows as a failed load.
			try {
				// Runs the request on the worker thread so the UI thread is not blocked while it
				// waits.
				list = Community.getInstance(getContext()).myCardList();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return list;
		}
	}
	
	/**
	 * Returns the activity itself, which the inner listeners, adapters and task use as their
	 * Context.
	 */
	@Override
	public BaseActivity getContext() {
		return this;
	}

	/**
	 * Dialog hooks overridden from BaseActivity that this screen leaves empty. The two listener
	 * versions return null.
	 */
	@Override
	public void setDialogContent(AlertDialog dialog, int layoutId, String content,
			String id) {
	}

	@Override
	public void setDialogTitle(AlertDialog dialog, int layoutId, String title,
			String id) {
	}

	@Override
	public OnClickListener setNegativeClickListener(AlertDialog dialog,
			int layoutId, String id) {
		return null;
	}

	@Override
	public OnClickListener setPositiveClickListener(AlertDialog dialog,
			int layoutId, String id) {
		return null;
	}

}
