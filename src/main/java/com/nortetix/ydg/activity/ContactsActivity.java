/*
 * Shows the current account's friends in a list grouped into sections by each friend's
 * getFirstPY() value, with a side index bar, pinned section headers and a live search that swaps
 * in a second result list. Each onStart wires the views, clears the grouping caches held in
 * ApplicationData, and then either fetches the list from the server through GetFriendListTask or,
 * when a list is already held, calls show() directly. After a fetch, the task stores the friends
 * in the account's FinalDb rows and in ApplicationData.friendList, then posts message 1 so the
 * handler calls show(). show() regroups through prepareFriendList() and binds FriendsListAdapter.
 * The adapter maps each flat row to a section through the ascending start positions in
 * mFriendPositions, so the section names in mFriend, the member map mFirstPY_Friendlist and those
 * positions must be built together. Tapping a row opens a chat with that friend, and tapping an
 * avatar opens the user's profile.
 */
package com.nortetix.ydg.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;
import com.nortetix.ydg.LLKCApplication;
import com.nortetix.ydg.R;
import com.nortetix.ydg.corporate.ApplicationData;
import com.nortetix.ydg.corporate.base.BaseActivity;
import com.nortetix.ydg.corporate.base.MyToast;
import com.nortetix.ydg.funciton.Friend;
import com.nortetix.ydg.funciton.LlkcBody;
import com.nortetix.ydg.funciton.SideBar;
import com.nortetix.ydg.ui.FriendsChatActivity;
import com.nortetix.ydg.ui.GroupListActivity;
import com.nortetix.ydg.ui.LoginActivity;
import com.nortetix.ydg.ui.SearchFriendsActivity;
import com.nortetix.ydg.ui.UserInfoActivity;
import com.garlelor.zl_app.city.PinnedHeaderListView;
import com.garlelor.zl_app.connection.Community;
import com.garlelor.zl_app.util.MyCountDownTimer;
import com.garlelor.zl_app.util.Tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

import org.json.JSONException;

public class ContactsActivity extends BaseActivity
{
    int height;
    /**
     * Set in onCreate and cleared in onDestroy, so any code that reads this static sees null once
     * the activity has been destroyed.
     */
    public static ContactsActivity mInstance;
    LayoutInflater flater = null;
    ListView friend_list, contacts_searach_listview;
    LinearLayout contact_back;
    TextView textnone;
    public static final String TAG = "contacts";
    FinalDb db;
    /**
     * FriendsListAdapter.getView writes this field with the member list of the section it is
     * binding, so it holds the section that was bound most recently.
     */
    List<Friend> cList;
    /**
     * Matches keys whose first character is a letter, a digit from 1 to 9 or a comma;
     * prepareFriendList() files every other key, including one starting with 0, under "#".
     */
    private static final String FORMAT = "^[a-z,A-Z,1-9].*$";
    View search_friends = null;
    ImageButton seach_friend_button = null;
    LinearLayout seach_friend_rel;
    EditText seach_friend_key_edit;
    TextView title_card;
    TextView resfreshTV;
    ImageButton             friends;
    SideBar indexBar;
    /**
     * Shared by GetFriendListTask and onBackPressed; both dismiss it and set it to null, so the
     * next fetch that shows a dialog builds a fresh one.
     */
    ProgressDialog dialog = null;
    FriendsListAdapter  friendsListAdapter;
    /**
     * Inflated and added as the friend list's header only once; later onStart calls find it
     * already set and do not add a second header.
     */
    View headerView;

    /**
     * Reuses the caller's intent when one is given, so its extras reach this activity. setFlags
     * replaces whatever flags that intent carried with FLAG_ACTIVITY_CLEAR_TOP, which brings an
     * existing instance forward and closes the activities above it.
     */
    public static void launch(Context c, Intent intent)
    {
        if (intent == null)
            intent = new Intent();

        intent.setClass(c, ContactsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        c.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.addActMap(TAG, getContext());
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);
        setContentView(R.layout.lay_contacts);
        flater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        db = FinalDb.create(getContext());
        mInstance = this;

        // The refresh label is made visible here and hidden by resfreshDownTimer's onFinish about
        // four seconds after start().
        resfreshTV = (TextView)findViewById(R.id.contacts_tv_refresh);
        resfreshTV.setVisibility(View.VISIBLE);
        resfreshDownTimer.start();
    }

