/*
 * Two-page variant of the main screen: the iv_1 icon is hidden and only App_F_Two and App_F_Three
 * are paged. The "index" extra picks a single page with a showBack argument for 2 or 3, while any
 * other value, including 1, shows both pages with the bottom bar and title. initView must run
 * before initData, since getExtrasData uses llBottom, ivBack and tv. Here the back icon finishes
 * the activity, and the back key is left to default handling.
 */
package com.yl.appdlna.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.yl.appdlna.R;
import com.yl.appdlna.main.adapter.DlnaAdapter;
import com.yl.appdlna.main.fragment.App_F_Three;
import com.yl.appdlna.main.fragment.App_F_Two;
import com.yl.vlibrary.base.VBaseActivity;
import com.yl.vlibrary.utils.LogK;

import java.util.ArrayList;
import java.util.List;

public class App_A_Main2 extends VBaseActivity {
    List<Fragment> fragmentList;
    private ImageView  ivBack;
    LinearLayout llBottom;
    ViewPager2 viewPager;
    ImageView iv2, iv3;
    private TextView tv;


    @Override
    protected int intiLayout() {
        return R.layout.app_a_main;
    }

    @Override
    protected void initView() {
        viewPager = findViewById(R.id.view_pager);
        findViewById(R.id.iv_1).setVisibility(View.GONE);
        iv2=findViewById(R.id.iv_2);iv2.setOnClickListener(this::onClick);
        iv3=findViewById(R.id.iv_3);iv3.setOnClickListener(this::onClick);
        llBottom=findViewById(R.id.ll_bottom);
        tv=findViewById(R.id.tv_tp);


        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes rather than backgrounding the task, unlike App_A_Main.
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        getExtrasData();
    }

    private void getExtrasData() {
        int extra= getIntent().getIntExtra("index",0);
        LogK.e("extra="+extra);
        Bundle bundle=new Bundle();
        bundle.putBoolean("showBack",true);
        fragmentList =new ArrayList<>();
        if (extra==2){ //本地视频
            App_F_Two app_f_2= new App_F_Two();
            app_f_2.setArguments(bundle);
            fragmentList.add(app_f_2);
        }else if (extra==3){
            App_F_Three app_f_3= new App_F_Three();
            app_f_3.setArguments(bundle);
            fragmentList.add(app_f_3);
        }else{
            fragmentList.add(new App_F_Two());
            fragmentList.add(new App_F_Three());
            llBottom.setVisibility(View.VISIBLE);
            ivBack.setVisibility(View.INVISIBLE);
            tv.setVisibility(View.VISIBLE);
        }

        viewPager.setAdapter(new DlnaAdapter(getSupportFragmentManager(),getLifecycle(), fragmentList));
        viewPager.registerOnPageChangeCallback(PagerChangeListener());
        // Swiping is off, so pages change only through the two icons.
        viewPager.setUserInputEnabled(false);

    }

    public void onClick(View v){
        int id = v.getId();
        // Positions shift down by one compared with App_A_Main because iv_1's page is absent: iv_2
        // selects 0 and iv_3 selects 1.
        if(id==R.id.iv_2){
            viewPager.setCurrentItem(0);
        }else if(id==R.id.iv_3){
            viewPager.setCurrentItem(1);
        }
    }

    private ViewPager2.OnPageChangeCallback PagerChangeListener(){
        return new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Only position 1 changes the title, clearing it; going back to position 0
                // afterwards leaves the text empty, since nothing restores it.
                switch (position){
                    case 1:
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

}
