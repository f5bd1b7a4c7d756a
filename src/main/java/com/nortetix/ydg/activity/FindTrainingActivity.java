/*
 * Shows the vocational training screen. It has a header with the current city, a grid of hot
 * categories that open HotClassActivity, and a FixedViewFlipper whose child 0 holds a paged list
 * of training entries and whose child 1 is used for any other city. initView builds everything
 * once from onCreate, reads the city from LlkcBody.CITY_STRING, and starts loading page 1 only
 * when child 0 is shown. Each page comes from FindTrainingTask, which fetches on a background
 * thread and appends to trainList, the list that FindTrainingAdapter draws. Scrolling to the
 * footer asks for the next page; isLoading and page are shared between the scroll listener and the
 * task, so repeated scrolls do not stack page requests. Picking a city in CityLevel2Activity
 * returns through onActivityResult, which may flip the view and trigger a first load.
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
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;
import com.nortetix.ydg.LLKCApplication;
import com.nortetix.ydg.R;
import com.nortetix.ydg.corporate.City;
import com.nortetix.ydg.corporate.CityLevel2Activity;
import com.nortetix.ydg.corporate.base.BaseActivity;
import com.nortetix.ydg.corporate.base.MyToast;
import com.nortetix.ydg.funciton.LlkcBody;
import com.nortetix.ydg.funciton.Train;
import com.nortetix.ydg.organization.HotClassActivity;
import com.nortetix.ydg.organization.NavigationMethod;
import com.nortetix.ydg.organization.Organization.ClassfiyHot;
import com.garlelor.zl_app.connection.Community;
import com.garlelor.zl_app.util.Tools;
import com.garlelor.zl_app.widget.FixedViewFlipper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 找培训
 */
public class FindTrainingActivity extends BaseActivity {
    /**
     * Key passed to addActMap and closeOneAct, and the page name reported to MobclickAgent.
     */
    public static final String Tag = "find_training";

    /**
     * Footer row below the list with the "load more" text and spinner; its list position is how
     * the scroll listener detects that the end was reached.
     */
    private View lvNews_footer;
    private TextView lvNews_foot_more;
    private ProgressBar lvNews_foot_progress;
    private FindTrainingAdapter adapter;

    private TextView cityTV;

    /**
     * Categories per grid row. show() divides the category count by it and indexes the id arrays
     * below with values up to COL - 1, so each array needs at least COL entries, except
     * itemLineId, which needs COL - 1.
     */
    int COL = 3;
    // 所有布局
    private int[] itemLayoutId = {R.id.find_training_item_layout1, R.id.find_training_item_layout2,
            R.id.find_training_item_layout3};
    // 所有分隔线
    private int[] itemLineId = {R.id.find_training_item_line1, R.id.find_training_item_line2};
    // 所有图片
    private int[] itemImgId = {R.id.find_training_item_img1, R.id.find_training_item_img2, R.id.find_training_item_img3};
    // 所有文本信息
    private int[] itemNameId = {R.id.find_training_item_tv1, R.id.find_training_item_tv2, R.id.find_training_item_tv3};
    /**
     * Icons for the category grid, taken by flat index: the category at list index k gets
     * findTrainingId[k], so this order must follow the order of NavigationMethod.oneListRequest
     * and cover every category.
     */
    int[] findTrainingId = {R.drawable.find_training_01, R.drawable.find_training_02, R.drawable.find_training_08,
            R.drawable.find_training_04, R.drawable.find_training_03, R.drawable.find_training_07,
            R.drawable.find_training_09, R.drawable.find_training_10, R.drawable.find_training_11,
            R.drawable.find_training_12, R.drawable.find_training_05, R.drawable.find_training_06,
            R.drawable.find_training_13};

    private TextView titleTV;
    private ListView trainListView;
    /**
     * Entries shown by the list; each loaded page is appended and nothing here clears it, so it
     * only grows while the activity lives.
     */
    private List<Train> trainList = new ArrayList<Train>();

    /**
     * One progress dialog shared by every FindTrainingTask; a task creates it when null and sets
     * it back to null after dismissing it.
     */
    ProgressDialog dialog = null;

    private LayoutInflater inflate;
    private TableLayout tLayout;
    /**
     * Last page number asked for. initView sets it to 1, the scroll listener raises it before each
     * further request, and FindTrainingTask lowers it again after a null result.
     */
    int page = 0;
    /**
     * Set by the scroll listener when it starts a page request and cleared when that task
     * finishes, or at once when there is no network, so further scroll events start nothing
     * meanwhile.
     */
    private boolean isLoading = false;
    private String cityName;
    // 自定义视图切换控件
    FixedViewFlipper flipper;
    // 热门分类数组
    ArrayList<ClassfiyHot> oneArrayListbig;