    protected void onStart()
    {
        super.onStart();
        // init() must run before show() or the task, because both use the views it looks up. It
        // also sets the header view that show() wires.
        init();
        // These three caches are cleared because prepareFriendList() only regroups while
        // mFirstPY_Friendlist is empty; without this, the next show() would keep the old sections.
        ApplicationData.mFirstPY_Friendlist.clear();
        ApplicationData.mFriend.clear();
        ApplicationData.mFriendPositions.clear();

        // An empty friendList means nothing is held yet, so a fetch runs with a progress dialog.
        // Otherwise the held list is shown with no network call.
        if (ApplicationData.friendList.size() == 0)
        {
            new GetFriendListTask(false).execute();
        }
        else
        {
            show();
        }
    }

    void show_search()
    {
        // Tapping the field clears it and shows the overlay and the main list. On a later tap the
        // watcher from the previous tap is still attached, so setText("") fires it with empty
        // text, and its empty-text path leads to the same visible state.
        seach_friend_key_edit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                seach_friend_key_edit.setText("");
                contact_back.setVisibility(View.VISIBLE);
                friend_list.setVisibility(View.VISIBLE);
                contact_back.setFocusable(true);
                // The watcher is attached when the field is tapped, not in init, and only once.
                seach_friend_key_edit.removeTextChangedListener(watcher);
                seach_friend_key_edit.addTextChangedListener(watcher);
                contacts_searach_listview.setVisibility(View.GONE);

            }
        });
        // Tapping the overlay hides it and the soft keyboard; the text in the search field is left
        // as it was.
        contact_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                contact_back.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(seach_friend_key_edit.getWindowToken(), 0);
            }
        });
        // A search hit opens a chat with that friend. Clearing the text afterwards runs the
        // watcher's empty-text path, which shows the overlay and the main list again.
        contacts_searach_listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Friend f = (Friend)parent.getAdapter().getItem(position);
                Intent intent = new Intent();
                intent.putExtra("toObj", f);
                intent.setClass(getContext(), FriendsChatActivity.class);
                startActivity(intent);
                contacts_searach_listview.setVisibility(View.GONE);
                seach_friend_key_edit.setText("");
            }
        });
    }

    /**
     * Called from every onStart, so each start sets all the listeners again and builds a new
     * SearchAdapter over the same list field.
     */
    void init()
    {
        search_friends = findViewById(R.id.search_friends);
        seach_friend_key_edit = (EditText)findViewById(R.id.seach_friend_key_edit);
        contact_back = (LinearLayout)findViewById(R.id.contact_back);
        friend_list = (ListView)findViewById(R.id.friend_list);
        indexBar = (SideBar)findViewById(R.id.sideBar_friends_list);
        contacts_searach_listview = (ListView)findViewById(R.id.contacts_search_listview);
        show_search();

        if (headerView == null)
        {
            headerView = getLayoutInflater().inflate(R.layout.friendlist_headview, null);
            friend_list.addHeaderView(headerView);
        }

        title_card = (TextView)findViewById(R.id.title_card);
        title_card.setText(R.string.myContacts);
        // SearchAdapter holds the list field itself, so the watcher's clear and addAll on that
        // list are what the result list shows.
        searchadapter = new SearchAdapter(getContext(), list);
        contacts_searach_listview.setAdapter(searchadapter);
        friends = (ImageButton)this.findViewById(R.id.friends);
        this.findViewById(R.id.back).setVisibility(View.GONE);
        friends.setImageResource(R.drawable.fgroup_add_friend_but);
        friends.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                startActivity(new Intent(getContext(), SearchFriendsActivity.class));
            }
        });

        // Because a header view was added, parent.getAdapter() is the ListView's wrapping adapter,
        // which subtracts the header row before calling FriendsListAdapter.getItem.
        friend_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Friend f = (Friend)parent.getAdapter().getItem(position);
                Intent intent = new Intent();
                intent.putExtra("toObj", f);
                intent.setClass(getContext(), FriendsChatActivity.class);
                startActivity(intent);

            }
        });

    }

    /**
     * Runs show() when GetFriendListTask posts message 1 after saving a fetched list; any other
     * message code is ignored.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    show();
                    break;
            }
        }
    };
    private TextWatcher watcher = new TextWatcher()
    {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

            // The raw field text goes to ApplicationData.searchFriends; whether the results are
            // empty decides which list is shown.
            List<Friend> results = ApplicationData.searchFriends(s.toString());
            if (results.isEmpty())
            {
                contact_back.setVisibility(View.GONE);
                contacts_searach_listview.setVisibility(View.GONE);
                friend_list.setVisibility(View.VISIBLE);
                // The "no match" toast appears only for non-empty text, so clearing the field
                // shows no message.
                if (!"".equals(s.toString()))
                {
                    MyToast.getToast().showToast(getApplicationContext(), "无相应好友");
                }
            }
            else
            {
                contact_back.setVisibility(View.GONE);
                friend_list.setVisibility(View.GONE);
                contacts_searach_listview.setVisibility(View.VISIBLE);
                // Results are copied into the existing list instead of replacing it, because
                // SearchAdapter holds a reference to that list object.
                list.clear();
                list.addAll(results);
                searchadapter.notifyDataSetChanged();
            }
            // This runs after either branch above. An empty field therefore always ends with the
            // overlay and the main list visible and the results hidden, whatever the search
            // returned for empty text.
            if ("".equals(s.toString()))
            {
                contact_back.setVisibility(View.VISIBLE);
                friend_list.setVisibility(View.VISIBLE);
                contacts_searach_listview.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            // Both the before and after callbacks only make the overlay focusable; all the list
            // switching happens in onTextChanged.
            contact_back.setFocusable(true);
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            contact_back.setFocusable(true);
        }
    };
    List<Friend>            list            = new ArrayList<Friend>();
    SearchAdapter           searchadapter;

    void show()
    {
        // Grouping runs before the database reload below, so sections and positions are built from
        // friendList as it stood, including the blank entry that prepareFriendList() puts at index
        // 0. The reload then replaces friendList with the stored rows.
        prepareFriendList();
        // Reads every stored friend row for the current account. The result replaces friendList
        // only when it is not null.
        List<Friend> storedFriends = db.findAllByWhere(Friend.class, "account='" + LlkcBody.USER_ACCOUNT + "'");
        if (storedFriends != null)
        {
            ApplicationData.friendList.clear();
            ApplicationData.friendList.addAll(storedFriends);
        }

        textnone = (TextView)findViewById(R.id.text_none);
        // With friends, the list and the index bar are shown and the empty text and the
        // friends_worker1 entry are hidden; with none, the reverse.
        if (ApplicationData.friendList.size() != 0)
        {
            friend_list.setVisibility(View.VISIBLE);
            textnone.setVisibility(View.GONE);
            findViewById(R.id.friends_worker1).setVisibility(View.GONE);
            indexBar.setVisibility(View.VISIBLE);

            // Once an adapter exists, it only has its three grouping references reset and is told
            // to redraw. Its friend list is still the ApplicationData.friendList it was given at
            // construction.
            if (friendsListAdapter != null)
            {
                friendsListAdapter.setMFriendMap(ApplicationData.mFirstPY_Friendlist);
                friendsListAdapter.setMFriendSections(ApplicationData.mFriend);
                friendsListAdapter.setMFriendPositions(ApplicationData.mFriendPositions);
                friendsListAdapter.notifyDataSetChanged();
            }
            else
            {

                // The header's entry opens login when no user is logged in and the group list
                // otherwise. The empty branch below wires friends_worker1 with the same choice.
                headerView.findViewById(R.id.friends_worker).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (!LlkcBody.isLogin())
                        {
                            LoginActivity.launch(getContext(), getIntent());
                        }
                        else
                        {
                            GroupListActivity.launch(getContext(), getIntent());
                        }
                    }
                });

                friendsListAdapter = new FriendsListAdapter(this, ApplicationData.friendList,
                                                            ApplicationData.mFirstPY_Friendlist,
                                                            ApplicationData.mFriend,
                                                            ApplicationData.mFriendPositions);
                friend_list.setAdapter(friendsListAdapter);
                indexBar.setListView(friend_list, 1);
            }

        }
        else
        {
            friend_list.setVisibility(View.GONE);
            textnone.setVisibility(View.VISIBLE);
            indexBar.setVisibility(View.GONE);
            findViewById(R.id.friends_worker1).setVisibility(View.VISIBLE);
            findViewById(R.id.friends_worker1).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (!LlkcBody.isLogin())
                    {
                        LoginActivity.launch(getContext(), getIntent());
                    }
                    else
                    {
                        GroupListActivity.launch(getContext(), getIntent());
                    }
                }
            });
        }
    }

    /**
     * Ends the analytics page for TAG; onResume starts it again with onPageStart.
     */
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
        MobileAgent.onPause(this);             //监测 时间
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Every resume asks the application to update its data and hides the search results and
        // the overlay, so coming back from a chat or a profile shows the main list.
        LLKCApplication.getInstance().updateData();
        MobclickAgent.onResume(this);

        MobileAgent.onResume(this);            //监测 时间
        MobclickAgent.onPageStart(TAG);
        contacts_searach_listview.setVisibility(View.GONE);
        contact_back.setVisibility(View.GONE);
    }

    /**
     * Entry point for a new fetch. true runs silently with no progress dialog; false shows the
     * dialog, as onStart does.
     */
    public void updateFriendsDate(boolean flag)
    {
        new GetFriendListTask(flag).execute();
    }

    /**
     * Fetches in the background, then on the main thread replaces the account's stored and cached
     * friends. The isUpdate flag controls only whether the dialog appears.
     */
    class GetFriendListTask extends AsyncTask<Object, Integer, List<Friend>>
    {
        public boolean isUpdate = false;

        public GetFriendListTask(boolean isUpdate)
        {
            this.isUpdate = isUpdate;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // In silent mode no dialog is shown. Otherwise the dialog field is reused if an
            // earlier one was never cleared, or created.
            if (!this.isUpdate)
            {
                if (dialog == null)
                {
                    dialog = new ProgressDialog(getContext());
                }
                dialog.setCancelable(true);
                String msg = Tools.getStringFromRes(getContext(), R.string.loading);
                dialog.setMessage(msg);
                dialog.show();
            }
        }

        @Override
        protected List<Friend> doInBackground(Object... params)
        {
            List<Friend> result = null;
            try
            {
                // Asks the server for the friends of the account and password held in LlkcBody. A
                // JSONException is printed and leaves the result null, which onPostExecute treats
                // as nothing to apply.
                result = Community.getInstance(getContext()).getFriendList(LlkcBody.USER_ACCOUNT,
                                                                           LlkcBody.PASS_ACCOUNT);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(List<Friend> result)
        {
            // In non-silent mode the dialog is closed even when the fetch failed.
            if (!this.isUpdate)
            {
                ContactsActivity.this.setProgressBarIndeterminateVisibility(false);
                if (dialog != null && dialog.isShowing())
                {
                    dialog.dismiss();
                    dialog = null;
                }
            }

            if (result != null)
            {
                // The list, even an empty one, replaces the account's rows and clears the grouping
                // caches, which makes show() regroup. db may be recreated here if it is null,
                // before the account's rows are deleted and saved again.
                if (db == null)
                {
                    db = FinalDb.create(getContext());
                }

                db.deleteByWhere(Friend.class, "account='" + LlkcBody.USER_ACCOUNT + "'");
                ApplicationData.friendList.clear();
                ApplicationData.mFirstPY_Friendlist.clear();
                ApplicationData.mFriend.clear();
                ApplicationData.mFriendPositions.clear();
                for (Friend f : result)
                {
                    db.save(f);
                    ApplicationData.friendList.add(f);
                }
                // show() is queued through the handler instead of being called directly. It runs
                // after this callback returns and reads the caches just cleared, so it regroups.
                handler.sendEmptyMessage(1);
            }

            super.onPostExecute(result);
        }

    }

    @Override
    public BaseActivity getContext()
    {
        return this;
    }

    /**
     * The dialog hooks required by BaseActivity do nothing here, and the two listener hooks return
     * null.
     */
    @Override
    public void setDialogTitle(AlertDialog dialog, int vid, String title, String regtext)
    {
    }

    @Override
    public void setDialogContent(AlertDialog dialog, int vid, String content, String regtext)
    {

    }

    @Override
    public View.OnClickListener setPositiveClickListener(AlertDialog dialog, int vid, String regtext)
    {
        return null;
    }

    @Override
    public View.OnClickListener setNegativeClickListener(AlertDialog dialog, int vid, String regtext)
    {
        return null;
    }

    /**
     * Presents the flat friend list as groups. mFriendPositions holds the ascending start row of
     * each section, in the same order as mFriendSections, and mFriendMap gives each section's
     * members. getCount comes from mFriends instead of the grouped total, so the row methods check
     * for rows that no section member covers.
     */
    private class FriendsListAdapter extends BaseAdapter implements SectionIndexer,
            PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener
    {
        private List<Friend>              mFriends;
        private Map<String, List<Friend>> mFriendMap;
        private List<String>              mFriendSections;
        private List<Integer>             mFriendPositions;
        FinalBitmap                       finalBitmap;
        private LayoutInflater            inflater;
        FriendsView                       friendsView;

        public FriendsListAdapter(Context context, List<Friend> friends, Map<String, List<Friend>> groupMap,
                                  List<String> sections, List<Integer> positions)
        {
            inflater = LayoutInflater.from(context);

            this.mFriends = friends;
            this.mFriendMap = groupMap;
            this.mFriendSections = sections;
            this.mFriendPositions = positions;
            // FinalBitmap loads avatar images from their URLs and shows head_default while
            // loading.
            finalBitmap = FinalBitmap.create(getContext());
            finalBitmap.configLoadingImage(R.drawable.head_default);
        }

        /**
         * The setters only swap references; show() passes the same ApplicationData collections
         * again.
         */
        public void setMFriendMap(Map<String, List<Friend>> mFriendMap)
        {
            this.mFriendMap = mFriendMap;
        }

        public void setMFriendSections(List<String> mFriendSections)
        {
            this.mFriendSections = mFriendSections;
        }

        public void setMFriendPositions(List<Integer> mFriendPositions)
        {
            this.mFriendPositions = mFriendPositions;
        }

        @Override
        public int getCount()
        {
            return this.mFriends.size();
        }

        @Override
        public Friend getItem(int position)
        {
            // Example: with starts [0,1,3] and sections "#", "A" and "B", row 2 falls in section
            // 1, which starts at 1, so this returns the second member of "A". A negative row, or a
            // row that maps to no section, gives null.
            if (position >= 0)
            {
                int nSection = getSelectForPosition(position);
                if (nSection >= 0)
                {
                    return mFriendMap.get(mFriendSections.get(nSection)).get(position -
                                                                                     getPositionForSelect(nSection));
                }
            }
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view;
            // Each row is bound through its section. The FriendsView holder is created once per
            // inflated view and later recovered from its tag.
            int nSection = getSelectForPosition(position);
            if (nSection >= 0)
            {
                if (convertView == null)
                {
                    view = inflater.inflate(R.layout.seach_friend_list_item, null);
                    friendsView = new FriendsView();
                    friendsView.friend_name = (TextView)view.findViewById(R.id.friend_name);
                    friendsView.friend_head = (ImageView)view.findViewById(R.id.friend_head);
                    friendsView.friend_sign = (TextView)view.findViewById(R.id.friend_adress);
                    friendsView.friends_frist_PY = (TextView)view.findViewById(R.id.friends_frist_PY);
                    view.setTag(friendsView);
                }
                else
                {
                    view = convertView;
                    friendsView = (FriendsView)view.getTag();
                }

                TextView txtSectionName = (TextView)view.findViewById(R.id.friends_frist_PY);
                // Only the first row of a section shows the section label, so each group gets one
                // heading; with starts [0,1,3], rows 0, 1 and 3 show it.
                if (getPositionForSelect(nSection) == position)
                {
                    txtSectionName.setVisibility(View.VISIBLE);
                    String sectionName = mFriendSections.get(nSection);
                    txtSectionName.setText(sectionName);
                }
                else
                {
                    txtSectionName.setVisibility(View.GONE);
                }

                // sub is the row's offset inside its section. If the section has no list or too
                // few members, the view is returned as it came, keeping whatever a recycled view
                // last showed; this happens when getCount exceeds the grouped total.
                int sub = position - getPositionForSelect(nSection);
                cList = mFriendMap.get(mFriendSections.get(nSection));
                if (cList == null || cList.size() <= sub)
                {
                    return view;
                }
                final Friend friend = cList.get(sub);
                friendsView.friend_name.setText(friend.getUname());
                friendsView.friend_sign.setText(friend.getSign());
                String text = mFriendSections.get(nSection);
                friendsView.friends_frist_PY.setText(text);
                // Tools.isUrl decides whether the avatar is loaded from its address or set to the
                // default image.
                if (Tools.isUrl(friend.getHead()))
                {
                    finalBitmap.display(friendsView.friend_head, friend.getHead());
                }
                else
                {
                    friendsView.friend_head.setImageResource(R.drawable.head_default);
                }

                // Every bind sets a new listener that holds this section's list and offset, so a
                // tap picks the friend from that list when the tap happens.
                friendsView.friend_head.setOnClickListener(new infoClickListener(sub, cList));

            }
            else
            {
                // A row no section covers (a friend without a name) is shown empty.
                view = convertView != null ? convertView : inflater.inflate(R.layout.seach_friend_list_item, null);
            }
            return view;

        }

        /**
         * Returns the start row of a section, or -1 for an index outside mFriendPositions;
         * getPinnedHeaderState relies on that -1 to recognise the last section.
         */
        public int getPositionForSelect(int selectIndex)
        {
            return (selectIndex < 0 || selectIndex >= mFriendPositions.size()) ? -1 : mFriendPositions
                .get(selectIndex);
        }

        // Index of the section containing the given list position, or -1 when out of range
        public int getSelectForPosition(int position)
        {

            // Arrays.binarySearch gives the index on an exact match and -(insertion point)-1
            // otherwise, so (-index)-2 is the insertion point minus one: the last section starting
            // before the row. Example: starts [0,1,3] and row 2 give -3, then 1. An out-of-range
            // row is set to -1 first and stays -1, because 1-2 is -1.
            int index = (position < 0 || position >= getCount()) ? -1 : Arrays
                .binarySearch(mFriendPositions.toArray(), position);

            return index < 0 ? (-index) - 2 : index;
        }

        @Override
        public int getPositionForSection(int section)
        {

            // The '#' code always jumps to row 0. Any other code is compared with the first
            // character of each section name in sorted order, and the first match's start row is
            // returned, or -1 if none matches. When two keys share a first character, only the
            // earlier section is found.
            if (section == '#')
            {
                return 0;
            }
            else
            {
                for (int i = 0; i < mFriendSections.size(); i++)
                {
                    String sortStr = mFriendSections.get(i);
                    int firstChar = sortStr.charAt(0);
                    if (firstChar == section)
                    {
                        return mFriendPositions.get(i);
                    }
                }
                return -1;
            }

        }

        @Override
        public int getSectionForPosition(int position)
        {
            // The other two SectionIndexer methods return fixed values: 0 here and null from
            // getSections.
            return 0;
        }

        @Override
        public Object[] getSections()
        {

            return null;
        }

        @Override
        public void onScroll(
                             AbsListView listView, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount)
        {

            // Passes the first visible row to a PinnedHeaderListView so it can place its header;
            // other list types are left alone.
            if (listView instanceof PinnedHeaderListView)
            {
                ((PinnedHeaderListView)listView).configureHeaderView(firstVisibleItem);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {
        }

        // 0: header gone, 1: header visible, 2: header pushed up
        @Override
        public int getPinnedHeaderState(int position)
        {
            // Example with starts [0,1,3]: row 2 sits just before the start at 3, so it returns 2,
            // and row 0 does too because the next start is 1. Rows of the last section return 1,
            // since the next start is -1.
            if (position < 0 || position >= getCount())
            {
                return 0;
            }

            int nSection = getSelectForPosition(position);
            int nNextSectionPosition = getPositionForSelect(nSection + 1);
            if (nNextSectionPosition != -1 && position == nNextSectionPosition - 1)
            {
                return 2;
            }

            return 1;
        }

        @Override
        public void configurePinnedHeader(View header, int position, int alpha)
        {
        }

        private final class FriendsView
        {
            TextView  friend_name;
            ImageView friend_head;
            TextView  friend_sign;
            TextView  friends_frist_PY;
        }

        /**
         * Holds one section's member list and an offset in it. The id it checks comes from the
         * adapter's most recently bound holder, but every row inflates the same layout, so any
         * avatar's id matches.
         */
        class infoClickListener implements View.OnClickListener
        {
            List<Friend> list = new ArrayList<Friend>();

            infoClickListener(int position, List<Friend> cList)
            {
                this.position = position;
                list = cList;
            }

            private int position;

            @Override
            public void onClick(View v)
            {
                int vid = v.getId();
                if (vid == friendsView.friend_head.getId())
                {
                    Intent intent = new Intent();
                    intent.putExtra("member", list.get(position));
                    intent.putExtra("source", "Friend");
                    intent.setClass(getContext(), UserInfoActivity.class);
                    startActivity(intent);

                }

            }

        }
    }

    /**
     * Builds sections only while mFirstPY_Friendlist is empty; later calls leave the caches
     * untouched and still return true.
     */
    public boolean prepareFriendList()
    {

        if (ApplicationData.mFirstPY_Friendlist.size() == 0)
        {
            for (Friend friend : ApplicationData.friendList)
            {
                String firstPY = friend.getFirstPY();
                // Friends whose key is null are skipped, so they appear in no section and have no
                // row.
                if (firstPY == null)
                    continue;
                if (firstPY.matches(FORMAT))
                {
                    // mFriend is a list, so each contains call scans it. Section names are added
                    // in the order they are first seen and sorted afterwards.
                    if (ApplicationData.mFriend.contains(firstPY))
                    {
                        ApplicationData.mFirstPY_Friendlist.get(firstPY).add(friend);
                    }
                    else
                    {
                        ApplicationData.mFriend.add(firstPY);
                        List<Friend> sectionFriends = new ArrayList<Friend>();
                        sectionFriends.add(friend);
                        ApplicationData.mFirstPY_Friendlist.put(firstPY, sectionFriends);
                    }
                }
                else
                {
                    if (ApplicationData.mFriend.contains("#"))
                    {
                        ApplicationData.mFirstPY_Friendlist.get("#").add(friend);
                    }
                    else
                    {
                        ApplicationData.mFriend.add("#");
                        List<Friend> sectionFriends = new ArrayList<Friend>();
                        sectionFriends.add(friend);
                        ApplicationData.mFirstPY_Friendlist.put("#", sectionFriends);
                    }
                }
            }

            // Natural String order puts "#" (code 35) before digits and letters, and uppercase
            // letters before lowercase ones.
            Collections.sort(ApplicationData.mFriend);

            // Empty placeholder entry at the start of the list, kept under its own key
            Friend friend = new Friend();
            // The blank entry is inserted after grouping. Its key is never added to mFriend, so no
            // section or position refers to it, and it only raises friendList's size by one.
            ApplicationData.friendList.add(0, friend);
            List<Friend> sectionFriends = new ArrayList<Friend>();
            sectionFriends.add(friend);

            ApplicationData.mFirstPY_Friendlist.put("首字母", sectionFriends);
            // Section starts accumulate section sizes: "#" with 1 friend, "A" with 2 and "B" with
            // 1 give positions [0,1,3], and mFriendIndexer gets the same start for each name.
            // mFriendIndexer entries are only added or overwritten by key here; this method never
            // clears it.
            int nPos = 0;
            for (int i = 0; i < ApplicationData.mFriend.size(); ++i)
            {
                ApplicationData.mFriendIndexer.put(ApplicationData.mFriend.get(i), nPos);
                ApplicationData.mFriendPositions.add(nPos);
                nPos += ApplicationData.mFirstPY_Friendlist.get(ApplicationData.mFriend.get(i)).size();

            }
        }

        return true;
    }

    @Override
    public void onBackPressed()
    {
        // The dialog is closed first. Then back closes the overlay, or else the search results, or
        // else asks MainActivity to switch to tab 0; in every case super is not called, so the
        // activity does not finish.
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
            dialog = null;
        }
        if (contact_back.getVisibility() == View.VISIBLE)
        {
            contact_back.setVisibility(View.GONE);
            contacts_searach_listview.setVisibility(View.GONE);
        }
        else
        {
            if (contacts_searach_listview.getVisibility() == View.VISIBLE)
            {
                contacts_searach_listview.setVisibility(View.GONE);
                contact_back.setVisibility(View.GONE);
                friend_list.setVisibility(View.VISIBLE);
            }
            else
            {
                if (MainActivity.mInstance != null)
                {
                    MainActivity.mInstance.setCurrentTab(0);
                }
            }

        }
    }

    /**
     * Shows the search results from the list it was given, which is the activity's list field that
     * the watcher fills.
     */
    private class SearchAdapter extends BaseAdapter
    {
        List<Friend>      mFriends;
        FinalBitmap       finalBitmap;
        private LayoutInflater inflater;
        FriendsView            friendsView;

        public SearchAdapter(Context context, List<Friend> friends)
        {
            inflater = LayoutInflater.from(context);
            this.mFriends = friends;
            finalBitmap = FinalBitmap.create(getContext());
            finalBitmap.configLoadingImage(R.drawable.head_default);
        }

        @Override
        public int getCount()
        {
            return this.mFriends.size();
        }

        @Override
        public Friend getItem(int position)
        {
            return mFriends.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.seach_friend_list_item, null);
            }
            // A new holder is built and tagged on every call, so each row's views are looked up
            // again even when the row is recycled.
            friendsView = new FriendsView();
            friendsView.friend_name = (TextView)convertView.findViewById(R.id.friend_name);
            friendsView.friend_head = (ImageView)convertView.findViewById(R.id.friend_head);
            friendsView.friend_sign = (TextView)convertView.findViewById(R.id.friend_adress);
            convertView.setTag(friendsView);
            friendsView = (FriendsView)convertView.getTag();

            Friend friend = mFriends.get(position);

            friendsView.friend_name.setText(friend.getUname());
            friendsView.friend_sign.setText(friend.getSign());

            if (Tools.isUrl(friend.getHead()))
            {
                finalBitmap.display(friendsView.friend_head, friend.getHead());
            }
            else
            {
                friendsView.friend_head.setImageResource(R.drawable.head_default);
            }
            // The click reads the activity's list field when it happens, at this row's position,
            // so the result must still be in the list by then.
            friendsView.friend_head.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    int vid = v.getId();
                    if (vid == friendsView.friend_head.getId())
                    {
                        Intent intent = new Intent();
                        intent.putExtra("member", list.get(position));
                        intent.putExtra("source", "Friend");
                        intent.setClass(getContext(), UserInfoActivity.class);
                        startActivity(intent);

                    }
                }
            });
            return convertView;
        }

        private final class FriendsView
        {
            TextView  friend_name;
            ImageView friend_head;
            TextView  friend_sign;
        }
    }

    @Override
    protected void onDestroy()
    {
        // The static reference is cleared before super.onDestroy(), so it does not keep pointing
        // at a destroyed activity.
        mInstance = null;
        super.onDestroy();
    }

    /**
     * Runs for 4000 ms with 1000 ms ticks. onTick does nothing; only onFinish acts, hiding the
     * refresh label shown in onCreate.
     */
    private MyCountDownTimer resfreshDownTimer = new MyCountDownTimer(4000, 1000)
                                               {
                                                   @Override
                                                   public void onTick(long millisUntilFinished, int fromTimer)
                                                   {

                                                   }

                                                   @Override
                                                   public void onFinish()
                                                   {
                                                       if (resfreshTV != null)
                                                       {
                                                           resfreshTV.setVisibility(View.GONE);
                                                       }

                                                   }
                                               };
}
