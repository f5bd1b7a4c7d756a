/*
 * Shows a paged list of employment-policy entries for one city, fetched by background tasks and
 * extended as the user scrolls to the list footer. onCreate builds the views through init and
 * starts the first fetch for the city taken from LlkcBody.CITY_STRING. Scrolling the footer into
 * view raises page and starts another task, while choosing a city in CityLevel2Activity resets
 * page to 1 and fetches again. Each task hands its list back on the UI thread, and the shared page
 * counter, isLoading flag and progress dialog tie the requests together. Tapping a row opens
 * SituationDetailActivity with that entry's url.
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
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;
import com.nortetix.ydg.LLKCApplication;
import com.nortetix.ydg.R;
import com.nortetix.ydg.corporate.City;
import com.nortetix.ydg.corporate.CityLevel2Activity;
import com.nortetix.ydg.corporate.base.BaseActivity;
import com.nortetix.ydg.corporate.base.MyToast;
import com.nortetix.ydg.funciton.EmploymentPolicy;
import com.nortetix.ydg.funciton.LlkcBody;
import com.nortetix.ydg.ui.SituationDetailActivity;
import com.garlelor.zl_app.cache.ImageCache;
import com.garlelor.zl_app.connection.Community;
import com.garlelor.zl_app.util.TimeUtil;
import com.garlelor.zl_app.util.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class EmploymentPolicyActivity extends BaseActivity {

    public static final String TAG = "employmentpolicy";
    /**
     * Backs the adapter and is changed only in onPostExecute, on the UI thread; it is cleared only
     * when a non-empty page 1 arrives.
     */
    private List<EmploymentPolicy> policyList = new ArrayList<EmploymentPolicy>();
    private EmploymentPolicyAdapter adapter;
    private ListView policyListView;
    /**
     * Shared by every task: created lazily in onPreExecute and set to null after each dismiss, so
     * the next task builds a fresh one.
     */
    ProgressDialog dialog = null;
    /**
     * Last page requested. A scroll raises it before fetching, a city change resets it to 1, and a
     * failed later page steps it back.
     */
    int page = 1;
    /**
     * Lets only one scroll-triggered fetch run at a time. It is set before the task starts and
     * cleared in onPostExecute, or straight away when there is no network.
     */
    private boolean isLoading = false;
    private View lvNews_footer;
    private TextView lvNews_foot_more;
    private ProgressBar lvNews_foot_progress;
    TextView titleTextView;
    TextView cityTV;
    ImageButton backiImageView;
    /**
     * City name sent with each request. init sets it first, and it is replaced when a different
     * city is picked.
     */
    String cityName;

    /**
     * A null intent is replaced with an empty one. FLAG_ACTIVITY_SINGLE_TOP reuses an instance
     * already at the top of the stack instead of stacking a second one.
     */
    public static void launch(Context ctx, Intent intent) {

        if (intent == null) {
            intent = new Intent();
        }

        intent.setClass(ctx, EmploymentPolicyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ctx.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity under TAG. onBackPressed calls closeOneAct with the same key.
        super.addActMap(TAG, getContext());

        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);


        setContentView(R.layout.employmentpolicy);

        init();

        // init must run first because it sets cityName; otherwise the first request would carry a
        // null city.
        EmploymentPolicyTask task = new EmploymentPolicyTask(page,cityName);
        task.execute();
    }

    private void init() {
        backiImageView = (ImageButton) findViewById(R.id.back);

        titleTextView = (TextView) findViewById(R.id.title_tv);
        titleTextView.setText(R.string.employment_policy);

        cityTV = (TextView) findViewById(R.id.title_tv_position);
        cityName = LlkcBody.CITY_STRING;
        // Shows at most the first three characters: a five-character name shows its first three,
        // and a two-character name shows whole. Without the length check, substring would throw
        // for names shorter than three characters.
        String city = LlkcBody.CITY_STRING.substring(0,LlkcBody.CITY_STRING.length() > 3?3:LlkcBody.CITY_STRING.length());
        cityTV.setText(city);
        findViewById(R.id.title_position).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CityLevel2Activity.class);
                intent.putExtra("type", 1);
                // Request code 101 is the one onActivityResult checks for the chosen city.
                startActivityForResult(intent, 101);
            }
        });

        backiImageView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                onBackPressed();
            }
        });

        this.lvNews_footer = this.getLayoutInflater().inflate(R.layout.listview_footer, null);
        this.lvNews_foot_more = (TextView)lvNews_footer.findViewById(R.id.listview_foot_more);
        this.lvNews_foot_progress = (ProgressBar)lvNews_footer.findViewById(R.id.listview_foot_progress);

        policyListView = (ListView) findViewById(R.id.employmentpolicy_list);
        // The footer is added before setAdapter is called, which older Android versions require.
        // Passing false makes the footer non-selectable, so tapping it never reaches the item
        // click listener.
        policyListView.addFooterView(lvNews_footer,null,false);
        adapter = new EmploymentPolicyAdapter();
        policyListView.setAdapter(adapter);
        policyListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                                                 public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                                                      int totalItemCount) {
                                                     // 滚动时一直回调
                                                 }

                                                 public void onScrollStateChanged(AbsListView view, int scrollState) {
                                                     // 页脚可见即表示已滚动到底部，加载下一页
                                                     boolean loadMore = false;

                                                     try {
                                                         // True when the footer is the last visible row. With
                                                         // 20 entries the footer sits at position 20, so
                                                         // loading starts once getLastVisiblePosition returns
                                                         // 20. Any exception leaves loadMore false.
                                                         loadMore = view.getPositionForView(lvNews_footer) == view.getLastVisiblePosition();
                                                     } catch (Exception e) {

                                                     }

                                                     if (loadMore) {

                                                         if (!isLoading) {

                                                             isLoading = true;

                                                             lvNews_footer.setVisibility(View.VISIBLE);
                                                             lvNews_foot_more.setText(R.string.load_ing);
                                                             lvNews_foot_progress.setVisibility(View.VISIBLE);

                                                             // page is only raised when a request is actually
                                                             // sent. When offline, isLoading is cleared so a
                                                             // later scroll can try again.
                                                             if (LLKCApplication.getInstance().isOpenNetwork()) {
                                                                 page++;
                                                                 EmploymentPolicyTask task = new EmploymentPolicyTask(page,cityName);
                                                                 task.execute();
                                                             } else {
                                                                 isLoading = false;
                                                                 MyToast.getToast().showToast(getContext(), "当前网络链接失败 ,  请检查您的网络");
                                                             }
                                                         }
                                                     }
                                                 }

                                             }
        );


        policyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header is added, so the position maps straight to the entry. The footer
                // cannot be clicked, so getItem always gets a valid index.
                EmploymentPolicy item = (EmploymentPolicy) parent.getAdapter().getItem(position);

                Intent intent = new Intent();
                intent.putExtra("type", "2");
                intent.putExtra("url", item.getUrl());
                intent.setClass(getContext(), SituationDetailActivity.class);
                startActivity(intent);
            }
        });

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code used when opening CityLevel2Activity.
        if(requestCode == 101){
            if(data == null){
                return;
            }
            Bundle extras = data.getExtras();
            if(extras != null){
                City city = (City)extras.getSerializable("obj");
                if(city != null){
                    String cityShort = city.name.substring(0,city.name.length() > 3?3:city.name.length());
                    cityTV.setText(cityShort);
                    // Refetches only when the new name does not contain the current one. If
                    // cityName is "AB" and the pick is "ABC", the label changes but cityName and
                    // the list stay the same.
                    if(!city.name.contains(cityName)){
                        cityName = city.name;
                        // Resetting to 1 makes onPostExecute replace the list instead of appending
                        // to it.
                        page = 1;
                        EmploymentPolicyTask task = new EmploymentPolicyTask(page,cityName);
                        task.execute();
                    }
                }
            }
        }
    }
    /**
     * Holder for one row's views, kept in the row's tag so recycled rows skip findViewById.
     */
    private final class EmploymentPolicyAdapterView {
        TextView name;
        TextView time;
        ImageView img;
        TextView text;
    }

    private class EmploymentPolicyAdapter extends BaseAdapter {

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        /**
         * A single holder reference reused across getView calls; it is reassigned on every call
         * before use.
         */
        EmploymentPolicyAdapterView policyView;

        public int getCount() {
            return policyList.size();
        }

        public Object getItem(int position) {
            return policyList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                policyView = new EmploymentPolicyAdapterView();
                convertView = layoutInflater.inflate(R.layout.employmentpolicy_item, null);

                policyView.name = (TextView) convertView.findViewById(R.id.employmentpolicy_item_name);
                policyView.time = (TextView) convertView.findViewById(R.id.employmentpolicy_item_time);

                policyView.img = (ImageView) convertView.findViewById(R.id.employmentpolicy_item_head);


                policyView.text = (TextView) convertView.findViewById(R.id.employmentpolicy_item_content);

                convertView.setTag(policyView);
            } else {
                // A recycled row brings back the holder that was stored when it was first
                // inflated.
                policyView = (EmploymentPolicyAdapterView) convertView.getTag();
            }
            EmploymentPolicy item = policyList.get(position);

            policyView.name.setText(item.getName());

            // Visibility is reset because a recycled row may have been hidden for an earlier entry
            // that had no image.
            policyView.img.setVisibility(View.VISIBLE);
            if (item.getImg() != null && !item.getImg().equals("")) {
                // Images load through ImageCache, with default_img as the placeholder.
                ImageCache.getInstance().loadImg(item.getImg(), policyView.img, R.drawable.default_img);
            } else {
                policyView.img.setVisibility(View.GONE);
            }
            // Formats the entry's time with the "MM-dd" pattern, showing only month and day.
            policyView.time.setText(TimeUtil.getTimeStr2(item.getTime(),"MM-dd"));


            policyView.text.setText(item.getText());
            return convertView;
        }
    }

    /**
     * Takes page and city when it is created, so changes to the activity's fields during the
     * request do not affect it. onPostExecute uses this copied page.
     */
    class EmploymentPolicyTask extends AsyncTask<Object, Integer, List<EmploymentPolicy>> {
        int page;
        String city;
        public EmploymentPolicyTask(int page,String city) {
            this.page = page;
            this.city = city;
        }

        protected void onPreExecute() {



            super.onPreExecute();

            if (dialog == null) {
                dialog = new ProgressDialog(getContext());
            }
            dialog.setCancelable(true);
            dialog.setMessage(Tools.getStringFromRes(getContext(), R.string.loading));
            // Only the first page shows the dialog. Later pages show progress in the footer
            // instead.
            if(page < 2){
                dialog.show();
            }
        }

        @Override
        protected List<EmploymentPolicy> doInBackground(Object... params) {


            // A JSON failure returns null: onPostExecute leaves the list and steps the page back.
            List<EmploymentPolicy> retList = null;
            try {

                // Runs on the background thread; the page number is sent as a string.
                retList = Community.getInstance(getContext()).getEmploymentPolicyList(String.valueOf(page),city);
            } catch (JSONException e) {

                e.printStackTrace();
            }
            return retList;
        }

        @Override
        protected void onPostExecute(List<EmploymentPolicy> result) {
            setProgressBarIndeterminateVisibility(false);

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }


            // null means the fetch failed. An empty list leaves the current entries in place, so a
            // page 1 with no entries after a city switch keeps the previous city's rows on screen.
            if (result != null) {

                if (result.size() > 0) {
                    if (page == 1) {
                        policyList.clear();
                    }

                    policyList.addAll(result);
                    adapter.notifyDataSetChanged();
                }
            } else if (page > 1) {
                // A failed next page is asked for again on the next scroll.
                EmploymentPolicyActivity.this.page = page - 1;
            }

            // Runs for every outcome, so the next scroll can load again. INVISIBLE hides the
            // footer but keeps its space in the list.
            isLoading = false;
            lvNews_footer.setVisibility(View.INVISIBLE);

            super.onPostExecute(result);
        }

    }

    /**
     * Ends the analytics page that onResume starts, under the same TAG.
     */
    public void onPause() {

        super.onPause();
        MobclickAgent.onPause(this);
        MobileAgent.onPause(this);
        MobclickAgent.onPageEnd(TAG);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobileAgent.onResume(this);
        MobclickAgent.onPageStart(TAG);
    }

    public void onBackPressed() {
        // The dialog is dismissed before leaving so it is not left attached to a finishing
        // activity.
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
    public void setDialogContent(AlertDialog dialog, int layout, String content,String flag) {

    }

    @Override
    public void setDialogTitle(AlertDialog dialog, int layout, String title,String flag) {

    }

    @Override
    public View.OnClickListener setPositiveClickListener(AlertDialog dialog, int layout,String flag) {
        return null;
    }

    @Override
    public View.OnClickListener  setNegativeClickListener(AlertDialog dialog, int layout,String flag) {
        return null;
    }


}