    /**
     * Opens this screen, creating an Intent when none is given; FLAG_ACTIVITY_SINGLE_TOP reuses an
     * instance already on top of the task instead of stacking another.
     */
    public static void launch(Context from, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(from, FindTrainingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered under Tag here and removed again with closeOneAct(Tag) in onBackPressed.
        addActMap(Tag, getContext());
        // 友盟统计
        MobclickAgent.openActivityDurationTrack(false);
        // With automatic activity tracking switched off just above, this screen's time is reported
        // by page name through onPageStart and onPageEnd in onResume and onPause.
        MobclickAgent.updateOnlineConfig(this);
        setContentView(R.layout.find_training);
        // Must follow setContentView, because every findViewById in initView looks up views of
        // R.layout.find_training.
        initView();
    }

    private void initView() {
        // Starting at 1 makes the first request load page 1 and the first scroll to the end ask
        // for page 2.
        page = 1;
        // 自定义视图切换布局
        flipper = (FixedViewFlipper) findViewById(R.id.find_training_flipper);
        findViewById(R.id.back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                FindTrainingActivity.this.onBackPressed();
            }
        });
        titleTV = (TextView) findViewById(R.id.title_tv);
        titleTV.setText(R.string.vocational_training);
        findViewById(R.id.btn).setVisibility(View.GONE);
        cityTV = (TextView) findViewById(R.id.title_tv_position);
        cityName = LlkcBody.CITY_STRING;
        // Only the first three characters are shown in the title bar: a five-character name shows
        // its first three, and a two-character name is shown whole.
        String temp = cityName.substring(0, cityName.length() > 3 ? 3 : cityName.length());
        cityTV.setText(temp);
        // Matches in both directions, so "重庆市" matches because it contains "重庆", and so does a
        // shortened name such as "重" because "重庆" contains it; child 0 is the Chongqing list,
        // child 1 the other view.
        if (cityName.contains("重庆") || "重庆".contains(cityName)) {
            flipper.setDisplayedChild(0);
        } else {
            flipper.setDisplayedChild(1);
        }
        findViewById(R.id.title_position).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker is started for result with request code 101 and "type" 1;
                // onActivityResult handles only that code.
                Intent mIntent = new Intent(getBaseContext(), CityLevel2Activity.class);
                mIntent.putExtra("type", 1);
                startActivityForResult(mIntent, 101);
            }
        });
        // 热门分类数据源
        oneArrayListbig = NavigationMethod.oneListRequest();
        inflate = LayoutInflater.from(this);
        tLayout = (TableLayout) findViewById(R.id.find_training_tablayout);
        // show() reads oneArrayListbig, inflate and tLayout, all set just above, so it has to stay
        // after them.
        show();// 分类动态显示

        lvNews_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
        lvNews_foot_more = (TextView) lvNews_footer.findViewById(R.id.listview_foot_more);
        lvNews_foot_progress = (ProgressBar) lvNews_footer.findViewById(R.id.listview_foot_progress);
        trainListView = (ListView) findViewById(R.id.find_training_list);
        // The false argument makes the footer unselectable, so tapping it fires no item click;
        // once a footer exists the ListView wraps the adapter, which is why the click listener
        // asks parent.getAdapter() for items.
        trainListView.addFooterView(lvNews_footer, null, false);
        adapter = new FindTrainingAdapter();
        trainListView.setAdapter(adapter);
        trainListView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only scroll-state changes are used. getPositionForView gives the footer's
                // position while it is on screen, and when that equals the last visible position
                // the list is at its end; any exception there just leaves scrollEnd false.
                boolean scrollEnd = false;
                try {
                    if (view.getPositionForView(lvNews_footer) == view.getLastVisiblePosition())
                        scrollEnd = true;
                } catch (Exception e) {
                }

                if (scrollEnd) {
                    if (!isLoading) {
                        isLoading = true;
                        lvNews_footer.setVisibility(View.VISIBLE);
                        lvNews_foot_more.setText(R.string.load_ing);
                        lvNews_foot_progress.setVisibility(View.VISIBLE);
                        if (LLKCApplication.getInstance().isOpenNetwork()) {// 有网,获取下一页
                            // page is raised before the request and lowered by the task if the
                            // fetch returns null: a failed page 3 puts it back to 2, and the next
                            // scroll asks for 3 again.
                            page++;
                            new FindTrainingTask(page).execute();

                        } else {
                            // Nothing is requested without a network, so the lock is released at
                            // once; page stays as it was and the footer keeps showing its loading
                            // text.
                            isLoading = false;
                            MyToast.getToast().showToast(getContext(), "当前网络链接失败 ,  请检查您的网络");
                        }
                    }
                }
            }
        });
        trainListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reading through the ListView's wrapping adapter keeps positions aligned with
                // trainList; the entry's id goes to FindTrainingCQActivity as "organId".
                Train train = (Train) parent.getAdapter().getItem(position);
                Intent intent = new Intent();
                intent.putExtra("organId", train.getId());
                intent.setClass(getContext(), FindTrainingCQActivity.class);
                startActivity(intent);
            }
        });

        // 如果是重庆，初始化第一页信息
        if (0 == flipper.getDisplayedChild() && (trainList == null || trainList.size() == 0)) {
            // Only the Chongqing view loads on start, and this first request runs without setting
            // isLoading.
            new FindTrainingTask(page).execute();
        }

    }

    /**
     * 动态实现分类图表布局
     *
     */
    private void show() {
        // Rows are the count divided by COL, plus one for a partial last row: 7 categories give 2
        // full rows and a remainder of 1, so row becomes 3 and the last row fills one slot.
        int row = oneArrayListbig.size() / COL;
        int remain = oneArrayListbig.size() % COL;
        boolean isHasRemain = false;
        if (remain != 0) {
            row++;
            isHasRemain = true;
        }
        int i, j;
        // 循环生成一级分类表格
        for (i = 0; i < row; i++) {
            // 加载子项布局
            final View view = inflate.inflate(R.layout.find_training_item, null);
            // Each inflated row carries its own bottom line, and only the last row's line is
            // hidden.
            View line = view.findViewById(R.id.find_training_item_line);
            // 最后一行不需要加下划线
            if (i == row - 1) {
                line.setVisibility(View.GONE);
            }
            // 当前行的列数
            int lineCol = COL;
            if (isHasRemain && i == row - 1) {
                lineCol = remain;
            }
            for (j = 0; j < lineCol; j++) {
                // item中的每一项
                RelativeLayout itemLayout = (RelativeLayout) view.findViewById(itemLayoutId[j]);
                itemLayout.setVisibility(View.VISIBLE);
                // 除最后一列以外都要显示分隔线
                if (j < COL - 1) {
                    View leftLine = view.findViewById(itemLineId[j]);
                    leftLine.setVisibility(View.VISIBLE);
                }
                // 每一项的图标
                ImageView icon = (ImageView) view.findViewById(itemImgId[j]);
                // i * COL + j is the category's flat index: row 2, column 0 with COL 3 is index 6,
                // used for both the icon and the ClassfiyHot entry below.
                icon.setImageResource(findTrainingId[i * COL + j]);
                // 每一项的文本信息
                TextView cls = (TextView) view.findViewById(itemNameId[j]);
                // 将图标绘制到文本中
                cls.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.alljob_item_trans);
                // Final, so that the click listener can capture this slot's category.
                final ClassfiyHot oneTemp = oneArrayListbig.get(i * COL + j);
                cls.setText(oneTemp.getClsName());
                // 加载跳转到二级分类的监听器
                itemLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("id", oneTemp.getClsId());
                        // cityName is read when the item is clicked, so a city picked after the
                        // grid was built is the one sent.
                        intent.putExtra("city", cityName);
                        intent.setClass(getContext(), HotClassActivity.class);
                        startActivity(intent);
                    }
                });
            }
            // Rows are appended to tLayout in order, top to bottom.
            tLayout.addView(view);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101: {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // The picker returns the chosen City as the serializable extra "obj"; a
                        // missing intent, bundle or city leaves the screen unchanged.
                        City city = (City) bundle.getSerializable("obj");
                        if (city != null) {
                            int maxLen = 3;
                            String temp = city.name.substring(0, city.name.length() > maxLen ? maxLen : city.name.length());
                            cityTV.setText(temp);
                            cityName = city.name;
                            if (cityName.contains("重庆") || "重庆".contains(cityName)) {
                                // The flipper changes only when it shows the other view, so
                                // picking Chongqing again does nothing; page 1 is requested only
                                // when the list is still empty, as it is when the screen started
                                // on another city.
                                if (1 == flipper.getDisplayedChild()) {
                                    flipper.setDisplayedChild(0);
                                    if (trainList == null || trainList.size() == 0) { // 切换到重庆之后，如果
                                        // listView
                                        // trainList
                                        // 是空白的，重新请求
                                        new FindTrainingTask(1).execute();
                                    }
                                }
                            } else {
                                // 如果不是重庆，切换到全国页面
                                if (flipper.getDisplayedChild() == 0) {
                                    // Entries already loaded stay in trainList while hidden, so
                                    // switching back to Chongqing later will not request them
                                    // again.
                                    flipper.setDisplayedChild(1);
                                }
                            }
                        }
                    }
                }
                break;
            }
            default:
                break;

        }
    }

    @Override
    public void onPause() {
        // Both analytics agents are paired with the matching calls in onResume; onPageEnd closes
        // the page span that onPageStart opened under the same Tag.
        super.onPause();
        // 统计时长
        MobclickAgent.onPause(this);
        MobileAgent.onPause(this);
        MobclickAgent.onPageEnd(Tag);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 统计时长
        MobclickAgent.onResume(this);
        MobileAgent.onResume(this);
        MobclickAgent.onPageStart(Tag);
    }

    @Override
    public void onBackPressed() {
        // Removes the entry that addActMap made in onCreate before the default back handling
        // finishes the activity.
        closeOneAct(Tag);
        super.onBackPressed();
    }

    @Override
    public BaseActivity getContext() {
        return this;
    }

    /**
     * The dialog hooks that BaseActivity asks for do nothing here, and the two listener hooks
     * return null.
     */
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

    /**
     * Reads trainList on every call, so appending to it and calling notifyDataSetChanged is enough
     * to show new entries.
     */
    private class FindTrainingAdapter extends BaseAdapter {
        LayoutInflater layoutInflater = null;
        /**
         * Holder for the row being bound, reassigned on each getView call either freshly built or
         * taken from a recycled view's tag.
         */
        FindTrainingAdapterView trainView = null;

        public FindTrainingAdapter() {
            this.layoutInflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount() {
            return trainList.size();
        }

        @Override
        public Object getItem(int position) {
            return trainList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is null only when the ListView has no row to recycle; the holder is then
            // stored as the view's tag so later calls skip the findViewById lookups.
            if (null == convertView) {
                trainView = new FindTrainingAdapterView();
                convertView = layoutInflater.inflate(R.layout.findtraining_item, null);
                trainView.name = (TextView) convertView.findViewById(R.id.findtraining_item_name);
                trainView.time = (TextView) convertView.findViewById(R.id.findtraining_item_time);
                trainView.address = (TextView) convertView.findViewById(R.id.findtraining_item_address);

                convertView.setTag(trainView);
            } else {
                trainView = (FindTrainingAdapterView) convertView.getTag();
            }
            // Each row shows the name and address of the Train at its position.
            Train train = trainList.get(position);
            trainView.name.setText(train.getName());
            trainView.address.setText(train.getAddress());

            return convertView;
        }

        public final class FindTrainingAdapterView {
            TextView name, time, address;
        }
    }

    /**
     * Fetches one page of training entries off the UI thread; its page field is the page this task
     * asks for, separate from the activity's counter of the same name.
     */
    class FindTrainingTask extends AsyncTask<Object, Integer, List<Train>> {
        int page;

        public FindTrainingTask(int page) {
            this.page = page;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (dialog == null) {
                dialog = new ProgressDialog(getContext());
            }
            dialog.setCancelable(true);
            dialog.setMessage(Tools.getStringFromRes(getContext(), R.string.loading)); // loading
            // Only the first page shows the blocking dialog; later pages show progress in the
            // footer instead.
            if (page < 2)
                dialog.show();

        }

        @Override
        protected List<Train> doInBackground(Object... p) {

            List<Train> trains = null;
            try {
                // The page number is sent as a string; a JSONException leaves trains null, which
                // onPostExecute treats as a failed page.
                trains = Community.getInstance(getContext()).getFindTrainingList(String.valueOf(page));
            } catch (JSONException e) {

                e.printStackTrace();
            }

            return trains;
        }

        @Override
        protected void onPostExecute(List<Train> result) {
            setProgressBarIndeterminateVisibility(false);

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            // A null result (after a JSONException) or an empty one leaves the list as it is; a
            // failed next page is asked for again on the next scroll. The footer is still hidden
            // and loading is unlocked.
            if (result != null && result.size() > 0) {
                trainList.addAll(result);
                adapter.notifyDataSetChanged();
            } else if (result == null && page > 1) {
                // The task's own page field shadows the activity's, so the qualified name is
                // needed to lower the shared counter.
                FindTrainingActivity.this.page = page - 1;
            }

            isLoading = false;
            // INVISIBLE rather than GONE, so the footer keeps its space at the bottom of the list.
            lvNews_footer.setVisibility(View.INVISIBLE);

            super.onPostExecute(result);
        }

    }

}
