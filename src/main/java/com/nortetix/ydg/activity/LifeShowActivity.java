/*
 * Shows a paged feed of posts in a list, where each row has the author, time, text, an optional
 * picture, a like control with the likers' names, and a comment thread. A post can be liked or
 * commented on from a bottom input bar that has an emoji grid. LifeShowTask fetches one page per
 * run and appends it to lifeShowList, which the inner adapter reads directly. Scrolling to the
 * footer advances page and starts another run, and isLoading keeps runs from overlapping.
 * PublishReviewTask sends a comment (type "1") or a like (type "2"), then patches the matching
 * post's review list in memory instead of refetching. The activity fields dynamicId, reviewId and
 * reviewName are filled by row taps and read by the send button.
 */
package com.nortetix.ydg.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;
import com.nortetix.ydg.LLKCApplication;
import com.nortetix.ydg.R;
import com.nortetix.ydg.corporate.Face;
import com.nortetix.ydg.corporate.FaceAdapter;
import com.nortetix.ydg.corporate.base.BaseActivity;
import com.nortetix.ydg.corporate.base.MyToast;
import com.nortetix.ydg.funciton.LifeShow;
import com.nortetix.ydg.funciton.LlkcBody;
import com.nortetix.ydg.funciton.Review;
import com.nortetix.ydg.ui.UserInfoActivity;
import com.garlelor.zl_app.cache.ImageCache;
import com.garlelor.zl_app.connection.Community;
import com.garlelor.zl_app.util.TextUtil;
import com.garlelor.zl_app.util.TimeUtil;
import com.garlelor.zl_app.util.Tools;
import com.garlelor.zl_app.widget.BackEditText;
import com.garlelor.zl_app.widget.BackEditText.OnKeyBackPressed;
import com.garlelor.zl_app.widget.TextViewFixTouchConsume;
import com.garlelor.zl_app.widget.TextViewFixTouchConsume.LocalLinkMovementMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class LifeShowActivity extends BaseActivity{

	/**
	 * Used as the key for addActMap/closeOneAct and as the analytics page name.
	 */
	public static final String TAG = "lifeshow";
	
	ImageButton back;
	TextView title_card;
	/**
	 * Created lazily by LifeShowTask and set back to null after dismissal, so each first-page load
	 * builds a fresh dialog.
	 */
	ProgressDialog dialog = null;
	ListView lifeShow_listview;
	LifeShowAdapter lifeShowAdapter;
	/**
	 * Only ever grows: each page is appended in order, and the adapter reads this list directly,
	 * so isChecked positions index into it.
	 */
	List<LifeShow> lifeShowList = new ArrayList<LifeShow>();
	/**
	 * 1-based page number sent to the server; it is incremented just before each load-more
	 * request.
	 */
	int page = 1;
	private View lvNews_footer; 
	private TextView lvNews_foot_more; 
	private ProgressBar lvNews_foot_progress; 
	/**
	 * True from the scroll trigger until LifeShowTask.onPostExecute, so at most one load-more
	 * request runs at a time.
	 */
	private boolean isLoading = false;
	ImageView face_btn;
	Button send_btn;
	GridView face_gridview;
	LinearLayout review_layout;
	BackEditText review_et;
	
	/**
	 * Set in onCreate and cleared in onBackPressed; while set, it points at the live screen so
	 * updateReview can be reached through it.
	 */
	public static LifeShowActivity mInstance = null; 
	/**
	 * Reuses the caller's intent, or creates one when null, and redirects it here; SINGLE_TOP
	 * reuses an instance already on top instead of stacking another.
	 */
	public static void launch(Context context,Intent intent){
		if(intent==null){
			intent = new Intent();
		}
		intent.setClass(context, LifeShowActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered under TAG so that closeOneAct(TAG) in onBackPressed can find this screen
		// again.
		addActMap(TAG, getContext());
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		setContentView(R.layout.personaldynamic);
		mInstance = this;
		LLKCApplication.getInstance().updateData();
		initView();
		// First fetch; page is still 1 here, so LifeShowTask shows the blocking progress dialog.
		new LifeShowTask().execute();
	}
	
	private void initView(){
		title_card = (TextView) findViewById(R.id.title_tv);
		title_card.setText(R.string.lifeshow);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.title_position).setVisibility(View.GONE);
		
		
		review_layout = (LinearLayout) findViewById(R.id.personaldynamic_bottom_layout);
		review_et = (BackEditText) findViewById(R.id.personaldynamic_edit);
		// Back pressed while typing closes the comment bar and hides the keyboard if the input
		// method is active.
		review_et.SetOnKeybackPressed(new OnKeyBackPressed() {
			
			@Override
			public void back_pressed() {
				review_layout.setVisibility(View.GONE);
				InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if(m.isActive())
					m.hideSoftInputFromWindow(review_et.getWindowToken(), 0);
			}
		});
		review_et.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping into the text field hides the emoji grid so the grid and the keyboard
				// are not both open.
				if(face_gridview.getVisibility()==View.VISIBLE){
					face_gridview.setVisibility(View.GONE);
				}
			}
		});
		
		initFaceGridView();
		face_btn = (ImageView) findViewById(R.id.personaldynamic_btn_face);
		face_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(face_gridview.getVisibility()==View.GONE){
					face_gridview.setVisibility(View.VISIBLE);
				}else{
					face_gridview.setVisibility(View.GONE);
				}
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				// toggleSoftInput flips the keyboard's current state rather than forcing it shown
				// or hidden.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});

		
		send_btn = (Button) findViewById(R.id.personaldynamic_send_button);
		send_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trimmed, so input made only of spaces counts as empty and triggers the toast
				// instead of a request.
				content = review_et.getText().toString().trim();
				if(content.equals("")){
					MyToast.getToast().showToast(getContext(), "还是先说点什么吧...");
				}else{
					// Type "1" is a comment; dynamicId, reviewId and reviewName are whatever the
					// last row or comment tap stored, with reviewId "0" meaning a comment on the
					// post itself.
					new PublishReviewTask(dynamicId, reviewId, reviewName, content, "1").execute();
					// The field is cleared at once, before the server answers; the comment appears
					// in the list only if PublishReviewTask gets a true result.
					review_et.setText("");
					review_layout.setVisibility(View.GONE);
					InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if(m.isActive())
						m.hideSoftInputFromWindow(review_et.getWindowToken(), 0);
				}
			}
		});
		
		lvNews_footer = getLayoutInflater().inflate(R.layout.listview_footer, null); 
		lvNews_foot_more = (TextView) lvNews_footer.findViewById(R.id.listview_foot_more);
		lvNews_foot_progress = (ProgressBar) lvNews_footer.findViewById(R.id.listview_foot_progress);
		lifeShow_listview = (ListView) findViewById(R.id.personaldynamic_listview);
		// Added as a non-selectable footer, so it is never a clickable item, and it always sits in
		// the list's last position.
		lifeShow_listview.addFooterView(lvNews_footer,null,false);
		lifeShow_listview.setOnScrollListener(new OnScrollListener() {
					
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						// When the footer is the last visible position the user has reached the
						// end; any exception from the lookup is treated as not at the end.
						boolean scrollEnd = false; 
						try { 
							if (view.getPositionForView(lvNews_footer) == view 
									.getLastVisiblePosition()) 
								scrollEnd = true; 
						} catch (Exception e) { 
						} 
						// page is bumped before the request, so the task fetches the next page;
						// the isLoading check drops triggers while a request is already running.
						if (scrollEnd && !isLoading) {  
							isLoading = true; 
							lvNews_footer.setVisibility(View.VISIBLE); 
							lvNews_foot_more.setText(R.string.load_ing); 
							lvNews_foot_progress.setVisibility(View.VISIBLE); 
							page++;
							new LifeShowTask().execute();
						} 
					}
					
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {}
				});
	}
	
	private void initFaceGridView(){
		face_gridview = (GridView) findViewById(R.id.personaldynamic_face_gridview);
		// Each grid cell corresponds to an entry of Face.faceNames by position.
		face_gridview.setAdapter(new FaceAdapter(getContext(), Face.faceNames));
		face_gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Only positions inside faceNames insert anything; the inserted token is the face
				// name wrapped in square brackets, for example "[smile]" for a name "smile".
				if(position<Face.faceNames.length){
					review_et.append("["+Face.faceNames[position]+"]");
				}
			}
		});
	}
	
	/**
	 * Shared between row tap handlers (writers) and the send button (reader): target post,
	 * reply-to user id and name; reviewId "0" with an empty name means no reply target.
	 */
	String content;
	String dynamicId;
	String reviewId;
	String reviewName;
	
	/**
	 * Sends one comment or like in the background and then updates the in-memory list and adapter
	 * on the UI thread.
	 */
	class PublishReviewTask extends AsyncTask<Void, Void, Boolean>{
		String dynamicId;
		String uid;
		String content;
		String type;
		String uname;
		
		/**
		 * For comments uid/uname are the reply target; for likes the adapter passes the post
		 * author's id and an empty name.
		 */
		private PublishReviewTask(String dId,String uid,String uname,String content, String type) {
			this.dynamicId = dId;
			this.uid = uid;
			this.content = content;
			this.type = type;
			this.uname = uname;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean success = false;
			try {
				// Any exception, including a network failure, is reported as false.
				success = Community.getInstance(getContext()).publishReview(dynamicId, uid, content,type);
				
			} catch (Exception e) {
				e.printStackTrace();
				success = false;
			}
			return success;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// Comment path: builds a type "1" Review with the reply target as A and the current
			// account as author B, and appends it to every post whose id matches; the loop does
			// not stop at the first match.
			if(type.equals("1")){
				if(result){
					for(int i=0;i<lifeShowList.size();i++){
						LifeShow dynamic = lifeShowList.get(i);
						if(dynamic.dynamicId.equals(dynamicId)){
							Review r = new Review();
							r.reviewIdA = uid;
							r.reviewNameA = uname;
							r.reviewIdB = LlkcBody.ACCOUNT.getUid();
							r.reviewNameB = LlkcBody.ACCOUNT.getUname();
							r.rcontent = content;
							r.rtype = "1";
							// Posts can arrive with no review list, so one is created before
							// appending.
							if(dynamic.reviewList==null){
								dynamic.reviewList=new ArrayList<Review>();
							}
							dynamic.reviewList.add(r);
						}
					}
				}
				
			}else{
				// Like path: isFlag is true because the like click already added 5 to this row's
				// isChecked state; setReview removes that offset and, on success, adds the like.
				lifeShowAdapter.setReview(dynamicId, LlkcBody.ACCOUNT.getUid(), LlkcBody.ACCOUNT.getUname(), true,result);
				
			}
			// Refreshes in both branches, so a failed like also drops its pending offset from the
			// display.
			lifeShowAdapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Loads page `page` of posts and merges it into lifeShowList, creating or refreshing the
	 * adapter.
	 */
	class LifeShowTask extends AsyncTask<Object, Integer, List<LifeShow>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog == null) {
				dialog = new ProgressDialog(getContext());
			}
			dialog.setCancelable(true);
			dialog.setMessage(Tools.getStringFromRes(getApplicationContext(),R.string.loading));
			// Only the first page blocks with a dialog; later pages show progress in the list
			// footer.
			if(page<2){
				dialog.show();
			}
		}

		@Override
		protected List<LifeShow> doInBackground(Object... params) {
			try {
				// Reads page when the background work runs, after the scroll handler has already
				// incremented it.
				return Community.getInstance(getContext()).getLifeShow(String.valueOf(page));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A JSON parse failure yields null, which onPostExecute treats the same as an empty
			// page.
			return null;
		}

		@Override
		protected void onPostExecute(List<LifeShow> result) {
			setProgressBarIndeterminateVisibility(false);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			// Null or empty results leave the list unchanged; isLoading is cleared whatever the
			// outcome, so another scroll to the end can trigger a new request.
			if (result != null && result.size() > 0) {
				lifeShowList.addAll(result);
			}
			isLoading = false; 
			
			// The adapter is built after the first page is in the list, so init() covers those
			// posts; later pages only extend isChecked through setIsChecked.
			if(lifeShowAdapter==null){
				lifeShowAdapter = new LifeShowAdapter(getContext());
				lifeShowAdapter.setIsChecked(lifeShowList);
				lifeShow_listview.setAdapter(lifeShowAdapter);
			}else{
				lifeShowAdapter.setIsChecked(lifeShowList);
				lifeShowAdapter.notifyDataSetChanged();
			}
			
			// With nothing loaded, the footer turns into a static "no data" line without the
			// spinner; otherwise it is hidden until the next scroll trigger shows it.
			if(lifeShowList.size()==0){
				lvNews_footer.setVisibility(View.VISIBLE); 
				lvNews_foot_more.setText("暂无数据");
				lvNews_foot_progress.setVisibility(View.INVISIBLE);
			}else{
				lvNews_footer.setVisibility(View.GONE); 
			}
			super.onPostExecute(result);
		}
	}
	
	
	/**
	 * Adds a like by uId to the post with dynamicId and advances its display state; isFlag false
	 * means no pending +5 offset is expected. Posting to the list view runs the change on the UI
	 * thread, and it is skipped if no adapter exists yet.
	 */
	public void updateReview(final String dynamicId,final String uId ,final String uName){
		lifeShow_listview.post(new Runnable() {

			@Override
			public void run() {
				if(lifeShowAdapter!=null){
					lifeShowAdapter.setReview(dynamicId, uId, uName, false, true);
					lifeShowAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	/**
	 * Binds lifeShowList to rows and keeps a per-position like display state in isChecked.
	 */
	private class LifeShowAdapter extends BaseAdapter {

		LayoutInflater layoutInflater;
		LifeShowView lifeShowView;
		public Map<Integer,Integer> isChecked;//1默认隐藏，2出现显示，3有默认名字点赞，4所有人都点赞；加5表示自己刚点赞
		
		private LifeShowAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
			init();
		}
		
		/**
		 * Initial state from the like count: 0 likes gives 1, 1 to 4 likes give 2, and 5 or more
		 * give 3 (collapsed). For example, 7 likes map to 3.
		 */
		private void init(){
			isChecked = new HashMap<Integer, Integer>();
			for(int i = 0;i < lifeShowList.size();i++){
				LifeShow dynamic = lifeShowList.get(i);
				int num = isPraiseNum(dynamic.reviewList);
				if(num == 0){
					isChecked.put(i, 1);
				}else{
					if(num<5){
						isChecked.put(i, 2);
					}else{
						isChecked.put(i, 3);
					}
				}
			}
		}
		
		/**
		 * Acts only when the list has outgrown the map: existing positions keep their state,
		 * including expanded (4) and pending (+5) values, and appended posts get states computed
		 * from their like counts. Keys are always 0..n-1, so temp.size() equals the number of old
		 * positions.
		 */
		public void setIsChecked(List<LifeShow> dynamic){
			if(isChecked.size()<dynamic.size()){
				Map<Integer,Integer> temp = isChecked;
				isChecked = new HashMap<Integer, Integer>();
				for(int i = 0;i < dynamic.size();i++){
					
					if(i<temp.size()){
						isChecked.put(i, temp.get(i));
					}else{
						LifeShow d = dynamic.get(i);
						int num = isPraiseNum(d.reviewList);
						if(num == 0){
							isChecked.put(i, 1);
						}else{
							if(num<5){
								isChecked.put(i, 2);
							}else{
								isChecked.put(i, 3);
							}
						}
					}
				}	
			}
		}
		
		
		public void updateIsChecked(int position,int checked){
			isChecked.put(position, checked);
		}
		
		@Override
		public int getCount() {
			return lifeShowList.size();
		}

		@Override
		public Object getItem(int position) {
			return lifeShowList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// View-holder pattern: child views are looked up once per inflated row and stored as
			// its tag. lifeShowView is an adapter field, so setPraiseText1/2 and
			// setReviewLinnerLayout write into whichever row getView is binding and must be called
			// after this assignment.
			if (convertView == null) {
				lifeShowView = new LifeShowView();
				convertView = layoutInflater.inflate(
						R.layout.personaldynamic_list_item, null);
				lifeShowView.time = (TextView) convertView.findViewById(R.id.personaldynamic_list_item_time);
				lifeShowView.name = (TextView) convertView.findViewById(R.id.personaldynamic_list_item_name);
				lifeShowView.content = (TextView) convertView.findViewById(R.id.personaldynamic_list_item_content);
				lifeShowView.zan_tv = (TextView) convertView.findViewById(R.id.personaldynamic_list_item_zan_tv);
				lifeShowView.zan_tv2 = (TextView) convertView.findViewById(R.id.personaldynamic_list_item_zan_tv2);
				lifeShowView.head = (ImageView) convertView.findViewById(R.id.personaldynamic_list_item_head);
				lifeShowView.img = (ImageView) convertView.findViewById(R.id.personaldynamic_list_item_img);
				lifeShowView.img_praise = (ImageView) convertView.findViewById(R.id.personaldynamic_list_item_zan);
				lifeShowView.delete = (ImageButton) convertView.findViewById(R.id.personaldynamic_list_item_delete);
				lifeShowView.layout_zan = (RelativeLayout) convertView.findViewById(R.id.personaldynamic_list_item_layout_zan);
				lifeShowView.layout_review = (RelativeLayout) convertView.findViewById(R.id.personaldynamic_list_item_layout_review);
				lifeShowView.layout_zan2 = (RelativeLayout) convertView.findViewById(R.id.personaldynamic_list_item_layout_zan2);
				lifeShowView.line = convertView.findViewById(R.id.personaldynamic_list_item_line);
				lifeShowView.layout_review_content = (LinearLayout) convertView.findViewById(R.id.personaldynamic_list_item_layout_review_content);
				lifeShowView.review_tv = (TextView) convertView.findViewById(R.id.personaldynamic_list_item_review_text);
				
				convertView.setTag(lifeShowView);
			} else {
				lifeShowView = (LifeShowView) convertView.getTag();
			}
			
			
			final LifeShow dynamic = lifeShowList.get(position);
			
			// A null or empty avatar URL falls back to the default head drawable; the same default
			// is passed as the placeholder for loadImg.
			if(dynamic.head!=null && !"".equals(dynamic.head)){
				ImageCache.getInstance().loadImg(dynamic.head,lifeShowView.head,R.drawable.head_default);
			}else{
				lifeShowView.head.setImageResource(R.drawable.head_default);
			}
			
			lifeShowView.head.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping your own avatar does nothing; any other author's avatar opens their
					// profile with the "uid" extra.
					if(!LlkcBody.ACCOUNT.getUid().equals(dynamic.uId)){
						Intent intent = new Intent();
						intent.putExtra("uid", dynamic.uId);
						intent.setClass(getContext(), UserInfoActivity.class);
						startActivity(intent);
					}
				}
			});
			lifeShowView.name.setText(dynamic.uName);
			
			lifeShowView.time.setText(TimeUtil.getTimeStr2(dynamic.getTime(), "MM-dd"));
			
			// Visibility is reset before deciding, because a recycled row may still be GONE from
			// an earlier post without text.
			lifeShowView.content.setVisibility(View.VISIBLE);
			if(!dynamic.getContent().equals("")){
				lifeShowView.content.setText(dynamic.getContent());
			}else{
				lifeShowView.content.setVisibility(View.GONE);
			}
			
			lifeShowView.img.setVisibility(View.VISIBLE);
			if(dynamic.sImg!=null && !dynamic.sImg.equals("")){
			  ImageCache.getInstance().loadImg(dynamic.sImg, lifeShowView.img, R.drawable.default_img);
			}else{
				lifeShowView.img.setVisibility(View.GONE);
			}
			
			lifeShowView.img.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Bundle b = new Bundle();
					// The thumbnail sImg is shown in the row, while the preview screen receives
					// the full image URL bImg.
					b.putString("picUrl", dynamic.bImg);
					intent.putExtras(b);
					PreviewPicActivity.launch(getContext(), intent);
					
				}
			});
			
			lifeShowView.delete.setVisibility(View.INVISIBLE);
			// The pressed icon shows when the account's like is already in the list, or when this
			// row has a pending own like (state above 4).
			if(isPraise(dynamic.reviewList) || isChecked.get(position)>4){
				lifeShowView.img_praise.setImageResource(R.drawable.personal_dynamic_zan_down);
			}else{
				lifeShowView.img_praise.setImageResource(R.drawable.personal_dynamic_zan);
			}
			lifeShowView.layout_zan.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Blocks a second like: if one is already recorded, a toast is shown; if one
					// is pending (state 5 or more), the tap is ignored. Otherwise 5 is added to
					// the state and a type "2" request is sent with the post author's id.
					if(isPraise(dynamic.reviewList)){
						MyToast.getToast().showToast(getContext(), "您已经喜欢！");
					}else	if(isChecked.get(position)<5){
						isChecked.put(position,isChecked.get(position)+5);
						new PublishReviewTask(dynamic.dynamicId, dynamic.uId, "","","2").execute();
						notifyDataSetChanged();
					}
				}
			});
			lifeShowView.layout_review.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Comment on the post itself: no reply target; the same tap closes the bar if
					// it is already open.
					dynamicId = dynamic.dynamicId;
					reviewId = "0";
					reviewName = "";
					if(review_layout.getVisibility()==View.GONE){
						review_layout.setVisibility(View.VISIBLE);
						face_gridview.setVisibility(View.GONE);
						review_et.requestFocus();
						review_et.setHint("说点什么吧...");
					}else{
						review_layout.setVisibility(View.GONE);
					}
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			});
			
			
			// Only type "1" reviews count here; likes alone do not show the divider or comment
			// area.
			if(isReviewNum(dynamic.reviewList)>0){
				//做评论的显示和其中字体颜色和点击事件处理
				lifeShowView.line.setVisibility(View.VISIBLE);
				lifeShowView.layout_review_content.setVisibility(View.VISIBLE);
				lifeShowView.review_tv.setVisibility(View.VISIBLE);
				
				setReviewLinnerLayout(dynamic.reviewList,dynamic.dynamicId);
				lifeShowView.review_tv.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dynamicId = dynamic.dynamicId;
						reviewId = "0";
						reviewName = "";
						if(review_layout.getVisibility()==View.GONE){
							review_layout.setVisibility(View.VISIBLE);
							face_gridview.setVisibility(View.GONE);
							review_et.requestFocus();
							review_et.setHint("我也说一句...");
						}else{
							review_layout.setVisibility(View.GONE);
						}
						InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
				});
				
			}else{
				lifeShowView.line.setVisibility(View.GONE);
				lifeShowView.layout_review_content.setVisibility(View.GONE);
				lifeShowView.review_tv.setVisibility(View.GONE);
			}
			
			// Picks the liker text by state: 1 hides the area, 2 and 3 show the short zan_tv, and
			// 4 shows the full zan_tv2.
			if(isChecked.get(position)==1){
				lifeShowView.layout_zan2.setVisibility(View.GONE);
			}else if(isChecked.get(position)==2 || isChecked.get(position)==3){
				lifeShowView.layout_zan2.setVisibility(View.VISIBLE);
				lifeShowView.zan_tv.setVisibility(View.VISIBLE);
				lifeShowView.zan_tv2.setVisibility(View.GONE);
			}else if(isChecked.get(position)==4){
				lifeShowView.layout_zan2.setVisibility(View.VISIBLE);
				lifeShowView.zan_tv.setVisibility(View.GONE);
				lifeShowView.zan_tv2.setVisibility(View.VISIBLE);
			}
			
			// Both texts are rebuilt on every bind, and the visibility above decides which one the
			// user sees.
			setPraiseText1(dynamic.reviewList);
			setPraiseText2(dynamic.reviewList);
			
			
			lifeShowView.layout_zan2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Expanding and collapsing applies only to posts with more than 4 likes,
					// flipping the state between 3 (short) and 4 (full).
					if(isPraiseNum(dynamic.reviewList)>4 && isChecked.get(position)==3){
						isChecked.put(position,4);
						
						lifeShowView.layout_zan2.setVisibility(View.VISIBLE);
						lifeShowView.zan_tv.setVisibility(View.GONE);
						lifeShowView.zan_tv2.setVisibility(View.VISIBLE);
						notifyDataSetChanged();
					}else if(isPraiseNum(dynamic.reviewList)>4 && isChecked.get(position)==4){
						isChecked.put(position,3);
						
						lifeShowView.layout_zan2.setVisibility(View.VISIBLE);
						lifeShowView.zan_tv.setVisibility(View.VISIBLE);
						lifeShowView.zan_tv2.setVisibility(View.GONE);
						notifyDataSetChanged();
					}
				}
			});
			
			return convertView;
		}
		
		
		/**
		 * Builds the short liker line: names joined by the separator, with the trailing separator
		 * dropped. With 1 to 4 likes it lists every name; with 5 or more it lists the first four
		 * plus a count of the rest, for example 6 likes show four names and the number 2.
		 */
		private void setPraiseText1(ArrayList<Review> review){
			if(review==null || review.size()==0)
			return;

			String text = "";
			int num = isPraiseNum(review);
			if(num==0) {
				return;
			}
			
			ArrayList<Review> rPraise = new ArrayList<Review>();
			for(int i=0;i<review.size();i++){
				Review r = review.get(i);
				if(r.rtype.equals("2")){
					rPraise.add(r);
				}
			}
			
			if(num<5){
				for(int i=0;i<rPraise.size();i++){
					Review r = rPraise.get(i);
					text += r.reviewNameB+"、";
				}
				// Safe to cut one character because num > 0 guarantees at least one name and
				// separator were appended.
				text = text.substring(0, text.length()-1)+"喜欢";
			}else{
				
				ArrayList<Review> temp = new ArrayList<Review>();
				temp.addAll(rPraise);
				
				rPraise.clear();
				
				// The first four likers in list order are the ones named; the rest appear only as
				// the count num-4.
				for(int i=0;i<4;i++){
					Review r = temp.get(i);
					rPraise.add(r);
				}
				
				for(int i=0;i<rPraise.size();i++){
					Review r = rPraise.get(i);
					text += r.reviewNameB+"、";
				}
				text = text.substring(0, text.length()-1)+"等"+(num-4)+"人喜欢";
			}
			
			// Each clickable span covers a name plus its following separator, except the last
			// name. For names Ann, Bo, Cy the text starts "Ann、Bo、Cy" and the spans are [0,4),
			// [4,7) and [7,9); len accumulates each previous name length + 1.
			SpannableString spannableString = new SpannableString(text);
			int len = 0;
			for(int i=0;i<rPraise.size();i++){
				final Review r = rPraise.get(i);
				if(i==0){
					// With a single like there is no separator after the name, so the span stops
					// at the name's end.
					int length = num==1?r.reviewNameB.length():r.reviewNameB.length()+1;
					spannableString.setSpan(new NoLineClickSpan() {

						@Override
						public void onClick(View widget) {
							if(!LlkcBody.ACCOUNT.getUid().equals(r.reviewIdB)){
								Intent intent = new Intent();
								intent.putExtra("uid", r.reviewIdB);
								intent.setClass(getContext(), UserInfoActivity.class);
								startActivity(intent);
							}
						}
					}, 0,length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
				}else if(i==rPraise.size()-1){
					Review r2 = rPraise.get(i-1);
					len += r2.reviewNameB.length()+1;
					spannableString.setSpan(new NoLineClickSpan() {

						@Override
						public void onClick(View widget) {
							if(!LlkcBody.ACCOUNT.getUid().equals(r.reviewIdB)){
								Intent intent = new Intent();
								intent.putExtra("uid", r.reviewIdB);
								intent.setClass(getContext(), UserInfoActivity.class);
								startActivity(intent);
							}
						}
						
					}, len,r.reviewNameB.length()+len,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
				}else{
					Review r2 = rPraise.get(i-1);
					len += r2.reviewNameB.length()+1;
					spannableString.setSpan(new NoLineClickSpan() {

						@Override
						public void onClick(View widget) {
							Intent intent = new Intent();
							intent.putExtra("uid", r.reviewIdB);
							intent.setClass(getContext(), UserInfoActivity.class);
							startActivity(intent);
						}
					}, len,r.reviewNameB.length()+len+1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			
			lifeShowView.zan_tv.setText(spannableString);
			// LinkMovementMethod is what routes taps to the ClickableSpans; without it the names
			// would not respond.
			lifeShowView.zan_tv.setMovementMethod(LinkMovementMethod.getInstance());
		}
		
		/**
		 * Full liker line used in the expanded state 4: every liker is named and there is no count
		 * suffix, with the same span offsets as setPraiseText1.
		 */
		private void setPraiseText2(ArrayList<Review> review){
			if(review==null || review.size()==0)
			return;

			String text = "";
			int num = isPraiseNum(review);
			if(num==0) {
				return;
			}
			
			ArrayList<Review> rPraise = new ArrayList<Review>();
			for(int i=0;i<review.size();i++){
				Review r = review.get(i);
				if(r.rtype.equals("2")){
					rPraise.add(r);
				}
			}
			
			for(int i=0;i<rPraise.size();i++){
				Review r = rPraise.get(i);
				text += r.reviewNameB+"、";
			}
			text = text.substring(0, text.length()-1)+"喜欢";
			
			SpannableString spannableString = new SpannableString(text);
			int len = 0;
			for(int i=0;i<rPraise.size();i++){
				final Review r = rPraise.get(i);
				
				if(i==0){
					int length =  num==1?r.reviewNameB.length():r.reviewNameB.length()+1;
					spannableString.setSpan(new NoLineClickSpan() {

						@Override
						public void onClick(View widget) {
							if(!LlkcBody.ACCOUNT.getUid().equals(r.reviewIdB)){
								Intent intent = new Intent();
								intent.putExtra("uid", r.reviewIdB);
								intent.setClass(getContext(), UserInfoActivity.class);
								startActivity(intent);
							}
						}
					}, 0,length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
				}else if(i==rPraise.size()-1){
					Review r2 = rPraise.get(i-1);
					len += r2.reviewNameB.length()+1;
					spannableString.setSpan(new NoLineClickSpan() {

						@Override
						public void onClick(View widget) {
							if(!LlkcBody.ACCOUNT.getUid().equals(r.reviewIdB)){
								Intent intent = new Intent();
								intent.putExtra("uid", r.reviewIdB);
								intent.setClass(getContext(), UserInfoActivity.class);
								startActivity(intent);
							}
						}
						
					}, len,r.reviewNameB.length()+len,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
				}else{
					Review r2 = rPraise.get(i-1);
					len += r2.reviewNameB.length()+1;
					spannableString.setSpan(new NoLineClickSpan() {

						@Override
						public void onClick(View widget) {
							if(!LlkcBody.ACCOUNT.getUid().equals(r.reviewIdB)){
								Intent intent = new Intent();
								intent.putExtra("uid", r.reviewIdB);
								intent.setClass(getContext(), UserInfoActivity.class);
								startActivity(intent);
							}
						}
					}, len,r.reviewNameB.length()+len+1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			lifeShowView.zan_tv2.setText(spannableString);
			lifeShowView.zan_tv2.setMovementMethod(LinkMovementMethod.getInstance());
		}
		
		/**
		 * Base span that draws link text in a fixed blue without an underline; its own onClick is
		 * empty, and each use overrides it with the profile-opening action.
		 */
		private  class NoLineClickSpan extends ClickableSpan {

			@Override
			public void onClick(View widget) {
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(Color.rgb(11, 148, 193));
				ds.setUnderlineText(false);
			}
		}
		
		
		/**
		 * True if any like (rtype "2") has author reviewIdB equal to LlkcBody.UID_ACCOUNT; the
		 * list must not be null.
		 */
		private boolean isPraise(ArrayList<Review> review){
			boolean result = false;
			for(int i=0;i<review.size();i++){
				Review r = review.get(i);
				if(r.reviewIdB.equals(LlkcBody.UID_ACCOUNT) && r.rtype.equals("2")){
					result =  true;
					break;
				}
			}
			return result;
		}
		
		/**
		 * Counts likes (rtype "2"); expects a non-null list.
		 */
		private int isPraiseNum(ArrayList<Review> review){
			int count=0;
			for(int i=0;i<review.size();i++){
				Review r = review.get(i);
				if(r.rtype.equals("2")){
					count++;
				}
			}
			return count;
		}
		
		/**
		 * For each post with this id: on success it appends a like Review carrying only author B,
		 * then recomputes the state. isFlag removes the pending +5 offset. Transitions on success:
		 * 1 becomes 2; 2 stays 2 until the like count reaches 5, then becomes 3; 3 stays 3;
		 * anything else becomes 4. On failure the state drops back to the value without the
		 * offset.
		 */
		public void setReview(String dynamicId,String uId ,String uName,boolean isFlag,boolean result){
			for(int i=0;i<lifeShowList.size();i++){
				LifeShow dynamic = lifeShowList.get(i);
				if(dynamic.dynamicId.equals(dynamicId)){
					if(result){
						Review r = new Review();
						r.reviewIdB = uId;
						r.reviewNameB = uName;
						r.rtype = "2";
						dynamic.reviewList.add(r);
					}
					
					// Worked example: a post has 4 likes and state 2; the tap sets 7, success adds
					// a fifth like, checked becomes 2, and since the count is now 5 the state
					// becomes 3.
					int checked = isFlag?isChecked.get(i)-5:isChecked.get(i);
					
					if(result){
						if(checked == 1){//无人喜欢
							updateIsChecked(i,2);
						}else if(checked == 2){
							if(isPraiseNum(dynamic.reviewList)<5){
								updateIsChecked(i,2);
							}else{
								updateIsChecked(i,3);
							}
						}else if(checked == 3){//5人以上点赞未展开显示
							updateIsChecked(i,3);
						}else{//5人以上点赞展开显示
							updateIsChecked(i,4);
						}
					}else{
						updateIsChecked(i,checked);
					}
				}
			}
		}
		
		/**
		 * Counts comments (rtype "1"), returning 0 for a null or empty list.
		 */
		private int isReviewNum(ArrayList<Review> review){
			int count=0;
			if(review==null  || review.size()==0)
				return count;

			for(int i=0;i<review.size();i++){
				Review r = review.get(i);
				if(r.rtype.equals("1")){
					count++;
				}
			}
			return count;
		}
		

		/**
		 * Rebuilds the row's comment area with one inflated line per type "1" review. Existing
		 * children are removed first so that recycled rows do not keep a previous post's comments.
		 */
		private void setReviewLinnerLayout(ArrayList<Review> review,final String id){
			if(review==null || review.size()==0)
			return;

			int num = isReviewNum(review);
			if(num==0) {
				return;
			}
			
			lifeShowView.layout_review_content.removeAllViews();
			
			ArrayList<Review> rReview = new ArrayList<Review>();
			for(int i=0;i<review.size();i++){
				Review r = review.get(i);
				if(r.rtype.equals("1")){
					rReview.add(r);
				}
			}
			
			for(int i=0;i<num;i++){
				 View view = layoutInflater.inflate(R.layout.personaldynamic_list_item_review_textview, null);
				 LinearLayout layout = (LinearLayout) view.findViewById(R.id.personaldynamic_list_item_review_textview_layout);
				 TextViewFixTouchConsume tv = (TextViewFixTouchConsume) view.findViewById(R.id.personaldynamic_list_item_review_textview_tv);
				
				 final Review r = rReview.get(i);
				 // reviewIdA "0" means a plain comment ("B：content"); otherwise the line reads as
				 // B replying to A.
				 String text = r.reviewIdA.equals("0")?r.reviewNameB+"："+r.rcontent:r.reviewNameB+"回复"+r.reviewNameA+"："+r.rcontent;
				 SpannableString spannableString = TextUtil.formatContent(text,getContext(),20);
				 
				 // The author span covers B's name from index 0.
				 spannableString.setSpan(new NoLineClickSpan() {
	
						@Override
						public void onClick(View widget) {
							if(!LlkcBody.ACCOUNT.getUid().equals(r.reviewIdB)){
								Intent intent = new Intent();
								intent.putExtra("uid", r.reviewIdB);
								intent.setClass(getContext(), UserInfoActivity.class);
								startActivity(intent);
							}
						}
					}, 0,r.reviewNameB.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
				 
				 
					// In a reply, A's name starts after B's name plus the two-character reply
					// word; for example, with B="Li" and A="Wu" the span is [4,6).
					if(!r.reviewIdA.equals("0")){
						spannableString.setSpan(new NoLineClickSpan() {
							
							@Override
							public void onClick(View widget) {
								if(!LlkcBody.ACCOUNT.getUid().equals(r.reviewIdA)){
									Intent intent = new Intent();
									intent.putExtra("uid", r.reviewIdA);
									intent.setClass(getContext(), UserInfoActivity.class);
									startActivity(intent);
								}
							}
						}, r.reviewNameB.length()+2,r.reviewNameB.length()+2+r.reviewNameA.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				 
				 tv.setText(spannableString);
				 tv.setMovementMethod(LocalLinkMovementMethod.getInstance_2());
				 
				 // Tapping a comment aims the next send at that post: your own comment replies to
				 // the post (reviewId "0"), and anyone else's replies to its author, with a
				 // matching hint.
				 layout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dynamicId = id;
						if(LlkcBody.ACCOUNT.getUid().equals(r.reviewIdB)){
							reviewId = "0";
							reviewName = "";
						}else{
							reviewId = r.reviewIdB;
							reviewName = r.reviewNameB;
						}
						if(review_layout.getVisibility()==View.GONE){
							review_layout.setVisibility(View.VISIBLE);
							face_gridview.setVisibility(View.GONE);
							review_et.requestFocus();
							if(LlkcBody.ACCOUNT.getUid().equals(r.reviewIdB)){
								review_et.setHint("说点什么吧...");
							}else{
								review_et.setHint("回复"+r.reviewNameB);
							}
						}else{
							review_layout.setVisibility(View.GONE);
						}
						InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
				});
				 
				lifeShowView.layout_review_content.addView(view);
				 
			}
		}
		
		/**
		 * Holds a row's child views so getView binds them without repeated lookups.
		 */
		public final class LifeShowView {
			TextView time;
			TextView name;
			TextView content;
			TextView zan_tv;
			TextView zan_tv2;
			ImageView head;
			ImageView img;
			ImageView img_praise;
			RelativeLayout layout_zan;
			RelativeLayout layout_zan2;
			RelativeLayout layout_review;
			ImageButton delete;
			View line;
			LinearLayout layout_review_content;
			TextView review_tv;
		}
	}
	
	/**
	 * Pauses both analytics agents and ends the page record opened in onResume under TAG.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
		MobclickAgent.onPageEnd(TAG);
	}

	/**
	 * Resumes both analytics agents and starts the page record under TAG; it pairs with onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
		MobclickAgent.onPageStart(TAG);
	}

	/**
	 * Dismisses a still-showing progress dialog so it does not outlive the window, then clears the
	 * static instance and unregisters TAG before finishing normally.
	 */
	@Override
	public void onBackPressed() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		}
		mInstance = null;
		closeOneAct(TAG);
		super.onBackPressed();
	}

	/**
	 * Returns this activity, which the tasks and adapter use as their Context.
	 */
	@Override
	public BaseActivity getContext() {
		return this;
	}

	/**
	 * BaseActivity hook; it does nothing on this screen.
	 */
	@Override
	public void setDialogTitle(AlertDialog dialog, int layoutId, String title,String key) {
		
	}

	@Override
	public void setDialogContent(AlertDialog dialog, int layoutId, String content,String key) {
		
	}

	/**
	 * BaseActivity hook; this screen supplies no positive button listener and returns null.
	 */
	@Override
	public OnClickListener setPositiveClickListener(AlertDialog dialog, int layoutId,String key) {
		return null;
	}

	/**
	 * BaseActivity hook; this screen supplies no negative button listener and returns null.
	 */
	@Override
	public OnClickListener setNegativeClickListener(AlertDialog dialog, int layoutId,String key) {
		return null;
	}

}
