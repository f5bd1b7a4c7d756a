/*
 * Loads the list of cards that can be bought, shows them with single-choice selection, and passes
 * the chosen card's id to BuyCardPhoneActivity. onCreate builds the views, sets id to the "-1"
 * sentinel and starts BuyCardTask, which fetches Community.buyCardList() off the UI thread. On a
 * non-empty result the task appends the cards to buyCardList, swaps layout1 for layout2 and resets
 * the selection flags. BuyCardAdapter draws each card from buyCardList and keeps a
 * position-to-flag map. Tapping a card's select image marks only that position and stores its id,
 * and the buy button refuses to continue while id is still "-1".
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;
import com.nortetix.ydg.R;
import com.nortetix.ydg.corporate.base.BaseActivity;
import com.nortetix.ydg.corporate.base.MyToast;
import com.nortetix.ydg.funciton.Card;
import com.garlelor.zl_app.connection.Community;
import com.garlelor.zl_app.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class BuyPreferentialCardActivity extends BaseActivity{

	public static final String TAG = "buypreferentialcard";
	
	private TextView titleTV;
	private TextView sureBtn;
	private ListView cardListview;
	
	/**
	 * Backing list for the adapter; it is appended to only in onPostExecute, and positions in
	 * isSelect index into it.
	 */
	private ArrayList<Card> buyCardList = new ArrayList<Card>();
	
	private BuyCardAdapter adapter;
	
	private Button buyBtn;
	
	/**
	 * Id of the selected card, or "-1" while nothing is selected.
	 */
	private String id;
	
	/**
	 * layout1 is shown when loading fails or returns no cards; layout2 holds the card list.
	 */
	RelativeLayout layout1;
	RelativeLayout layout2;
	
	ProgressDialog dialog = null;
	
	public static void launch(Context from, Intent intent) {
		if (null == intent) {
			intent = new Intent();
		}
		intent.setClass(from, BuyPreferentialCardActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		from.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActMap(TAG, getContext());
		MobclickAgent.openActivityDurationTrack(false); // 停止自动统计页面
		MobclickAgent.updateOnlineConfig(this);

		setContentView(R.layout.buy_preferentialcard);
		// initView runs before the task starts, so the adapter and both layouts exist by the time
		// onPostExecute touches them.
		initView();
		id = "-1";
		new BuyCardTask().execute();
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		titleTV = (TextView)findViewById(R.id.title_tv);
		titleTV.setText(R.string.preferential_card);
		sureBtn = (TextView)findViewById(R.id.btn);
		sureBtn.setVisibility(View.GONE);
		
		layout1 = (RelativeLayout)findViewById(R.id.buy_preferential_card_layout1);
		layout2 = (RelativeLayout)findViewById(R.id.buy_preferential_card_layout2);
		
		cardListview = (ListView)findViewById(R.id.buy_preferential_card_list);
		adapter = new BuyCardAdapter();
		cardListview.setAdapter(adapter);
		
		buyBtn = (Button)findViewById(R.id.buy_preferential_card_button);
		buyBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The sentinel set in onCreate stays until a card's select image is tapped.
				if (id.equals("-1")) {
					MyToast.getToast().showToast(getContext(), "请先选择要购买的优惠卡");
				}else {
					Intent intent = new Intent();
					// The extra key must match the one BuyCardPhoneActivity reads in its onCreate.
					intent.putExtra("cardId", id);
					BuyCardPhoneActivity.launch(getContext(), intent);
				}
				
			}
		});
		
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
		if(null!=dialog&& dialog.isShowing()){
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
	public void setDialogTitle(AlertDialog dialog,
			int layoutId, String title, String key) {

	}

	@Override
	public void setDialogContent(AlertDialog dialog,
			int layoutId, String content, String key) {

	}

	@Override
	public OnClickListener setPositiveClickListener(final AlertDialog dialog,
			int layoutId, String key) {
		return null;
	}

	@Override
	public OnClickListener setNegativeClickListener(final AlertDialog dialog,
			int layoutId, String key) {
		return null;
	}
	
	class BuyCardTask extends AsyncTask<Object, Integer, List<Card>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(null==dialog){
				dialog = new ProgressDialog(getContext());
			}
			dialog.setCancelable(true);
			dialog.setMessage(Tools.getStringFromRes(getApplicationContext(),
					R.string.loading));
			dialog.show();
		}
		@Override
		protected List<Card> doInBackground(Object... params) {
			List<Card> cardList = null;
			try {
				// Returns null if parsing throws JSONException, and onPostExecute shows layout1 in
				// that case.
				cardList = Community.getInstance(getContext()).buyCardList();
			} catch (JSONException e) {
				e.printStackTrace();
			}				
			return cardList;
		}
		@Override
		protected void onPostExecute(List<Card> result) {
			BuyPreferentialCardActivity.this.setProgressBarIndeterminateVisibility(false);
			if(null!=dialog&& dialog.isShowing()){
				dialog.dismiss();
				dialog = null;
			}
			if (null!=result && result.size()>0) {
				buyCardList.addAll(result);
				layout1.setVisibility(View.GONE);
				layout2.setVisibility(View.VISIBLE);
				// The adapter was constructed while buyCardList was empty, so isSelect has no
				// entries until this call; getView unboxes isSelect.get(position), so the flags
				// must exist before the redraw. With 3 cards the map becomes {0:0, 1:0, 2:0}.
				adapter.initSelect();
				adapter.notifyDataSetChanged();
			}else {
				layout1.setVisibility(View.VISIBLE);
				layout2.setVisibility(View.GONE);
			}
			super.onPostExecute(result);
		}
		
	}
	
	private class BuyCardAdapter extends BaseAdapter{

		LayoutInflater layoutInflater;
		/**
		 * Maps each list position to 1 when selected and 0 otherwise; the click handler sets
		 * exactly one entry to 1.
		 */
		public Map<Integer,Integer> isSelect;
		BuyCardAdapterView buyCardView;

		/**
		 * The loop adds nothing here because the list is empty at construction; initSelect fills
		 * the map after loading.
		 */
		private BuyCardAdapter(){
			layoutInflater = LayoutInflater.from(BuyPreferentialCardActivity.this.getContext());
			isSelect = new HashMap<Integer, Integer>();

			for(int i =0;i<buyCardList.size();i++){
				isSelect.put(i, 0);
			}
		}
		
		public void initSelect(){

			if(null == isSelect){
				isSelect = new HashMap<Integer, Integer>();
			}
			for (int i=0; i<buyCardList.size(); i++) {
				isSelect.put(i, 0);
			}
		}

		@Override
		public int getCount() {
			return buyCardList.size();
		}

		@Override
		public Object getItem(int position) {
			return buyCardList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A recycled row keeps its holder in the view tag, so findViewById runs only when a
			// row is first inflated.
			if(null == convertView){
				buyCardView = new BuyCardAdapterView();
				convertView = layoutInflater.inflate(R.layout.buy_card_item, null);
				buyCardView.name = (TextView)convertView.findViewById(R.id.buy_card_item_name);
				buyCardView.price = (TextView)convertView.findViewById(R.id.buy_card_item_price);
				buyCardView.select = (ImageView)convertView.findViewById(R.id.buy_card_select);
				convertView.setTag(buyCardView);
			}else{
				buyCardView = (BuyCardAdapterView) convertView.getTag();
			}
			
			final Card card = buyCardList.get(position);
			
			buyCardView.name.setText(card.getName());
			buyCardView.price.setText(card.getNewprice());
			
			// The icon shows the selected state from the map rather than from the row view, which
			// can be recycled for another position.
			if(isSelect.get(position) == 0){
				buyCardView.select.setImageResource(R.drawable.buy_card_unselect);
			}else{
				buyCardView.select.setImageResource(R.drawable.buy_card_select);
			}
			
			// The listener is replaced on every bind so that its captured position and card match
			// the row currently shown.
			buyCardView.select.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// only the card that is not yet selected changes the selection
					if(isSelect.get(position)!=1){
						// With 3 cards and a tap on position 1, the map becomes {0:0, 1:1, 2:0},
						// id becomes that card's id, and the redraw moves the selected icon.
						for(int i=0;i<buyCardList.size();i++){
							if(i == position){
								isSelect.put(i, 1);
							}else{
								isSelect.put(i, 0);
							}
						}
						id = card.getId();
						adapter.notifyDataSetChanged();
					}
				}
			});

			return convertView;
		}
	
		public final class BuyCardAdapterView{
			TextView name;
			TextView price;
			ImageView select;
		}
		
	}
	
}
