/*
 * Hosts the main screen's pages in a ViewPager2 whose page set depends on the "index" intent
 * extra: 1, 2 or 3 shows only that page with a showBack argument, while any other value shows all
 * three pages with the bottom icon bar and title visible. initView binds the views and must run
 * before initData, because getExtrasData reads llBottom, ivBack and tv. Swiping is disabled, so
 * pages change only through the bottom icons, and the page callback updates the title. Both the
 * back icon and the back key send the task to the background instead of finishing.
 */
package com.yl.appdlna.main;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.yl.appdlna.R;
import com.yl.appdlna.main.adapter.DlnaAdapter;
import com.yl.appdlna.main.fragment.App_F_One;
import com.yl.appdlna.main.fragment.App_F_Three;
import com.yl.appdlna.main.fragment.App_F_Two;
import com.yl.vlibrary.base.VBaseActivity;
import com.yl.vlibrary.utils.LogK;

import java.util.ArrayList;
import java.util.List;

public class App_A_Main extends VBaseActivity {
    List<Fragment> fragmentList;
    private ImageView ivBack;
    LinearLayout llBottom;
    ViewPager2 viewPager;
    ImageView iv1, iv2, iv3;
    private TextView tv;


    @Override
    protected int intiLayout() {
        return R.layout.app_a_main;
    }

    @Override
    protected void initView() {
        viewPager = findViewById(R.id.view_pager);
        iv1=findViewById(R.id.iv_1);iv1.setOnClickListener(this::onClick);
        iv2=findViewById(R.id.iv_2);iv2.setOnClickListener(this::onClick);
        iv3=findViewById(R.id.iv_3);iv3.setOnClickListener(this::onClick);
        llBottom=findViewById(R.id.ll_bottom);
        tv=findViewById(R.id.tv_tp);


        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveTaskToBack(true);
            }
        });
    }

    @Override
    protected void initData() {
        getExtrasData();
    }

    private void getExtrasData() {
        // A missing extra yields 0, which takes the three-page branch; index 2 instead gives one
        // App_F_Two page, and the bottom bar, back icon and title keep their layout visibility.
        int extra= getIntent().getIntExtra("index",0);
        LogK.e("extra="+extra);
        fragmentList =new ArrayList<>();
        // One Bundle is shared and given only to the single-page fragments; the three-page branch
        // passes no arguments, so those fragments get no showBack flag.
        Bundle bundle=new Bundle();
        bundle.putBoolean("showBack",true);
        if (extra==1){
            App_F_One app_f_home= new App_F_One();
            app_f_home.setArguments(bundle);
            fragmentList.add(app_f_home);
        }else if (extra==2){ //本地视频
            App_F_Two app_f_2= new App_F_Two();
            app_f_2.setArguments(bundle);
            fragmentList.add(app_f_2);
        }else if (extra==3){
            App_F_Three app_f_3= new App_F_Three();
            app_f_3.setArguments(bundle);
            fragmentList.add(app_f_3);
        }else{
            fragmentList.add(new App_F_One());
            fragmentList.add(new App_F_Two());
            fragmentList.add(new App_F_Three());
            llBottom.setVisibility(View.VISIBLE);
            ivBack.setVisibility(View.INVISIBLE);
            tv.setVisibility(View.VISIBLE);
        }

        viewPager.setAdapter(new DlnaAdapter(getSupportFragmentManager(),getLifecycle(), fragmentList));
        viewPager.registerOnPageChangeCallback(PagerChangeListener());
        // With swiping off, onClick's setCurrentItem is the only way to change page.
        viewPager.setUserInputEnabled(false);
    }

    /**
     * Icon order maps directly to page positions 0 to 2, matching the order fragments are added in
     * the three-page branch.
     */
    public void onClick(View v){
        int id = v.getId();
        if (id==R.id.iv_1){
            viewPager.setCurrentItem(0);
        }else if(id==R.id.iv_2){
            viewPager.setCurrentItem(1);
        }else if(id==R.id.iv_3){
            viewPager.setCurrentItem(2);
        }
    }

    private ViewPager2.OnPageChangeCallback PagerChangeListener(){
        return new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                switch (position){
                    case 0:
                        tv.setText("一键投屏");
                        break;
                    case 1:
                        tv.setText("本地视频");
                        break;
                    case 2:
                        tv.setText("");
                        break;
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the default handling, which would finish the
        // activity, does not run; the task is moved back instead, as ivBack does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
