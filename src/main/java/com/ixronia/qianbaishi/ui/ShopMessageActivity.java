/*
 * Shows a fixed list of ten message rows built in memory and bound to a ListView through a
 * SimpleAdapter. Tapping the third row opens IndexActivity and closes this screen, while any other
 * row only shows a toast. Both the on-screen back button and the hardware back key lead to
 * IndexActivity. The handlers share one mIntent field, which some paths reuse and others replace.
 * onCreate must look up the views before initView and before the adapter is set, because both use
 * the looked-up fields.
 */
package com.ixronia.qianbaishi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.ixronia.qianbaishi.R;
import com.ixronia.qianbaishi.ui.base.BaseActivity;
import com.ixronia.qianbaishi.zxing.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 
 *类 描 述：店铺消息页面
 */

public class ShopMessageActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Shared by the row click, the back key and onClick: the row and key paths create it only when
	 * it is still null and then retarget it with setClass, while onClick always replaces it.
	 */
	private Intent mIntent=null;
	
	//声明顶部导航栏
	private RelativeLayout mtop_bar=null;
	
	//账号信息栏
	private RelativeLayout maccount_info=null;
	
	//返回按钮
	private Button mback=null;
	
	//列表
	private ListView mlist=null;
	
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			v.getId();
		}
	};
		
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopmessage);
		// Must come before initView and setAdapter, which dereference mback and mlist; reversing
		// the order throws NullPointerException.
		findViewById();
		initView();
		
		// 生成动态数组，加入数据  
        ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();  
        // Each row's keys must match the from array given to the adapter, which binds keys to view
        // ids by position ("image" to newsimage, "more" to newsmore, and so on); "image" and
        // "more" hold drawable resource ids rather than text.
        HashMap<String, Object> map = new HashMap<String, Object>();  
        map.put("image", R.drawable.newstitle);  
        map.put("title", "标题:");  
        map.put("main", "多少分能考上我院");
        map.put("time", "时间:1978-04-16 09:42...");
        map.put("more", R.drawable.more);
        listItem.add(map);  
        
        HashMap<String, Object> map1 = new HashMap<String, Object>();  
        map1.put("image", R.drawable.newstitle);  
        map1.put("title", "标题:");  
        map1.put("main", "学院的办学实力");
        map1.put("time", "时间:1978-04-16 09:22...");
        map1.put("more", R.drawable.more);
        listItem.add(map1);  
        
        HashMap<String, Object> map2 = new HashMap<String, Object>();  
        map2.put("image", R.drawable.newstitle);  
        map2.put("title", "标题:");  
        map2.put("main", "录取原则");
        map2.put("time", "时间:1978-04-16 15:31...");
        map2.put("more", R.drawable.more);
        listItem.add(map2);  
        
        HashMap<String, Object> map3 = new HashMap<String, Object>();  
        map3.put("image", R.drawable.newstitle);  
        map3.put("title", "标题:");  
        map3.put("main", "适合你的专业就是最好的");
        map3.put("time", "时间:1978-14-16 15:02...");
        map3.put("more", R.drawable.more);
        listItem.add(map3);  
        
        HashMap<String, Object> map4 = new HashMap<String, Object>();  
        map4.put("image", R.drawable.newstitle);  
        map4.put("title", "标题:");  
        map4.put("main", "毕业生年终就业率连续四年最高");
        map4.put("time", "时间:1978-14-16 09:42...");
        map4.put("more", R.drawable.more);
        listItem.add(map4);  
        
        HashMap<String, Object> map5 = new HashMap<String, Object>();  
        map5.put("image", R.drawable.newstitle);  
        map5.put("title", "标题:");  
        map5.put("main", "毕业生年终就业率连续四年最高");
        map5.put("time", "时间:1978-14-16 09:42...");
        map5.put("more", R.drawable.more);
        listItem.add(map5);  
        
        HashMap<String, Object> map6 = new HashMap<String, Object>();  
        map6.put("image", R.drawable.newstitle);  
        map6.put("title", "标题:");  
        map6.put("main", "毕业生年终就业率连续四年最高");
        map6.put("time", "时间:1978-14-16 09:42...");
        map6.put("more", R.drawable.more);
        listItem.add(map6);  
        
        HashMap<String, Object> map7 = new HashMap<String, Object>();  
        map7.put("image", R.drawable.newstitle);  
        map7.put("title", "标题:");  
        map7.put("main", "毕业生年终就业率连续四年最高");
        map7.put("time", "时间:1978-14-16 09:42...");
        map7.put("more", R.drawable.more);
        listItem.add(map7);  
        
        HashMap<String, Object> map8 = new HashMap<String, Object>();  
        map8.put("image", R.drawable.newstitle);  
        map8.put("title", "标题:");  
        map8.put("main", "毕业生年终就业率连续四年最高");
        map8.put("time", "时间:1978-14-16 09:42...");
        map8.put("more", R.drawable.more);
        listItem.add(map8);  
        
        HashMap<String, Object> map9 = new HashMap<String, Object>();  
        map9.put("image", R.drawable.newstitle);  
        map9.put("title", "标题:");  
        map9.put("main", "毕业生年终就业率连续四年最高");
        map9.put("time", "时间:1978-14-16 09:42...");
        map9.put("more", R.drawable.more);
        listItem.add(map9);  
		
       
        //生成适配器的Item和动态数组对应的元素  
        SimpleAdapter listItemAdapter = new SimpleAdapter(ShopMessageActivity.this,listItem,//数据源   
        R.layout.mylist,//ListItem的XML实现  
        //动态数组与ImageItem对应的子项          
        new String[] {"image","title", "main", "time","more"},   
        //ImageItem的XML文件里面的ImageView和TextView ID  
        new int[] {R.id.newsimage,R.id.newstitle, R.id.newsmain,R.id.newstime,R.id.newsmore}  
        );  
         
        //添加并且显示  
        mlist.setAdapter(listItemAdapter);  
		
        // The position received here indexes listItem, so with the ten rows added above it runs
        // from 0 to 9.
        mlist.setOnItemClickListener(new AdapterView.OnItemClickListener(){ 
            @Override 
            public void onItemClick(AdapterView<?> parent, View view, int position, 
                    long id) { 
               // position is zero-based. Only the third row (position 2) opens
               // IndexActivity and closes this screen; every other row only shows a toast.
               if(position==2)
               {
            	   // If onClick already created an Intent, that object is reused, and setClass
            	   // overwrites whatever target it had.
            	   if(mIntent==null)
            	   {
            		   mIntent=new Intent();
            	   }
            	   mIntent.setClass(ShopMessageActivity.this, IndexActivity.class);
   				startActivity(mIntent);
   				// Finishing removes this screen from the back stack, so returning from
   				// IndexActivity does not land here again.
   				finish();
               }
               else
               {
            	   // The toast shows a one-based row number, e.g. position 0 gives "第1项".
            	   Toast.makeText(ShopMessageActivity.this, "第"+(position+1)+"项被点击，请点击第三行查看详细问答！", Toast.LENGTH_SHORT).show();
               }
            } 
        }); 
	}
	
	/* (non-Javadoc)   
	 * @Title: findViewById   
	 * @Description: 找到控件ID
	 */
	@Override
	protected void findViewById() {
		mtop_bar=(RelativeLayout) findViewById(R.id.top_bar);
		// The layout must declare its ListView with the framework id android.R.id.list; otherwise
		// mlist stays null and setAdapter throws.
		mlist=(ListView) findViewById(android.R.id.list);
		mback=(Button) findViewById(R.id.back);
	}	

	/* (non-Javadoc)   
	 * @Title: initView   
	 * @Description: 初始化自定义view
	 */
	@Override
	protected void initView() {
		// Only the back button is routed to onClick here.
		mback.setOnClickListener(this);
	}

	/* (non-Javadoc)   
	 * @Title: onClick   
	 * 描述：点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Unlike the hardware back key, this path does not call finish, so this activity stays
			// in the back stack under IndexActivity.
			mIntent=new Intent(ShopMessageActivity.this,IndexActivity.class);
			startActivity(mIntent);
			break;
		case R.id.rl_community:
			// Opens the barcode capture screen when a view with id rl_community is routed to this
			// listener.
			mIntent=new Intent(ShopMessageActivity.this, MipcaActivityCapture.class);
			startActivity(mIntent);
			break;
		}
	}
	

	/**
	 * Only delegates; nothing is started for a result on this screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * 返回页面关闭窗口
	 */
	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		// Every key returns false without calling super, so the base class's own key handling does
		// not run; for back, leaving is done explicitly by finish.
		if ((keyCode == KeyEvent.KEYCODE_BACK)){ 
			if(mIntent==null){
				mIntent=new Intent();
			}
			mIntent.setClass(ShopMessageActivity.this, IndexActivity.class);
			startActivity(mIntent);
			finish();
			return false;
		}
		return false;
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_menu, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

}
