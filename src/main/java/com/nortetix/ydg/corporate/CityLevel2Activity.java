/*
 * Shows a city picker filled from an embedded JSON list, grouped under sorted first-letter
 * sections for a side index bar, and returns the chosen City to the caller as the activity result.
 * onCreate builds the views and starts MyTask, which parses the list off the main thread.
 * onPostExecute appends the cities to cityList, then prepareCityList fills mSections, mMap and
 * mPositions, which the adapter holds by reference, before notifyDataSetChanged. Tapping a city
 * either returns it at once or opens Level2Activity with request code 200, and that screen's
 * result is forwarded unchanged.
 */
package com.nortetix.ydg.corporate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;
import com.nortetix.ydg.R;
import com.nortetix.ydg.corporate.base.BaseActivity;
import com.nortetix.ydg.funciton.SideBar;
import com.garlelor.zl_app.net_port.WSError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CityLevel2Activity extends BaseActivity{
	
	/**
	 * Dialog hooks required by BaseActivity; this screen supplies no title, content or button
	 * listeners.
	 */
	@Override
	public void setDialogTitle(AlertDialog dialog, int contentViewId,
			String title, String objName) {
		
	}

	@Override
	public void setDialogContent(AlertDialog dialog, int contentViewId,
			String content, String objName) {
		
	}

	@Override
	public View.OnClickListener setPositiveClickListener(AlertDialog dialog,
			int contentViewId, String objName) {
		return null;
	}

	@Override
	public View.OnClickListener setNegativeClickListener(AlertDialog dialog,
			int contentViewId, String objName) {
		return null;
	}
	
	CityAdapter cityAdapter;
	ProgressBar pb;
	ListView listv;
	/**
	 * Shared with cityAdapter and never replaced, so rows appended here show up after
	 * notifyDataSetChanged.
	 */
	ArrayList<City> cityList = new ArrayList<City>();
	SideBar indexBar;
	
	/**
	 * A null intent is replaced with a new one; otherwise the caller's extras travel along.
	 * FLAG_ACTIVITY_SINGLE_TOP keeps a repeat launch from stacking a second copy when this screen
	 * is already on top.
	 */
	public static void launch(Context context, Intent intent)
	{
		if(intent == null)
		{
			intent = new Intent();
		}
		intent.setClass(context, CityLevel2Activity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}
	
	//绘制拼音字母索引所需集合
	List<String> mSections=new ArrayList<String>();
	/**
	 * Section key to its cities, in the order they were met in cityList.
	 */
	Map<String ,List<City>> mMap=new HashMap<String ,List<City>>();
	/**
	 * Starting row of each section, parallel to mSections after sorting.
	 */
	List<Integer> mPositions=new ArrayList<Integer>();
	/**
	 * Same starting rows as mPositions, keyed by section letter instead of index.
	 */
	Map<String,Integer> mIndexer=new HashMap<String,Integer>();
	ListView objListV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers under Tag, the key later passed to closeOneAct when the screen finishes.
		addActMap(Tag,getContext());
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this); // 友盟刷新配置
		setContentView(R.layout.citylist);
		initView();
		// Must start after initView, because onPostExecute touches cityAdapter, indexBar and pb.
		new MyTask().execute();
	}
	private TextView titleTV;
	public void initView(){
		titleTV=(TextView)findViewById (R.id.title_tv);
		titleTV.setText("选择城市");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		pb=(ProgressBar)findViewById(R.id.pb);
		listv=(ListView)findViewById(R.id.listv);
		cityAdapter=new CityAdapter(CityLevel2Activity.this,cityList,mMap,mSections,mPositions);
		listv.setAdapter(cityAdapter);
		indexBar = (SideBar)findViewById(R.id.sideBar);		
		// Hidden while loading; onPostExecute shows it only once cities exist.
		indexBar.setVisibility(View.INVISIBLE);
		// 把ListView对象传递到SideBar对象
		indexBar.setListView(listv, 0);
		listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				City obj=(City)parent.getAdapter().getItem(position);
				if(obj!=null){
					String[] countrys=obj.getCountys();
					// Three cases by the county array: null or empty ignores the tap, a single
					// empty string returns this city directly, and anything else opens the second
					// level.
					if(countrys==null||countrys.length==0){

					}else if(countrys.length==1&&countrys[0].equals("")){
						// Reuses the launching intent, so any extras the caller put in it go back
						// with the result.
						Intent intent=getIntent();
						Bundle bundle=new Bundle();
						bundle.putSerializable("obj", obj);
						intent.putExtras(bundle);
						// The result is set before closeOneAct so it is in place when the screen
						// finishes.
						getContext().setResult(Activity.RESULT_OK, intent);
						closeOneAct(Tag);
					}else{
						// Each county name is wrapped in an Obj so the next screen receives a
						// serializable list.
						ArrayList<Obj> list=new ArrayList<Obj>();
						for(int i=0;i<countrys.length;i++){
							list.add(new Obj(countrys[i]));
						}
						// Reuses the launching intent retargeted at Level2Activity, so the
						// caller's extras reach it alongside list and key.
						Intent intent=getIntent();
						intent.setClass(getContext(), Level2Activity.class);
						Bundle bundle=new Bundle();
						bundle.putSerializable("list", list);
						bundle.putSerializable("key", obj);
						intent.putExtras(bundle);
						// Request code 200 is the one onActivityResult checks.
						startActivityForResult(intent,200);
					}
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with no data or no extras, such as backing out of the second level, leaves this
		// screen open for another pick.
		if(requestCode==200&&data!=null){
			Bundle bundle=data.getExtras();
			if(bundle!=null){
				getContext().setResult(Activity.RESULT_OK, data);
				closeOneAct(Tag);
			}
		}
	}
	public final static String Tag ="citylevel2";
	/**
	 * On a parse error the exception is printed and null returned; onPostExecute then does
	 * nothing, so the progress bar stays and the index bar stays hidden.
	 */
	class MyTask extends AsyncTask<Void, Void, List<City>>{

		@Override
		protected List<City> doInBackground(Void... params) {
			try {
				return getCityList();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (WSError e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(List<City> result) {
			super.onPostExecute(result);
			if(result!=null&&result.size() > 0){
				cityList.addAll(result);
				prepareCityList();
				cityAdapter.notifyDataSetChanged();
				indexBar.setVisibility(View.VISIBLE);
				pb.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * The data is a fixed string, so no network call is made. Each entry has a city name and a
	 * comma-separated city_small; the last three entries carry an empty city_small.
	 */
	public List<City> getCityList() throws WSError, JSONException{
		String responseStr = "{\"List\":[{\"city\": \"北京\",\"city_small\": \"昌平区,朝阳区,崇文区,大兴区,东城区,房山区,丰台区,海淀区,怀柔区,门头沟,密云区,平谷区,石景山区,顺义区,通州区,西城区,宣武区,延庆县\"},{\"city\": \"上海\",\"city_small\": \"黄浦区,徐汇区,长宁区,静安区,普陀区,闸北区,虹口区,杨浦区,闵行区,宝山区,嘉定区,浦东新区,金山区,松江区,青浦区,奉贤区,崇明县\"},{\"city\": \"天津\",\"city_small\": \"和平区,河东区,河西区,南开区,河北区,红桥区,东丽区,西青区,津南区,北辰区,武清区,宝坻区,滨海新区,宁河县,静海县,蓟县\"},{\"city\": \"重庆\",\"city_small\": \"渝中区,大渡口区,江北区,沙坪坝区,九龙坡区,南岸区,北碚区,渝北区,巴南区,万州区,涪陵区,黔江区,长寿区,江津区,合川区,永川区,南川区,綦江区,大足区,潼南县,铜梁县,荣昌县,璧山县,梁平县,城口县,丰都县,垫江县,武隆县,忠县,开县,云阳县,奉节县,巫山县,巫溪县,石柱县,秀山县,酉阳县,彭水县\"},{\"city\": \"河北\",\"city_small\": \"石家庄市,唐山市,秦皇岛市,邯郸市,邢台市,保定市,张家口市,承德市,沧州市,廊坊市,衡水市\"},{\"city\": \"山西\",\"city_small\": \"太原市,大同市,阳泉市,长治市,晋城市,朔州市,晋中市,运城市,忻州市,临汾市,吕梁市,原平市\"},{\"city\": \"河南\",\"city_small\": \"郑州市,开封市,洛阳市,平顶山市,安阳市,鹤壁市,新乡市,焦作市,濮阳市,许昌市,漯河市,三门峡市,南阳市,商丘市,信阳市,周口市,驻马店市\"},{\"city\": \"辽宁\",\"city_small\": \"沈阳市,大连市,鞍山市,抚顺市,本溪市,丹东市,锦州市,营口市,阜新市,辽阳市,盘锦市,铁岭市,朝阳市,葫芦岛市,兴城市\"},{\"city\": \"吉林\",\"city_small\": \"长春市,吉林市,四平市,辽源市,通化市,白山市,松原市,白城市,延边朝鲜族自治州\"},{\"city\": \"黑龙江\",\"city_small\": \"哈尔滨市,齐齐哈尔市,鸡西市,鹤岗市,双鸭山市,大庆市,宜春市,佳木斯市,七台河市,牡丹江市,黑河市,绥化市,大兴安岭地区\"},{\"city\": \"内蒙古\",\"city_small\": \"呼和浩特市,包头市,乌海市,赤峰市,通辽市,鄂尔多斯市,呼伦贝尔市,巴彦淖尔市,乌兰察布市,锡林郭勒市,兴安盟,阿拉善盟市,乌兰浩特市\"},{\"city\": \"江苏\",\"city_small\": \"南京市,无锡市,徐州市,常州市,苏州市,南通市,连云港市,淮安市,盐城市,扬州市,镇江市,泰州市,宿迁市\"},{\"city\": \"山东\",\"city_small\": \"济南市,青岛市,淄博市,枣庄市,东营市,烟台市,潍坊市,济宁市,泰安市,威海市,日照市,莱芜市,临沂市,德州市,聊城市,滨州市,菏泽市,龙口市,青州市,寿光市,滕州市,新泰市\"},{\"city\": \"安徽\",\"city_small\": \"合肥市,芜湖市,蚌埠市,淮南市,马鞍山市,淮北市,铜陵市,安庆市,黄山市,滁州市,阜阳市,宿州市,六安市,毫州市,池州市,宣城市\"},{\"city\": \"浙江\",\"city_small\": \"杭州市,宁波市,温州市,嘉兴市,湖州市,绍兴市,金华市,衢州市,舟山市,台州市,丽水市\"},{\"city\": \"福建\",\"city_small\": \"福州市,厦门市,莆田市,三明市,泉州市,漳州市,南平市,龙岩市,宁德市,永安市\"},{\"city\": \"湖北\",\"city_small\": \"武汉市,黄石市,十堰市,宜昌市,襄阳市,荆州市,荆门市,鄂州市,孝感市,黄冈市,咸宁市,随州市,恩施市,襄樊市,潜江市\"},{\"city\": \"湖南\",\"city_small\": \"长沙市,株洲市,湘潭市,衡阳市,邵阳市,岳阳市,常德市,张家界市,益阳市,郴州市,永州市,怀化市,娄底市,湘西州\"},{\"city\": \"广东\",\"city_small\": \"广州市,韶关市,深圳市,珠海市,汕头市,佛山市,江门市,湛江市,茂名市,肇庆市,惠州市,梅州市,汕尾市,河源市,阳江市,清远市,东莞市,中山市,潮州市,揭阳市,云浮市\"},{\"city\": \"广西\",\"city_small\": \"南宁市,柳州市,桂林市,梧州市,北海市,防城港市,钦州市,贵港市,玉林市,百色市,贺州市,河池市,来宾市,崇左市\"},{\"city\": \"江西\",\"city_small\": \"南昌市,景德镇市,萍乡市,九江市,新余市,鹰潭市,赣州市,吉安市,宜春市,抚州市,上饶市\"},{\"city\": \"四川\",\"city_small\": \"成都市,自贡市,攀枝花市,泸州市,德阳市,绵阳市,广元市,遂宁市,内江市,乐山市,南充市,眉山市,宜宾市,广安市,达州市,雅安市,巴中市,资阳市,阿坝州,甘孜州,凉山州,都江堰市,崇州市\"},{\"city\": \"海南\",\"city_small\": \"海口市,三亚市,三沙市,文昌市,琼海市,儋州市\"},{\"city\": \"贵州\",\"city_small\": \"贵阳市,六盘水市,遵义市,安顺市,毕节市,铜仁市,黔西南州,黔东南州,黔南州\"},{\"city\": \"云南\",\"city_small\": \"昆明市,曲靖市,玉溪市,保山市,昭通市,丽江市,普洱市,临沧市,楚雄州,红河州,文山州,西双版纳,大理州,德宏州,怒江州,迪庆州,个旧市\"},{\"city\": \"西藏\",\"city_small\": \"拉萨市,昌都地区,山南地区,日喀则地区,那曲地区,阿里地区,林芝地区\"},{\"city\": \"陕西\",\"city_small\": \"西安市,铜川市,宝鸡市,咸阳市,渭南市,延安市,汉中市,榆林市,安康市,商洛市,韩城市,兴平市\"},{\"city\": \"甘肃\",\"city_small\": \"兰州市,嘉峪关市,金昌市,白银市,天水市,武威市,张掖市,平凉市,酒泉市,庆阳市,定西市,陇南市,临夏回族自治州,甘南藏族自治州\"},{\"city\": \"青海\",\"city_small\": \"西宁市,海东地区,海北州,黄南州,海南州,果洛州,玉树州,海西州\"},{\"city\": \"宁夏\",\"city_small\": \"银川市,石嘴山市,吴忠市,固原市,中卫市\"},{\"city\": \"新疆\",\"city_small\": \"乌鲁木齐市,克拉玛依市,吐鲁番地区,哈密地区,昌吉回族自治州,博尔塔拉蒙古自治州,巴音郭楞蒙古自治州,阿克苏地区,克孜勒苏勒尔,喀什地区,和田地区,伊犁哈萨克自治州,库尔勒市\"},{\"city\": \"台湾\",\"city_small\": \"台北市,高雄市,基隆市,台中市,台南市,新竹市,嘉义市,新北市,宜兰县,桃园县,苗栗县,彰化县,南投县,云林县,嘉义县,屏东县,台东县,花莲县,澎湖县\"},{\"city\": \"香港\",\"city_small\": \"\"},{\"city\": \"澳门\",\"city_small\": \"\"},{\"city\": \"海外\",\"city_small\": \"\"}]}";
		JSONArray array=getJSONArrayFromStr(responseStr);
		return City.getList(array);
	}
	
	/**
	 * Skips leading string tokens: for input like a quoted word followed by an object, the first
	 * pass reads the string, more() is true, and the second pass reads the object. Returns null
	 * unless the first non-string value is an object with a non-null "List"; empty input makes
	 * nextValue throw JSONException.
	 */
	public JSONArray getJSONArrayFromStr(String str) throws JSONException{
		JSONTokener jsonParser = new JSONTokener(str.trim());
		Object tokenValue = null;
		for(;;){
			tokenValue = jsonParser.nextValue();
			if(tokenValue instanceof String){
				if(jsonParser.more()){
					continue ;
				}
			}
			break ;
		}
		
		if(tokenValue instanceof JSONObject){
			JSONObject obj=(JSONObject)tokenValue;
			if(!obj.isNull("List")){
				return obj.getJSONArray("List");
			}
		}
		return null;
	}
	
	/**
	 * Matches a value whose first character is an ASCII letter or a comma, since the comma sits
	 * inside the character class.
	 */
	private static final String FORMAT="^[a-z,A-Z].*$";
	
	public boolean prepareCityList(){
		// Runs only once; a second call would otherwise duplicate every section.
		if(mMap.size()==0){
			for(City city:cityList){
				String firstName=city.getFirstPY();
				// Cities with no first pinyin join no section, though they remain in cityList.
				if(firstName!=null){
					if(firstName.matches(FORMAT)){
						if(mSections.contains(firstName)){
							mMap.get(firstName).add(city);
						}else{
							mSections.add(firstName);
							List<City> list=new ArrayList<City>();
							list.add(city);
							mMap.put(firstName, list);
						}
					}else{
						// Anything not starting with a letter falls into the "#" section.
						if(mSections.contains("#")){
							mMap.get("#").add(city);
						}else{
							mSections.add("#");
							List<City> list=new ArrayList<City>();
							list.add(city);
							mMap.put("#", list);
						}
					}
				}
			}
			// Plain string order puts "#" before uppercase and uppercase before lowercase, so "B"
			// and "b" would be separate sections.
			Collections.sort(mSections);
			// Running row offset: sections A(3), B(2), C(4) yield starts 0, 3 and 5.
			int position=0;
			for(int i=0;i<mSections.size();i++){
				mIndexer.put(mSections.get(i), position);
				mPositions.add(position);
				position+=mMap.get(mSections.get(i)).size();
			}
		}
		return true;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Analytics pause calls mirror those in onResume so page time is recorded per visit.
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
		MobclickAgent.onPageEnd(Tag);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
		MobclickAgent.onPageStart(Tag);
	}
	@Override
	public void onBackPressed() {
		// Unregisters via closeOneAct before the default back handling finishes the activity.
		closeOneAct(Tag);
		super.onBackPressed();
	}
	
	/**
	 * Returns this activity, so setResult and intent building act on the current screen.
	 */
	@Override
	public BaseActivity getContext() {
		return this;
	}
}
