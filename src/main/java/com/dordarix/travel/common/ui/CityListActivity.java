/*
 * Shows a pinyin-sorted list of cities read from a bundled SQLite table, with a letter index, a
 * floating letter overlay and a live search box. initView wires everything, then loads all cities
 * into cities and builds CityAdapter, whose constructor fills the shared letterPositions map that
 * LetterTouchListener uses to jump the list. Typing non-empty text swaps the main list for
 * searchResults, which searchCities refills from a LIKE query and SearchResultAdapter shows
 * through the same list object. Picking a city from either list records it in the recent-city
 * table, posts a CityEvent and finishes. The overlay is a separate window, added in initOverlay
 * and removed in onDestroy.
 */
package com.dordarix.travel.common.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.framewok.utils.PinyinUtils;
import com.dordarix.travel.R;
import com.dordarix.travel.base.BaseActivity;
import com.dordarix.travel.bean.City;
import com.dordarix.travel.database.CityDatabaseHelper;
import com.dordarix.travel.database.RecentCityHelper;
import com.dordarix.travel.event.CityEvent;
import com.dordarix.travel.view.MyLetterListView;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 城市选择界面
 *
 */

public class CityListActivity extends BaseActivity implements AbsListView.OnScrollListener {
    private static final String TAG = "CityListActivity";
    WindowManager windowManager;
    ListView cityListView;
    MyLetterListView letterListView;
    private BaseAdapter adapter;
    private TextView letterOverlay;
    EditText searchEdit;
    // 是否为滚动的
    private boolean scrolling = false;
    /**
     * Guards onScroll so the overlay is written only after initOverlay has added it.
     */
    private boolean overlayAdded;
    /**
     * Maps each section letter to the first list row of its run; rebuilt whenever a CityAdapter is
     * constructed.
     */
    private HashMap<String, Integer> letterPositions;
    private String[] letters;
    private Handler handler;
    /**
     * A single shared Runnable, so removeCallbacks can cancel a pending hide before reposting it.
     */
    private HideOverlayTask hideOverlayTask;
    Comparator pinyinComparator = new Comparator() {
        public int compare(Object city1, Object city2) {
            return compareByPinyin((City) city1, (City) city2);
        }

        // Orders by the first pinyin character, then by the whole pinyin string: "beijing" and
        // "baoding" both start with "b", so the full comparison puts "baoding" first.
        public int compareByPinyin(City p1, City p2) {
            String s1 = p1.getPinyin().substring(0, 1);
            String s2 = p2.getPinyin().substring(0, 1);
            int letterOrder = s1.compareTo(s2);
            if (letterOrder == 0) {
                return p1.getPinyin().compareTo(p2.getPinyin());
            } else {
                return letterOrder;
            }
        }
    };

    private ArrayList<City> cities;
    private ArrayList<City> allCities;
    ListView searchResultView;
    private SearchResultAdapter searchAdapter;
    private ArrayList<City> searchResults;
    TextView noResultText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_city_list;
    }

    /*打开sqlite数据库,填充到allCities中*/
    private ArrayList<City> loadCities() {
        CityDatabaseHelper dbHelper = new CityDatabaseHelper(this);
        ArrayList<City> allCities = new ArrayList<>();
        try {
            // createDatabase runs before opening so the city table is in place. On IOException the
            // catch keeps whatever rows were read, possibly none, and that list is still sorted
            // and returned.
            dbHelper.createDatabase();
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            Cursor cursor = database.rawQuery("select * from city", null);
            while (cursor.moveToNext()) {
                allCities.add(new City(cursor.getString(1), cursor.getString(2)));
            }
            cursor.close();
            database.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        /*默认根据拼音排序*/
        Collections.sort(allCities, pinyinComparator);
        return allCities;
    }

    /*根据输入的关键字查询城市*/
    private void searchCities(String keyword) {
        CityDatabaseHelper dbHelper = new CityDatabaseHelper(this);

        try {
            dbHelper.createDatabase();
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            // The keyword is bound as a parameter and wrapped in % so it matches anywhere in the
            // name or the pinyin; "jing" matches a pinyin of "beijing". Rows are appended to
            // searchResults, so the caller clears it first.
            String like = "%" + keyword + "%";
            Cursor cursor = database.rawQuery("select * from city where name like ? or pinyin like ?", new String[]{like, like});
            Log.e("info", "length = " + cursor.getCount());
            while (cursor.moveToNext()) {
                searchResults.add(new City(cursor.getString(1), cursor.getString(2)));
            }
            cursor.close();
            database.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        /*默认根据拼音排序*/
        Collections.sort(searchResults, pinyinComparator);
    }

    /**
     * Building a new CityAdapter also rebuilds letterPositions and letters for this list.
     */
    private void showCities(List<City> cities) {
        adapter = new CityAdapter(this, cities);
        cityListView.setAdapter(adapter);
    }

    public class CityAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<City> cities;
        private Context context;
        /**
         * Must cover the five distinct values getItemViewType returns.
         */
        final int viewTypeCount = 5;
        CityItemHolder holder;

        public CityAdapter(Context context, List<City> cities) {
            inflater = LayoutInflater.from(context);
            this.cities = cities;
            this.context = context;

            // Uses the same previous-letter comparison as getView, so each key is a header the
            // list shows. Rows with section letters A, A, B map A to 0 and B to 2; if a letter's
            // run appears twice, the later start index overwrites the earlier one.
            letterPositions = new HashMap<>();
            letters = new String[cities.size()];
            for (int i = 0; i < cities.size(); i++) {
                // 当前汉语拼音首字母
                String currentStr = getSectionLetter(cities.get(i).getPinyin());
                // 上一个汉语拼音首字母，如果不存在为" "
                String previousStr = (i - 1) >= 0 ? getSectionLetter(cities.get(i - 1).getPinyin()) : " ";
                if (!previousStr.equals(currentStr)) {
                    String name = getSectionLetter(cities.get(i).getPinyin());
                    letterPositions.put(name, i);
                    letters[i] = name;
                }
            }
        }

        @Override
        public int getViewTypeCount() {
            return viewTypeCount;
        }

        /**
         * Rows 0, 1, 2 and 3 each have a type of their own; row 4 and every later row return 4.
         */
        @Override
        public int getItemViewType(int position) {
            if (position >= 4) {
                return 4;
            }
            return position;
        }

        @Override
        public int getCount() {
            return this.cities.size();
        }

        @Override
        public Object getItem(int position) {
            return this.cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row reuses the holder from its tag instead of inflating and looking up
            // its views again.
            if (view == null) {
                view = inflater.inflate(R.layout.item_list_city, null);
                holder = new CityItemHolder();
                holder.alphaView = (TextView) view.findViewById(R.id.alpha);
                holder.nameView = (TextView) view.findViewById(R.id.name);
                view.setTag(holder);
            } else {
                holder = (CityItemHolder) view.getTag();
            }
            holder.nameView.setText(this.cities.get(position).getName());

            // 当前汉语拼音首字母
            String currentStr = getSectionLetter(this.cities.get(position).getPinyin());
            // 上一个汉语拼音首字母，如果不存在为" "
            String previousStr = (position - 1) >= 0 ? getSectionLetter(this.cities.get(position - 1).getPinyin()) : " ";
            // A header letter shows only where the section letter changes. Row 0 is compared with
            // a single space, so it gets a header unless its own letter is that space.
            if (!previousStr.equals(currentStr)) {
                holder.alphaView.setVisibility(View.VISIBLE);
                holder.alphaView.setText(currentStr);//显示的字母
            } else {
                holder.alphaView.setVisibility(View.GONE);
            }
            return view;
        }

        private class CityItemHolder {
            TextView alphaView;// 用来显示字母
            TextView nameView;//显示城市名称
        }

    }

    /**
     * 添加字母提示浮层
     */
    private void initOverlay() {
        // Set before the window is added; the overlay starts invisible until a scroll or a letter
        // touch shows it.
        overlayAdded = true;
        LayoutInflater inflater = LayoutInflater.from(this);
        letterOverlay = (TextView) inflater.inflate(R.layout.item_list_city_overlay, null);
        letterOverlay.setVisibility(View.INVISIBLE);
        // The overlay window takes neither touches nor focus, so the list underneath keeps
        // receiving input while it is shown.
        WindowManager.LayoutParams param = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        windowManager.addView(letterOverlay, param);
    }

    /**
     * Null or blank pinyin yields "#". Otherwise the first trimmed character is tested against the
     * pattern, then a few whole-string values are checked, and anything else falls back to "#".
     */
    private String getSectionLetter(String pinyin) {
        String pattern = "";
        String sortStr = "#";
        if (pinyin == null) {
            sortStr = "#";
        } else if (pinyin.trim().length() == 0) {
            sortStr = "#";
        } else {
            sortStr = pinyin.trim().substring(0, 1);
            char ch = sortStr.charAt(0);// 提取字符的首字母
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(ch + "");
            if (m.matches()) {// 英文
                sortStr = (ch + "").toUpperCase();// 大写
            } else if (pinyin.equals("0")) {
                sortStr = "";
            } else if (pinyin.equals("1")) {
                sortStr = "";
            } else if (pinyin.equals("2")) {
                sortStr = "";
            } else if (pinyin.equals("3")) {
                sortStr = "";
            } else {// others
                sortStr = "#";
            }
        }
        return sortStr;
    }

    /**
     * Only touch scrolling and flinging set the flag; the idle state leaves it unchanged.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 正在滚动时
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING) {
            scrolling = true;
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (scrolling) {
            if (overlayAdded) {
                String name = cities.get(firstVisibleItem).getName();
                String pinyin = cities.get(firstVisibleItem).getPinyin();
                String letter;
                // The first four rows show their full name in the overlay; later rows show the
                // uppercased first letter of PinyinUtils.toPinyin applied to the stored pinyin.
                if (firstVisibleItem < 4) {
                    letter = name;
                } else {
                    letter = PinyinUtils.toPinyin(pinyin).substring(0, 1).toUpperCase();
                }
                letterOverlay.setText(letter);
                letterOverlay.setVisibility(View.VISIBLE);

                // Reposting restarts the timer, so the overlay hides one second after its last
                // update.
                handler.removeCallbacks(hideOverlayTask);
                handler.postDelayed(hideOverlayTask, 1000);
            }
        }
    }

    @Override
    public void initView() {
        // The title comes from the "title" intent extra.
        mTitleText.setText(getIntent().getStringExtra("title"));
        cityListView = (ListView) findViewById(R.id.list_view);
        cities = new ArrayList<>();
        searchResults = new ArrayList<>();

        searchResultView = (ListView) findViewById(R.id.search_result);

        searchEdit = (EditText) findViewById(R.id.sh);

        noResultText = (TextView) findViewById(R.id.tv_noresult);

        recentCityHelper = new RecentCityHelper(this);

        // The watcher reads letterListView, which is assigned further down; initView sets it
        // before returning, ahead of any typing.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                /*显示搜索结果列表*/
                if (s.toString() != null && !"".equals(s.toString())) {
                    searchResults.clear();
                    letterListView.setVisibility(View.GONE);
                    cityListView.setVisibility(View.GONE);
                    searchCities(s.toString());
                    if (searchResults.size() <= 0) {
                        noResultText.setVisibility(View.VISIBLE);
                        searchResultView.setVisibility(View.GONE);
                    } else {
                        noResultText.setVisibility(View.GONE);
                        searchResultView.setVisibility(View.VISIBLE);
                        searchAdapter.notifyDataSetChanged();
                    }
                } else {
                    letterListView.setVisibility(View.VISIBLE);
                    cityListView.setVisibility(View.VISIBLE);
                    searchResultView.setVisibility(View.GONE);
                    noResultText.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        letterListView = (MyLetterListView) findViewById(R.id.letterListView);
        letterListView
                .setOnTouchingLetterChangedListener(new LetterTouchListener());
        letterPositions = new HashMap<>();
        handler = new Handler();
        hideOverlayTask = new HideOverlayTask();
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes cities, which holds the rows in the same order the adapter
                // shows them.
                String name = cities.get(position).getName();
                saveRecentCity(name);
                notifyCitySelected(name);
            }
        });
        // adapter is still null here; showCities at the end of initView sets the real one.
        cityListView.setAdapter(adapter);

        cityListView.setOnScrollListener(this);

        // The adapter holds the searchResults list itself, so changes made by searchCities appear
        // after notifyDataSetChanged.
        searchAdapter = new SearchResultAdapter(this, searchResults);
        searchResultView.setAdapter(searchAdapter);

        searchResultView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = searchResults.get(position).getName();
                saveRecentCity(name);
                notifyCitySelected(name);
            }
        });

        // The overlay must exist before the list can scroll, because onScroll and the letter
        // listener write to letterOverlay.
        initOverlay();

        // allCities keeps the full loaded list, while cities is the list the main adapter, the
        // scroll handler and the click handler read.
        allCities = loadCities();
        cities.addAll(allCities);
        showCities(cities);
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onDestroy() {
        // The overlay was added straight to the window manager, so it is removed here before the
        // activity is destroyed.
        windowManager.removeViewImmediate(letterOverlay);
        windowManager = null;
        super.onDestroy();
    }

    /**
     * 滚动条触摸Listener
     */
    private class LetterTouchListener implements MyLetterListView.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(final String s) {
            // Clears the scroll flag so that the jump below does not also make onScroll overwrite
            // the overlay with a letter taken from a row.
            scrolling = false;
            Integer position;
            // Letters with no entry in letterPositions are ignored: the list doesn't move and no
            // overlay appears.
            if ((position = letterPositions.get(s)) != null) {
                cityListView.setSelection(position);
                letterOverlay.setText(s);
                letterOverlay.setVisibility(View.VISIBLE);
                handler.removeCallbacks(hideOverlayTask);
                handler.postDelayed(hideOverlayTask, 1000);
            }

        }

    }

    private class HideOverlayTask implements Runnable {
        @Override
        public void run() {
            letterOverlay.setVisibility(View.GONE);
        }
    }

    private void notifyCitySelected(String city) {
        // Subscribers on the default EventBus receive the chosen name, then this screen closes.
        EventBus.getDefault().post(new CityEvent(city));
        finish();
    }

    public void saveRecentCity(String name) {
        // Any existing row for the name is deleted before a fresh one is inserted with the current
        // time in milliseconds, so each city appears once with the time it was last picked.
        SQLiteDatabase database = recentCityHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery("select * from recentcity where name = ?", new String[]{name});
        if (cursor.getCount() > 0) {
            database.delete("recentcity", "name = ?", new String[]{name});
        }
        cursor.close();
        database.execSQL("insert into recentcity(name, date) values(?, ?)", new Object[]{name, System.currentTimeMillis()});
        database.close();
    }

    private class SearchResultAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * Replaced in the constructor by the list passed in, which is the activity's
         * searchResults.
         */
        private ArrayList<City> cities = new ArrayList<>();

        public SearchResultAdapter(Context context, ArrayList<City> cities) {
            inflater = LayoutInflater.from(context);
            this.cities = cities;
        }

        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SearchResultHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_city, null);
                viewHolder = new SearchResultHolder();
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (SearchResultHolder) convertView.getTag();
            }
            viewHolder.nameView.setText(cities.get(position).getName());
            return convertView;
        }

        class SearchResultHolder {
            TextView nameView;//显示城市名称
        }
    }

    private RecentCityHelper recentCityHelper;
}
